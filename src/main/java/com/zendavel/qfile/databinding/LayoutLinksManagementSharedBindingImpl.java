/*
 * Connects the shared-links management layout to its bindable values, using a bit mask of what
 * changed so that only the affected view updates run. Setters and LiveData change callbacks OR
 * bits into mDirtyFlags and request a rebind. executeBindings later takes and clears that mask,
 * reads the current values, registers observers on the LiveData it reads, and writes visibility,
 * refresh state, sort text and arrow rotation to the views. The included empty-state binding is
 * invalidated, checked for pending work, given the lifecycle owner and executed together with this
 * one. Pull-to-refresh events return through _internalCallbackOnRefresh, which forwards them to
 * the current loading controller.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class LayoutLinksManagementSharedBindingImpl extends LayoutLinksManagementSharedBinding implements com.zendavel.qfile.generated.callback.OnRefreshListener.Listener {

    /**
     * Describes the one included layout: the empty-state item placed inside the container at slot
     * 7, whose binding lands at slot 9 of the 13-slot bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(7, 
            new String[] {"base_empty_item"},
            new int[] {9},
            new int[] {R.layout.base_empty_item});
        // Maps ids of views that have no binding expressions to slots 10 to 12, so they can still
        // be exposed as fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topControlRegion, 10);
        sViewsWithIds.put(R.id.aciv_grid, 11);
        sViewsWithIds.put(R.id.iv_expand, 12);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @Nullable
    private final android.widget.FrameLayout mboundView7;
    /**
     * Created once in the constructor, and attached to the refresh layout only during the
     * full-refresh pass (bit 0x100).
     */
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener mCallback5;

    public LayoutLinksManagementSharedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 13-slot array, indexed by the positions
        // used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private LayoutLinksManagementSharedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 4 matches the four observable slots handled in onFieldChange. Each array index
        // must match the view's binding position in the layout.
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (com.zendavel.qfile.ui.main.share.sharelink.LinksGridListView) bindings[8]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (com.google.android.material.appbar.AppBarLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags the mapping step used to find these views.
        this.clSortTitle.setTag(null);
        this.ivCheck.setTag(null);
        this.ivSortingDirection.setTag(null);
        this.lglvMainSharelinkList.setTag(null);
        // Registers the included binding as a child, so it is rebound along with this one.
        setContainedBinding(this.mainSharelinkEmptyItem);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.srFilebrowser.setTag(null);
        this.tvSortType.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.zendavel.qfile.generated.callback.OnRefreshListener(this, 1);
        // Runs after the field initializer has set the mask to all ones, and replaces it with only
        // the full-refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is part of every mask tested in executeBindings, so this one bit rewrites
                // every view, including the one-time icon, title, padding and listener.
                mDirtyFlags = 0x100L;
        }
        mainSharelinkEmptyItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent still counts as pending while the included empty item has work, even if its
        // own mask is zero.
        if (mainSharelinkEmptyItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones the setters send through notifyPropertyChanged. An unknown id
        // returns false, and the two boolean ids require a non-null Boolean.
        if (82 == variableId) {
            setIsInActionMode((boolean) variable);
        }
        else if (85 == variableId) {
            setIsShowEmpty((boolean) variable);
        }
        else if (89 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (177 == variableId) {
            setSorting((com.zendavel.qfile.ui.main.share.sharelink.LinksSelectSortViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores its value, ORs its own bit under the lock, notifies observers of the
     * property and schedules a rebind. That bit chooses which blocks of executeBindings run.
     */
    public void setIsInActionMode(boolean IsInActionMode) {
        this.mIsInActionMode = IsInActionMode;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }
    public void setLoadingCtrl(@Nullable com.zendavel.qfile.ui.viewmodels.RefreshControl LoadingCtrl) {
        this.mLoadingCtrl = LoadingCtrl;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
    public void setSorting(@Nullable com.zendavel.qfile.ui.main.share.sharelink.LinksSelectSortViewModel Sorting) {
        this.mSorting = Sorting;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(177);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so the empty item's own LiveData observers follow the same
        // lifecycle.
        mainSharelinkEmptyItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: slot 0 is the sort
        // direction, slot 1 the loading flag and slot 3 the sort field. Returning true tells the
        // library the binding needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSortingDirection((androidx.lifecycle.LiveData<com.zendavel.qfile.data.Direction>) object, fieldId);
            case 1 :
                return onChangeLoadingCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeMainSharelinkEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 3 :
                return onChangeSortingSortBy((androidx.lifecycle.LiveData<com.zendavel.qfile.data.LinksSort>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSortingDirection(androidx.lifecycle.LiveData<com.zendavel.qfile.data.Direction> SortingDirection, int fieldId) {
        // Only BR._all notifications set the bit. Any other field id returns false without marking
        // anything.
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingCtrlIsLoading, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainSharelinkEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding MainSharelinkEmptyItem, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSortingSortBy(androidx.lifecycle.LiveData<com.zendavel.qfile.data.LinksSort> SortingSortBy, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the mask under the lock, so a change that arrives while views are
        // being written sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean java_lang_Boolean_loadingCtrlIsLoading = false;
        com.zendavel.qfile.data.LinksSort sortingSortByGetValue = null;
        boolean isInActionMode = mIsInActionMode;
        java.lang.Boolean java_lang_Boolean_loadingCtrlIsLoadingGetValue = null;
        androidx.lifecycle.LiveData<com.zendavel.qfile.data.LinksSort> sortingSortBy = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> loadingCtrlIsLoading = null;
        int isInActionModeOrIsShowEmptyVisibility = 0;
        java.lang.String sortingSortByGetValueToString = null;
        boolean isShowEmptyNot = false;
        androidx.lifecycle.LiveData<com.zendavel.qfile.data.Direction> sortingDirection = null;
        boolean isShowEmpty = mIsShowEmpty;
        com.zendavel.qfile.data.Direction sortingDirectionGetValue = null;
        int sortingDirectionGetValueToPreferenceInt = 0;
        boolean sortingDirectionGetValueToPreferenceIntGetIsAscending = false;
        boolean isInActionModeOrIsShowEmpty = false;

        // Mask 0x130 covers full refresh, isShowEmpty and isInActionMode, which are the inputs of
        // the sort header visibility.
        if ((dirtyFlags & 0x130L) != 0) {


                if (isInActionMode) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
        }
        if ((dirtyFlags & 0x120L) != 0) {


                // read !isShowEmpty
                isShowEmptyNot = !isShowEmpty;
        }
        // Mask 0x142 covers a new controller or a new loading value. Re-registering slot 1 moves
        // the observer to the current controller's LiveData, or drops it when the controller is
        // null.
        if ((dirtyFlags & 0x142L) != 0) {

                if (mLoadingCtrl != null) {
                    // read loadingCtrl.isLoading()
                    loadingCtrlIsLoading = mLoadingCtrl.isLoading();
                }
                updateLiveDataRegistration(1, loadingCtrlIsLoading);


                // A missing controller or an unset value leaves null here, which safeUnbox turns
                // into false, so the spinner is stopped.
                if (loadingCtrlIsLoading != null) {
                    // read loadingCtrl.isLoading().getValue()
                    java_lang_Boolean_loadingCtrlIsLoadingGetValue = loadingCtrlIsLoading.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrl.isLoading().getValue())
                java_lang_Boolean_loadingCtrlIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(java_lang_Boolean_loadingCtrlIsLoadingGetValue);
        }
        // Mask 0x181 covers a new sorting model or a new direction value. Slot 0 is re-registered
        // to follow the current model's direction LiveData.
        if ((dirtyFlags & 0x181L) != 0) {

                        if (mSorting != null) {
                            // read Sorting.direction
                            sortingDirection = mSorting.getDirection();
                        }
                        updateLiveDataRegistration(0, sortingDirection);


                        if (sortingDirection != null) {
                            // read Sorting.direction.getValue()
                            sortingDirectionGetValue = sortingDirection.getValue();
                        }


                        // With no model or no direction value, the int stays 0, which the check
                        // below treats as ascending. For example, a null mSorting gives a
                        // 180-degree arrow.
                        if (sortingDirectionGetValue != null) {
                            // read Sorting.direction.getValue().toPreferenceInt()
                            sortingDirectionGetValueToPreferenceInt = sortingDirectionGetValue.toPreferenceInt();
                        }


                        // read Sorting.direction.getValue().toPreferenceInt() == 0
                        sortingDirectionGetValueToPreferenceIntGetIsAscending = (sortingDirectionGetValueToPreferenceInt) == (0);
                if(sortingDirectionGetValueToPreferenceIntGetIsAscending) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
        }
        // Mask 0x188 covers a new sorting model or a new sort field. A missing model or value
        // leaves the label text null.
        if ((dirtyFlags & 0x188L) != 0) {

                        if (mSorting != null) {
                            // read Sorting.sortBy
                            sortingSortBy = mSorting.getSortBy();
                        }
                        updateLiveDataRegistration(3, sortingSortBy);


                        if (sortingSortBy != null) {
                            // read Sorting.sortBy.getValue()
                            sortingSortByGetValue = sortingSortBy.getValue();
                        }


                        if (sortingSortByGetValue != null) {
                            // read Sorting.sortBy.getValue().toString()
                            sortingSortByGetValueToString = sortingSortByGetValue.toString();
                        }
        }

        // Example: isInActionMode true and isShowEmpty false gives true, so the header is GONE.
        // The header is VISIBLE only when both are false.
        if ((dirtyFlags & 0x130L) != 0) {

                // read isInActionMode || isShowEmpty
                isInActionModeOrIsShowEmpty = isInActionMode || isShowEmpty;
                if (isInActionModeOrIsShowEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
                // read (isInActionMode || isShowEmpty) ? View.GONE : View.VISIBLE
                isInActionModeOrIsShowEmptyVisibility = ((isInActionModeOrIsShowEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // batch finished
        if ((dirtyFlags & 0x130L) != 0) {
            // api target 1

            this.clSortTitle.setVisibility(isInActionModeOrIsShowEmptyVisibility);
        }
        // Mask 0x110 rebinds the check icon only on full refresh or on an action-mode change.
        if ((dirtyFlags & 0x110L) != 0) {
            // api target 1

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.ivCheck, isInActionMode);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // api target 11

            if(getBuildSdkInt() >= 11) {
                // An ascending direction (preference int 0) turns the arrow 180 degrees, otherwise
                // 0. The SDK check guards the rotation call.
                this.ivSortingDirection.setRotation(sortingDirectionGetValueToPreferenceIntGetIsAscending ? 180 : 0);
            }
        }
        // The list and the empty item receive opposite values of the same flag.
        if ((dirtyFlags & 0x120L) != 0) {
            // api target 1

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.lglvMainSharelinkList, isShowEmptyNot);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.mainSharelinkEmptyItem.getRoot(), isShowEmpty);
        }
        // Runs only on full refresh, because these values never change, so they are set once
        // instead of on every change.
        if ((dirtyFlags & 0x100L) != 0) {
            // api target 1

            this.mainSharelinkEmptyItem.setIconResId(com.zendavel.qfile.R.drawable.icon_img_empty_share);
            this.mainSharelinkEmptyItem.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.empty_share_title));
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView1, this.mboundView1.getResources().getDimension(com.zendavel.qfile.R.dimen.file_horizontal_padding));
            // Registers mCallback5, so a pull on the refresh layout reaches
            // _internalCallbackOnRefresh.
            this.srFilebrowser.setOnRefreshListener(mCallback5);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            // api target 1

            this.srFilebrowser.setRefreshing(java_lang_Boolean_loadingCtrlIsLoading);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortingSortByGetValueToString);
        }
        // Flushes the included empty item after its icon, title and visibility have been set
        // above.
        executeBindingsOn(mainSharelinkEmptyItem);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnRefresh(int sourceId) {
        // localize variables for thread safety
        // loadingCtrl
        com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
        // loadingCtrl != null
        boolean loadingCtrlJavaLangObjectNull = false;



        // mLoadingCtrl was copied into a local first, so a concurrent setLoadingCtrl(null) between
        // the check and the call cannot cause a null dereference. With no controller, the pull is
        // ignored.
        loadingCtrlJavaLangObjectNull = (loadingCtrl) != (null);
        if (loadingCtrlJavaLangObjectNull) {


            loadingCtrl.onRefresh();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sorting.direction
        flag 1 (0x2L): loadingCtrl.isLoading()
        flag 2 (0x4L): mainSharelinkEmptyItem
        flag 3 (0x8L): sorting.sortBy
        flag 4 (0x10L): isInActionMode
        flag 5 (0x20L): isShowEmpty
        flag 6 (0x40L): loadingCtrl
        flag 7 (0x80L): sorting
        flag 8 (0x100L): null
        flag 9 (0x200L): isInActionMode || isShowEmpty is false
        flag 10 (0x400L): isInActionMode || isShowEmpty is true
        flag 11 (0x800L): isInActionMode is false
        flag 12 (0x1000L): isInActionMode is true
        flag 13 (0x2000L): sorting.direction.getValue().toPreferenceInt() == 0 is false
        flag 14 (0x4000L): sorting.direction.getValue().toPreferenceInt() == 0 is true
    flag mapping end*/
}
