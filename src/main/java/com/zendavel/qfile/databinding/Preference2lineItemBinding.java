/*
 * Declares the views and bindable variables of the preference_2line_item layout (a title TextView,
 * a subtitle TextView and a click handler) together with the static factories that create it.
 * Getters return the protected fields, while setters are abstract, so a concrete subclass decides
 * how each change is marked and rebound. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the same layout id; the overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.zendavel.qfile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class Preference2lineItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTitle;

    // variables
    @Bindable protected String mSubTitle;
    @Bindable protected String mTitle;
    /**
     * Each getter returns the last value assigned to these fields, which is null until a setter
     * runs.
     */
    @Bindable protected com.zendavel.qfile.ui.databind.ClickHandler mClickHandler;

    // Initialize
    protected Preference2lineItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvSubtitle
        , TextView tvTitle
    ) {
        // _localFieldCount is the number of observable fields the subclass tracks; the two views
        // arrive already resolved from the layout.
        super(_bindingComponent, _root, _localFieldCount);

        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    public String getTitle(){
        return mTitle;
    }
    public String getSubTitle(){
        return mSubTitle;
    }
    public com.zendavel.qfile.ui.databind.ClickHandler getClickHandler() {
        return mClickHandler;
    }

	public abstract void setTitle(@Nullable String Title);
	public abstract void setSubTitle(@Nullable String SubTitle);
	public abstract void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ClickHandler);

	
    /* Inflate */
    public static com.zendavel.qfile.databinding.Preference2lineItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated view is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static com.zendavel.qfile.databinding.Preference2lineItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (com.zendavel.qfile.databinding.Preference2lineItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.zendavel.qfile.R.layout.preference_2line_item, root, attachToRoot, component);
    }
   public static com.zendavel.qfile.databinding.Preference2lineItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static com.zendavel.qfile.databinding.Preference2lineItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned view is not attached to any parent.
        return (com.zendavel.qfile.databinding.Preference2lineItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.zendavel.qfile.R.layout.preference_2line_item, null, false, component);
    }
    public static com.zendavel.qfile.databinding.Preference2lineItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static com.zendavel.qfile.databinding.Preference2lineItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Wraps a view that was already inflated from this layout instead of inflating a new one.
        return (com.zendavel.qfile.databinding.Preference2lineItemBinding)bind(component, view, com.zendavel.qfile.R.layout.preference_2line_item);
    }
}
