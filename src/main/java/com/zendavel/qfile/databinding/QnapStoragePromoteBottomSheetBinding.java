/*
 * Declares the views and the single bindable description of a bottom sheet with a title, a
 * message, two buttons and a top image, plus the usual inflate and bind factories. The subclass
 * supplies setDescription and the actual view writes, and getDescription returns the field as last
 * set.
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

public abstract class QnapStoragePromoteBottomSheetBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.Button btnDismiss;
    /**
     * Nullable because the constructor accepts null for this view; callers must check before using
     * it.
     */
    @Nullable
    public final android.widget.Space btnGap;
    @NonNull
    public final android.widget.Button btnTryItNow;
    /**
     * Also nullable: may be null depending on the subclass constructor, so callers must check it.
     */
    @Nullable
    public final com.google.android.material.imageview.ShapeableImageView flTopImgBackground;
    @NonNull
    public final android.view.View ivTopImg;
    @NonNull
    public final android.widget.TextView tvDialogTitle;
    @NonNull
    public final android.widget.TextView tvMessage;
    /**
     * A CharSequence rather than a String, so spanned text can be passed to the message view
     * unchanged.
     */
    @Bindable
    protected CharSequence mDescription;

    /**
     * Stores the views handed in by the subclass; the two nullable ones are stored as given, null
     * included.
     */
    protected QnapStoragePromoteBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnDismiss
        , android.widget.Space btnGap
        , android.widget.Button btnTryItNow
        , com.google.android.material.imageview.ShapeableImageView flTopImgBackground
        , android.view.View ivTopImg
        , android.widget.TextView tvDialogTitle
        , android.widget.TextView tvMessage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDismiss = btnDismiss;
        this.btnGap = btnGap;
        this.btnTryItNow = btnTryItNow;
        this.flTopImgBackground = flTopImgBackground;
        this.ivTopImg = ivTopImg;
        this.tvDialogTitle = tvDialogTitle;
        this.tvMessage = tvMessage;
    }
    public abstract void setDescription(@Nullable CharSequence Description);
    @Nullable
    public CharSequence getDescription() {
        return mDescription;
    }
    @NonNull
    public static QnapStoragePromoteBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QnapStoragePromoteBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates this sheet's layout under root, attaching it only when attachToRoot is true,
        // and returns the binding created for it.
        return ViewDataBinding.<QnapStoragePromoteBottomSheetBinding>inflateInternal(inflater, R.layout.qnap_storage_promote_bottom_sheet, root, attachToRoot, component);
    }
    @NonNull
    public static QnapStoragePromoteBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the caller must place the root view itself,
        // for example inside a bottom sheet dialog.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QnapStoragePromoteBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<QnapStoragePromoteBottomSheetBinding>inflateInternal(inflater, R.layout.qnap_storage_promote_bottom_sheet, null, false, component);
    }
    @NonNull
    public static QnapStoragePromoteBottomSheetBinding bind(@NonNull View view) {
        // Delegates using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QnapStoragePromoteBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds a binding for a view that is already inflated; the cast assumes the view came
        // from this sheet's layout.
        return (QnapStoragePromoteBottomSheetBinding)bind(component, view, R.layout.qnap_storage_promote_bottom_sheet);
    }
}
