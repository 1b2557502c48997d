/*
 * Binds a storage-and-cache view model to a scroll view that holds a linear layout with one
 * included setting item, cacheSetting. cacheSetting's subtitle shows the used cache size as text,
 * and its click handler comes from the view model. setVm, invalidateAll and the onChange callbacks
 * record pending work as bits in mDirtyFlags. executeBindings takes and clears those bits, pushes
 * only the affected values into cacheSetting, and then runs cacheSetting's own pending bindings.
 * On each relevant pass the used-size LiveData is registered again in slot 0, so a new value sets
 * bit 0x1 and leads to another pass.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingStgCacheBindingImpl extends SettingStgCacheBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three bound slots: 0 is the root scroll view, 1 is the linear layout, and 2 is the
        // included setting_base_item_with_action_hint binding, which setIncludes places inside
        // slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(1, 
            new String[] {"setting_base_item_with_action_hint"},
            new int[] {2},
            new int[] {R.layout.setting_base_item_with_action_hint});
        // No view is looked up by id, so only the root, the layout and the include are mapped.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public SettingStgCacheBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a three-element array by the slot indexes
        // above; the private constructor then reads that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SettingStgCacheBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are declared, matching the onFieldChange switch: id 0 is the vm's
        // usedCachedSize LiveData and id 1 is the included cacheSetting binding.
        super(bindingComponent, root, 2
            , (com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) bindings[2]
            );
        // Links cacheSetting to this binding as its container.
        setContainedBinding(this.cacheSetting);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so the static bind path can find it again for the
        // same view.
        setRootTag(root);
        // Schedules the first full pass, which sets the constant title and action.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only bit 0x8 is enough for every branch of executeBindings to run, since
                // 0x8 & 0xd, 0x8 & 0xc and 0x8 & 0x8 are all nonzero.
                mDirtyFlags = 0x8L;
        }
        // The include is invalidated too, because its own values are applied in its own pass.
        cacheSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts, since executeBindings ends by running it.
        if (cacheSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 334 is accepted; any other id leaves the state unchanged and returns
        // false.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 falls inside both the 0xd and 0xc masks, so the next pass reloads both the
            // subtitle and the click handler from the new vm.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that the property with id 334 changed.
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        cacheSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast holds because slot 0 is only ever registered with the vm's
                // usedCachedSize LiveData in executeBindings.
                return onChangeVmUsedCachedSize((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
            case 1 :
                return onChangeCacheSetting((com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUsedCachedSize(androidx.lifecycle.MutableLiveData<java.lang.Long> VmUsedCachedSize, int fieldId) {
        // Only fieldId 0 is treated as a change; any other id returns false, and no rebind is
        // asked for.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCacheSetting(com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBinding CacheSetting, int fieldId) {
        // Sets bit 0x2, which makes hasPendingBindings return true; the include's own values are
        // refreshed by executeBindingsOn at the end of the pass.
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
        // Copying and clearing the flags under the lock means a flag raised during this pass waits
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSizeGetValue = null;
        com.zendavel.qfile.ui.databind.EventClickHandler vmUsedCacheClickHandler = null;
        com.zendavel.qfile.ui.main.menu.settings.storage.StorageAndCacheVm vm = mVm;
        long androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSize = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Long> vmUsedCachedSize = null;
        java.lang.Long vmUsedCachedSizeGetValue = null;

        // 0xd covers bits 0x1, 0x4 and 0x8: a new LiveData value, a new vm, or a full invalidate.
        // For example, after only setVm dirtyFlags is 0x4, and 0x4 & 0xd = 0x4, so the size is
        // read again.
        if ((dirtyFlags & 0xdL) != 0) {



                if (vm != null) {
                    // read vm.usedCachedSize
                    vmUsedCachedSize = vm.getUsedCachedSize();
                }
                // This runs even when vm is null, so slot 0 is moved off any old vm's LiveData and
                // onto the new one, or onto none.
                updateLiveDataRegistration(0, vmUsedCachedSize);


                // A null LiveData or a null value becomes 0 through safeUnbox, so
                // getUserCacheString receives 0 instead of the unboxing throwing.
                if (vmUsedCachedSize != null) {
                    // read vm.usedCachedSize.getValue()
                    vmUsedCachedSizeGetValue = vmUsedCachedSize.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.usedCachedSize.getValue())
                androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSize = androidx.databinding.ViewDataBinding.safeUnbox(vmUsedCachedSizeGetValue);
            // With a null vm the subtitle string stays null, and that null is still passed to
            // cacheSetting below.
            if (vm != null) {
                // read vm.getUserCacheString()
                androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSizeGetValue = vm.getUserCacheString(getRoot().getContext(), androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSize);
            }
        }
        // 0xc covers bits 0x4 and 0x8, so the click handler is read only for a new vm or a full
        // invalidate, not when the size changes.
        if ((dirtyFlags & 0xcL) != 0) {
            if (vm != null) {
                // read vm.usedCacheClickHandler
                vmUsedCacheClickHandler = vm.getUsedCacheClickHandler();
            }
        }
        // The action and title are constant resource strings, so they are set only on a full
        // invalidate.
        if ((dirtyFlags & 0x8L) != 0) {

            this.cacheSetting.setAction(getRoot().getResources().getString(R.string.clear));
            this.cacheSetting.setShowBottomDivider(false);
            this.cacheSetting.setTitle(getRoot().getResources().getString(R.string.quick_cache));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.cacheSetting.setClickHandler(vmUsedCacheClickHandler);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.cacheSetting.setSubTitle(androidxDatabindingViewDataBindingSafeUnboxVmUsedCachedSizeGetValue);
        }
        // Runs the include's pending bindings now, so its views match the values just set.
        executeBindingsOn(cacheSetting);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.usedCachedSize
        flag 1 (0x2L): cacheSetting
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
