/*
 * Abstract data-binding base for a monitored-folder list item layout. It exposes the delete image
 * and the title text view as fields and holds the title as a bindable value. All the static
 * inflate and bind methods resolve to the same layout resource and return the binding that the
 * data-binding runtime creates for it. Storing the title is left to the subclass's setTitle.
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

public abstract class BaseMonitorFolderItemBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivDeletePath;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Backing value for the title variable; getTitle returns whatever the subclass's setTitle last
     * stored, and null before that.
     */
    @Bindable
    protected String mTitle;

    /**
     * The views arrive already resolved from the subclass; _localFieldCount is handed to the
     * runtime unchanged.
     */
    protected BaseMonitorFolderItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView ivDeletePath, android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDeletePath = ivDeletePath;
        this.tvTitle = tvTitle;
    }

    public abstract void setTitle(@Nullable String Title);


    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public static BaseMonitorFolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component; the deprecated overload below takes an
        // explicit component instead.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BaseMonitorFolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (BaseMonitorFolderItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.base_monitor_folder_item, root, attachToRoot, component);
    }

    @NonNull
    public static BaseMonitorFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BaseMonitorFolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return (BaseMonitorFolderItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.base_monitor_folder_item, null, false, component);
    }

    @NonNull
    public static BaseMonitorFolderItemBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BaseMonitorFolderItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (BaseMonitorFolderItemBinding)bind(component, view, R.layout.base_monitor_folder_item);
    }
}
