/*
 * Provides the typed binding for the login_fragment layout. It holds the included server-input
 * binding and the current LoginViewModel, and its static inflate and bind methods create instances
 * through ViewDataBinding using that layout id. Callers inflate or bind first, then hand a view
 * model to setLogin, and the concrete subclass decides how the layout reacts to it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.login.LoginViewModel;

public abstract class LoginFragmentBinding extends ViewDataBinding {
    /**
     * Binding of the included server-input layout, set once in the constructor, so every login
     * value reaches the screen through this object rather than through individual views.
     */
    @NonNull
    public final InputServerInfoBinding includeInputServer;

    /**
     * Only the subclass setter writes this field, so getLogin returns null until setLogin has been
     * called.
     */
    @Bindable
    protected LoginViewModel mLogin;

    protected LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, InputServerInfoBinding includeInputServer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includeInputServer = includeInputServer;
    }

    /**
     * Abstract so that the concrete binding can store the model, mark its state dirty and schedule
     * a rebind.
     */
    public abstract void setLogin(@Nullable LoginViewModel login);

    @Nullable
    public LoginViewModel getLogin() {
        return mLogin;
    }

    /**
     * Adds the inflated view to root only when attachToRoot is true; a non-null root with false
     * still lets the inflater build matching layout parameters.
     */
    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.login_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with a null parent and no attachment, so the root view gets no container layout
     * parameters until it is added somewhere.
     */
    @Deprecated
    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, null, false, component);
    }

    @NonNull
    public static LoginFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from login_fragment instead of inflating a new one; the cast
     * relies on that layout mapping to this binding type.
     */
    @Deprecated
    @NonNull
    public static LoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (LoginFragmentBinding)bind(component, view, R.layout.login_fragment);
    }
}
