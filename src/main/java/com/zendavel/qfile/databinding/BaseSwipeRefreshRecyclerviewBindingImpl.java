/*
 * Links a swipe-to-refresh list layout to a RefreshControl held in mLoadingCtrl. setLoadingCtrl
 * stores it, sets bit 0x2 and requests a rebind. executeBindings then fetches
 * loadingCtrl.isLoading(), registers that LiveData in local slot 0 and feeds its unboxed value to
 * setRefreshing. Later value changes come back through onFieldChange, set bit 0x1 and cause
 * another pass. A pull reaches _internalCallbackOnRefresh through mCallback1.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnRefreshListener;

/**
 * A pull on the list goes to loadingCtrl.onRefresh(), and the refresh spinner follows
 * loadingCtrl.isLoading(). Dirty bits: 0x1 the isLoading value, 0x2 loadingCtrl, 0x4 everything.
 */
public class BaseSwipeRefreshRecyclerviewBindingImpl extends BaseSwipeRefreshRecyclerviewBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is cast to the RecyclerView and slot 2 to the SwipeRefreshLayout in the private
        // constructor.
        sViewsWithIds.put(R.id.rv_base_recycler_list, 1);
        sViewsWithIds.put(R.id.sr_refresh_content, 2);
    }
    // listeners
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BaseSwipeRefreshRecyclerviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 holds the root plus the two views with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BaseSwipeRefreshRecyclerviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes loadingCtrl.isLoading().
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        setRootTag(root);
        // listeners
        mCallback1 = new OnRefreshListener(this, 1);
        // mCallback1 is assigned above this call, so it is set before any binding pass hands it to
        // setOnRefreshListener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 passes both the 0x7 and the 0x4 masks, so the next pass both refreshes
                // the spinner and installs the listener.
                mDirtyFlags = 0x4L;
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
        // 142 is the id this class passes to notifyPropertyChanged for loadingCtrl. Any other id
        // returns false.
        if (142 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoadingCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl LoadingCtrl) {
        // Only bit 0x2 is set here. The old LiveData stays registered until the next
        // executeBindings replaces it through updateLiveDataRegistration.
        this.mLoadingCtrl = LoadingCtrl;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only local field. Any other slot reports no change.
                return onChangeLoadingCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingCtrlIsLoading, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Returning true tells the base class a rebind is due.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        androidx.lifecycle.LiveData<java.lang.Boolean> loadingCtrlIsLoading = null;
        java.lang.Boolean loadingCtrlIsLoadingGetValue = null;
        boolean loadingCtrlIsLoadingViewBooleanRefreshing = false;

        // Any of the three bits re-reads isLoading. A new loadingCtrl (0x2) may carry a different
        // LiveData, and a value change (0x1) needs a fresh getValue.
        if ((dirtyFlags & 0x7L) != 0) {
                if (loadingCtrl != null) {
                    // read loadingCtrl.isLoading()
                    loadingCtrlIsLoading = loadingCtrl.isLoading();
                }
                // This runs even when loadingCtrl is null and passes null in that case, so slot 0
                // drops the earlier LiveData instead of watching a stale one.
                updateLiveDataRegistration(0, loadingCtrlIsLoading);

                if (loadingCtrlIsLoading != null) {
                    // read loadingCtrl.isLoading().getValue()
                    loadingCtrlIsLoadingGetValue = loadingCtrlIsLoading.getValue();
                }
                // read safeUnbox(loadingCtrl.isLoading().getValue())
                loadingCtrlIsLoadingViewBooleanRefreshing = androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrlIsLoadingGetValue);
        }
        // The listener reads loadingCtrl when the pull happens, so it is set once.
        if ((dirtyFlags & 0x4L) != 0) {

            // A new loadingCtrl (bit 0x2 alone) does not reinstall the listener, since the same
            // mCallback1 stays in place.
            this.srRefreshContent.setOnRefreshListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a null loadingCtrl, or a LiveData holding null, gives false through
            // safeUnbox, so the spinner stops. TRUE shows it.
            this.srRefreshContent.setRefreshing(loadingCtrlIsLoadingViewBooleanRefreshing);
        }
    }
    // callback impls
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        // A pull before setLoadingCtrl, or after it is set to null, reaches this check and does
        // nothing.
        if (loadingCtrl != null) {
            loadingCtrl.onRefresh();
        }
    }
}
