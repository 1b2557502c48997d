/*
 * Concrete binding for the cloud space list. It switches between the empty view and the recycler,
 * shows and animates the loading view, sets the sort text, and rotates the sort icon. It also
 * fills the empty view's texts once, on the initial binding. Four setters set dirty bits and
 * request a rebind; `setSubTitle`, `setVm` and `setLoadingCtrl` only store their value. The two
 * nested bindings are invalidated, given the lifecycle owner, and executed together with this one.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.main.cloud.SpaceBrowserViewModelCached;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class CloudSpaceListBindingImpl extends CloudSpaceListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot count 11 matches `mapBindings` below. The included layouts sit inside slot 3,
        // the FrameLayout: `base_empty_item` becomes slot 5 and `base_loading_progress2` becomes
        // slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(3, 
            new String[] {"base_empty_item", "base_loading_progress2"},
            new int[] {5, 6},
            new int[] {R.layout.base_empty_item,
                R.layout.base_loading_progress2});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topControlRegion, 7);
        sViewsWithIds.put(R.id.cl_sort_title, 8);
        sViewsWithIds.put(R.id.srl_space_browser, 9);
        sViewsWithIds.put(R.id.snack_anchor, 10);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView3;

    public CloudSpaceListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CloudSpaceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local fields are slots 0 and 1, which `onFieldChange` maps to the nested
        // empty-view and loading bindings.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[5]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (com.zendavel.qfile.ui.widget.recyclerview.cloud.CloudSpaceRecyclerView) bindings[4]
            , (android.view.View) bindings[10]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[9]
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.ivSortingDirection.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.rvCloudSpace.setTag(null);
        this.tvSortType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the initial-binding bit. The nested bindings are invalidated as well,
                // so they also rebind fully.
                mDirtyFlags = 0x200L;
        }
        cloudSpaceEmpty.invalidateAll();
        includeLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work when this binding has dirty bits or either nested binding has
        // pending bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (cloudSpaceEmpty.hasPendingBindings()) {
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
        // Each id maps to one bindable variable. An unknown id returns false, and casting a null
        // to `boolean` or `int` would throw.
        if (105 == variableId) {
            setHideLoading((boolean) variable);
        }
        else if (285 == variableId) {
            setSortTitle((java.lang.String) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((boolean) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.cloud.SpaceBrowserViewModelCached) variable);
        }
        else if (142 == variableId) {
            setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
        }
        else if (112 == variableId) {
            setIconRotation((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHideLoading(boolean HideLoading) {
        this.mHideLoading = HideLoading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    public void setSortTitle(@Nullable String SortTitle) {
        this.mSortTitle = SortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(285);
        super.requestRebind();
    }
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }
    public void setSubTitle(@Nullable String SubTitle) {
        // Only stores the value. There is no dirty bit and no rebind, and `executeBindings` never
        // reads it; `getSubTitle` returns it.
        this.mSubTitle = SubTitle;
    }
    public void setVm(@Nullable SpaceBrowserViewModelCached Vm) {
        this.mVm = Vm;
    }
    public void setLoadingCtrl(@Nullable RefreshControl LoadingCtrl) {
        this.mLoadingCtrl = LoadingCtrl;
    }
    public void setIconRotation(int IconRotation) {
        this.mIconRotation = IconRotation;
        synchronized(this) {
            // Flag `0x100` is checked together with the initial bit `0x200` through the mask
            // `0x300`.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the same lifecycle owner to both nested bindings, so their LiveData observation
        // follows this fragment's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        cloudSpaceEmpty.setLifecycleOwner(lifecycleOwner);
        includeLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCloudSpaceEmpty((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeIncludeLoading((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCloudSpaceEmpty(BaseEmptyItemBinding CloudSpaceEmpty, int fieldId) {
        // A `fieldId` of 0 marks the nested binding as changed with bit `0x1` and asks for a
        // rebind. Other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeLoading(BaseLoadingProgress2Binding IncludeLoading, int fieldId) {
        // Same as above for the loading binding, using bit `0x2`.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        // Reads the fields once, so the whole pass uses one consistent set of values.
        boolean hideLoading = this.mHideLoading;
        java.lang.String sortTitle = this.mSortTitle;
        boolean isShowEmpty = this.mIsShowEmpty;
        int iconRotation = this.mIconRotation;
        // hideLoading == false
        boolean showLoading = false;
        // isShowEmpty == false
        boolean showList = false;

        // Example: `hideLoading` is false, so `showLoading` is true. The loading root becomes
        // visible and its animation starts. On passes where the bits are clear, `showLoading`
        // stays false but is never used.
        if ((dirtyFlags & 0x204L) != 0) {
            showLoading = !hideLoading;
        }
        // The empty view and the list are shown as opposites. For example, when `isShowEmpty` is
        // true, the empty view is shown and `rvCloudSpace` gets false.
        if ((dirtyFlags & 0x210L) != 0) {
            showList = !isShowEmpty;
        }

        if ((dirtyFlags & 0x210L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.cloudSpaceEmpty.getRoot(), isShowEmpty);
            QBU_CustomBindingKt.setVisibility(this.rvCloudSpace, showList);
        }
        // The empty view's icon and texts never change, so they are set only on the initial
        // binding. The subtitle format string is given the same storage name for all three of its
        // arguments.
        if ((dirtyFlags & 0x200L) != 0) {
            this.cloudSpaceEmpty.setIconResId(com.zendavel.qfile.R.drawable.icon_img_empty_no_data);
            this.cloudSpaceEmpty.setTitle(((getRoot().getResources()).getString(com.zendavel.qfile.R.string.create_my_qnap_cloud_storage_space)));
            this.cloudSpaceEmpty.setSubTitle(((getRoot().getResources()).getString(com.zendavel.qfile.R.string.no_my_qnap_cloud_storage_space_description,
    ((getRoot().getResources()).getString(com.zendavel.qfile.R.string.myqnapcloud_storage)),
    ((getRoot().getResources()).getString(com.zendavel.qfile.R.string.myqnapcloud_storage)),
    ((getRoot().getResources()).getString(com.zendavel.qfile.R.string.myqnapcloud_storage)))));
            this.cloudSpaceEmpty.setBtnTopTitle(((getRoot().getResources()).getString(com.zendavel.qfile.R.string.str_learn_more)));
            this.cloudSpaceEmpty.setBtnBottomTitle(((getRoot().getResources()).getString(com.zendavel.qfile.R.string.qbu_refresh)));
        }
        if ((dirtyFlags & 0x204L) != 0) {
            QBU_CustomBindingKt.setVisibility(this.includeLoading.getRoot(), showLoading);
            // `showLoading` drives both visibility and animation, so the animation runs only while
            // the loading view is shown.
            this.includeLoading.setStartLoadingAnimate(showLoading);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            // `View.setRotation` exists only from API 11 onward. The int value is used as degrees.
            if (getBuildSdkInt() >= 11) {

                this.ivSortingDirection.setRotation(iconRotation);
            }
        }
        if ((dirtyFlags & 0x208L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
        }
        // Runs the nested bindings after their variables were set above, so they show the new
        // values in this same pass.
        executeBindingsOn(cloudSpaceEmpty);
        executeBindingsOn(includeLoading);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cloudSpaceEmpty
        flag 1 (0x2L): includeLoading
        flag 2 (0x4L): hideLoading
        flag 3 (0x8L): sortTitle
        flag 4 (0x10L): isShowEmpty
        flag 8 (0x100L): iconRotation
        flag 9 (0x200L): initial binding
    flag mapping end*/
}
