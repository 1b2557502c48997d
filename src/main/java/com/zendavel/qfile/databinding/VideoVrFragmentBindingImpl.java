/*
 * Concrete VR fragment binding that keeps the included base_loading_progress2 layout as a child
 * binding. The setters for the two Boolean properties mark dirty bits and request a rebind.
 * executeBindings consumes the bits, updates the play/pause visibility and the loading view, then
 * always runs the child's pending bindings. Changes the child reports arrive as local field 0,
 * which matches the single local field passed to the superclass. invalidateAll, hasPendingBindings
 * and setLifecycleOwner each pass through to the child as well.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class VideoVrFragmentBindingImpl extends VideoVrFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the four binding slots. The include sits inside slot 0, the root, and its
        // binding is placed in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"base_loading_progress2"},
            new int[] {2},
            new int[] { R.layout.base_loading_progress2});
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the VR view gets a slot by plain id. Slot 1, the play/pause icon, is filled from
        // its tag, which the constructor clears.
        sViewsWithIds.put(R.id.videoVrView, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VideoVrFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VideoVrFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed child, the one handled as local field 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[2]
            , (com.lanmetro.base.ui.vrwidget.VideoVRView) bindings[3]
            );
        this.ivPlayPause.setTag(null);
        // Registers the child so that its changes reach onFieldChange as local field 0.
        setContainedBinding(this.loadingProgress);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // Invalidates the child as well, so its own views are rewritten too rather than only this
        // binding's.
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
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // clear.
        if (loadingProgress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (257 == variableId) {
            setShowProgress((Boolean) variable);
        }
        else if (255 == variableId) {
            setShowPlayPauseBtn((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowProgress(@Nullable Boolean ShowProgress) {
        this.mShowProgress = ShowProgress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(257);
        super.requestRebind();
    }
    @Override
    public void setShowPlayPauseBtn(@Nullable Boolean ShowPlayPauseBtn) {
        this.mShowPlayPauseBtn = ShowPlayPauseBtn;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(255);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the child, so both bindings use one lifecycle.
        loadingProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingProgress((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 is handled, and it sets bit 0x1. With flags at 0x1 no branch in
     * executeBindings runs, but the pass still ends in executeBindingsOn, which rebinds the child.
     */
    private boolean onChangeLoadingProgress(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding LoadingProgress, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags in one locked step, so a setter running during this pass
        // marks a new bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showProgress = mShowProgress;
        java.lang.Boolean showPlayPauseBtn = mShowPlayPauseBtn;
        boolean boolShowProgress = false;
        boolean boolShowPlayPauseBtn = false;

        // 0xa is ShowProgress (0x2) plus full invalidate (0x8); a null ShowProgress unboxes to
        // false.
        if ((dirtyFlags & 0xaL) != 0) {

                // read showProgress
                boolShowProgress = androidx.databinding.ViewDataBinding.safeUnbox(showProgress);
        }
        // 0xc is ShowPlayPauseBtn (0x4) plus 0x8; null unboxes to false.
        if ((dirtyFlags & 0xcL) != 0) {

                // read showPlayPauseBtn
                boolShowPlayPauseBtn = androidx.databinding.ViewDataBinding.safeUnbox(showPlayPauseBtn);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivPlayPause, boolShowPlayPauseBtn);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // setStartLoadingAnimate gets the raw Boolean, which may be null, while the visibility
            // adapter gets the unboxed value.
            this.loadingProgress.setStartLoadingAnimate(showProgress);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.loadingProgress.getRoot(), boolShowProgress);
        }
        // Runs at the end of every pass, whatever bits were set.
        executeBindingsOn(loadingProgress);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): LoadingProgress
        flag 1 (0x2L): ShowProgress
        flag 2 (0x4L): ShowPlayPauseBtn
        flag 3 (0x8L): null
    flag mapping end*/
}
