/*
 * Declares the binding type for the password-protection dialog layout: it holds final references
 * to that layout's eleven views and a bindable PasswordProtectionVM. Its static inflate and bind
 * methods all resolve to ViewDataBinding calls for R.layout.dialog_password_protection. A subclass
 * supplies setVm, and getVm returns whatever that subclass stored in mVm.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.base.dialogfragment.PasswordProtectionDialog;

public abstract class DialogPasswordProtectionBinding extends ViewDataBinding {
    @NonNull
    public final Button btnNegative;
    @NonNull
    public final Button btnPositive;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etVerifyPassword;
    @NonNull
    public final ImageView ivDialogLogo;
    @NonNull
    public final ImageView ivPasswordToggle;
    @NonNull
    public final ImageView ivVerifyPasswordToggle;
    @NonNull
    public final LinearLayout llPasswordEdit;
    @NonNull
    public final LinearLayout llVerifyPasswordEdit;
    @NonNull
    public final TextView tvDialogTitle;
    @NonNull
    public final TextView tvPasswordInfo;
    /**
     * Written only by the subclass's setVm, and null until one is set.
     */
    @Bindable
    protected PasswordProtectionDialog.PasswordProtectionVM mVm;

    /**
     * _localFieldCount is passed through to ViewDataBinding to size its observer slots; the view
     * arguments are stored as given.
     */
    protected DialogPasswordProtectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnNegative, Button btnPositive, EditText etPassword, EditText etVerifyPassword,
        ImageView ivDialogLogo, ImageView ivPasswordToggle, ImageView ivVerifyPasswordToggle,
        LinearLayout llPasswordEdit, LinearLayout llVerifyPasswordEdit, TextView tvDialogTitle,
        TextView tvPasswordInfo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.etPassword = etPassword;
        this.etVerifyPassword = etVerifyPassword;
        this.ivDialogLogo = ivDialogLogo;
        this.ivPasswordToggle = ivPasswordToggle;
        this.ivVerifyPasswordToggle = ivVerifyPasswordToggle;
        this.llPasswordEdit = llPasswordEdit;
        this.llVerifyPasswordEdit = llVerifyPasswordEdit;
        this.tvDialogTitle = tvDialogTitle;
        this.tvPasswordInfo = tvPasswordInfo;
    }

    /**
     * Left abstract because storing the vm also has to schedule a rebind, which only the concrete
     * subclass knows how to do.
     */
    public abstract void setVm(@Nullable PasswordProtectionDialog.PasswordProtectionVM vm);

    @Nullable
    public PasswordProtectionDialog.PasswordProtectionVM getVm() {
        return mVm;
    }

    @NonNull
    public static DialogPasswordProtectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; the four-argument overload then
        // inflates R.layout.dialog_password_protection.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogPasswordProtectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated layout is added to root.
        return ViewDataBinding.<DialogPasswordProtectionBinding>inflateInternal(inflater, R.layout.dialog_password_protection, root, attachToRoot, component);
    }

    @NonNull
    public static DialogPasswordProtectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, and the overload below inflates with attachToRoot false, so the caller
        // must add the returned root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogPasswordProtectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogPasswordProtectionBinding>inflateInternal(inflater, R.layout.dialog_password_protection, null, false, component);
    }

    @NonNull
    public static DialogPasswordProtectionBinding bind(@NonNull View view) {
        // Binds a view that is already inflated, rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogPasswordProtectionBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only when the view was inflated from R.layout.dialog_password_protection.
        return (DialogPasswordProtectionBinding)bind(component, view, R.layout.dialog_password_protection);
    }
}
