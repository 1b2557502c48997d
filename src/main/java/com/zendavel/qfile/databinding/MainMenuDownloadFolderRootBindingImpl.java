/*
 * Concrete binding for main_menu_download_folder_root. It maps the root ConstraintLayout, the
 * folder list and an included base_empty_item layout, and keeps the list and the empty view in
 * opposite visibility. Setting isShowEmpty stores the value, sets dirty bit 0x1, notifies
 * observers and requests a rebind; executeBindings later takes and clears the dirty bits under a
 * lock and applies them. The constructor calls invalidateAll, which sets bit 0x2, so the first
 * pass also fills the empty view's icon, title and subtitle from resources.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MainMenuDownloadFolderRootBindingImpl extends MainMenuDownloadFolderRootBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the three binding slots. The layout in slot 0 includes base_empty_item, whose
        // binding lands in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"base_empty_item"},
            new int[] {2},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item});
        // No id-only views are recorded for mapBindings to collect.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.zendavel.qfile.databinding.BaseEmptyItemBinding mboundView01;

    public MainMenuDownloadFolderRootBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills three slots: 0 is the root ConstraintLayout, 1
        // the folder list and 2 the included binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MainMenuDownloadFolderRootBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are tracked, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView) bindings[1]
            );
        // Clears the tag that was used to locate this view during mapping.
        this.fvDownloadFolderRootItemList.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[2];
        // Links the included binding to this one, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.mboundView01);
        // Tags the root with this binding so it can be looked up again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR. It replaces the all-ones start value with just the
                // full-rebind bit. Because executeBindings masks with 0x3, flags of 0x2 still
                // apply the visibility as well.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the include too, so its own bound views refresh in the same pass.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if either this binding or the included one has changes not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 134 is the binding id of the isShowEmpty variable
        if (134 == variableId) {
            // The cast unboxes the value, so a null or non-Boolean variable throws here.
            setIsShowEmpty((boolean) variable);
        }
        else {
            // Unknown ids are reported back as false rather than causing an error.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsShowEmpty(boolean IsShowEmpty) {
        this.mIsShowEmpty = IsShowEmpty;
        synchronized(this) {
            // The bit is set under the lock because executeBindings reads and clears the flags
            // under the same lock.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(134);
        // Schedules a binding pass instead of updating views right away; executePendingBindings
        // applies it at once.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes with the same lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing here to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags atomically, so a setter that runs during this pass marks
            // a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isShowEmpty = mIsShowEmpty;
        boolean showRecyclerView = false;

        // The 0x3 mask matches either the setter bit or the full-rebind bit. For example, after
        // setIsShowEmpty(true) the flags are 0x1: the list is hidden and the empty view shown,
        // while the resource block below is skipped.
        if ((dirtyFlags & 0x3L) != 0) {
                // read !isShowEmpty
                showRecyclerView = !isShowEmpty;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.fvDownloadFolderRootItemList, showRecyclerView);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.mboundView01.getRoot(), isShowEmpty);
        }
        // Runs only on a full rebind, since the icon and strings come from fixed resources.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView01.setIconResId(com.zendavel.qfile.R.drawable.icon_img_empty_no_data);
            this.mboundView01.setSubTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.empty_offline_subtitle));
            this.mboundView01.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.empty_offline_title));
        }
        // Applies the include's pending bindings in this same pass, so the values set above appear
        // together.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isShowEmpty
        flag 1 (0x2L): full rebind, set by invalidateAll
    flag mapping end*/
}
