/*
 * Binds the album picker dialog: a refresh layout shows whether loadingCtrl is loading, the
 * confirm button is enabled according to ctrl, and both buttons forward clicks to ctrl.
 * loadingCtrl and ctrl each supply a LiveData that the binding watches in one of its two local
 * field slots. A change to either LiveData marks its own dirty bit through onFieldChange, and
 * executeBindings then rereads the LiveData, re-registers it and pushes the value to the view. The
 * setters, setVariable and the flag handling follow the same dirty-bit scheme as the other binding
 * classes.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows loadingCtrl's loading state on the refresh layout, enables the confirm button as ctrl allows, and sends button clicks to ctrl.
 */
public class SimpleAlbumlistviewBindingImpl extends SimpleAlbumlistviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views are mapped by id to slots 1 to 8; of these, only the two buttons and
        // srRefreshContent are touched by the binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barrier, 1);
        sViewsWithIds.put(R.id.btn_negative, 2);
        sViewsWithIds.put(R.id.btn_positive, 3);
        sViewsWithIds.put(R.id.rv_select_album_list, 4);
        sViewsWithIds.put(R.id.sr_refresh_content, 5);
        sViewsWithIds.put(R.id.tv_date_filter_bar, 6);
        sViewsWithIds.put(R.id.tv_filter_empty_hint, 7);
        sViewsWithIds.put(R.id.tv_filter_empty_title, 8);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x20 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SimpleAlbumlistviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SimpleAlbumlistviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 holds the confirm-enable LiveData and slot 1 the loading
        // LiveData, both registered in executeBindings.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (com.zendavel.qfile.ui.main.album.SelectAlbumContentListView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        setRootTag(root);
        // The listeners read mCtrl at click time, so they use whichever ctrl was set last; while
        // no ctrl is set, a click does nothing.
        this.btnPositive.setOnClickListener(v -> {
            com.zendavel.qfile.ui.viewmodels.DialogControl c = mCtrl;
            if (c != null) {
                c.confirm();
            }
        });
        this.btnNegative.setOnClickListener(v -> {
            com.zendavel.qfile.ui.viewmodels.DialogControl c = mCtrl;
            if (c != null) {
                c.cancel();
            }
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 is in both LiveData masks, so the first pass reads and registers both LiveData.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Casts follow the declared types; any other id returns false.
        if (142 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (53 == variableId) {
            setCtrl((com.zendavel.qfile.ui.viewmodels.DialogControl) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.album.AlbumContentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLoadingCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl) {
        this.mLoadingCtrl = loadingCtrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }

    public void setCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.DialogControl ctrl) {
        this.mCtrl = ctrl;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.album.AlbumContentViewModel vm) {
        this.mVm = vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the confirm-enable LiveData, and its change sets 0x8, which
            // confirmEnableChanged tests; returning true tells the framework a rebind is needed.
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            // Slot 1 is the loading LiveData, and 0x10 feeds loadingChanged.
            case 1:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        boolean loadingCtrlChanged = (dirtyFlags & 0x21L) != 0;
        com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
        boolean ctrlChanged = (dirtyFlags & 0x22L) != 0;
        com.zendavel.qfile.ui.main.album.AlbumContentViewModel vm = mVm;
        boolean vmChanged = (dirtyFlags & 0x24L) != 0;
        java.lang.Boolean confirmEnable = null;
        // 0x2a is 0x20 | 0x8 | 0x2: a full invalidation, a new confirm-enable value or a new ctrl.
        boolean confirmEnableChanged = (dirtyFlags & 0x2aL) != 0;
        if (confirmEnableChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> confirmEnableLive = ctrl != null ? ctrl.isConfirmEnable() : null;
            // Replaces whatever was watched in slot 0, so switching ctrl stops updates from the
            // old ctrl's LiveData; a null LiveData only clears the slot, and updates arrive only
            // once a lifecycle owner is set on the binding.
            updateLiveDataRegistration(0, confirmEnableLive);
            // getValue is null until the LiveData holds a value.
            confirmEnable = confirmEnableLive != null ? confirmEnableLive.getValue() : null;
        }
        java.lang.Boolean loading = null;
        // 0x31 is 0x20 | 0x10 | 0x1: a full invalidation, a new loading value or a new
        // loadingCtrl.
        boolean loadingChanged = (dirtyFlags & 0x31L) != 0;
        if (loadingChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> loadingLive = loadingCtrl != null ? loadingCtrl.isLoading() : null;
            updateLiveDataRegistration(1, loadingLive);
            loading = loadingLive != null ? loadingLive.getValue() : null;
        }
        if (confirmEnableChanged) {
            // safeUnbox turns null into false, so the button stays disabled while ctrl is null or
            // its LiveData has no value.
            this.btnPositive.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(confirmEnable));
        }
        if (loadingChanged) {
            // In the same way, a null loading value leaves the refresh indicator off.
            this.srRefreshContent.setRefreshing(androidx.databinding.ViewDataBinding.safeUnbox(loading));
        }
    }
}
