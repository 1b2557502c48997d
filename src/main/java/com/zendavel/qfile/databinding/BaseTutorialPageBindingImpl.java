/*
 * Connects a TutorialCtrl to the tutorial page's included bottom button. Through local field ids 0
 * to 3 it observes three LiveData from the controller (show flag, button text and enable flag) and
 * the included binding itself. Each change ORs a dirty bit and triggers a rebind. executeBindings
 * re-reads the controller, re-registers each LiveData it needs, pushes the values into bottomBtn,
 * then runs bottomBtn's own pending bindings. The bits are 0x1 show, 0x2 bottomBtn, 0x4 text, 0x8
 * enable, 0x10 tutorial and 0x20 full refresh.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.tutorial.TutorialCtrl;

public class BaseTutorialPageBindingImpl extends BaseTutorialPageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The root view at slot 0 contains one include, base_bottom_btn, whose binding lands in slot
    // 1. The ViewPager2 and TabLayout carry no bindings, so they are found by id and placed in
    // slots 2 and 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
        new String[] {"base_bottom_btn"},
        new int[] {1},
        new int[] {R.layout.base_bottom_btn});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vp2_tutorial, 2);
    sViewsWithIds.put(R.id.tl_dot, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public BaseTutorialPageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private BaseTutorialPageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 4 matches the four local field ids handled in onFieldChange.
    super(bindingComponent, root, 4
        , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) bindings[1]
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (androidx.viewpager2.widget.ViewPager2) bindings[2]
        );
    // Links the included binding to this one so that its rebind requests run through this binding.
    setContainedBinding(this.bottomBtn);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Also invalidates the included button so the whole tree refreshes together.
      mDirtyFlags = 0x20L;
    }
    bottomBtn.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Counts as pending when either this binding or the included button still has dirty bits.
    if (bottomBtn.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the tutorial variable exists here; any other id returns false.
    if (319 == variableId) {
      setTutorial((com.zendavel.qfile.ui.tutorial.TutorialCtrl) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTutorial(@Nullable TutorialCtrl Tutorial) {
    this.mTutorial = Tutorial;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(319);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // LiveData changes are observed only while a lifecycle owner is set. Passing the owner to
    // bottomBtn gives its own observers the same lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    bottomBtn.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot used in updateLiveDataRegistration. In each handler only fieldId 0
    // marks the binding dirty.
    switch (localFieldId) {
      case 0 :
        return onChangeTutorialShowBottomBtn((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeBottomBtn((com.zendavel.qfile.databinding.BaseBottomBtnBinding) object, fieldId);
      case 2 :
        return onChangeTutorialBottomBtnText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeTutorialBottomEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeTutorialShowBottomBtn(androidx.lifecycle.LiveData<java.lang.Boolean> TutorialShowBottomBtn, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeBottomBtn(com.zendavel.qfile.databinding.BaseBottomBtnBinding BottomBtn, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTutorialBottomBtnText(androidx.lifecycle.LiveData<java.lang.String> TutorialBottomBtnText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTutorialBottomEnable(androidx.lifecycle.LiveData<java.lang.Boolean> TutorialBottomEnable, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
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
    com.zendavel.qfile.ui.tutorial.TutorialCtrl tutorial = mTutorial;
    androidx.lifecycle.LiveData<java.lang.String> tutorialBottomBtnText = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> tutorialBottomEnable = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> tutorialShowBottomBtn = null;
    java.lang.String tutorialBottomBtnTextGetValue = null;
    java.lang.Boolean tutorialShowBottomBtnGetValue = null;
    boolean boolTutorialShowBottomBtnGetValue = false;
    com.zendavel.qfile.ui.databind.EventClickHandler tutorialGetBottomBtnClickHandler = null;
    java.lang.Boolean tutorialBottomEnableGetValue = null;
    int tutorialShowBottomBtnAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = 0;

    // 0x3d is 0x1, 0x4, 0x8, 0x10 and 0x20 combined, meaning any bit derived from the controller.
    // The inner masks add the tutorial bit 0x10 and the full-refresh bit 0x20 to their own bit,
    // for example 0x31 for the show flag.
    if ((dirtyFlags & 0x3dL) != 0) {


      if ((dirtyFlags & 0x31L) != 0) {

        if (tutorial != null) {
          // read Tutorial.showBottomBtn
          tutorialShowBottomBtn = tutorial.getShowBottomBtn();
        }
        // Replaces whatever was observed in slot 0. When the tutorial is swapped, the old
        // controller's LiveData stops being watched, and passing null removes the observer.
        updateLiveDataRegistration(0, tutorialShowBottomBtn);


        if (tutorialShowBottomBtn != null) {
          // read Tutorial.showBottomBtn.getValue()
          tutorialShowBottomBtnGetValue = tutorialShowBottomBtn.getValue();
        }
        // read safeUnbox(Tutorial.showBottomBtn.getValue())
        boolTutorialShowBottomBtnGetValue = androidx.databinding.ViewDataBinding.safeUnbox(tutorialShowBottomBtnGetValue);
        if((dirtyFlags & 0x31L) != 0) {
          if(boolTutorialShowBottomBtnGetValue) {
              dirtyFlags |= 0x80L;
          }
          else {
              dirtyFlags |= 0x40L;
          }
        }
        // read safeUnbox(Tutorial.showBottomBtn.getValue()) ? View.VISIBLE : View.INVISIBLE
        tutorialShowBottomBtnAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = ((boolTutorialShowBottomBtnGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
      }
      // The click handler is not LiveData, so it refreshes only when the tutorial itself changes
      // or on a full refresh.
      if (((dirtyFlags & 0x30L) != 0)) {
        if (tutorial != null) {
          // read Tutorial.bottomBtnClickHandler
          tutorialGetBottomBtnClickHandler = tutorial.getBottomBtnClickHandler();
        }
      }
      if ((dirtyFlags & 0x34L) != 0) {

        if (tutorial != null) {
          // read Tutorial.bottomBtnText
          tutorialBottomBtnText = tutorial.getBottomBtnText();
        }
        updateLiveDataRegistration(2, tutorialBottomBtnText);


        // Stays null when there is no controller or no value yet, and null is then passed on to
        // setBtnText.
        if (tutorialBottomBtnText != null) {
          // read Tutorial.bottomBtnText.getValue()
          tutorialBottomBtnTextGetValue = tutorialBottomBtnText.getValue();
        }
      }
      if ((dirtyFlags & 0x38L) != 0) {

        if (tutorial != null) {
          // read Tutorial.bottomEnable
          tutorialBottomEnable = tutorial.getBottomEnable();
        }
        updateLiveDataRegistration(3, tutorialBottomEnable);


        if (tutorialBottomEnable != null) {
          // read Tutorial.bottomEnable.getValue()
          tutorialBottomEnableGetValue = tutorialBottomEnable.getValue();
        }
      }
    }
    if ((dirtyFlags & 0x31L) != 0) {

      // Visibility is applied to the included layout's root view, so the whole button area appears
      // or disappears.
      this.bottomBtn.getRoot().setVisibility(tutorialShowBottomBtnAndroidViewViewVISIBLEAndroidViewViewINVISIBLE);
    }
    if ((dirtyFlags & 0x30L) != 0) {

      this.bottomBtn.setBtnClickHandler(tutorialGetBottomBtnClickHandler);
    }
    if ((dirtyFlags & 0x34L) != 0) {

      this.bottomBtn.setBtnText(tutorialBottomBtnTextGetValue);
    }
    if ((dirtyFlags & 0x38L) != 0) {

      this.bottomBtn.setIsEnable(tutorialBottomEnableGetValue);
    }
    // Runs the included binding now, so the values just pushed into bottomBtn reach its views in
    // this same pass.
    executeBindingsOn(bottomBtn);
  }
}
