/*
 * Holds typed references to the nine views of the udp_search_failed layout and offers static
 * factories for it. Overloads without a component use DataBindingUtil's default component. The
 * inflate overloads go through inflateInternal with the layout id, and bind goes through
 * ViewDataBinding.bind. The concrete class that the library picks supplies the views to the
 * protected constructor.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public abstract class UdpSearchFailedBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAddServerByQid;

    @NonNull
    public final Button btnManualAdd;

    @NonNull
    public final Button btnRescanNoServerFound;

    @NonNull
    public final Guideline glTop;

    @NonNull
    public final AppCompatImageView ivUdpProgress;

    @NonNull
    public final LinearLayout llUpdNotFoundAction;

    @NonNull
    public final TextView tvUdpNotFoundDescription;

    @NonNull
    public final TextView tvUdpNotFoundHint;

    @NonNull
    public final TextView tvUdpNotFoundTitle;

    /**
     * _localFieldCount is the number of observables the subclass watches. The shown implementation
     * passes 0.
     */
    protected UdpSearchFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     Button btnAddServerByQid, Button btnManualAdd,
                                     Button btnRescanNoServerFound, Guideline glTop,
                                     AppCompatImageView ivUdpProgress, LinearLayout llUpdNotFoundAction,
                                     TextView tvUdpNotFoundDescription, TextView tvUdpNotFoundHint,
                                     TextView tvUdpNotFoundTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddServerByQid = btnAddServerByQid;
        this.btnManualAdd = btnManualAdd;
        this.btnRescanNoServerFound = btnRescanNoServerFound;
        this.glTop = glTop;
        this.ivUdpProgress = ivUdpProgress;
        this.llUpdNotFoundAction = llUpdNotFoundAction;
        this.tvUdpNotFoundDescription = tvUdpNotFoundDescription;
        this.tvUdpNotFoundHint = tvUdpNotFoundHint;
        this.tvUdpNotFoundTitle = tvUdpNotFoundTitle;
    }

    @NonNull
    public static UdpSearchFailedBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component. attachToRoot decides whether the new view is added
        // to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UdpSearchFailedBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot,
                                                 @Nullable Object component) {
        return ViewDataBinding.<UdpSearchFailedBinding>inflateInternal(inflater, R.layout.udp_search_failed, root, attachToRoot, component);
    }

    @NonNull
    public static UdpSearchFailedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UdpSearchFailedBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable Object component) {
        // With no parent and no attach, the returned root view is detached, and the caller must
        // add it.
        return ViewDataBinding.<UdpSearchFailedBinding>inflateInternal(inflater, R.layout.udp_search_failed, null, false, component);
    }

    public static UdpSearchFailedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UdpSearchFailedBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects a view tree inflated from udp_search_failed, because the library
        // chooses the binding class by the layout id passed here.
        return (UdpSearchFailedBinding) bind(component, view, R.layout.udp_search_failed);
    }
}
