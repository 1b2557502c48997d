/*
 * Binds a CommonDialogVm to the dialog_recycle_list views: eight MutableLiveData properties of the
 * model drive the title, message, hint checkbox, bottom text and the two buttons, and the checkbox
 * writes its state back into the model. Each observed change or setVm call ORs a bit into
 * mDirtyFlags and requests a rebind; executeBindings then takes and clears those bits and re-reads
 * and re-applies only the matching properties. Button clicks come back through
 * _internalCallbackOnClick and call confirm or cancel on the current model.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Implementing the Listener interface lets the two OnClickListener objects built in the
 * constructor route clicks back here with their source ids.
 */
public class DialogRecycleListBindingImpl extends DialogRecycleListBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only rv_wrap and rv_base are found by resource id, at slots 8 and 9 of the ten-slot bindings
    // array; mapBindings fills slots 0 to 7 from the layout itself.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_wrap, 8);
    sViewsWithIds.put(R.id.rv_base, 9);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  /**
   * Has no public handle; it only receives the hint string through setVisibility, together with
   * the checkbox.
   */
  @NonNull
  private final android.view.View mboundView5;
  /**
   * Click handlers: mCallback39 (source id 2) goes on btnNegative and mCallback38 (source id 1) on
   * btnPositive.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback39;
  @Nullable
  private final android.view.View.OnClickListener mCallback38;
  // Inverse Binding Event Handlers
  private InverseBindingListener cbRememberChoiceandroidCheckedAttrChanged = new InverseBindingListener() {
    // Fires when the checkbox's checked state changes and copies it into vm.isHintChecked, doing
    // nothing if the model or that LiveData is null. The setValue reaches the observer registered
    // in slot 4, which marks bit 0x10 and rebinds the checkbox to the same state.
    @Override
    public void onChange() {
      // Inverse of vm.isHintChecked
      //         is vm.isHintChecked.setValue(cbRememberChoice.isChecked())
      boolean isCheckedCbRememberChoice = cbRememberChoice.isChecked();
      // vm
      com.lanmetro.base.uiv2.login.vm.CommonDialogVm vm = mVm;
      // vm != null
      boolean vmJavaLangObjectNull = false;
      // vm.isHintChecked
      androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsHintChecked = null;
      // vm.isHintChecked != null
      boolean vmIsHintCheckedJavaLangObjectNull = false;



      vmJavaLangObjectNull = (vm) != (null);
      if (vmJavaLangObjectNull) {


        vmIsHintChecked = vm.isHintChecked();

        vmIsHintCheckedJavaLangObjectNull = (vmIsHintChecked) != (null);
        if (vmIsHintCheckedJavaLangObjectNull) {




          vmIsHintChecked.setValue(isCheckedCbRememberChoice);
        }
      }
    }
  };

  /**
   * Bits: 0x1 title, 0x2 hint, 0x4 message, 0x8 positiveBtnText, 0x10 isHintChecked, 0x20
   * positiveBtnEnable, 0x40 bottomMessage, 0x80 negativeBtnText, 0x100 the vm variable, 0x200 full
   * rebind. The -1 start value is replaced by the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;
  public DialogRecycleListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private DialogRecycleListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 8 is the number of LiveData slots, one per onFieldChange case 0 to 7. Slots 7 and 6 are
    // the negative and positive buttons, 4 is the checkbox, and 3, 1 and 2 are the bottom message,
    // title and message.
    super(bindingComponent, root, 8
        , (android.widget.Button) bindings[7]
        , (android.widget.Button) bindings[6]
        , (android.widget.CheckBox) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Tags on the bound views are cleared once mapBindings has read them; setRootTag then stores
    // this binding on the root view so it can be found from that view.
    this.btnNegative.setTag(null);
    this.btnPositive.setTag(null);
    this.cbRememberChoice.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView5 = (android.view.View) bindings[5];
    this.mboundView5.setTag(null);
    this.tvBottomMessage.setTag(null);
    this.tvDialogTitle.setTag(null);
    this.tvMessage.setTag(null);
    setRootTag(root);
    // listeners
    mCallback39 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 2);
    mCallback38 = new com.zendavel.qfile.generated.callback.OnClickListener(this, 1);
    // Must come last: it sets bit 0x200 so the first executeBindings reads every property and
    // wires the listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x200 lies inside every mask executeBindings tests (0x3ff and each 0x3xx), so this one
        // bit makes every branch run; overwriting instead of ORing loses nothing, because the full
        // pass covers any pending bit.
        mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 206 is the same id setVm passes to notifyPropertyChanged; for any other id the method
    // returns false, so the caller learns this layout has no such variable.
    if (206 == variableId) {
      setVm((com.lanmetro.base.uiv2.login.vm.CommonDialogVm) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x100 is in every per-property mask, so a new model, or null, makes the next pass re-read
   * all eight LiveData and move the observers onto them.
   */
  public void setVm(@Nullable com.lanmetro.base.uiv2.login.vm.CommonDialogVm Vm) {
    this.mVm = Vm;
    synchronized(this) {
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(206);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number given to updateLiveDataRegistration in executeBindings; true
    // asks for a rebind, and an unknown slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeVmHint((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeVmMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeVmPositiveBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeVmIsHintChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 5 :
        return onChangeVmPositiveBtnEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 6 :
        return onChangeVmBottomMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 7 :
        return onChangeVmNegativeBtnText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  /**
   * These eight handlers act only on fieldId 0 and each ORs in its own bit, so several changes
   * before the next pass add up into one rebind.
   */
  private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmHint(androidx.lifecycle.MutableLiveData<java.lang.String> VmHint, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmMessage(androidx.lifecycle.MutableLiveData<java.lang.String> VmMessage, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmPositiveBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmPositiveBtnText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmIsHintChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsHintChecked, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmPositiveBtnEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmPositiveBtnEnable, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmBottomMessage(androidx.lifecycle.MutableLiveData<java.lang.String> VmBottomMessage, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmNegativeBtnText(androidx.lifecycle.MutableLiveData<java.lang.String> VmNegativeBtnText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are read and zeroed under the lock, so a change that arrives while the views are
      // being updated sets a fresh bit and gets its own pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String vmTitleGetValue = null;
    com.lanmetro.base.uiv2.login.vm.CommonDialogVm vm = mVm;
    boolean vmIsHintCheckedGetValueJavaLangObjectNull = false;
    java.lang.String vmHintGetValue = null;
    java.lang.String vmMessageGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmPositiveBtnText = null;
    boolean vmIsHintCheckedGetValueUnboxVmIsHintCheckedSafeUnbox = false;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmBottomMessage = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsHintChecked = null;
    java.lang.Boolean vmPositiveBtnEnableGetValue = null;
    java.lang.String vmBottomMessageGetValue = null;
    java.lang.Boolean vmIsHintCheckedGetValue = null;
    boolean vmPositiveBtnEnableGetValueUnboxVmPositiveBtnEnableSafeUnbox = false;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmPositiveBtnEnable = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmMessage = null;
    boolean vmIsHintCheckedGetValueVmIsHintCheckedGetValueUnboxVmIsHintCheckedSafeUnbox = false;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmHint = null;
    boolean vmPositiveBtnEnableGetValueJavaLangObjectNull = false;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> vmNegativeBtnText = null;
    java.lang.String vmPositiveBtnTextGetValue = null;
    java.lang.String vmNegativeBtnTextGetValue = null;

    if ((dirtyFlags & 0x3ffL) != 0) {


      // Example: when only the message LiveData fires, dirtyFlags is 0x4. 0x4 & 0x301 is 0, so the
      // title is skipped, while 0x4 & 0x304 is non-zero, so only the message is re-read.
      if ((dirtyFlags & 0x301L) != 0) {

          if (vm != null) {
            // read vm.title
            vmTitle = vm.getTitle();
          }
        // Registration runs even when vm is null, so slot 0 always follows whichever title
        // LiveData the current model returns.
        updateLiveDataRegistration(0, vmTitle);


        if (vmTitle != null) {
          // read vm.title.getValue()
          vmTitleGetValue = vmTitle.getValue();
        }
      }
      if ((dirtyFlags & 0x302L) != 0) {

          if (vm != null) {
            // read vm.hint
            vmHint = vm.getHint();
          }
        updateLiveDataRegistration(1, vmHint);


        if (vmHint != null) {
          // read vm.hint.getValue()
          vmHintGetValue = vmHint.getValue();
        }
      }
      if ((dirtyFlags & 0x304L) != 0) {

          if (vm != null) {
            // read vm.message
            vmMessage = vm.getMessage();
          }
        updateLiveDataRegistration(2, vmMessage);


        if (vmMessage != null) {
          // read vm.message.getValue()
          vmMessageGetValue = vmMessage.getValue();
        }
      }
      if ((dirtyFlags & 0x308L) != 0) {

          if (vm != null) {
            // read vm.positiveBtnText
            vmPositiveBtnText = vm.getPositiveBtnText();
          }
        updateLiveDataRegistration(3, vmPositiveBtnText);


        if (vmPositiveBtnText != null) {
          // read vm.positiveBtnText.getValue()
          vmPositiveBtnTextGetValue = vmPositiveBtnText.getValue();
        }
      }
      if ((dirtyFlags & 0x310L) != 0) {

          if (vm != null) {
            // read vm.isHintChecked
            vmIsHintChecked = vm.isHintChecked();
          }
        updateLiveDataRegistration(4, vmIsHintChecked);


        if (vmIsHintChecked != null) {
          // read vm.isHintChecked.getValue()
          vmIsHintCheckedGetValue = vmIsHintChecked.getValue();
        }


        // read vm.isHintChecked.getValue() != null
        vmIsHintCheckedGetValueJavaLangObjectNull = (vmIsHintCheckedGetValue) != (null);
        // A null model, LiveData or value all end as false, so the checkbox shows unchecked
        // instead of unboxing null.
        if(vmIsHintCheckedGetValueJavaLangObjectNull) {


          // read safeUnbox(vm.isHintChecked.getValue())
          vmIsHintCheckedGetValueUnboxVmIsHintCheckedSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmIsHintCheckedGetValue);
        }
        // read vm.isHintChecked.getValue() != null ? safeUnbox(vm.isHintChecked.getValue()) : false
        vmIsHintCheckedGetValueVmIsHintCheckedGetValueUnboxVmIsHintCheckedSafeUnbox = vmIsHintCheckedGetValueJavaLangObjectNull ? vmIsHintCheckedGetValueUnboxVmIsHintCheckedSafeUnbox : false;
      }
      if ((dirtyFlags & 0x320L) != 0) {

          if (vm != null) {
            // read vm.positiveBtnEnable
            vmPositiveBtnEnable = vm.getPositiveBtnEnable();
          }
        updateLiveDataRegistration(5, vmPositiveBtnEnable);


        if (vmPositiveBtnEnable != null) {
          // read vm.positiveBtnEnable.getValue()
          vmPositiveBtnEnableGetValue = vmPositiveBtnEnable.getValue();
        }


        // read vm.positiveBtnEnable.getValue() != null
        vmPositiveBtnEnableGetValueJavaLangObjectNull = (vmPositiveBtnEnableGetValue) != (null);
        // With no value, the unboxed flag keeps its initial false, so btnPositive is disabled
        // whenever vm, the LiveData or its value is null.
        if(vmPositiveBtnEnableGetValueJavaLangObjectNull) {


          // read safeUnbox(vm.positiveBtnEnable.getValue())
          vmPositiveBtnEnableGetValueUnboxVmPositiveBtnEnableSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(vmPositiveBtnEnableGetValue);
        }
      }
      if ((dirtyFlags & 0x340L) != 0) {

          if (vm != null) {
            // read vm.bottomMessage
            vmBottomMessage = vm.getBottomMessage();
          }
        updateLiveDataRegistration(6, vmBottomMessage);


        if (vmBottomMessage != null) {
          // read vm.bottomMessage.getValue()
          vmBottomMessageGetValue = vmBottomMessage.getValue();
        }
      }
      if ((dirtyFlags & 0x380L) != 0) {

          if (vm != null) {
            // read vm.negativeBtnText
            vmNegativeBtnText = vm.getNegativeBtnText();
          }
        updateLiveDataRegistration(7, vmNegativeBtnText);


        if (vmNegativeBtnText != null) {
          // read vm.negativeBtnText.getValue()
          vmNegativeBtnTextGetValue = vmNegativeBtnText.getValue();
        }
      }
    }
    // View updates use the same masks as the reads, so each view is touched only when its own
    // property, the model or a full rebind is dirty.
    if ((dirtyFlags & 0x380L) != 0) {

      // One string feeds both the button text and setVisibility, so both follow negativeBtnText
      // together.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, vmNegativeBtnTextGetValue);
      com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.btnNegative, vmNegativeBtnTextGetValue);
    }
    // Listeners are attached only under bit 0x200, which invalidateAll sets, not on every property
    // change.
    if ((dirtyFlags & 0x200L) != 0) {

      com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.btnNegative, mCallback39);
      com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.btnPositive, mCallback38);
      // No plain change listener is passed; the inverse listener is the attribute-changed hook, so
      // toggles flow into onChange above.
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(cbRememberChoice, (android.widget.CompoundButton.OnCheckedChangeListener)null, cbRememberChoiceandroidCheckedAttrChanged);
    }
    if ((dirtyFlags & 0x320L) != 0) {

      this.btnPositive.setEnabled(vmPositiveBtnEnableGetValueUnboxVmPositiveBtnEnableSafeUnbox);
    }
    if ((dirtyFlags & 0x308L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPositive, vmPositiveBtnTextGetValue);
      com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.btnPositive, vmPositiveBtnTextGetValue);
    }
    if ((dirtyFlags & 0x310L) != 0) {

      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbRememberChoice, vmIsHintCheckedGetValueVmIsHintCheckedGetValueUnboxVmIsHintCheckedSafeUnbox);
    }
    if ((dirtyFlags & 0x302L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cbRememberChoice, vmHintGetValue);
      com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.cbRememberChoice, vmHintGetValue);
      com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.mboundView5, vmHintGetValue);
    }
    if ((dirtyFlags & 0x340L) != 0) {

      com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.tvBottomMessage, vmBottomMessageGetValue);
      this.tvBottomMessage.setText(vmBottomMessageGetValue);
    }
    if ((dirtyFlags & 0x301L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, vmTitleGetValue);
      com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.tvDialogTitle, vmTitleGetValue);
    }
    if ((dirtyFlags & 0x304L) != 0) {

      com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.tvMessage, vmMessageGetValue);
      this.tvMessage.setText(vmMessageGetValue);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Source id 1 comes from btnPositive and calls confirm, and id 2 from btnNegative calls
    // cancel; with no model set the click is ignored.
    switch(sourceId) {
      case 1: {
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        com.lanmetro.base.uiv2.login.vm.CommonDialogVm vm = mVm;



        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


          vm.confirm();
        }
        break;
      }
      case 2: {
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        com.lanmetro.base.uiv2.login.vm.CommonDialogVm vm = mVm;



        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


          vm.cancel();
        }
        break;
      }
    }
  }
}
