/*
 * Binds a coordinator layout holding a swipe-to-refresh list, an included empty-state item, an
 * included loading indicator and a floating action menu to a set of inputs. Each setter stores its
 * value, raises one dirty bit and requests a rebind. executeBindings later takes and clears the
 * whole bit set under the lock, pushes only the affected values to the views, then runs the two
 * included bindings. A RefreshControl supplies an isLoading LiveData that is observed as a local
 * field and drives the refreshing spinner, and swipe gestures are routed back to that same
 * control's onRefresh.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

/**
 * Binds the object-list layout. Each input has its own bit in mDirtyFlags, and executeBindings
 * updates only the views whose input bits are set. Bits: 0x1 empty item, 0x2 loading include, 0x4
 * isLoading LiveData, 0x8 loadingCtrl, 0x10 hideLoading, 0x20 isShowEmpty, 0x40 title, 0x80
 * subtitle, 0x100 icon, 0x200 showFab, 0x400 everything, 0x800 isShowContent.
 */
public class BaseSimpleObjlistBindingImpl extends BaseSimpleObjlistBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Eight views are tracked. The FrameLayout in slot 2 hosts the two included layouts, which
        // land in binding slots 5 and 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(2,
                new String[]{"base_empty_item", "base_loading_progress2"},
                new int[]{5, 6},
                new int[]{R.layout.base_empty_item, R.layout.base_loading_progress2});
        sViewsWithIds = new android.util.SparseIntArray();
        // The snack anchor is found by its id rather than by a binding tag, and is placed in slot
        // 7.
        sViewsWithIds.put(R.id.snack_anchor, 7);
    }

    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    // listeners
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback19;

    // dirty flag
    private  long mDirtyFlags = -1L;
    // true once setIsShowContent has been called
    private boolean mIsShowContentSet = false;

    public BaseSimpleObjlistBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the eight views in slot order,
        // which the private constructor then casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private BaseSimpleObjlistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields: the two included bindings and the
        // isLoading LiveData, matching cases 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
            , (com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu) bindings[4]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[6]
            , (com.zendavel.qfile.ui.widget.filebrowser.ObjectBrowserRecyclerView) bindings[3]
            , (android.view.View) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.fabMenu.setTag(null);
        setContainedBinding(this.filebrowserEmptyItem);
        setContainedBinding(this.includeLoading);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.rvObjList.setTag(null);
        this.srRefreshContent.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new com.zendavel.qfile.generated.callback.OnRefreshListener(this, 1);
        // Sets the all-inputs bit so the first executeBindings writes every view, including the
        // refresh listener, which is attached only under that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the initial -1 and any stale bits with the
                // single bit 0x400, which every mask in executeBindings includes.
                mDirtyFlags = 0x400L;
        }
        // The included bindings keep their own dirty state, so they are invalidated separately.
        filebrowserEmptyItem.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding or either included binding still has dirty bits. The
            // check on this binding's own bits runs under the lock because setters write
            // mDirtyFlags under it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (filebrowserEmptyItem.hasPendingBindings()) {
            return true;
        }
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps layout variable ids to setters; any other id returns false, telling the caller the
        // variable is not part of this layout. isShowContent has no id here and is reachable only
        // through its setter. A null passed for a boolean or int id fails on unboxing.
        if (142 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (105 == variableId) {
            setHideLoading((boolean) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((boolean) variable);
        }
        else if (74 == variableId) {
            setEmptyTitle((java.lang.String) variable);
        }
        else if (73 == variableId) {
            setEmptySubTitle((java.lang.String) variable);
        }
        else if (72 == variableId) {
            setEmptyIconRes((int) variable);
        }
        else if (281 == variableId) {
            setShowFab((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoadingCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl LoadingCtrl) {
        // Bit 0x8 makes the next executeBindings re-read isLoading from the new control and move
        // the LiveData observer onto it.
        this.mLoadingCtrl = LoadingCtrl;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(142);
        super.requestRebind();
    }
    @Override
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    @Override
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    @Override
    public void setIsShowContent(boolean IsShowContent) {
        // Unlike the other setters, this one records that a value was given and sends no
        // property-change notice. The flag lets a later full rebind reapply this value instead of
        // the one derived from isShowEmpty.
        this.mIsShowContent = IsShowContent;
        synchronized(this) {
            mIsShowContentSet = true;
            mDirtyFlags |= 0x800L;
        }
        super.requestRebind();
    }
    @Override
    public void setEmptyTitle(@Nullable java.lang.String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setEmptySubTitle(@Nullable java.lang.String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    @Override
    public void setEmptyIconRes(int EmptyIconRes) {
        this.mEmptyIconRes = EmptyIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }
    @Override
    public void setShowFab(boolean ShowFab) {
        this.mShowFab = ShowFab;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(281);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        filebrowserEmptyItem.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the constructor's observed-field order. Only field id 0 marks
        // that input's bit and returns true to ask for a rebind; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFilebrowserEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
            case 2 :
                return onChangeLoadingCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFilebrowserEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding FilebrowserEmptyItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoading(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingCtrlIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared in one locked step, so a setter that runs during the
            // rebind raises a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are copied to locals once, so every view in this pass sees the same set of
        // values.
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        boolean hideLoading = mHideLoading;
        boolean isShowEmpty = mIsShowEmpty;
        java.lang.String emptyTitle = mEmptyTitle;
        java.lang.String emptySubTitle = mEmptySubTitle;
        int emptyIconRes = mEmptyIconRes;
        boolean isShowEmptyViewGONEtrueViewVISIBLE = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxLoadingCtrlIsLoadingGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> loadingCtrlIsLoading = null;
        boolean hideLoadingViewVISIBLE = false;
        boolean showFab = mShowFab;
        java.lang.Boolean loadingCtrlIsLoadingGetValue = null;

        // 0x40c is 0x400, 0x8 and 0x4: a full rebind, a new control or a change in isLoading. A
        // null control yields a null LiveData, which clears the observer in slot 2, and safeUnbox
        // turns a null value into false.
        if ((dirtyFlags & 0x40cL) != 0) {



                    if (loadingCtrl != null) {
                        // read loadingCtrl.isLoading
                        loadingCtrlIsLoading = loadingCtrl.isLoading();
                    }
                    // Observing the LiveData as local field 2 routes its changes back through
                    // onFieldChange as bit 0x4.
                    updateLiveDataRegistration(2, loadingCtrlIsLoading);


                    if (loadingCtrlIsLoading != null) {
                        // read loadingCtrl.isLoading.getValue()
                        loadingCtrlIsLoadingGetValue = loadingCtrlIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrl.isLoading.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxLoadingCtrlIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrlIsLoadingGetValue);
        }
        // Example: setHideLoading(true) sets 0x10, and 0x10 & 0x410 is nonzero, so false is later
        // passed to the loading include's visibility and to its animation.
        if ((dirtyFlags & 0x410L) != 0) {
                // read !hideLoading
                hideLoadingViewVISIBLE = !hideLoading;
        }
        if ((dirtyFlags & 0x420L) != 0) {
                // read !isShowEmpty
                isShowEmptyViewGONEtrueViewVISIBLE = !isShowEmpty;
        }
        // showFab is passed straight through; 0x600 means either the showFab bit or a full rebind.
        if ((dirtyFlags & 0x600L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.fabMenu, showFab);
        }
        // The empty item gets isShowEmpty and the list gets its negation, so with isShowEmpty true
        // the list receives false.
        if ((dirtyFlags & 0x420L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.filebrowserEmptyItem.getRoot(), isShowEmpty);
            QBU_CustomBindingKt.setVisibility(this.rvObjList, isShowEmptyViewGONEtrueViewVISIBLE);
        }
        // only once set: until then the list follows isShowEmpty alone
        if ((dirtyFlags & 0x800L) != 0 || ((dirtyFlags & 0x400L) != 0 && mIsShowContentSet)) {
            // This write comes after the isShowEmpty one, so when both bits are set in one pass,
            // mIsShowContent wins. After setIsShowContent, a later change to isShowEmpty alone
            // still overwrites the list visibility until the next full rebind or the next
            // setIsShowContent.
            QBU_CustomBindingKt.setVisibility(this.rvObjList, mIsShowContent);
        }
        // Each empty-item property has its own bit, so changing the title does not resend the icon
        // or subtitle.
        if ((dirtyFlags & 0x500L) != 0) {

            this.filebrowserEmptyItem.setIconResId(emptyIconRes);
        }
        if ((dirtyFlags & 0x440L) != 0) {

            this.filebrowserEmptyItem.setTitle(emptyTitle);
        }
        if ((dirtyFlags & 0x480L) != 0) {

            this.filebrowserEmptyItem.setSubTitle(emptySubTitle);
        }
        if ((dirtyFlags & 0x410L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), hideLoadingViewVISIBLE);
            this.includeLoading.setStartLoadingAnimate(hideLoadingViewVISIBLE);
        }
        // Uses the same mask as the read above, so the refreshing state is applied only in a pass
        // that recomputed it.
        if ((dirtyFlags & 0x40cL) != 0) {

            this.srRefreshContent.setRefreshing(androidxDatabindingViewDataBindingSafeUnboxLoadingCtrlIsLoadingGetValue);
        }
        if ((dirtyFlags & 0x400L) != 0) {

            // The listener object is created once in the constructor and attached only on a full
            // rebind.
            this.srRefreshContent.setOnRefreshListener(mCallback19);
        }
        // The included bindings run after their variables were set above, so they apply this
        // pass's values.
        executeBindingsOn(filebrowserEmptyItem);
        executeBindingsOn(includeLoading);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId) {
        // localize variables for thread safety
        // loadingCtrl
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        // loadingCtrl != null
        boolean loadingCtrlJavaLangObjectNull = (loadingCtrl) != (null);
        // sourceId is not checked because only one callback, with id 1, is created. With no
        // control set, a swipe does nothing here.
        if (loadingCtrlJavaLangObjectNull) {

            loadingCtrl.onRefresh();
        }
    }
}
