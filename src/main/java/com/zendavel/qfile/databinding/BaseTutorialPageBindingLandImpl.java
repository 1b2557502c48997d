/*
 * Landscape tutorial page binding that drives an included bottom-button layout from a
 * TutorialCtrl. setTutorial and invalidateAll set bits in mDirtyFlags and request a rebind;
 * executeBindings then reads the controller's showBottomBtn, bottomBtnText and bottomEnable
 * LiveData plus its click handler, registers observers on the three LiveData, and pushes
 * visibility, text, handler and enabled state into bottomBtn. When an observed LiveData reports a
 * change, onFieldChange sets its bit so the next pass rereads that value. Invalidation, the
 * pending check, the lifecycle owner and execution are all passed on to the included binding.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class BaseTutorialPageBindingLandImpl extends BaseTutorialPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots in all; the root in slot 0 includes base_bottom_btn, whose binding lands in
        // slot 1 and is passed to the superclass as bottomBtn.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"base_bottom_btn"},
            new int[] {1},
            new int[] {com.zendavel.qfile.R.layout.base_bottom_btn});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids take slots 2 to 4; the guideline in slot 4 is mapped but not handed to
        // the superclass.
        sViewsWithIds.put(com.zendavel.qfile.R.id.vp2_tutorial, 2);
        sViewsWithIds.put(com.zendavel.qfile.R.id.tl_dot, 3);
        sViewsWithIds.put(com.zendavel.qfile.R.id.guideline7, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BaseTutorialPageBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BaseTutorialPageBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields, ids 0 to 3, are the observed objects onFieldChange switches on:
        // showBottomBtn, bottomBtn, bottomBtnText and bottomEnable.
        super(bindingComponent, root, 4
            , (com.zendavel.qfile.databinding.BaseBottomBtnBinding) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.bottomBtn);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit; every mask in executeBindings (0x31, 0x30, 0x34,
                // 0x38) contains both 0x20 and 0x10, so a full refresh or a new Tutorial
                // recomputes all four outputs.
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
        // The page still counts as pending while the included button has unapplied changes, even
        // if this binding's own flags are clear.
        if (bottomBtn.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 196 is accepted, the same id notified in setTutorial; a value that is not a
        // TutorialCtrl throws ClassCastException.
        if (196 == variableId) {
            setTutorial((com.zendavel.qfile.ui.tutorial.TutorialCtrl) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTutorial(@Nullable com.zendavel.qfile.ui.tutorial.TutorialCtrl Tutorial) {
        this.mTutorial = Tutorial;
        synchronized(this) {
            // 0x10 marks the controller itself as replaced, so each LiveData is looked up again
            // from the new object.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(196);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // LiveData observed inside bottomBtn needs a lifecycle owner too, so the one given here is
        // passed down.
        bottomBtn.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        // Only a change reported as BR._all sets bit 0x1 and returns true; any other field id is
        // ignored.
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomBtn(com.zendavel.qfile.databinding.BaseBottomBtnBinding BottomBtn, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTutorialBottomBtnText(androidx.lifecycle.LiveData<java.lang.String> TutorialBottomBtnText, int fieldId) {
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTutorialBottomEnable(androidx.lifecycle.LiveData<java.lang.Boolean> TutorialBottomEnable, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a LiveData change arriving during this pass
            // sets a fresh bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.tutorial.TutorialCtrl Tutorial = mTutorial;
        java.lang.Boolean tutorialShowBottomBtnGetValue = null;
        boolean safeUnboxTutorialShowBottomBtnGetValue = false;
        int tutorialShowBottomBtnViewVISIBLEViewINVISIBLE = 0;
        java.lang.Boolean tutorialBottomEnableGetValue = null;
        java.lang.String tutorialBottomBtnTextGetValue1 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> tutorialBottomEnable = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> tutorialShowBottomBtn = null;
        androidx.lifecycle.LiveData<java.lang.String> tutorialBottomBtnText = null;
        com.zendavel.qfile.ui.databind.ClickHandler tutorialBottomBtnClickHandler = null;

        // Example: with Tutorial null, showBottomBtn stays null, slot 0 is registered with null,
        // getValue is skipped, safeUnbox turns null into false, and the button becomes INVISIBLE.
        if ((dirtyFlags & 0x31L) != 0) {


                if (Tutorial != null) {
                    // read Tutorial.showBottomBtn
                    tutorialShowBottomBtn = Tutorial.getShowBottomBtn();
                }
                // Points slot 0 at whatever LiveData the controller returns now, so later value
                // changes set bit 0x1.
                updateLiveDataRegistration(0, tutorialShowBottomBtn);


                if (tutorialShowBottomBtn != null) {
                    // read Tutorial.showBottomBtn.getValue()
                    tutorialShowBottomBtnGetValue = tutorialShowBottomBtn.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(Tutorial.showBottomBtn.getValue())
                safeUnboxTutorialShowBottomBtnGetValue = androidx.databinding.ViewDataBinding.safeUnbox(tutorialShowBottomBtnGetValue);
            if((dirtyFlags & 0x31L) != 0) {
                if(safeUnboxTutorialShowBottomBtnGetValue) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(Tutorial.showBottomBtn.getValue()) ? View.VISIBLE : View.INVISIBLE
                tutorialShowBottomBtnViewVISIBLEViewINVISIBLE = ((safeUnboxTutorialShowBottomBtnGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // The click handler comes from a plain getter and is not observed, so it is reread only
        // when Tutorial changes or on a full refresh.
        if ((dirtyFlags & 0x30L) != 0) {



                if (Tutorial != null) {
                    // read Tutorial.bottomBtnClickHandler
                    tutorialBottomBtnClickHandler = Tutorial.getBottomBtnClickHandler();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {



                if (Tutorial != null) {
                    // read Tutorial.bottomBtnText
                    tutorialBottomBtnText = Tutorial.getBottomBtnText();
                }
                // Slot 2 follows bottomBtnText; an unset or absent value is passed on as null
                // text.
                updateLiveDataRegistration(2, tutorialBottomBtnText);


                if (tutorialBottomBtnText != null) {
                    // read Tutorial.bottomBtnText.getValue()
                    tutorialBottomBtnTextGetValue1 = tutorialBottomBtnText.getValue();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {



                if (Tutorial != null) {
                    // read Tutorial.bottomEnable
                    tutorialBottomEnable = Tutorial.getBottomEnable();
                }
                // The enabled value stays a boxed Boolean and may reach setIsEnable as null when
                // the LiveData is absent or unset.
                updateLiveDataRegistration(3, tutorialBottomEnable);


                if (tutorialBottomEnable != null) {
                    // read Tutorial.bottomEnable.getValue()
                    tutorialBottomEnableGetValue = tutorialBottomEnable.getValue();
                }
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // INVISIBLE rather than GONE keeps the button's space in the layout while hidden.
            this.bottomBtn.getRoot().setVisibility(tutorialShowBottomBtnViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.bottomBtn.setBtnClickHandler(tutorialBottomBtnClickHandler);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.bottomBtn.setBtnText(tutorialBottomBtnTextGetValue1);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.bottomBtn.setIsEnable(tutorialBottomEnableGetValue);
        }
        // Runs the included binding's pending work right after its setters, so the button updates
        // in this same pass.
        executeBindingsOn(bottomBtn);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Tutorial.showBottomBtn
        flag 1 (0x2L): bottomBtn
        flag 2 (0x4L): Tutorial.bottomBtnText
        flag 3 (0x8L): Tutorial.bottomEnable
        flag 4 (0x10L): Tutorial
        flag 5 (0x20L): null
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(Tutorial.showBottomBtn.getValue()) ? View.VISIBLE : View.INVISIBLE
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(Tutorial.showBottomBtn.getValue()) ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
