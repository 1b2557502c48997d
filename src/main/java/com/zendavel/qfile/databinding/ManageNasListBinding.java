/*
 * Provides the typed binding for the manage_nas_list layout. It exposes the add button, the
 * grouped server list and its SwipeRefreshLayout, plus a bindable RefreshControl that a concrete
 * subclass applies through setLoadingCtrl. Instances come from the static inflate and bind
 * methods, which go through ViewDataBinding with that layout id, and callers assign the
 * RefreshControl afterwards.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;
import com.zendavel.qfile.ui.widget.serverlist.GroupedServerListRecyclerView;

public abstract class ManageNasListBinding extends ViewDataBinding {
    /**
     * View fields are final and set only by the constructor, so they always refer to the views of
     * the layout this binding was created with.
     */
    @NonNull
    public final Button btnAddNas;
    @NonNull
    public final GroupedServerListRecyclerView rvServerList;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the last value passed to setLoadingCtrl and stays null until that setter runs.
     */
    @Bindable
    protected RefreshControl mLoadingCtrl;

    protected ManageNasListBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnAddNas, GroupedServerListRecyclerView rvServerList, SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddNas = btnAddNas;
        this.rvServerList = rvServerList;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public abstract void setLoadingCtrl(@Nullable RefreshControl loadingCtrl);

    @Nullable
    public RefreshControl getLoadingCtrl() {
        return mLoadingCtrl;
    }

    /**
     * Uses the default binding component; the view is added to root only when attachToRoot is
     * true.
     */
    @NonNull
    public static ManageNasListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ManageNasListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.manage_nas_list, root, attachToRoot, component);
    }

    @NonNull
    public static ManageNasListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the root view gets no container layout parameters until it is
     * added somewhere.
     */
    @Deprecated
    @NonNull
    public static ManageNasListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ManageNasListBinding>inflateInternal(inflater, R.layout.manage_nas_list, null, false, component);
    }

    @NonNull
    public static ManageNasListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view already inflated from manage_nas_list instead of inflating a new one; the cast
     * relies on that layout mapping to this binding type.
     */
    @Deprecated
    @NonNull
    public static ManageNasListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ManageNasListBinding)bind(component, view, R.layout.manage_nas_list);
    }
}
