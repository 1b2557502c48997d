/*
 * Declares the view fields and bindable properties shared by the empty-item bindings, plus static
 * factories that inflate or bind the empty-item layout. A subclass receives the already-located
 * views through the protected constructor, which stores them in final fields. Each subclass
 * implements the abstract setters and so decides which property changes reach the views. The
 * getters return whatever the last setter stored; this class never updates a view itself. inflate
 * and bind hand the layout id to the library, which creates the binding and returns it typed as
 * this class.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class QsirchEmptyItemBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clEmptyItem;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivIcon;
    @NonNull
    public final ImageView ivQsirchNoResultNumber1;
    @NonNull
    public final ImageView ivQsirchNoResultNumber2;
    @NonNull
    public final ImageView ivQsirchNoResultNumber3;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutQisrhcNoResult;
    @NonNull
    public final TextView tvQsirchNoResultNumber1;
    @NonNull
    public final TextView tvQsirchNoResultNumber2;
    @NonNull
    public final TextView tvQsirchNoResultNumber3;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final TextView tvTitle;
    /**
     * The property fields are protected so subclass setters can write them and the subclass
     * binding pass can read them. Each holds null or 0 until a setter runs.
     */
    @Bindable
    protected String mBtnBottomTitle;
    @Bindable
    protected String mBtnTopTitle;
    /**
     * The implementations in this document treat 0 or any negative value as no icon when they
     * choose the icon's visibility.
     */
    @Bindable
    protected int mIconResId;
    @Bindable
    protected String mSubTitle;
    @Bindable
    protected String mTitle;

    /**
     * The view arguments arrive already cast, in the order the subclasses pass them.
     * _localFieldCount is handed unchanged to ViewDataBinding.
     */
    protected QsirchEmptyItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clEmptyItem
        , androidx.appcompat.widget.AppCompatImageView ivIcon
        , ImageView ivQsirchNoResultNumber1
        , ImageView ivQsirchNoResultNumber2
        , ImageView ivQsirchNoResultNumber3
        , androidx.constraintlayout.widget.ConstraintLayout layoutQisrhcNoResult
        , TextView tvQsirchNoResultNumber1
        , TextView tvQsirchNoResultNumber2
        , TextView tvQsirchNoResultNumber3
        , TextView tvSubTitle
        , TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clEmptyItem = clEmptyItem;
        this.ivIcon = ivIcon;
        this.ivQsirchNoResultNumber1 = ivQsirchNoResultNumber1;
        this.ivQsirchNoResultNumber2 = ivQsirchNoResultNumber2;
        this.ivQsirchNoResultNumber3 = ivQsirchNoResultNumber3;
        this.layoutQisrhcNoResult = layoutQisrhcNoResult;
        this.tvQsirchNoResultNumber1 = tvQsirchNoResultNumber1;
        this.tvQsirchNoResultNumber2 = tvQsirchNoResultNumber2;
        this.tvQsirchNoResultNumber3 = tvQsirchNoResultNumber3;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    /**
     * The subclass decides whether a change marks dirty bits. The implementations in this document
     * store the two button titles without scheduling a rebind.
     */
    public abstract void setBtnBottomTitle(@Nullable String BtnBottomTitle);

    @Nullable
    public String getBtnBottomTitle() {
        return mBtnBottomTitle;
    }

    public abstract void setBtnTopTitle(@Nullable String BtnTopTitle);

    @Nullable
    public String getBtnTopTitle() {
        return mBtnTopTitle;
    }

    public abstract void setIconResId(int IconResId);

    public int getIconResId() {
        return mIconResId;
    }

    public abstract void setSubTitle(@Nullable String SubTitle);

    @Nullable
    public String getSubTitle() {
        return mSubTitle;
    }

    public abstract void setTitle(@Nullable String Title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public static QsirchEmptyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set on DataBindingUtil, so any adapters registered there
        // apply.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QsirchEmptyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library inflates the layout, creates the binding for it and returns it typed as this
        // class.
        return ViewDataBinding.<QsirchEmptyItemBinding>inflateInternal(inflater, R.layout.qsirch_empty_item, root, attachToRoot, component);
    }
    @NonNull
    public static QsirchEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QsirchEmptyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false leaves the root detached and not yet added to any
        // parent.
        return ViewDataBinding.<QsirchEmptyItemBinding>inflateInternal(inflater, R.layout.qsirch_empty_item, null, false, component);
    }
    public static QsirchEmptyItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static QsirchEmptyItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view inflated elsewhere. The cast assumes the view comes from the empty-item
        // layout.
        return (QsirchEmptyItemBinding)bind(component, view, R.layout.qsirch_empty_item);
    }
}
