/*
 * Declares the view fields and the description property for a what's-new bottom sheet, plus static
 * factories that inflate or bind that layout. A subclass supplies the located views through the
 * protected constructor and implements setDescription, which decides how the text reaches the
 * view. getDescription returns whatever was last stored. The factories route through the library
 * with this layout id and return the result typed as this class.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zendavel.qfile.R;

public abstract class QsirchWhatsNewBottomSheetBinding extends ViewDataBinding {

    @NonNull
    public final Button btnOk;
    @NonNull
    public final ShapeableImageView flTopImgBackground;
    @NonNull
    public final View ivTopImg;
    @NonNull
    public final TextView tvDialogTitle;
    @NonNull
    public final TextView tvMessage;
    /**
     * Protected so a subclass setter can write it and its binding pass can read it. It is null
     * until set.
     */
    @Bindable
    protected CharSequence mDescription;

    /**
     * The views arrive already cast, in this parameter order. _localFieldCount goes straight to
     * ViewDataBinding.
     */
    protected QsirchWhatsNewBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnOk
        , ShapeableImageView flTopImgBackground
        , View ivTopImg
        , TextView tvDialogTitle
        , TextView tvMessage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOk = btnOk;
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
    public static QsirchWhatsNewBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so any adapters registered with DataBindingUtil apply.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QsirchWhatsNewBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<QsirchWhatsNewBottomSheetBinding>inflateInternal(inflater, R.layout.qsirch_whats_new_bottom_sheet, root, attachToRoot, component);
    }
    @NonNull
    public static QsirchWhatsNewBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QsirchWhatsNewBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false leaves the returned root detached.
        return ViewDataBinding.<QsirchWhatsNewBottomSheetBinding>inflateInternal(inflater, R.layout.qsirch_whats_new_bottom_sheet, null, false, component);
    }
    public static QsirchWhatsNewBottomSheetBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static QsirchWhatsNewBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from the what's-new bottom-sheet layout.
        return (QsirchWhatsNewBottomSheetBinding)bind(component, view, R.layout.qsirch_whats_new_bottom_sheet);
    }
}
