/*
 * Declares the binding for the udp_search_fragment layout: final references to its views and the
 * included empty-item binding, the UdpSearchViewModel variable, and static factories that inflate
 * the layout or bind an existing view. The views are fixed in the constructor, while setUdp is
 * left abstract for a subclass to implement along with the actual binding logic.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.login.udpsearch.UdpSearchViewModel;
import com.zendavel.qfile.ui.widget.serverlist.ServerListRecyclerView;

public abstract class UdpSearchFragmentBinding extends ViewDataBinding {

    @NonNull
    public final Barrier barrier;
    /**
     * Unlike the other fields this holds an included layout's binding, not a single view.
     */
    @NonNull
    public final BaseEmptyItemBinding filebrowserEmptyItem;
    @NonNull
    public final Group groupLoadingProgress;
    @NonNull
    public final Group groupUpdSearch;
    @NonNull
    public final AppCompatImageView iconNote;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView searchingHint;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView tvNasFound;
    @NonNull
    public final ServerListRecyclerView udpList;
    /**
     * Read by getUdp; only the abstract setUdp is declared to write it.
     */
    @Bindable
    protected UdpSearchViewModel mUdp;

    /**
     * Views are handed in already located and typed, so the references cannot change after
     * construction.
     */
    protected UdpSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Barrier barrier, BaseEmptyItemBinding filebrowserEmptyItem, Group groupLoadingProgress,
        Group groupUpdSearch, AppCompatImageView iconNote, ProgressBar progressBar,
        TextView searchingHint, TextView textView, TextView textView2, TextView tvNasFound,
        ServerListRecyclerView udpList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.filebrowserEmptyItem = filebrowserEmptyItem;
        this.groupLoadingProgress = groupLoadingProgress;
        this.groupUpdSearch = groupUpdSearch;
        this.iconNote = iconNote;
        this.progressBar = progressBar;
        this.searchingHint = searchingHint;
        this.textView = textView;
        this.textView2 = textView2;
        this.tvNasFound = tvNasFound;
        this.udpList = udpList;
    }

    public abstract void setUdp(@Nullable UdpSearchViewModel Udp);

    @Nullable
    public UdpSearchViewModel getUdp() {
        return mUdp;
    }

    /**
     * Uses the app-wide default binding component.
     */
    @NonNull
    public static UdpSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static UdpSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is passed through to inflateInternal, which inflates udp_search_fragment
        // into root and returns its binding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.udp_search_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static UdpSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, leaving the caller to add the root view
        // to a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static UdpSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.udp_search_fragment, null, false, component);
    }

    public static UdpSearchFragmentBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout, again with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UdpSearchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The lookup is by udp_search_fragment's layout id, and the result is cast to this type.
        return (UdpSearchFragmentBinding)bind(component, view, R.layout.udp_search_fragment);
    }
}
