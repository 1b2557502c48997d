/*
 * Declares the typed views and bindable values of the select-object dialog layout, plus the static
 * entry points that inflate or bind it. Subclasses implement the three setters. The getters only
 * return the protected fields those setters write. Every inflate and bind overload ends in a
 * library call for R.layout.select_object_content_dialog, with the caller choosing whether a
 * parent and a binding component are supplied.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel;
import com.zendavel.qfile.ui.viewmodels.DialogControl;

public abstract class SelectObjectContentDialogBinding extends ViewDataBinding {
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final Button btnDefault;
    @NonNull
    public final Button btnNegative;
    @NonNull
    public final Button btnPositive;
    @NonNull
    public final BaseObjBrowserBinding objContent;
    @Bindable
    protected DialogControl mCtrl;
    @Bindable
    protected BaseObjectBrowserViewModel mVm;
    /**
     * Boxed, so it can be null. The subclass unboxes null as false when deciding the default
     * button's visibility.
     */
    @Bindable
    protected Boolean mShowDefaultButton;
    protected SelectObjectContentDialogBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Barrier barrier, Button btnDefault, Button btnNegative,
        Button btnPositive, BaseObjBrowserBinding objContent) {
        // _localFieldCount tells the base class how many observed fields the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.btnDefault = btnDefault;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.objContent = objContent;
    }
    public abstract void setCtrl(@Nullable DialogControl ctrl);
    @Nullable
    public DialogControl getCtrl() {
        return mCtrl;
    }
    public abstract void setVm(@Nullable BaseObjectBrowserViewModel vm);
    @Nullable
    public BaseObjectBrowserViewModel getVm() {
        return mVm;
    }
    public abstract void setShowDefaultButton(@Nullable Boolean showDefaultButton);
    @Nullable
    public Boolean getShowDefaultButton() {
        return mShowDefaultButton;
    }
    @NonNull
    public static SelectObjectContentDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component. The deprecated overload below accepts an explicit
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SelectObjectContentDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SelectObjectContentDialogBinding>inflateInternal(inflater, R.layout.select_object_content_dialog, root, attachToRoot, component);
    }
    @NonNull
    public static SelectObjectContentDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout is inflated with a null root and attachToRoot false, so the
        // caller must add the root view somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SelectObjectContentDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<SelectObjectContentDialogBinding>inflateInternal(inflater, R.layout.select_object_content_dialog, null, false, component);
    }
    @NonNull
    public static SelectObjectContentDialogBinding bind(@NonNull View view) {
        // Binds an already inflated view. The cast in the overload below assumes the view came
        // from select_object_content_dialog.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SelectObjectContentDialogBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (SelectObjectContentDialogBinding)bind(component, view, R.layout.select_object_content_dialog);
    }
}
