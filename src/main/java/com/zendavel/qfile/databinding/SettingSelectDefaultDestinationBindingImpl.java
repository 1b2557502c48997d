/*
 * Binds the default-folder chooser to its view model. The setter stores mVm and marks bit 0x1.
 * executeBindings pulls seven LiveData from the view model and registers each in a local-field
 * slot from 0 to 6, so later value changes come back through onFieldChange as bits 0x2 to 0x80.
 * From those values it shows or hides the loading overlay, sets three path texts, enables or
 * disables each title/path pair and installs four click listeners. The included loading binding
 * shares invalidation, pending checks, the lifecycle owner and the binding pass with this one.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows each default path and greys out the ones the NAS lacks, shows the loading indicator while the NAS is checked, and hands row clicks to the view model.
 */
public class SettingSelectDefaultDestinationBindingImpl extends SettingSelectDefaultDestinationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // setIncludes(0, ...) records that the view in slot 0 contains the base_loading_progress2
        // include, whose binding lands in slot 8; slots 1 to 7 are the text views below.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
            new String[] {"base_loading_progress2"},
            new int[] {8},
            new int[] {R.layout.base_loading_progress2});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_custom_path, 1);
        sViewsWithIds.put(R.id.tv_home_path, 2);
        sViewsWithIds.put(R.id.tv_home_title, 3);
        sViewsWithIds.put(R.id.tv_multimedia_path, 4);
        sViewsWithIds.put(R.id.tv_multimedia_title, 5);
        sViewsWithIds.put(R.id.tv_qsync_path, 6);
        sViewsWithIds.put(R.id.tv_qsync_title, 7);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x100 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingSelectDefaultDestinationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: slot 0, the seven text views in slots 1 to 7, and the include in slot 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SettingSelectDefaultDestinationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 local fields, one for each LiveData that executeBindings registers in slots 0 to 6.
        super(bindingComponent, root, 7
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Registers the included binding as a child of this one, so it is tied to this binding's
        // passes.
        setContainedBinding(this.loadingProgress);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x100 is the everything bit and every mask in executeBindings contains it, so all
            // views are rebound; the included binding keeps its own flags and is invalidated
            // separately.
            mDirtyFlags = 0x100L;
        }
        loadingProgress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here as well.
        if (loadingProgress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 334 is the id setVm reports through notifyPropertyChanged; any other id is rejected with
        // false.
        if (334 == variableId) {
            setVm((com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultFolderFragment.DefaultPathVm) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultFolderFragment.DefaultPathVm vm) {
        this.mVm = vm;
        synchronized(this) {
            // Every mask includes 0x1, so a new view model makes all seven LiveData be fetched
            // again and re-registered against it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(334);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding needs the same owner as this one; LiveData is observed only once a
        // lifecycle owner has been set.
        loadingProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case n is the LiveData registered in slot n and sets bit 0x2 << n, so slot 0 (loading)
        // sets 0x2 and slot 6 (multimedia enable) sets 0x80. Returning true asks for a rebind;
        // unknown slots return false.
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 5:
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 6:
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
            // Reading and clearing under the lock lets a change that arrives during this pass set
            // a fresh bit and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectDefaultFolderFragment.DefaultPathVm vm = mVm;
        // 0x101 covers a new view model or a full invalidation; the four click listeners depend on
        // this alone.
        boolean vmChanged = (dirtyFlags & 0x101L) != 0;
        java.lang.Boolean isLoading = null;
        // Each LiveData's mask is its own bit plus 0x1 and 0x100, so 0x103 = 0x100|0x2|0x1.
        // Example: a change in isLoading alone sets 0x2, and only the overlay is rebound.
        boolean isLoadingChanged = (dirtyFlags & 0x103L) != 0;
        if (isLoadingChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> isLoadingLive = vm != null ? vm.isLoading() : null;
            // Re-registering moves the slot 0 observer to the current LiveData, or drops it when
            // vm or the LiveData is null.
            updateLiveDataRegistration(0, isLoadingLive);
            // The value is null while the LiveData holds none yet.
            isLoading = isLoadingLive != null ? isLoadingLive.getValue() : null;
        }
        java.lang.String qsyncPath = null;
        boolean qsyncPathChanged = (dirtyFlags & 0x105L) != 0;
        if (qsyncPathChanged) {
            androidx.lifecycle.LiveData<java.lang.String> qsyncPathLive = vm != null ? vm.getQsyncPath() : null;
            // Same scheme in slot 1: bit 0x4 plus 0x1 and 0x100 gives mask 0x105.
            updateLiveDataRegistration(1, qsyncPathLive);
            qsyncPath = qsyncPathLive != null ? qsyncPathLive.getValue() : null;
        }
        java.lang.Boolean qsyncEnable = null;
        boolean qsyncEnableChanged = (dirtyFlags & 0x109L) != 0;
        if (qsyncEnableChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> qsyncEnableLive = vm != null ? vm.isQsyncPathEnable() : null;
            // Slot 2, bit 0x8, mask 0x109.
            updateLiveDataRegistration(2, qsyncEnableLive);
            qsyncEnable = qsyncEnableLive != null ? qsyncEnableLive.getValue() : null;
        }
        java.lang.String homePath = null;
        boolean homePathChanged = (dirtyFlags & 0x111L) != 0;
        if (homePathChanged) {
            androidx.lifecycle.LiveData<java.lang.String> homePathLive = vm != null ? vm.getUserHomePath() : null;
            // Slot 3, bit 0x10, mask 0x111.
            updateLiveDataRegistration(3, homePathLive);
            homePath = homePathLive != null ? homePathLive.getValue() : null;
        }
        java.lang.Boolean homeEnable = null;
        boolean homeEnableChanged = (dirtyFlags & 0x121L) != 0;
        if (homeEnableChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> homeEnableLive = vm != null ? vm.isHomePathEnable() : null;
            // Slot 4, bit 0x20, mask 0x121.
            updateLiveDataRegistration(4, homeEnableLive);
            homeEnable = homeEnableLive != null ? homeEnableLive.getValue() : null;
        }
        java.lang.String multimediaPath = null;
        boolean multimediaPathChanged = (dirtyFlags & 0x141L) != 0;
        if (multimediaPathChanged) {
            androidx.lifecycle.LiveData<java.lang.String> multimediaPathLive = vm != null ? vm.getMultiMediaPath() : null;
            // Slot 5, bit 0x40, mask 0x141.
            updateLiveDataRegistration(5, multimediaPathLive);
            multimediaPath = multimediaPathLive != null ? multimediaPathLive.getValue() : null;
        }
        java.lang.Boolean multimediaEnable = null;
        boolean multimediaEnableChanged = (dirtyFlags & 0x181L) != 0;
        if (multimediaEnableChanged) {
            androidx.lifecycle.LiveData<java.lang.Boolean> multimediaEnableLive = vm != null ? vm.isMultiMediaPathEnable() : null;
            // Slot 6, bit 0x80, mask 0x181.
            updateLiveDataRegistration(6, multimediaEnableLive);
            multimediaEnable = multimediaEnableLive != null ? multimediaEnableLive.getValue() : null;
        }
        if (isLoadingChanged) {
            // safeUnbox turns null into false, so the overlay stays gone until isLoading holds
            // true.
            this.loadingProgress.getRoot().setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(isLoading) ? View.VISIBLE : View.GONE);
        }
        if (vmChanged) {
            // The handler is read from vm only when vm changes, so a handler the view model swaps
            // later is not picked up until vm is set again or everything is invalidated.
            this.tvCustomPath.setOnClickListener(vm == null ? null : vm.getCustomPathClickHandler()::onClick);
        }
        if (qsyncPathChanged) {
            // Runs only when the qsync path LiveData or vm changed; a null value is passed on as
            // is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQsyncPath, qsyncPath);
        }
        // a share that the NAS lacks stays out of reach
        if (qsyncEnableChanged) {
            // A null value unboxes to false, so the pair is disabled until the LiveData reports
            // true.
            boolean enable = androidx.databinding.ViewDataBinding.safeUnbox(qsyncEnable);
            // The title and the path are always enabled together, so the two never disagree.
            this.tvQsyncTitle.setEnabled(enable);
            this.tvQsyncPath.setEnabled(enable);
        }
        if (vmChanged) {
            // Bound only on a vm change, like the custom-path listener above.
            this.tvQsyncPath.setOnClickListener(vm == null ? null : vm.getQsyncClickEvent()::onClick);
        }
        if (homePathChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHomePath, homePath);
        }
        // a share that the NAS lacks stays out of reach
        if (homeEnableChanged) {
            // Null unboxes to false, disabling the home pair until the LiveData reports true.
            boolean enable = androidx.databinding.ViewDataBinding.safeUnbox(homeEnable);
            this.tvHomeTitle.setEnabled(enable);
            this.tvHomePath.setEnabled(enable);
        }
        if (vmChanged) {
            this.tvHomePath.setOnClickListener(vm == null ? null : vm.getUserHomeClickEvent()::onClick);
        }
        if (multimediaPathChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMultimediaPath, multimediaPath);
        }
        // a share that the NAS lacks stays out of reach
        if (multimediaEnableChanged) {
            // Null unboxes to false, disabling the multimedia pair until the LiveData reports
            // true.
            boolean enable = androidx.databinding.ViewDataBinding.safeUnbox(multimediaEnable);
            this.tvMultimediaTitle.setEnabled(enable);
            this.tvMultimediaPath.setEnabled(enable);
        }
        if (vmChanged) {
            this.tvMultimediaPath.setOnClickListener(vm == null ? null : vm.getMultiMediaClickEvent()::onClick);
        }
        // Runs any pending pass of the included binding after this one's views are set.
        executeBindingsOn(loadingProgress);
    }
}
