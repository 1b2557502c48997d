/*
 * Declares the binding for the cloud_space_list layout. It exposes the layout's views, plus nested
 * bindings for the two included layouts. It also keeps seven bindable values whose setters are
 * implemented by the subclass. The static factories inflate the layout, or attach to an existing
 * view, through `ViewDataBinding`, which builds the concrete subclass.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.cloud.SpaceBrowserViewModelCached;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;
import com.zendavel.qfile.ui.widget.recyclerview.cloud.CloudSpaceRecyclerView;

public abstract class CloudSpaceListBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clSortTitle;
    /**
     * Binding of an included layout rather than a plain view. It is linked to this binding in the
     * constructor.
     */
    @NonNull
    public final BaseEmptyItemBinding cloudSpaceEmpty;
    /**
     * Same as `cloudSpaceEmpty`: a nested binding for the included loading layout.
     */
    @NonNull
    public final BaseLoadingProgress2Binding includeLoading;
    @NonNull
    public final ImageView ivSortingDirection;
    @NonNull
    public final CloudSpaceRecyclerView rvCloudSpace;
    @NonNull
    public final View snackAnchor;
    @NonNull
    public final SwipeRefreshLayout srlSpaceBrowser;
    @NonNull
    public final AppBarLayout topControlRegion;
    @NonNull
    public final TextView tvSortType;

    /**
     * The bindable fields below are written only by the subclass setters. Until those setters run,
     * they keep the Java defaults: false, null, or 0.
     */
    @Bindable
    protected boolean mHideLoading;
    @Bindable
    protected String mSortTitle;
    @Bindable
    protected boolean mIsShowEmpty;
    @Bindable
    protected String mSubTitle;
    @Bindable
    protected SpaceBrowserViewModelCached mVm;
    @Bindable
    protected RefreshControl mLoadingCtrl;
    @Bindable
    protected int mIconRotation;

    /**
     * `_localFieldCount` reserves observer slots in the superclass. The view references and nested
     * bindings come from the subclass's `bindings` array.
     */
    protected CloudSpaceListBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clSortTitle, BaseEmptyItemBinding cloudSpaceEmpty, BaseLoadingProgress2Binding includeLoading, ImageView ivSortingDirection, CloudSpaceRecyclerView rvCloudSpace, View snackAnchor, SwipeRefreshLayout srlSpaceBrowser, AppBarLayout topControlRegion, TextView tvSortType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clSortTitle = clSortTitle;
        this.cloudSpaceEmpty = cloudSpaceEmpty;
        // `setContainedBinding` marks this binding as the container of the nested one, so the
        // nested binding's rebind requests go through this one.
        setContainedBinding(this.cloudSpaceEmpty);
        this.includeLoading = includeLoading;
        setContainedBinding(this.includeLoading);
        this.ivSortingDirection = ivSortingDirection;
        this.rvCloudSpace = rvCloudSpace;
        this.snackAnchor = snackAnchor;
        this.srlSpaceBrowser = srlSpaceBrowser;
        this.topControlRegion = topControlRegion;
        this.tvSortType = tvSortType;
    }

    /**
     * Implementations store the value in `mHideLoading`. The getter below only returns that stored
     * field and recomputes nothing.
     */
    public abstract void setHideLoading(boolean HideLoading);

    public boolean getHideLoading() {
        return mHideLoading;
    }

    /**
     * Implementations store the value in `mSortTitle`, which `getSortTitle` returns.
     */
    public abstract void setSortTitle(@Nullable String SortTitle);

    public String getSortTitle() {
        return mSortTitle;
    }

    /**
     * Implementations store the value in `mIsShowEmpty`, which `getIsShowEmpty` returns.
     */
    public abstract void setIsShowEmpty(boolean IsShowEmpty);

    public boolean getIsShowEmpty() {
        return mIsShowEmpty;
    }

    public abstract void setSubTitle(@Nullable String SubTitle);

    @Nullable
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Implementations store the value in `mVm`, which `getVm` returns.
     */
    public abstract void setVm(@Nullable SpaceBrowserViewModelCached Vm);

    @Nullable
    public SpaceBrowserViewModelCached getVm() {
        return mVm;
    }

    public abstract void setLoadingCtrl(@Nullable RefreshControl LoadingCtrl);

    @Nullable
    public RefreshControl getLoadingCtrl() {
        return mLoadingCtrl;
    }

    /**
     * Implementations store the value in `mIconRotation`, which `getIconRotation` returns.
     */
    public abstract void setIconRotation(int IconRotation);

    public int getIconRotation() {
        return mIconRotation;
    }

    @NonNull
    public static CloudSpaceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. `root` and `attachToRoot` have the same meaning as
        // in `LayoutInflater.inflate`.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CloudSpaceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // `inflateInternal` inflates `R.layout.cloud_space_list` and returns the binding that data
        // binding creates for its root.
        return ViewDataBinding.<CloudSpaceListBinding>inflateInternal(inflater, R.layout.cloud_space_list, root, attachToRoot, component);
    }
    @NonNull
    public static CloudSpaceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CloudSpaceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller must place the returned root into a container.
        return ViewDataBinding.<CloudSpaceListBinding>inflateInternal(inflater, R.layout.cloud_space_list, null, false, component);
    }
    public static CloudSpaceListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CloudSpaceListBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to a view that already holds this layout. The cast relies on the layout id
        // matching this class.
        return (CloudSpaceListBinding)bind(component, view, R.layout.cloud_space_list);
    }
}
