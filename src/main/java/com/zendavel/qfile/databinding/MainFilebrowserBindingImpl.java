/*
 * Binds the file-browser screen layout. It takes typed views out of an inflated hierarchy, holds
 * the screen's bindable values, and pushes them onto views and four included layouts. Each setter
 * stores its value, ORs one bit into mDirtyFlags and requests a rebind. View-model LiveData marks
 * bits through onFieldChange. executeBindings snapshots and clears the bits under the lock, then
 * recomputes only the outputs whose mask contains a set bit; bit 26 ("all") is in every mask. Five
 * toolbar views get numbered click listeners that come back into _internalCallbackOnClick, which
 * calls the view model when one is set.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class MainFilebrowserBindingImpl extends MainFilebrowserBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    /**
     * Declares 24 binding slots in total. The root (slot 0) includes base_text_notification into
     * slot 15, and the FrameLayout in slot 12 includes the empty item, the Qsirch empty item and
     * the loading layout into slots 16, 17 and 18.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 19 to 23 so that mapBindings also finds views that have an id but no
     * bound expression. The private constructor reads them back from those slots, for example the
     * barrier from 20 and the snack anchor from 23.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 24 here must match the count given to mapBindings, because the constructor reads
        // slot indexes up to 23 from the resulting array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(0, 
            new String[] {"base_text_notification"},
            new int[] {15},
            new int[] {com.zendavel.qfile.R.layout.base_text_notification});
        sIncludes.setIncludes(12, 
            new String[] {"base_empty_item", "qsirch_empty_item", "base_loading_progress2"},
            new int[] {16, 17, 18},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item,
                com.zendavel.qfile.R.layout.qsirch_empty_item,
                com.zendavel.qfile.R.layout.base_loading_progress2});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topControlRegion, 19);
        sViewsWithIds.put(R.id.barrier_icon, 20);
        sViewsWithIds.put(R.id.sr_filebrowser, 21);
        sViewsWithIds.put(R.id.search_mask, 22);
        sViewsWithIds.put(R.id.snack_anchor, 23);
    }
    // views
    @Nullable
    private final android.widget.FrameLayout mboundView12;
    /**
     * Root LinearLayoutCompat from slot 0. It is kept only so its tag can be cleared in the
     * constructor.
     */
    @Nullable
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    /**
     * View from slot 2. Its visibility follows isInActionMode together with ivCheck.
     */
    @Nullable
    private final android.view.View mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Each listener is built once in the constructor with a fixed number, and that number picks
     * the case in _internalCallbackOnClick: mCallback10 is 1, mCallback11 is 2, mCallback12 is 3,
     * mCallback13 is 4, mCallback14 is 5.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    /**
     * Takes an already inflated root. mapBindings walks it and fills a 24-slot array, using
     * sIncludes for the included layouts and sViewsWithIds for id-only views, then the private
     * constructor consumes that array.
     */
    public MainFilebrowserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    /**
     * The 9 passed to super is the number of observed local fields; it matches slots 0 to 8
     * handled in onFieldChange. Each view is cast from its slot, so a layout whose view in a slot
     * has another type fails here with ClassCastException.
     */
    private MainFilebrowserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , (androidx.constraintlayout.widget.Barrier) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu) bindings[14]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[16]
            , (com.zendavel.qfile.databinding.QsirchEmptyItemBinding) bindings[17]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[18]
            , (com.zendavel.qfile.databinding.BaseTextNotificationBinding) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView) bindings[13]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[23]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[21]
            , (com.google.android.material.appbar.AppBarLayout) bindings[19]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tag of each view with bound values after mapBindings has located it, leaving
        // the view's tag free.
        this.clSortTitle.setTag(null);
        this.fabMenu.setTag(null);
        // Attaches the four included bindings to this one as children; invalidateAll,
        // hasPendingBindings, setLifecycleOwner and executeBindings all forward to them.
        setContainedBinding(this.filebrowserEmptyItem);
        setContainedBinding(this.filebrowserQsirchEmptyItem);
        setContainedBinding(this.includeLoading);
        setContainedBinding(this.includeMmcInstallingBar);
        this.ivCheck.setTag(null);
        this.ivExpand.setTag(null);
        this.ivGirdList.setTag(null);
        this.ivShowThumb.setTag(null);
        this.ivSortingDirection.setTag(null);
        // These three views are not exposed by the superclass, so they are kept in private fields
        // for visibility changes and tag clearing.
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.FrameLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.rvBreadcrumb.setTag(null);
        this.rvFilelist.setTag(null);
        this.searchResultCount.setTag(null);
        this.searchResultGroup.setTag(null);
        this.tvSortType.setTag(null);
        // Ties the root view to this binding object.
        setRootTag(root);
        // listeners
        mCallback11 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
        mCallback12 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 3);
        mCallback13 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 4);
        mCallback14 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 5);
        // The numbers 1 to 5 given to these listeners are the sourceId values that
        // _internalCallbackOnClick switches on.
        mCallback10 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
        // Runs last, so the first executeBindings pass sees every field, including the click
        // listeners, already set.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs. Any earlier bits are replaced by the single "all" bit 0x4000000,
     * which every mask in executeBindings contains. For example, the sort title test 0x4000808 &
     * 0x4000000 is nonzero, so every output and all listeners are applied again on the next pass.
     * The included bindings are invalidated too before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000000L;
        }
        includeMmcInstallingBar.invalidateAll();
        filebrowserEmptyItem.invalidateAll();
        filebrowserQsirchEmptyItem.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    /**
     * Checks its own bits under the lock first, then each included binding in turn. It returns
     * true at the first one with pending work and false only when all five are clean.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeMmcInstallingBar.hasPendingBindings()) {
            return true;
        }
        if (filebrowserEmptyItem.hasPendingBindings()) {
            return true;
        }
        if (filebrowserQsirchEmptyItem.hasPendingBindings()) {
            return true;
        }
        if (includeLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a numeric variable id to its typed setter. An unknown id changes nothing and returns
     * false. For the boolean and int variables the object is unboxed, so it must be a non-null
     * Boolean or Integer, and a String id must receive a String or null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (125 == variableId) {
            setIsInActionMode((boolean) variable);
        }
        else if (285 == variableId) {
            setSortTitle((java.lang.String) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel) variable);
        }
        else if (271 == variableId) {
            setShowThumbSwitch((boolean) variable);
        }
        else if (72 == variableId) {
            setEmptyIconRes((int) variable);
        }
        else if (195 == variableId) {
            setSearchResultText((java.lang.String) variable);
        }
        else if (74 == variableId) {
            setEmptyTitle((java.lang.String) variable);
        }
        else if (211 == variableId) {
            setShowBreadCrumbUnderActionMode((boolean) variable);
        }
        else if (112 == variableId) {
            setIconRotation((int) variable);
        }
        else if (226 == variableId) {
            setShowFab((boolean) variable);
        }
        else if (105 == variableId) {
            setHideLoading((boolean) variable);
        }
        else if (131 == variableId) {
            setIsQsirch((boolean) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((boolean) variable);
        }
        else if (73 == variableId) {
            setEmptySubTitle((java.lang.String) variable);
        }
        else if (210 == variableId) {
            setShowBreadCrumb((boolean) variable);
        }
        else if (136 == variableId) {
            setIsShowSearchResult((boolean) variable);
        }
        else if (242 == variableId) {
            setShowMmcInstallingBar((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same four steps: store the value, OR its bit from the flag mapping
     * under the lock, notify listeners with the same id that setVariable uses, and request a
     * rebind. Here bit 0x200 reaches the action-mode, FAB and breadcrumb masks.
     */
    @Override
    public void setIsInActionMode(boolean IsInActionMode) {
        this.mIsInActionMode = IsInActionMode;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }
    /**
     * Bit 0x400 only enters the tvSortType text test 0x4000400.
     */
    @Override
    public void setSortTitle(String SortTitle) {
        this.mSortTitle = SortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(285);
        super.requestRebind();
    }
    /**
     * Bit 0x800 is part of all five view-model masks, so a new vm makes the next pass re-read and
     * re-register each of its LiveData values.
     */
    @Override
    public void setVm(com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 drives only the ivShowThumb visibility test 0x4001000.
     */
    @Override
    public void setShowThumbSwitch(boolean ShowThumbSwitch) {
        this.mShowThumbSwitch = ShowThumbSwitch;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(271);
        super.requestRebind();
    }
    /**
     * Bit 0x2000 sends the same icon resource to both empty-item layouts.
     */
    @Override
    public void setEmptyIconRes(int EmptyIconRes) {
        this.mEmptyIconRes = EmptyIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }
    /**
     * Bit 0x4000 updates the searchResultCount text.
     */
    @Override
    public void setSearchResultText(String SearchResultText) {
        this.mSearchResultText = SearchResultText;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(195);
        super.requestRebind();
    }
    @Override
    public void setEmptyTitle(String EmptyTitle) {
        this.mEmptyTitle = EmptyTitle;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    /**
     * Bit 0x10000 falls in the breadcrumb mask 0x4810200.
     */
    @Override
    public void setShowBreadCrumbUnderActionMode(boolean ShowBreadCrumbUnderActionMode) {
        this.mShowBreadCrumbUnderActionMode = ShowBreadCrumbUnderActionMode;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(211);
        super.requestRebind();
    }
    /**
     * Bit 0x20000 sets the rotation of ivSortingDirection in degrees, applied as given.
     */
    @Override
    public void setIconRotation(int IconRotation) {
        this.mIconRotation = IconRotation;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }
    /**
     * Bit 0x40000 shares the FAB mask 0x4040200 with isInActionMode, because the FAB depends on
     * both values.
     */
    @Override
    public void setShowFab(boolean ShowFab) {
        this.mShowFab = ShowFab;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(226);
        super.requestRebind();
    }
    /**
     * The stored flag is inverted later: hideLoading true means the loading layout is hidden and
     * its animation stopped.
     */
    @Override
    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    /**
     * Bit 0x100000 reaches the views only through the empty-item mask 0x4300000, where it decides
     * which of the two empty layouts shows.
     */
    @Override
    public void setIsQsirch(boolean IsQsirch) {
        this.mIsQsirch = IsQsirch;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }
    /**
     * Bit 0x200000 affects the two empty items and, through 0x4200000, the file list.
     */
    @Override
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    @Override
    public void setEmptySubTitle(String EmptySubTitle) {
        this.mEmptySubTitle = EmptySubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    /**
     * Bit 0x800000 decides, together with the action-mode values, whether rvBreadcrumb shows.
     */
    @Override
    public void setShowBreadCrumb(boolean ShowBreadCrumb) {
        this.mShowBreadCrumb = ShowBreadCrumb;
        synchronized(this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(210);
        super.requestRebind();
    }
    @Override
    public void setIsShowSearchResult(boolean IsShowSearchResult) {
        this.mIsShowSearchResult = IsShowSearchResult;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        notifyPropertyChanged(136);
        super.requestRebind();
    }
    /**
     * Bit 0x2000000 is tested by mask 0x6000000, which is "all" plus this bit.
     */
    @Override
    public void setShowMmcInstallingBar(boolean ShowMmcInstallingBar) {
        this.mShowMmcInstallingBar = ShowMmcInstallingBar;
        synchronized(this) {
            mDirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(242);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the four included bindings so their LiveData observation follows the
     * same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeMmcInstallingBar.setLifecycleOwner(lifecycleOwner);
        filebrowserEmptyItem.setLifecycleOwner(lifecycleOwner);
        filebrowserQsirchEmptyItem.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the observation slot. Slots 0, 2, 4 and 6 are included bindings; slots 1, 3,
     * 5, 7 and 8 are the LiveData registered in executeBindings through updateLiveDataRegistration
     * with the same index. A true result means a bit was set; any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFilebrowserEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeVmIsAllCollapsed((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
            case 3 :
                return onChangeVmShowSortTitle((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeFilebrowserQsirchEmptyItem((com.zendavel.qfile.databinding.QsirchEmptyItemBinding) object, fieldId);
            case 5 :
                return onChangeVmDisplayMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeIncludeMmcInstallingBar((com.zendavel.qfile.databinding.BaseTextNotificationBinding) object, fieldId);
            case 7 :
                return onChangeVmShowThumb((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeVmShowCollapseAllGroupIcon((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 counts: it sets bit 0x1 and returns true. Any other field id leaves the
     * flags alone and returns false, so the same pattern holds for each handler below.
     */
    private boolean onChangeFilebrowserEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding FilebrowserEmptyItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 together with the vm and "all" bits forms mask 0x4000802, which recomputes the
     * expand icon rotation.
     */
    private boolean onChangeVmIsAllCollapsed(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsAllCollapsed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoading(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 leads to the sort title visibility test 0x4000808.
     */
    private boolean onChangeVmShowSortTitle(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowSortTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFilebrowserQsirchEmptyItem(com.zendavel.qfile.databinding.QsirchEmptyItemBinding FilebrowserQsirchEmptyItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 selects the grid or list icon through mask 0x4000820.
     */
    private boolean onChangeVmDisplayMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmDisplayMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeMmcInstallingBar(com.zendavel.qfile.databinding.BaseTextNotificationBinding IncludeMmcInstallingBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 selects the thumbnail icon through mask 0x4000880.
     */
    private boolean onChangeVmShowThumb(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowThumb, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 sets the expand icon visibility through mask 0x4000900.
     */
    private boolean onChangeVmShowCollapseAllGroupIcon(androidx.lifecycle.LiveData<java.lang.Boolean> VmShowCollapseAllGroupIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * First takes a snapshot of the bits and the values, then derives each output, and only then
     * writes the views, so every output in one pass comes from the same inputs. Bits above 26 are
     * set only in the local copy, to record which branch a value took for later tests in this
     * pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the same lock the setters use means a setter running meanwhile
        // sets its bit for the next pass instead of having it lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies every field into a local so the whole pass works from one set of values even if a
        // setter changes a field during it.
        boolean isInActionMode = mIsInActionMode;
        java.lang.String sortTitle = mSortTitle;
        com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
        boolean showThumbSwitch = mShowThumbSwitch;
        int emptyIconRes = mEmptyIconRes;
        java.lang.String searchResultText = mSearchResultText;
        java.lang.String emptyTitle = mEmptyTitle;
        boolean showBreadCrumbUnderActionMode = mShowBreadCrumbUnderActionMode;
        int iconRotation = mIconRotation;
        boolean showFab = mShowFab;
        boolean hideLoading = mHideLoading;
        boolean isQsirch = mIsQsirch;
        boolean isShowEmpty = mIsShowEmpty;
        java.lang.String emptySubTitle = mEmptySubTitle;
        boolean showBreadCrumb = mShowBreadCrumb;
        boolean isShowSearchResult = mIsShowSearchResult;
        boolean showMmcInstallingBar = mShowMmcInstallingBar;

        boolean notInActionMode;
        // Mask 0x4040200 is "all", showFab and isInActionMode. The notInActionMode value computed
        // here is what the FAB visibility uses further down.
        if ((dirtyFlags & 0x4040200L) != 0) {
            notInActionMode = !isInActionMode;
            if ((dirtyFlags & 0x100000000000L) != 0) {
                if (!isInActionMode) {
                        dirtyFlags |= 0x40000000000L;
                } else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x4040200L) != 0) {
                if (!isInActionMode) {
                        dirtyFlags |= 0x1000000000000L;
                } else {
                        dirtyFlags |= 0x800000000000L;
                }
            }
        } else {
            notInActionMode = false;
        }

        boolean showSortTitleValue;
        int expandRotation;
        int displayModeIcon;
        int showThumbIcon;
        int expandVisibility;
        // Mask 0x40009aa is "all", vm, and the five view-model LiveData bits. None of them set
        // means all five derived values keep their defaults.
        if ((dirtyFlags & 0x40009aaL) != 0) {
            long isAllCollapsedFlags = dirtyFlags & 0x4000802L;
            if (isAllCollapsedFlags != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> isAllCollapsed = null;
                if (vm != null) {
                    // read vm.isAllCollapsed
                    isAllCollapsed = vm.isAllCollapsed();
                }
                // Registers slot 1 for change callbacks. Passing null when vm is null drops
                // whatever was observed in that slot before.
                updateLiveDataRegistration(1, isAllCollapsed);
                // safeUnbox turns a missing or null value into false. For example, with vm null
                // the value is false and expandRotation becomes 180.
                boolean isAllCollapsedValue = androidx.databinding.ViewDataBinding.safeUnbox(isAllCollapsed != null ? isAllCollapsed.getValue() : null);
                if (isAllCollapsedFlags != 0) {
                    // Records the taken branch in local bits 30 or 29; these never reach
                    // mDirtyFlags.
                    dirtyFlags |= isAllCollapsedValue ? 0x40000000L : 0x20000000L;
                }
                // expand icon points the other way while groups are expanded
                if (!isAllCollapsedValue) {
                    expandRotation = 180;
                } else {
                    expandRotation = 0;
                }
            } else {
                expandRotation = 0;
            }
            if ((dirtyFlags & 0x4000808L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> vmShowSortTitle = null;
                if (vm != null) {
                    // read vm.showSortTitle
                    vmShowSortTitle = vm.getShowSortTitle();
                }
                // Slot 3 must match case 3 in onFieldChange, or changes to this LiveData would
                // mark the wrong bit.
                updateLiveDataRegistration(3, vmShowSortTitle);
                showSortTitleValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowSortTitle != null ? vmShowSortTitle.getValue() : null);
            } else {
                showSortTitleValue = false;
            }
            long displayModeFlags = dirtyFlags & 0x4000820L;
            if (displayModeFlags != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> displayMode = null;
                if (vm != null) {
                    // read vm.displayMode
                    displayMode = vm.getDisplayMode();
                }
                // Slot 5 is observed here.
                updateLiveDataRegistration(5, displayMode);
                boolean displayModeValue = androidx.databinding.ViewDataBinding.safeUnbox(displayMode != null ? displayMode.getValue() : null);
                if (displayModeFlags != 0) {
                    dirtyFlags |= displayModeValue ? 0x400000000L : 0x200000000L;
                }
                // true gives icon_list and false, including a missing vm, gives icon_grid.
                if (displayModeValue) {
                    displayModeIcon = R.drawable.icon_list;
                } else {
                    displayModeIcon = R.drawable.icon_grid;
                }
            } else {
                displayModeIcon = 0;
            }
            long showThumbFlags = dirtyFlags & 0x4000880L;
            if (showThumbFlags != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> showThumb = null;
                if (vm != null) {
                    // read vm.showThumb
                    showThumb = vm.getShowThumb();
                }
                // Slot 7 is observed here.
                updateLiveDataRegistration(7, showThumb);
                boolean showThumbValue = androidx.databinding.ViewDataBinding.safeUnbox(showThumb != null ? showThumb.getValue() : null);
                if (showThumbFlags != 0) {
                    dirtyFlags |= showThumbValue ? 0x400000000000L : 0x200000000000L;
                }
                // true gives icon_preview_on, false gives icon_preview_off.
                if (showThumbValue) {
                    showThumbIcon = R.drawable.icon_preview_on;
                } else {
                    showThumbIcon = R.drawable.icon_preview_off;
                }
            } else {
                showThumbIcon = 0;
            }
            long showCollapseAllGroupIconFlags = dirtyFlags & 0x4000900L;
            if (showCollapseAllGroupIconFlags != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> vmShowCollapseAllGroupIcon = null;
                if (vm != null) {
                    // read vm.showCollapseAllGroupIcon
                    vmShowCollapseAllGroupIcon = vm.getShowCollapseAllGroupIcon();
                }
                // Slot 8 is observed here.
                updateLiveDataRegistration(8, vmShowCollapseAllGroupIcon);
                boolean showCollapseAllGroupIconValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowCollapseAllGroupIcon != null ? vmShowCollapseAllGroupIcon.getValue() : null);
                if (showCollapseAllGroupIconFlags != 0) {
                    dirtyFlags |= showCollapseAllGroupIconValue ? 0x10000000L : 0x8000000L;
                }
                // The LiveData value picks VISIBLE or GONE; the else default is never written,
                // because the view update uses the same mask 0x4000900.
                expandVisibility = showCollapseAllGroupIconValue ? View.VISIBLE : View.GONE;
            } else {
                expandVisibility = 0;
            }
        } else {
            showSortTitleValue = false;
            displayModeIcon = 0;
            expandVisibility = 0;
            showThumbIcon = 0;
            expandRotation = 0;
        }

        boolean showLoading;
        // Mask 0x4080000 is "all" plus hideLoading; the loading layout shows when hideLoading is
        // false.
        if ((dirtyFlags & 0x4080000L) != 0) {
            showLoading = !hideLoading;
        } else {
            showLoading = false;
        }
        // Mask 0x4300000 is "all", isQsirch and isShowEmpty. When isShowEmpty is true, local bits
        // 32 and 50 are set, and bit 50 is read later for notQsirch.
        long isShowEmptyFlags = dirtyFlags & 0x4300000L;
        boolean showFileList;
        if (isShowEmptyFlags != 0) {
            if (isShowEmptyFlags != 0) {
                if (isShowEmpty) {
                        dirtyFlags |= 0x4000100000000L;
                } else {
                        dirtyFlags |= 0x2000080000000L;
                }
            }
            // The file list is shown exactly when the empty state is off, for example isShowEmpty
            // false gives showFileList true.
            if ((dirtyFlags & 0x4200000L) != 0) {
                showFileList = !isShowEmpty;
            } else {
                showFileList = false;
            }
        } else {
            showFileList = false;
        }
        // When showBreadCrumb is true, local bit 44 (0x100000000000) is set, and the next blocks
        // and the breadcrumb logic read that bit.
        long showBreadCrumbFlags = dirtyFlags & 0x4810200L;
        if (showBreadCrumbFlags != 0 && showBreadCrumbFlags != 0) {
            if (showBreadCrumb) {
                    dirtyFlags |= 0x100000000000L;
            } else {
                    dirtyFlags |= 0x80000000000L;
            }
        }
        // With the breadcrumb on, notInActionMode is recomputed from isInActionMode even if the
        // earlier FAB mask was clean.
        long breadCrumbShownFlags = dirtyFlags & 0x100000000000L;
        if (breadCrumbShownFlags != 0) {
            notInActionMode = !isInActionMode;
            if (breadCrumbShownFlags != 0) {
                if (!isInActionMode) {
                        dirtyFlags |= 0x40000000000L;
                } else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x4040200L) != 0) {
                if (!isInActionMode) {
                        dirtyFlags |= 0x1000000000000L;
                } else {
                        dirtyFlags |= 0x800000000000L;
                }
            }
        }
        // Bit 50 is set only when isShowEmpty was true in this pass, so notQsirch is !isQsirch in
        // that case and false otherwise. For example, isShowEmpty true and isQsirch false give
        // notQsirch true.
        boolean notQsirch = (dirtyFlags & 0x4000100000000L) != 0 && (dirtyFlags & 0x4000000000000L) != 0 ? !isQsirch : false;
        long emptyItemFlags = dirtyFlags & 0x4300000L;
        boolean showEmptyItem;
        boolean showQsirchEmptyItem;
        // With isShowEmpty true, exactly one empty item shows: isQsirch false shows the plain one,
        // isQsirch true shows the Qsirch one. With isShowEmpty false both stay hidden.
        if (emptyItemFlags != 0) {
            showEmptyItem = !isShowEmpty ? false : notQsirch;
            showQsirchEmptyItem = !isShowEmpty ? false : isQsirch;
        } else {
            showEmptyItem = false;
            showQsirchEmptyItem = false;
        }
        // outside action mode the breadcrumb is always shown
        if ((dirtyFlags & 0x100000000000L) != 0) {
            if (notInActionMode) {
                showBreadCrumbUnderActionMode = true;
            }
        } else {
            showBreadCrumbUnderActionMode = false;
        }
        // The FAB shows only outside action mode and with showFab true. For example,
        // isInActionMode false and showFab true give showFabMenu true; isInActionMode true gives
        // false whatever showFab is.
        long fabFlags = dirtyFlags & 0x4040200L;
        boolean showFabMenu;
        if (fabFlags != 0) {
            showFabMenu = !notInActionMode ? false : showFab;
        } else {
            showFabMenu = false;
        }
        long breadcrumbFlags = dirtyFlags & 0x4810200L;
        // Breadcrumb traces: showBreadCrumb true and isInActionMode false give true;
        // showBreadCrumb true, isInActionMode true and showBreadCrumbUnderActionMode false give
        // false; showBreadCrumb false always gives false.
        boolean showBreadcrumbList = breadcrumbFlags != 0 && showBreadCrumb ? showBreadCrumbUnderActionMode : false;

        if ((dirtyFlags & 0x4000808L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.clSortTitle, showSortTitleValue);
        }
        // The listeners are final, so they are attached only on a full pass, when bit 26 is set.
        // ivCheck gets a plain click listener, while the other four go through
        // setOnSingleClickListener.
        if ((dirtyFlags & 0x4000000L) != 0) {
            CustomBindingsKt.setOnSingleClickListener(this.clSortTitle, mCallback10);
            this.ivCheck.setOnClickListener(mCallback13);
            CustomBindingsKt.setOnSingleClickListener(this.ivExpand, mCallback14);
            CustomBindingsKt.setOnSingleClickListener(this.ivGirdList, mCallback12);
            CustomBindingsKt.setOnSingleClickListener(this.ivShowThumb, mCallback11);
        }
        if (fabFlags != 0) {
            QBU_CustomBindingKt.setVisibility(this.fabMenu, showFabMenu);
        }
        if (emptyItemFlags != 0) {
            // Both empty roots are written together, so switching isQsirch hides one while showing
            // the other in the same pass.
            QBU_CustomBindingKt.setVisibility(this.filebrowserEmptyItem.getRoot(), showEmptyItem);
            QBU_CustomBindingKt.setVisibility(this.filebrowserQsirchEmptyItem.getRoot(), showQsirchEmptyItem);
        }
        // Both empty layouts share the icon, subtitle and title values below; each pair is written
        // under that value's own bit.
        if ((dirtyFlags & 0x4002000L) != 0) {
            this.filebrowserEmptyItem.setIconResId(emptyIconRes);
            this.filebrowserQsirchEmptyItem.setIconResId(emptyIconRes);
        }
        if ((dirtyFlags & 0x4400000L) != 0) {
            this.filebrowserEmptyItem.setSubTitle(emptySubTitle);
            this.filebrowserQsirchEmptyItem.setSubTitle(emptySubTitle);
        }
        if ((dirtyFlags & 0x4008000L) != 0) {
            this.filebrowserEmptyItem.setTitle(emptyTitle);
            this.filebrowserQsirchEmptyItem.setTitle(emptyTitle);
        }
        // Visibility and the loading animation use the same showLoading value, so the animation
        // runs only while the layout is shown.
        if ((dirtyFlags & 0x4080000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), showLoading);
            this.includeLoading.setStartLoadingAnimate(showLoading);
        }
        // Mask 0x6000000 is "all" plus showMmcInstallingBar.
        if ((dirtyFlags & 0x6000000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.includeMmcInstallingBar.getRoot(), showMmcInstallingBar);
        }
        // The check icon and the view from slot 2 follow isInActionMode directly, without the
        // derived values used for the FAB and breadcrumb.
        if ((dirtyFlags & 0x4000200L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.ivCheck, isInActionMode);
            QBU_CustomBindingKt.setVisibility(this.mboundView2, isInActionMode);
        }
        if ((dirtyFlags & 0x4000802L) != 0) {
        // View rotation is only applied when the build SDK level is 11 or higher.
        if (getBuildSdkInt() >= 11) {
            this.ivExpand.setRotation(expandRotation);
        }
        }
        // VISIBLE or GONE as derived from showCollapseAllGroupIcon.
        if ((dirtyFlags & 0x4000900L) != 0) {
            this.ivExpand.setVisibility(expandVisibility);
        }
        // Sets the grid or list drawable chosen above.
        if ((dirtyFlags & 0x4000820L) != 0) {
            this.ivGirdList.setImageResource(displayModeIcon);
        }
        if ((dirtyFlags & 0x4000880L) != 0) {
            this.ivShowThumb.setImageResource(showThumbIcon);
        }
        // The thumbnail switch visibility comes from its own variable, while its icon comes from
        // the view model.
        if ((dirtyFlags & 0x4001000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.ivShowThumb, showThumbSwitch);
        }
        if ((dirtyFlags & 0x4020000L) != 0) {
        if (getBuildSdkInt() >= 11) {
            this.ivSortingDirection.setRotation(iconRotation);
        }
        }
        // Written whenever the breadcrumb mask is hit, using the value traced above.
        if (breadcrumbFlags != 0) {
            QBU_CustomBindingKt.setVisibility(this.rvBreadcrumb, showBreadcrumbList);
        }
        // The file list is hidden whenever the empty state is shown.
        if ((dirtyFlags & 0x4200000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.rvFilelist, showFileList);
        }
        if ((dirtyFlags & 0x4004000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchResultCount, searchResultText);
        }
        // Mask 0x5000000 is "all" plus isShowSearchResult.
        if ((dirtyFlags & 0x5000000L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.searchResultGroup, isShowSearchResult);
        }
        if ((dirtyFlags & 0x4000400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
        }
        // Runs after this binding has written titles, icons and loading state into the included
        // bindings, so they apply those values in this same pass.
        executeBindingsOn(includeMmcInstallingBar);
        executeBindingsOn(filebrowserEmptyItem);
        executeBindingsOn(filebrowserQsirchEmptyItem);
        executeBindingsOn(includeLoading);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    // Source 1 is the sort title area.
                    vm.onSortTitleClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    // Source 2 is the thumbnail toggle icon.
                    vm.onShowThumbClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    // Source 3 is the grid or list icon.
                    vm.onChangeDisplayModeClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    // Source 4 is the check icon shown in action mode.
                    vm.onCheckIconClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // vm
                com.zendavel.qfile.ui.main.filebrowser.BaseFileBrowserViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    // Source 5 is the expand or collapse-all icon.
                    vm.onCollapseAllClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filebrowserEmptyItem
        flag 1 (0x2L): vm.isAllCollapsed
        flag 2 (0x4L): includeLoading
        flag 3 (0x8L): vm.showSortTitle
        flag 4 (0x10L): filebrowserQsirchEmptyItem
        flag 5 (0x20L): vm.displayMode
        flag 6 (0x40L): includeMmcInstallingBar
        flag 7 (0x80L): vm.showThumb
        flag 8 (0x100L): vm.showCollapseAllGroupIcon
        flag 9 (0x200L): isInActionMode
        flag 10 (0x400L): sortTitle
        flag 11 (0x800L): vm
        flag 12 (0x1000L): showThumbSwitch
        flag 13 (0x2000L): emptyIconRes
        flag 14 (0x4000L): searchResultText
        flag 15 (0x8000L): emptyTitle
        flag 16 (0x10000L): showBreadCrumbUnderActionMode
        flag 17 (0x20000L): iconRotation
        flag 18 (0x40000L): showFab
        flag 19 (0x80000L): hideLoading
        flag 20 (0x100000L): isQsirch
        flag 21 (0x200000L): isShowEmpty
        flag 22 (0x400000L): emptySubTitle
        flag 23 (0x800000L): showBreadCrumb
        flag 24 (0x1000000L): isShowSearchResult
        flag 25 (0x2000000L): showMmcInstallingBar
        flag 26 (0x4000000L): all
    flag mapping end*/
}
