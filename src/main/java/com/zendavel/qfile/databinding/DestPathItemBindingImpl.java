/*
 * Implements the item binding by mapping the inflated views into array slots and tracking pending
 * changes with a bit mask. Each setter stores its value, sets its own dirty bit, notifies
 * listeners and requests a rebind. A binding pass takes a snapshot of the mask under the object
 * lock, clears it, and updates only the views whose variable bit or whose invalidate-all bit is
 * set. The constructor ends by invalidating everything, so the first pass writes all four values
 * to their views.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class DestPathItemBindingImpl extends DestPathItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps layout ids to slots 5 to 13 of the bindings array. Slots 0 to 4 are filled from binding
   * tags instead: root, tvTitle, ivProgress, tvSubtitle and tvActionHint.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.v_selected_background, 5);
    sViewsWithIds.put(R.id.icon_space, 6);
    sViewsWithIds.put(R.id.iv_folder, 7);
    sViewsWithIds.put(R.id.rcl_qid_icon, 8);
    sViewsWithIds.put(R.id.iv_qid_account_graph, 9);
    sViewsWithIds.put(R.id.tv_qid_short_name, 10);
    sViewsWithIds.put(R.id.cl_content, 11);
    sViewsWithIds.put(R.id.iv_action, 12);
    sViewsWithIds.put(R.id.barrierIcon, 13);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public DestPathItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Fills a 14-slot array; the size must cover the highest slot index, 13, used by the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  /**
   * The local field count is 0 because none of the variables is an observable field, which is why
   * onFieldChange never reacts.
   */
  private DestPathItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Barrier) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
        , (com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout) bindings[8]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[5]
        );
    // These views were found through their binding tags; clearing the tags afterward leaves the
    // tag free for other use.
    this.ivProgress.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvActionHint.setTag(null);
    this.tvSubtitle.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // Without this call, no values would reach the views until some setter was called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. Every check in executeBindings includes bit 0x10, so this
        // single bit makes all four updates run.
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
    if (6 == variableId) {
      setActions((String) variable);
    }
    else if (121 == variableId) {
      setIsChecking((Boolean) variable);
    }
    else if (301 == variableId) {
      setSubTitle((String) variable);
    }
    else if (309 == variableId) {
      setTitle((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Setters share one order: store the field, set the dirty bit under the lock, notify property
   * listeners, then schedule the rebind that reads the stored field.
   */
  public void setActions(@Nullable String Actions) {
    this.mActions = Actions;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
  public void setIsChecking(@Nullable Boolean IsChecking) {
    this.mIsChecking = IsChecking;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(121);
    super.requestRebind();
  }
  public void setSubTitle(@Nullable String SubTitle) {
    this.mSubTitle = SubTitle;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(301);
    super.requestRebind();
  }
  public void setTitle(@Nullable String Title) {
    this.mTitle = Title;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(309);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying and zeroing under the lock means a setter that runs during this pass sets its bit
    // anew and gets a later pass, so its update is not lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String actions = mActions;
    java.lang.Boolean isChecking = mIsChecking;
    java.lang.String subTitle = mSubTitle;
    java.lang.String title = mTitle;

    // Mask 0x11 is the actions bit plus invalidate-all. For example, after only setTitle, the
    // flags are 0x8: 0x8 & 0x11, 0x12 and 0x14 are all 0, and only 0x8 & 0x18 is nonzero, so only
    // tvTitle is written.
    if ((dirtyFlags & 0x11L) != 0) {
      // read QBU_CustomBindingKt.setVisibility(tvActionHint,actions)
      QBU_CustomBindingKt.setVisibility(this.tvActionHint, actions);
      // read androidx.databinding.adapters.TextViewBindingAdapter.setText(TextView,CharSequence)
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvActionHint, actions);
    }
    // safeUnbox turns a null isChecking into false before it reaches the progress view.
    if ((dirtyFlags & 0x12L) != 0) {
      // read com.zendavel.qfile.ui.databind.setShowAndPlay(ivProgress,isChecking)
      CustomBindingsKt.setShowAndPlay(this.ivProgress, ViewDataBinding.safeUnbox(isChecking));
    }
    if ((dirtyFlags & 0x14L) != 0) {
      // read androidx.databinding.adapters.TextViewBindingAdapter.setText(TextView,CharSequence)
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, subTitle);
    }
    // tvTitle and tvSubtitle get only their text. tvActionHint also has its visibility set from
    // the same actions string.
    if ((dirtyFlags & 0x18L) != 0) {
      // read androidx.databinding.adapters.TextViewBindingAdapter.setText(TextView,CharSequence)
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): actions
      flag 1 (0x2L): isChecking
      flag 2 (0x4L): subTitle
      flag 3 (0x8L): title
      flag 4 (0x10L): null
    flag mapping end*/
}
