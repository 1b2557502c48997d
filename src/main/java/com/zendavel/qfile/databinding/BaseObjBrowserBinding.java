/*
 * Abstract data-binding base for the object-browser screen layout. It holds the resolved views,
 * two nested bindings for the included loading and empty-state layouts, and a set of bindable
 * values that describe what the screen shows. Each value has a concrete getter that returns the
 * stored field and an abstract setter, so the subclass decides how storing a value updates the
 * views. The static inflate and bind helpers all target the same layout resource and cast the
 * runtime's result to this type.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.cloud.BaseObjectBrowserViewModel;
import com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView;

public abstract class BaseObjBrowserBinding extends ViewDataBinding {

    @NonNull
    public final Barrier barrierIcon;

    @NonNull
    public final ConstraintLayout clSortTitle;

    /**
     * Nested binding for the included loading layout; that layout's views are reached through this
     * object rather than through fields here.
     */
    @NonNull
    public final BaseLoadingProgress2Binding includeLoading;

    /**
     * Nested binding for the included empty-state layout, reached the same way as the loading
     * layout.
     */
    @NonNull
    public final BaseEmptyItemBinding includeObjBrowserEmpty;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivCheck;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivGirdList;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivShowThumb;

    @NonNull
    public final ImageView ivSortingDirection;

    @NonNull
    public final RecyclerView rvBreadcrumb;

    /**
     * Declared as ObjectBrowserRecyclerView rather than plain RecyclerView, so callers get that
     * type without a cast.
     */
    @NonNull
    public final ObjectBrowserRecyclerView rvObjList;

    @NonNull
    public final SwipeRefreshLayout srcObjBrowser;

    @NonNull
    public final AppBarLayout topControlRegion;

    @NonNull
    public final TextView tvSortType;

    /**
     * View model supplied to the layout; it is null until setVm is called, and getVm returns it as
     * stored.
     */
    @Bindable
    protected BaseObjectBrowserViewModel mVm;

    /**
     * The primitive bindable values here and below default to false or 0 until their setters run.
     */
    @Bindable
    protected boolean mIsShowEmpty;

    @Bindable
    protected boolean mShowModeChangeIcon;

    @Bindable
    protected String mSortTitle;

    @Bindable
    protected int mIconRotation;

    @Bindable
    protected boolean mShowSelectAll;

    @Bindable
    protected String mEmptyTitle;

    @Bindable
    protected String mEmptySubTitle;

    @Bindable
    protected int mEmptyIconRes;

    @Bindable
    protected boolean mHideLoading;

    @Bindable
    protected boolean mShowControlBar;

    @Bindable
    protected boolean mShowThumbSwitch;

    /**
     * Each argument is stored in the final field of the same name, so the three AppCompatImageView
     * arguments must stay in this order or the wrong views would sit behind ivCheck, ivGirdList
     * and ivShowThumb without any type error.
     */
    protected BaseObjBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrierIcon
        , androidx.constraintlayout.widget.ConstraintLayout clSortTitle
        , com.zendavel.qfile.databinding.BaseLoadingProgress2Binding includeLoading
        , com.zendavel.qfile.databinding.BaseEmptyItemBinding includeObjBrowserEmpty
        , androidx.appcompat.widget.AppCompatImageView ivCheck
        , androidx.appcompat.widget.AppCompatImageView ivGirdList
        , androidx.appcompat.widget.AppCompatImageView ivShowThumb, android.widget.ImageView ivSortingDirection
        , androidx.recyclerview.widget.RecyclerView rvBreadcrumb
        , com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView rvObjList
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout srcObjBrowser
        , com.google.android.material.appbar.AppBarLayout topControlRegion, android.widget.TextView tvSortType
    ) {
        // _localFieldCount comes from the subclass and is passed to the runtime unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.barrierIcon = barrierIcon;
        this.clSortTitle = clSortTitle;
        this.includeLoading = includeLoading;
        this.includeObjBrowserEmpty = includeObjBrowserEmpty;
        this.ivCheck = ivCheck;
        this.ivGirdList = ivGirdList;
        this.ivShowThumb = ivShowThumb;
        this.ivSortingDirection = ivSortingDirection;
        this.rvBreadcrumb = rvBreadcrumb;
        this.rvObjList = rvObjList;
        this.srcObjBrowser = srcObjBrowser;
        this.topControlRegion = topControlRegion;
        this.tvSortType = tvSortType;
    }

    /**
     * Each getter below only reads its field, so it reflects a new value only if the subclass's
     * setter stores that value.
     */
    public abstract void setVm(@Nullable BaseObjectBrowserViewModel Obj);


    @Nullable
    public BaseObjectBrowserViewModel getVm() {
        return mVm;
    }

    /**
     * The boolean getters use the get prefix with the variable name as declared, for example
     * getIsShowEmpty for IsShowEmpty.
     */
    public abstract void setIsShowEmpty(boolean IsShowEmpty);

    public boolean getIsShowEmpty() {
        return mIsShowEmpty;
    }

    public abstract void setShowModeChangeIcon(boolean ShowModeChangeIcon);

    public boolean getShowModeChangeIcon() {
        return mShowModeChangeIcon;
    }

    public abstract void setSortTitle(@Nullable String Title);


    @Nullable
    public String getSortTitle() {
        return mSortTitle;
    }

    public abstract void setIconRotation(int IconRotation);

    public int getIconRotation() {
        return mIconRotation;
    }

    public abstract void setShowSelectAll(boolean ShowSelectAll);

    public boolean getShowSelectAll() {
        return mShowSelectAll;
    }

    public abstract void setEmptyTitle(@Nullable String Title);


    @Nullable
    public String getEmptyTitle() {
        return mEmptyTitle;
    }

    public abstract void setEmptySubTitle(@Nullable String EmptySubTitle);


    @Nullable
    public String getEmptySubTitle() {
        return mEmptySubTitle;
    }

    public abstract void setEmptyIconRes(int Icon);

    public int getEmptyIconRes() {
        return mEmptyIconRes;
    }

    public abstract void setHideLoading(boolean HideLoading);

    public boolean getHideLoading() {
        return mHideLoading;
    }

    public abstract void setShowControlBar(boolean ShowControlBar);

    public boolean getShowControlBar() {
        return mShowControlBar;
    }

    public abstract void setShowThumbSwitch(boolean ShowThumbSwitch);

    public boolean getShowThumbSwitch() {
        return mShowThumbSwitch;
    }

    @NonNull
    public static BaseObjBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form using the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BaseObjBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates base_obj_browser through the runtime, which attaches the result to root only
        // when attachToRoot is true.
        return (BaseObjBrowserBinding)ViewDataBinding.inflateInternal(inflater, R.layout.base_obj_browser, root, attachToRoot, component);
    }

    @NonNull
    public static BaseObjBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BaseObjBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return (BaseObjBrowserBinding)ViewDataBinding.inflateInternal(inflater, R.layout.base_obj_browser, null, false, component);
    }

    @NonNull
    public static BaseObjBrowserBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout instead of inflating a new one, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BaseObjBrowserBinding bind(@NonNull View view, @Nullable Object component) {
        return (BaseObjBrowserBinding)bind(component, view, R.layout.base_obj_browser);
    }
}
