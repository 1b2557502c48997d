/*
 * Pushes the three bindable values of the server_list binding onto its views. Each setter stores
 * its value, ORs one bit into mDirtyFlags and requests a rebind; executeBindings later snapshots
 * and clears those bits and updates only the views whose mask matches. It also observes the
 * included no-device binding as local field 0 and the controller's isLoading LiveData as local
 * field 1, marking bits when either reports a change. A pull-to-refresh gesture goes through
 * mCallback48 to the current controller's onRefresh.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;
import com.zendavel.qfile.generated.callback.OnRefreshListener;
import com.zendavel.qfile.ui.viewmodels.RefreshControl;

public class ServerListBindingImpl extends ServerListBinding implements OnRefreshListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Six mapped views in all. Slot 3, the FrameLayout, contains the no_device_found include, and
    // that include's binding lands in slot 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(3, 
            new String[] {"no_device_found"},
            new int[] {5},
            new int[] {R.layout.no_device_found});
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final SwipeRefreshLayout mboundView2;

  @NonNull
  private final FrameLayout mboundView3;

  // listeners
  @NonNull
  private final SwipeRefreshLayout.OnRefreshListener mCallback48;

  /**
   * Bit map: 0x1 included binding, 0x2 isLoading LiveData, 0x4 loadingCtrl, 0x8 isShowEmpty, 0x10
   * subTitle, 0x20 full invalidation. Starts at -1, so every bit is set before the constructor
   * calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public ServerListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects the layout's views into a six-entry array, indexed in the order the
    // private constructor below casts them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ServerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields are observed, 0 for the included binding and 1 for the isLoading LiveData,
    // matching the cases in onFieldChange.
    super(bindingComponent, root, 2
      , (com.zendavel.qfile.databinding.NoDeviceFoundBinding) bindings[5]
      , (com.zendavel.qfile.ui.widget.recyclerview.serverlist.ServerListView) bindings[4]
      , (android.widget.TextView) bindings[1]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.FrameLayout) bindings[3];
    this.mboundView3.setTag(null);
    setContainedBinding(this.noDevice);
    this.rvServerList.setTag(null);
    this.tvConnectWith.setTag(null);
    setRootTag(root);
    // listeners
    mCallback48 = new OnRefreshListener(this, 1);
    // Schedules the first full bind. It must follow the assignment of mCallback48, because that
    // bind attaches the listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x20 is part of every mask in executeBindings, so this bit
        // alone makes each view update on the next pass.
        mDirtyFlags = 0x20L;
    }
    noDevice.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included binding also counts, since executeBindings runs it.
    if (noDevice.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false, telling the caller the variable does not belong to this layout.
    if (142 == variableId) {
      setLoadingCtrl((com.zendavel.qfile.ui.viewmodels.RefreshControl) variable);
    }
    else if (134 == variableId) {
      setIsShowEmpty((boolean) variable);
    }
    else if (301 == variableId) {
      setSubTitle((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLoadingCtrl(@Nullable RefreshControl LoadingCtrl) {
    this.mLoadingCtrl = LoadingCtrl;
    synchronized(this) {
        // Setting only 0x4 still refreshes the spinner: mask 0x26 contains it, so the new
        // controller's isLoading LiveData is read and registered again.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(142);
    super.requestRebind();
  }

  @Override
  public void setIsShowEmpty(boolean IsShowEmpty) {
    this.mIsShowEmpty = IsShowEmpty;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(134);
    super.requestRebind();
  }

  @Override
  public void setSubTitle(@Nullable String SubTitle) {
    this.mSubTitle = SubTitle;
    synchronized(this) {
        // 0x10 matches only mask 0x30, so a subtitle change touches tvConnectWith and no other
        // view.
        mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(301);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included layout's LiveData bindings follow the same lifecycle.
    noDevice.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns true only for a whole-object change (fieldId 0), after marking the matching bit. Any
    // other field id is reported as not relevant.
    switch (localFieldId) {
      case 0 :
        return onChangeNoDevice((com.zendavel.qfile.databinding.NoDeviceFoundBinding) object, fieldId);
      case 1 :
        return onChangeLoadingCtrlIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeNoDevice(com.zendavel.qfile.databinding.NoDeviceFoundBinding NoDevice, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLoadingCtrlIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LoadingCtrlIsLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          // 0x2 is in mask 0x26, so a new isLoading value reaches setRefreshing on the next pass.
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
      // Snapshot and reset under the lock, so changes arriving during this pass set fresh bits for
      // the following pass rather than being cleared unseen.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
    boolean isShowEmpty = mIsShowEmpty;
    java.lang.String subTitle = mSubTitle;
    boolean isLoading = false;
    java.lang.Boolean loadingCtrlIsLoadingGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> loadingCtrlIsLoading = null;
    boolean isShowEmptyNot = false;

    if ((dirtyFlags & 0x26L) != 0) {



        if (loadingCtrl != null) {
          // read loadingCtrl.isLoading()
          loadingCtrlIsLoading = loadingCtrl.isLoading();
        }
        // Points local field 1 at the current LiveData, dropping the previous one when the
        // controller changed. With a null controller nothing is observed.
        updateLiveDataRegistration(1, loadingCtrlIsLoading);


        if (loadingCtrlIsLoading != null) {
          // read loadingCtrl.isLoading().getValue()
          loadingCtrlIsLoadingGetValue = loadingCtrlIsLoading.getValue();
        }
        // read androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrl.isLoading().getValue())
        isLoading = androidx.databinding.ViewDataBinding.safeUnbox(loadingCtrlIsLoadingGetValue);
    }
    if ((dirtyFlags & 0x28L) != 0) {
        // read !isShowEmpty
        isShowEmptyNot = !isShowEmpty;
    }

        if ((dirtyFlags & 0x26L) != 0) {

            this.mboundView2.setRefreshing(isLoading);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Attached only on a full invalidation. The callback reads mLoadingCtrl at call time,
            // so replacing the controller needs no reattachment.
            this.mboundView2.setOnRefreshListener(mCallback48);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // The empty view gets isShowEmpty and the list gets its negation, so the two always
            // receive opposite values. Both calls rerun when 0x8 or 0x20 is set.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.noDevice.getRoot(), isShowEmpty);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.rvServerList, isShowEmptyNot);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // Visibility and text both come from subTitle, which may be null.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvConnectWith, subTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvConnectWith, subTitle);
        }
        // Runs the included binding's pending updates on every pass, including those queued by
        // invalidateAll.
        executeBindingsOn(noDevice);
  }
  // Listener Stub Implementations
  public final void _internalCallbackOnRefresh(int sourceId) {
    com.zendavel.qfile.ui.viewmodels.RefreshControl loadingCtrl = mLoadingCtrl;
    // A refresh while no controller is set does nothing.
    if (loadingCtrl != null) {
      loadingCtrl.onRefresh();
    }
  }
}
