/*
 * Implements the local file browser binding by recording which inputs changed in a bit mask and
 * applying only the affected view updates when the base class calls executeBindings. Setting
 * sortTitle or vm, or a change in either of the view model's two LiveData values, sets a dirty bit
 * and requests a rebind. executeBindings then snapshots and clears the mask, re-reads vm's
 * LiveData and re-registers observers on them. It updates the expand icon's visibility and the
 * sort label's text and visibility. The constructor maps views from the inflated root, clears
 * their tags and marks everything dirty, so the first pass binds all views.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.offlinefolder.LocalFileBrowserViewModel;

public class LocalFilebrowserBindingImpl extends LocalFilebrowserBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots 3 to 6 of the bindings array; slots 0 to 2 (root, sort label, expand
   * icon) are the views the constructor reads by index and whose tags it clears.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.sr_filebrowser, 3);
    sViewsWithIds.put(R.id.rv_breadcrumb, 4);
    sViewsWithIds.put(R.id.iv_gird_list, 5);
    sViewsWithIds.put(R.id.rv_filelist, 6);
  }

  /**
   * The NestedScrollView in slot 0; it has no public field and is used here only to clear its tag.
   */
  @NonNull
  private final NestedScrollView mboundView0;

  // bit 0: vm.showSortTitle, bit 1: vm.showCollapseAllGroupIcon, bit 2: sortTitle, bit 3: vm
  private long mDirtyFlags = -1L;
  public LocalFilebrowserBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the size of the bindings array, matching the slot indices 0 to 6 read by the other
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private LocalFilebrowserBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 2 is the number of observed local fields: slot 0 for vm.showSortTitle and slot 1 for
    // vm.showCollapseAllGroupIcon, matching updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 2
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (com.zendavel.qfile.ui.widget.filebrowser.FileBrowserRecyclerView) bindings[6]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.ivExpand.setTag(null);
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.tvSortType.setTag(null);
    setRootTag(root);
    // Runs last, so every field is assigned before the first bind pass is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is the invalidate-all bit and is part of every mask tested in executeBindings, so
        // every view is updated on the next pass; assigning rather than OR-ing is enough because
        // it already covers all other bits.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the invalidate-all bit, counts as pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The id checked here is the same one the matching setter passes to notifyPropertyChanged;
    // unknown ids return false and leave the binding untouched.
    if (176 == variableId) {
      setSortTitle((String) variable);
    }
    else if (206 == variableId) {
      setVm((LocalFileBrowserViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSortTitle(@Nullable String SortTitle) {
    this.mSortTitle = SortTitle;
    synchronized(this) {
      // Bit 2 is tested only by mask 0x14 in executeBindings, so a new title updates the label
      // text without re-reading the view model.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(176);
    super.requestRebind();
  }
  @Override
  public void setVm(@Nullable LocalFileBrowserViewModel vm) {
    this.mVm = vm;
    synchronized(this) {
      // Bit 3 is in masks 0x19, 0x1a and 0x1b, so a new vm re-reads both LiveData fields and
      // updates both visibilities, but not the label text, since 0x8 & 0x14 is 0.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(206);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration: slot 0 is showSortTitle, slot
    // 1 is showCollapseAllGroupIcon, and any other slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeVmShowSortTitle((MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeVmShowCollapseAllGroupIcon((MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmShowSortTitle(MutableLiveData<Boolean> VmShowSortTitle, int fieldId) {
    // Only fieldId 0 marks a change; any other id returns false, so the base class does not rebind
    // for it.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmShowCollapseAllGroupIcon(MutableLiveData<Boolean> VmShowCollapseAllGroupIcon, int fieldId) {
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
    // Snapshot and clear under the lock, so a setter or LiveData change arriving during this pass
    // sets fresh bits that cause another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String sortTitle = mSortTitle;
    com.zendavel.qfile.ui.offlinefolder.LocalFileBrowserViewModel vm = mVm;
    int dataBindingExVmShowSortTitleViewVISIBLEViewINVISIBLE = 0;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowSortTitle = null;
    int dataBindingExVmShowCollapseAllGroupIconViewVISIBLEViewGONE = 0;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmShowCollapseAllGroupIcon = null;

    // 0x1b covers bits 0, 1, 3 and 4, the inputs that require reading vm; a change to sortTitle
    // alone (0x4) skips this whole block.
    if ((dirtyFlags & 0x1bL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
            if (vm != null) {
                // read vm.showSortTitle
                vmShowSortTitle = vm.getShowSortTitle();
            }
            // Called even when vm is null, so slot 0 observes the current LiveData or nothing, and
            // a replaced vm no longer drives the sort label.
            updateLiveDataRegistration(0, vmShowSortTitle);
            // read vm.showSortTitle.getValue()
            boolean VmShowSortTitleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowSortTitle != null ? vmShowSortTitle.getValue() : null);
            if(VmShowSortTitleGetValue) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            // read vm.showSortTitle.getValue() ? View.VISIBLE : View.INVISIBLE
            dataBindingExVmShowSortTitleViewVISIBLEViewINVISIBLE = ((VmShowSortTitleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (vm != null) {
                // read vm.showCollapseAllGroupIcon
                vmShowCollapseAllGroupIcon = vm.getShowCollapseAllGroupIcon();
            }
            // Same re-registration for slot 1, so the expand icon follows only the current vm's
            // LiveData.
            updateLiveDataRegistration(1, vmShowCollapseAllGroupIcon);
            // read vm.showCollapseAllGroupIcon.getValue()
            boolean VmShowCollapseAllGroupIconGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmShowCollapseAllGroupIcon != null ? vmShowCollapseAllGroupIcon.getValue() : null);
            if(VmShowCollapseAllGroupIconGetValue) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
            // read vm.showCollapseAllGroupIcon.getValue() ? View.VISIBLE : View.GONE
            dataBindingExVmShowCollapseAllGroupIconViewVISIBLEViewGONE = ((VmShowCollapseAllGroupIconGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        // GONE removes the expand icon from layout, while the sort label below uses INVISIBLE and
        // keeps its space.
        this.ivExpand.setVisibility(dataBindingExVmShowCollapseAllGroupIconViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x14L) != 0) {
        // Example: after only setSortTitle, dirtyFlags is 0x4; 0x4 & 0x14 is non-zero, so the text
        // is set here, while 0x4 & 0x1a and 0x4 & 0x19 are 0, leaving both visibilities as they
        // were.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSortType, sortTitle);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        this.tvSortType.setVisibility(dataBindingExVmShowSortTitleViewVISIBLEViewINVISIBLE);
    }
  }
}
