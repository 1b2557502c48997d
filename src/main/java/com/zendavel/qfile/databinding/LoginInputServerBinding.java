/*
 * Declares the typed binding for the login_input_server layout. It holds the included server-info
 * binding and the bindable vm, and leaves setVm abstract. Its static inflate and bind factories
 * without a component pass DataBindingUtil's default component to the deprecated overloads, which
 * cast ViewDataBinding's result for this layout.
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
import com.zendavel.qfile.ui.login.input.LoginInputFragment;

public abstract class LoginInputServerBinding extends ViewDataBinding {

    @NonNull
    public final InputServerInfoBinding includeInputServer;
    @Bindable
    protected LoginInputFragment.LoginInputVm mVm;

    protected LoginInputServerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , InputServerInfoBinding includeInputServer
    ) {
        // _localFieldCount tells the base class how many observed slots the concrete binding uses.
        super(_bindingComponent, _root, _localFieldCount);
        this.includeInputServer = includeInputServer;
    }


    public LoginInputFragment.LoginInputVm getVm() {
        return mVm;
    }


    public abstract void setVm(@Nullable LoginInputFragment.LoginInputVm Vm);


    @NonNull
    public static LoginInputServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    @NonNull
    public static LoginInputServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot are handed to ViewDataBinding.inflateInternal together with this
        // layout id.
        return (LoginInputServerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.login_input_server, root, attachToRoot, component);
    }

    @NonNull
    public static LoginInputServerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     *
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static LoginInputServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller places the root view
        // itself.
        return (LoginInputServerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.login_input_server, null, false, component);
    }

    @NonNull
    public static LoginInputServerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     *
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    @NonNull
    public static LoginInputServerBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated from this layout instead of inflating a new one.
        return (LoginInputServerBinding)bind(component, view, R.layout.login_input_server);
    }
}
