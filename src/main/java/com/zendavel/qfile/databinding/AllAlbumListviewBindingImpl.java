/*
 * Connects the all-album list layout to two controls. A RefreshControl's isLoading LiveData drives
 * the swipe-refresh spinner and its onRefresh handles pull-to-refresh. A DialogControl's
 * isConfirmEnable LiveData enables the positive button, and its confirm and cancel answer the two
 * buttons. Setters and LiveData changes set bits in mDirtyFlags, and executeBindings takes and
 * clears them, re-reading only the affected value. Listeners are attached on each full
 * invalidation and look up the current control when they fire.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnClickListener;
import com.zendavel.qfile.generated.callback.OnRefreshListener;

public class AllAlbumListviewBindingImpl extends AllAlbumListviewBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener, com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The list and barrier carry no binding expressions and are found by id into slots 3 and
        // 4. Slots 0 to 2 are the refresh container and the two buttons.
        sViewsWithIds.put(R.id.rv_base_recycler_list, 3);
        sViewsWithIds.put(R.id.barrier, 4);
    }
    // listeners
    private final View.OnClickListener mCallback36;
    /**
     * mCallback36 is built with id 2 and goes on btnPositive, mCallback37 with id 3 on
     * btnNegative, and mCallback35 with id 1 on the refresh container. The click ids pick the
     * branch in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback37;
    private final SwipeRefreshLayout.OnRefreshListener mCallback35;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AllAlbumListviewBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AllAlbumListviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two LiveData slots: 0 for isConfirmEnable and 1 for isLoading. bindings[1] is
        // the positive button and bindings[2] the negative one.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.srRefreshContent.setTag(null);
        setRootTag(root);
        // listeners
        mCallback36 = new OnClickListener(this, 2);
        mCallback37 = new OnClickListener(this, 3);
        mCallback35 = new OnRefreshListener(this, 1);
        invalidateAll();
    }

    /**
     * Bits of mDirtyFlags: 0x1 isConfirmEnable changed, 0x2 isLoading changed, 0x4 new loading
     * control, 0x8 new dialog control, 0x10 full invalidation. Assigning 0x10 alone is enough,
     * since every mask in executeBindings contains it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // Unknown ids return false. The two accepted ids match the ones the setters pass to
        // notifyPropertyChanged.
        if (142 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (53 == variableId) {
            setCtrl((com.zendavel.qfile.ui.viewmodels.DialogControl) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadingCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl LoadingCtrl) {
        this.mLoadingCtrl = LoadingCtrl;
        synchronized(this) {
            // Only 0x4 is set, which falls in mask 0x16 but not 0x19. Replacing the loading
            // control therefore re-reads isLoading and leaves the confirm button state alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }
    @Override
    public void setCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.DialogControl Ctrl) {
        this.mCtrl = Ctrl;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 maps to bit 0x1 and slot 1 to bit 0x2, and any other slot returns false. Each
        // handler reacts only to a whole-object change.
        switch (localFieldId) {
            case 0 :
                return onChangeCtrlIsConfirmEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeLoadingCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCtrlIsConfirmEnable(androidx.lifecycle.LiveData<java.lang.Boolean> CtrlIsConfirmEnable, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLoadingCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingCtrlIsLoading, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under one lock means a change arriving mid-bind sets a
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> ctrlIsConfirmEnable = null;
        com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;
        java.lang.Boolean ctrlIsConfirmEnableGetValue = null;
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        androidx.lifecycle.LiveData<java.lang.Boolean> loadingCtrlIsLoading = null;
        boolean loadingCtrlIsLoadingViewBooleanRefreshing = false;
        java.lang.Boolean loadingCtrlIsLoadingGetValue = null;
        boolean ctrlIsConfirmEnableViewBooleanEnableCtrlIsConfirmEnableGetValue = false;

        // 0x19 is 0x10 | 0x8 | 0x1: a full invalidation, a new dialog control or an
        // isConfirmEnable change. With no control, no LiveData or no value, safeUnbox yields false
        // and btnPositive is disabled.
        if ((dirtyFlags & 0x19L) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                    if (ctrl != null) {
                        // read ctrl.isConfirmEnable()
                        ctrlIsConfirmEnable = ctrl.isConfirmEnable();
                    }
                    updateLiveDataRegistration(0, ctrlIsConfirmEnable);


                    if (ctrlIsConfirmEnable != null) {
                        // read ctrl.isConfirmEnable().getValue()
                        ctrlIsConfirmEnableGetValue = ctrlIsConfirmEnable.getValue();
                    }


                    // read safeUnbox(ctrl.isConfirmEnable().getValue())
                    ctrlIsConfirmEnableViewBooleanEnableCtrlIsConfirmEnableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ctrlIsConfirmEnableGetValue);
            }
        }
        // 0x16 is 0x10 | 0x4 | 0x2. A missing value unboxes to false, so setRefreshing(false)
        // stops the spinner until isLoading holds true.
        if ((dirtyFlags & 0x16L) != 0) {


            if ((dirtyFlags & 0x16L) != 0) {
                    if (loadingCtrl != null) {
                        // read loadingCtrl.isLoading()
                        loadingCtrlIsLoading = loadingCtrl.isLoading();
                    }
                    // Registering null when there is no loading control replaces whatever slot 1
                    // observed before.
                    updateLiveDataRegistration(1, loadingCtrlIsLoading);


                    if (loadingCtrlIsLoading != null) {
                        // read loadingCtrl.isLoading().getValue()
                        loadingCtrlIsLoadingGetValue = loadingCtrlIsLoading.getValue();
                    }


                    // read safeUnbox(loadingCtrl.isLoading().getValue())
                    loadingCtrlIsLoadingViewBooleanRefreshing = androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrlIsLoadingGetValue);
            }
        }
        // Listeners call back into this binding and read the controls at event time, so swapping a
        // control needs no new listener.
        if ((dirtyFlags & 0x10L) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnNegative, mCallback37);
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnPositive, mCallback36);
            this.srRefreshContent.setOnRefreshListener(mCallback35);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.btnPositive.setEnabled(ctrlIsConfirmEnableViewBooleanEnableCtrlIsConfirmEnableGetValue);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            this.srRefreshContent.setRefreshing(loadingCtrlIsLoadingViewBooleanRefreshing);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        // loadingCtrl != null
        boolean loadingCtrlJavaLangObjectNull = false;
        // loadingCtrl
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;



        // There is only one refresh source, so sourceId is not examined. The control is copied to
        // a local before the null check, and a pull with no loading control does nothing.
        loadingCtrlJavaLangObjectNull = (loadingCtrl) != (null);
        if (loadingCtrlJavaLangObjectNull) {




            loadingCtrl.onRefresh();
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Case 2 comes from btnPositive and calls confirm, and case 3 from btnNegative and calls
        // cancel. Each does nothing while mCtrl is null.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;
                // ctrl
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;



                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {




                    ctrl.confirm();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // ctrl != null
                boolean ctrlJavaLangObjectNull = false;
                // ctrl
                com.zendavel.qfile.ui.viewmodels.DialogControl ctrl = mCtrl;



                ctrlJavaLangObjectNull = (ctrl) != (null);
                if (ctrlJavaLangObjectNull) {




                    ctrl.cancel();
                }
                break;
            }
        }
    }
}
