/*
 * Declares the typed views and three bindable values of the sort-condition layout, plus the static
 * inflate and bind entry points for R.layout.select_object_sort_condition_fragment. A subclass
 * implements the setters that store iconRotation, showNameIcon and showFileTypeIcon and updates
 * the views from them. The getters return the stored fields. The overloads without a component
 * pass the default component from DataBindingUtil. The overloads without a parent inflate
 * unattached.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class SelectObjectSortConditionFragmentBinding extends ViewDataBinding {
    /**
     * The two guidelines are layout anchors only. They take no values in this class.
     */
    @NonNull
    public final Guideline guidelineTop;
    /**
     * The two direction icons pair with the name and file-type sort labels below.
     */
    @NonNull
    public final AppCompatImageView ivSortFileTypeDirection;
    @NonNull
    public final AppCompatImageView ivSortNameDirection;
    @NonNull
    public final Guideline leftBorder;
    @NonNull
    public final TextView tvSortByName;
    @NonNull
    public final TextView tvSortByType;
    @NonNull
    public final TextView tvTitle;
    /**
     * A primitive int, so it reads 0 until setIconRotation is called.
     */
    @Bindable
    protected int mIconRotation;
    /**
     * Primitive booleans, so both icon flags read false until their setters run, and they can
     * never be null.
     */
    @Bindable
    protected boolean mShowNameIcon;
    @Bindable
    protected boolean mShowFileTypeIcon;
    /**
     * _localFieldCount tells the base class how many observed fields the subclass registers.
     */
    protected SelectObjectSortConditionFragmentBinding(Object _bindingComponent, View _root,
        int _localFieldCount, Guideline guidelineTop, AppCompatImageView ivSortFileTypeDirection,
        AppCompatImageView ivSortNameDirection, Guideline leftBorder, TextView tvSortByName,
        TextView tvSortByType, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guidelineTop = guidelineTop;
        this.ivSortFileTypeDirection = ivSortFileTypeDirection;
        this.ivSortNameDirection = ivSortNameDirection;
        this.leftBorder = leftBorder;
        this.tvSortByName = tvSortByName;
        this.tvSortByType = tvSortByType;
        this.tvTitle = tvTitle;
    }
    public abstract void setIconRotation(int iconRotation);
    public int getIconRotation() {
        return mIconRotation;
    }
    public abstract void setShowNameIcon(boolean showNameIcon);
    public boolean getShowNameIcon() {
        return mShowNameIcon;
    }
    public abstract void setShowFileTypeIcon(boolean showFileTypeIcon);
    public boolean getShowFileTypeIcon() {
        return mShowFileTypeIcon;
    }
    @NonNull
    public static SelectObjectSortConditionFragmentBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SelectObjectSortConditionFragmentBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return ViewDataBinding.<SelectObjectSortConditionFragmentBinding>inflateInternal(inflater, R.layout.select_object_sort_condition_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static SelectObjectSortConditionFragmentBinding inflate(
        @NonNull LayoutInflater inflater) {
        // Inflates with a null parent and attachToRoot false, so the caller attaches the returned
        // root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SelectObjectSortConditionFragmentBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SelectObjectSortConditionFragmentBinding>inflateInternal(inflater, R.layout.select_object_sort_condition_fragment, null, false, component);
    }
    @NonNull
    public static SelectObjectSortConditionFragmentBinding bind(@NonNull View view) {
        // Binds an existing view. The cast in the overload below assumes it was inflated from
        // select_object_sort_condition_fragment.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SelectObjectSortConditionFragmentBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (SelectObjectSortConditionFragmentBinding)bind(component, view, R.layout.select_object_sort_condition_fragment);
    }
}
