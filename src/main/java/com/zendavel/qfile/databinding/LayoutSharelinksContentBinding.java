/*
 * Declares the typed view references and the four bindable variables of the share-links content
 * layout, and the inflate and bind entry points that turn that layout into a binding object. The
 * constructor fills the view fields once from views the subclass has already located, and they are
 * final, so they never change afterwards. Variable setters are abstract and implemented by the
 * subclass, which stores the value and schedules a rebind; the getters here only read back the
 * last stored value. Every inflate and bind overload ends in the data binding library's
 * inflateInternal or bind with the same layout resource, layout_sharelinks_content.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zendavel.qfile.ui.main.share.sharelink.LinksGridListView;
import com.zendavel.qfile.ui.main.share.sharelink.LinksSelectSortViewModel;
import com.zendavel.qfile.ui.viewmodels.RefreshControl2;

public abstract class LayoutSharelinksContentBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView acivGrid;

    @NonNull
    public final ConstraintLayout clSortTitle;

    /**
     * Nested binding for an included layout rather than a plain view; its own variables are pushed
     * from this binding, and it is reached through getRoot() when its visibility changes.
     */
    @NonNull
    public final BaseLoadingProgress2Binding includeLoading;

    @NonNull
    public final AppCompatImageView ivCheck;

    @NonNull
    public final AppCompatImageView ivExpand;

    @NonNull
    public final ImageView ivSortingDirection;

    @NonNull
    public final LinksGridListView lglvMainSharelinkList;

    /**
     * Second nested binding, for the empty-state layout; like includeLoading it has its own
     * bindings that run inside this binding's pass.
     */
    @NonNull
    public final BaseEmptyItemBinding mainSharelinkEmptyItem;

    @NonNull
    public final View snackAnchor;

    @NonNull
    public final SwipeRefreshLayout srFilebrowser;

    @NonNull
    public final AppBarLayout topControlRegion;

    @NonNull
    public final TextView tvSortType;

    /**
     * Backing values for the bindable variables; they start as false or null and change only
     * through the subclass setters, so the getters below return those defaults until a setter has
     * run.
     */
    @Bindable
    protected boolean mIsInActionMode;

    @Bindable
    protected RefreshControl2 mRefreshCtrl;

    @Bindable
    protected boolean mIsShowEmpty;

    @Bindable
    protected LinksSelectSortViewModel mSorting;

    /**
     * Takes views already located in the inflated hierarchy; _localFieldCount tells the base class
     * how many observable sources the subclass may register.
     */
    protected LayoutSharelinksContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView acivGrid, ConstraintLayout clSortTitle, BaseLoadingProgress2Binding includeLoading,
        AppCompatImageView ivCheck, AppCompatImageView ivExpand, ImageView ivSortingDirection,
        LinksGridListView lglvMainSharelinkList, BaseEmptyItemBinding mainSharelinkEmptyItem, View snackAnchor,
        SwipeRefreshLayout srFilebrowser, AppBarLayout topControlRegion, TextView tvSortType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acivGrid = acivGrid;
        this.clSortTitle = clSortTitle;
        this.includeLoading = includeLoading;
        this.ivCheck = ivCheck;
        this.ivExpand = ivExpand;
        this.ivSortingDirection = ivSortingDirection;
        this.lglvMainSharelinkList = lglvMainSharelinkList;
        this.mainSharelinkEmptyItem = mainSharelinkEmptyItem;
        this.snackAnchor = snackAnchor;
        this.srFilebrowser = srFilebrowser;
        this.topControlRegion = topControlRegion;
        this.tvSortType = tvSortType;
    }

    /**
     * Abstract so the implementation can mark its own dirty bit and request a rebind in addition
     * to storing the value.
     */
    public abstract void setIsInActionMode(boolean isInActionMode);

    public boolean getIsInActionMode() {
        return mIsInActionMode;
    }

    public abstract void setRefreshCtrl(RefreshControl2 refreshCtrl);

    public RefreshControl2 getRefreshCtrl() {
        return mRefreshCtrl;
    }

    public abstract void setIsShowEmpty(boolean isShowEmpty);

    public boolean getIsShowEmpty() {
        return mIsShowEmpty;
    }

    public abstract void setSorting(LinksSelectSortViewModel sorting);

    public LinksSelectSortViewModel getSorting() {
        return mSorting;
    }

    @NonNull
    public static LayoutSharelinksContentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component; with attachToRoot false the root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutSharelinksContentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutSharelinksContentBinding>inflateInternal(inflater, com.zendavel.qfile.R.layout.layout_sharelinks_content, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutSharelinksContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // container itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutSharelinksContentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<LayoutSharelinksContentBinding>inflateInternal(inflater, com.zendavel.qfile.R.layout.layout_sharelinks_content, null, false, component);
    }

    public static LayoutSharelinksContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutSharelinksContentBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to a view that was already inflated from this layout; the cast assumes the view
        // came from layout_sharelinks_content.
        return (LayoutSharelinksContentBinding)bind(component, view, com.zendavel.qfile.R.layout.layout_sharelinks_content);
    }
}
