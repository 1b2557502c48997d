/*
 * Concrete binding that ties an EditText two ways to the view model's `keyWord` LiveData and shows
 * `location` in `tvSearchLocation`. Setters and LiveData callbacks only set bits in `mDirtyFlags`
 * and request a rebind. `executeBindings` later takes a snapshot of those bits, clears them, and
 * re-reads only the values whose bits are set. Text the user types flows back into `keyWord`
 * through `mboundView1androidTextAttrChanged`. That writes the LiveData, which sets flag `0x1` and
 * pushes the same text back into the field.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class CloudSearchFragmentBindingImpl extends CloudSearchFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps plain view ids to fixed slots (3–6) in the `bindings` array. Slots 0–2 are the
        // root, the EditText and the location TextView, which `mapBindings` finds through their
        // binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.left_border, 3);
        sViewsWithIds.put(R.id.right_border, 4);
        sViewsWithIds.put(R.id.save_group, 5);
        sViewsWithIds.put(R.id.btn_search, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.EditText mboundView1;
    // listeners
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.getKeyWord()
            //         is vm.getKeyWord().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.getKeyWord()
            androidx.lifecycle.MutableLiveData<java.lang.String> vmKeyWord = null;
            // vm.getKeyWord() != null
            boolean vmKeyWordJavaLangObjectNull = false;
            // vm
            com.zendavel.qfile.ui.main.cloud.search.CloudSearchConditionFragment.CloudSearchViewModel vm = mVm;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmKeyWord = vm.getKeyWord();

                vmKeyWordJavaLangObjectNull = (vmKeyWord) != (null);
                if (vmKeyWordJavaLangObjectNull) {

                    // `LiveData.setValue` must run on the main thread, which is where text-change
                    // callbacks arrive. The resulting rebind calls
                    // `TextViewBindingAdapter.setText`, which leaves the EditText alone when the
                    // text is unchanged, so this does not loop.
                    vmKeyWord.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public CloudSearchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 7 covers slots 0 through 6, matching the indices used in the constructor
        // below and in `sViewsWithIds`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CloudSearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local fields are observer slots 0 (`keyWord`) and 1 (`location`). These are the
        // same indices used by `updateLiveDataRegistration` and `onFieldChange`.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that `mapBindings` used to find these views, so the views no longer
        // carry binding markers.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.EditText) bindings[1];
        this.mboundView1.setTag(null);
        this.tvSearchLocation.setTag(null);
        setRootTag(root);
        // Forces the first `executeBindings` to read every value and install the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so the flags become exactly "initial binding". `0x8`
                // is part of both read masks, `0xd` and `0xe`, so both LiveData values get read.
                mDirtyFlags = 0x8L;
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
        // 334 is the id of the `vm` variable. Any other id returns false so the caller knows this
        // binding does not declare it.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.cloud.search.CloudSearchConditionFragment.CloudSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.cloud.search.CloudSearchConditionFragment.CloudSearchViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // A new view model has to re-register both LiveData observers. For example, `0x4 & 0xd
            // = 0x4` and `0x4 & 0xe = 0x4`, so both branches of `executeBindings` run.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // `localFieldId` is the slot passed to `updateLiveDataRegistration`: 0 is `keyWord` and 1
        // is `location`. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmKeyWord((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmLocation((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmKeyWord(androidx.lifecycle.MutableLiveData<java.lang.String> VmKeyWord, int fieldId) {
        // `fieldId` 0 means the LiveData value itself changed. Returning true tells the superclass
        // to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLocation(androidx.lifecycle.MutableLiveData<java.lang.String> VmLocation, int fieldId) {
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
            // Taking a snapshot and clearing under the lock means any change that arrives during
            // this pass sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String vmKeyWordGetValue = null;
        java.lang.String vmLocationGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmLocation = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmKeyWord = null;
        com.zendavel.qfile.ui.main.cloud.search.CloudSearchConditionFragment.CloudSearchViewModel vm = mVm;

        // `0xd` is `0x1 | 0x4 | 0x8`: `keyWord` changed, the view model was replaced, or this is
        // the initial binding.
        if (((dirtyFlags & 0xdL)) != 0) {

                if (vm != null) {
                    // read vm.getKeyWord()
                    vmKeyWord = vm.getKeyWord();
                }
                // This runs even when `vmKeyWord` is null, so a replaced or cleared view model
                // drops the observer on its old LiveData.
                updateLiveDataRegistration(0, vmKeyWord);


                if (vmKeyWord != null) {
                    // read vm.getKeyWord().getValue()
                    vmKeyWordGetValue = vmKeyWord.getValue();
                }
        }
        // `0xe` is `0x2 | 0x4 | 0x8`: `location` changed, the view model was replaced, or this is
        // the initial binding.
        if (((dirtyFlags & 0xeL)) != 0) {

                if (vm != null) {
                    // read vm.getLocation()
                    vmLocation = vm.getLocation();
                }
                // Same rule as slot 0. Passing null unregisters any previous `location` observer.
                updateLiveDataRegistration(1, vmLocation);


                if (vmLocation != null) {
                    // read vm.getLocation().getValue()
                    vmLocationGetValue = vmLocation.getValue();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null view model or value gives null text here, which the adapter shows as an empty
            // field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmKeyWordGetValue);
        }
        // Only the initial-binding bit installs the watcher, so it is attached once rather than on
        // every rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSearchLocation, vmLocationGetValue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.keyWord
        flag 1 (0x2L): vm.location
        flag 2 (0x4L): vm
        flag 3 (0x8L): initial binding
    flag mapping end*/
}
