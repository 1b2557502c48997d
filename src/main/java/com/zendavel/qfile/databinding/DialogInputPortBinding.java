/*
 * Declares the data-binding holder for the port input dialog: two buttons, an input field and two
 * texts, plus the TextInputVM it binds. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with the dialog_input_port layout id. The bind overloads pass
 * that same layout id to the base bind. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). setVm is abstract, and getVm only returns mVm, so the
 * model stays null unless a subclass assigns it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.base.dialog.viewmodel.TextInputVM;

public abstract class DialogInputPortBinding extends ViewDataBinding {

    // Databinding
    @Bindable
    protected TextInputVM mVm;

    public final Button btnNegative;
    public final Button btnPositive;
    public final EditText etInput;
    public final TextView tvDialogMessage;
    public final TextView tvDialogTitle;

    /**
     * _localFieldCount tells the base class how many observable slots the concrete binding tracks.
     * The view references are stored as given.
     */
    protected DialogInputPortBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     Button btnNegative, Button btnPositive,
                                     EditText etInput,
                                     TextView tvDialogMessage, TextView tvDialogTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.etInput = etInput;
        this.tvDialogMessage = tvDialogMessage;
        this.tvDialogTitle = tvDialogTitle;
    }

    public TextInputVM getVm() {
        return mVm;
    }

    public abstract void setVm(@Nullable TextInputVM Vm);

    @NonNull
    public static DialogInputPortBinding inflate(@NonNull LayoutInflater inflater,  @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogInputPortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                 @Nullable Object component) {
        // inflateInternal returns the binding for the inflated layout, which is cast here to this
        // base type. The cast fails if the layout produces another binding class.
        return (DialogInputPortBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_input_port, root,
                attachToRoot, component);
    }

    @NonNull
    public static DialogInputPortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogInputPortBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller places the root view
        // itself.
        return (DialogInputPortBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_input_port, null,
                false, component);
    }

    @NonNull
    public static DialogInputPortBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogInputPortBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes the layout id so the base bind can pick the binding for dialog_input_port when
        // wrapping an existing view.
        return (DialogInputPortBinding) bind(component, view, R.layout.dialog_input_port);
    }
}
