/*
 * Applies four nullable Boolean flags to the video player surface: each one shows or hides a view,
 * and the progress flag also drives the nested loading binding's animation. Setters store the
 * value, set a bit in mDirtyFlags and request a rebind; executeBindings copies and clears the
 * bits, unboxes only the changed flags, updates only the matching views, then runs the nested
 * binding's own pending work. Invalidation, pending checks and the lifecycle owner are passed on
 * to the nested binding so both refresh together, and changes inside it are observed as local
 * field 0.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class VideoPlayerDisplaySurfaceBindingImpl extends VideoPlayerDisplaySurfaceBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 7 slots; the include declared on the root (slot 0) puts the base_loading_progress2
        // binding into slot 4.
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(0
            , new java.lang.String[] {"base_loading_progress2"}
            , new int[] {4}
            , new int[] {R.layout.base_loading_progress2});
        sViewsWithIds = new SparseIntArray();
        // These two views are found by id into slots 5 and 6 and passed to the base constructor as
        // videoSurfaceReplaceTarget and tvSystemSettingChangeNotify; nothing here binds data to
        // them.
        sViewsWithIds.put(R.id.video_surface_replace_target, 5);
        sViewsWithIds.put(R.id.tv_system_setting_change_notify, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VideoPlayerDisplaySurfaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VideoPlayerDisplaySurfaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed local field: the nested loadingProgress binding.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            );
        this.ivPlayPause.setTag(null);
        // Registers the nested binding as contained by this one, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.loadingProgress);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playerOverlayMultizone.setTag(null);
        this.videoPlayerOverlay.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone matches every mask in executeBindings (0x22, 0x24, 0x28, 0x30), so a
                // full refresh writes all four views.
                mDirtyFlags = 0x20L;
        }
        // The nested binding is invalidated too, since its views are part of this surface.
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
        // Pending work in the nested binding also counts, because executeBindings runs it at the
        // end.
        if (loadingProgress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; known ids cast the value to Boolean and throw
        // ClassCastException for any other type.
        if (280 == variableId) {
            setShowVideoOverlay((java.lang.Boolean) variable);
        }
        else if (257 == variableId) {
            setShowProgress((java.lang.Boolean) variable);
        }
        else if (260 == variableId) {
            setShowRemoteImage((java.lang.Boolean) variable);
        }
        else if (255 == variableId) {
            setShowPlayPauseBtn((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowVideoOverlay(@Nullable java.lang.Boolean ShowVideoOverlay) {
        // Example: setShowVideoOverlay(true) sets 0x2; in the next pass 0x2 & 0x22 is non-zero, so
        // only videoPlayerOverlay's visibility is set, from true.
        this.mShowVideoOverlay = ShowVideoOverlay;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(280);
        super.requestRebind();
    }
    @Override
    public void setShowProgress(@Nullable java.lang.Boolean ShowProgress) {
        // Bit 0x4 drives both the animation call and the loading root's visibility.
        this.mShowProgress = ShowProgress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(257);
        super.requestRebind();
    }
    @Override
    public void setShowRemoteImage(@Nullable java.lang.Boolean ShowRemoteImage) {
        this.mShowRemoteImage = ShowRemoteImage;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(260);
        super.requestRebind();
    }
    @Override
    public void setShowPlayPauseBtn(@Nullable java.lang.Boolean ShowPlayPauseBtn) {
        this.mShowPlayPauseBtn = ShowPlayPauseBtn;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(255);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded so LiveData in the nested layout is observed with the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        loadingProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the nested binding; returning true schedules a rebind of this binding.
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingProgress((com.zendavel.qfile.databinding.BaseLoadingProgress2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingProgress(com.zendavel.qfile.databinding.BaseLoadingProgress2Binding LoadingProgress, int fieldId) {
        // Any change in the nested binding (fieldId 0) sets 0x1. No mask in executeBindings tests
        // 0x1, so the pass it causes only runs the nested binding's own bindings at the end.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock so setters called during the pass set fresh bits instead
        // of having them cleared.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showVideoOverlay = mShowVideoOverlay;
        java.lang.Boolean showProgress = mShowProgress;
        java.lang.Boolean showRemoteImage = mShowRemoteImage;
        java.lang.Boolean showPlayPauseBtn = mShowPlayPauseBtn;
        boolean showVideoOverlayBoolean = false;
        boolean showProgressBoolean = false;
        boolean showRemoteImageBoolean = false;
        boolean showPlayPauseBtnBoolean = false;

        // Only changed flags are unboxed; safeUnbox turns null into false, so a null flag is
        // passed on as false.
        if ((dirtyFlags & 0x22L) != 0) {
            // read safeUnbox(showVideoOverlay)
            showVideoOverlayBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showVideoOverlay);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // read safeUnbox(showProgress)
            showProgressBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showProgress);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // read safeUnbox(showRemoteImage)
            showRemoteImageBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showRemoteImage);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // read safeUnbox(showPlayPauseBtn)
            showPlayPauseBtnBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showPlayPauseBtn);
        }
        // ivPlayPause follows showPlayPauseBtn (0x10) or a full refresh (0x20).
        if ((dirtyFlags & 0x30L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivPlayPause, showPlayPauseBtnBoolean);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // The raw Boolean goes to the nested binding, so null reaches it unconverted while the
            // visibility call gets false. Example: setShowProgress(null) leads to
            // setStartLoadingAnimate(null) and setVisibility(root, false).
            this.loadingProgress.setStartLoadingAnimate(showProgress);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.loadingProgress.getRoot(), showProgressBoolean);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // playerOverlayMultizone follows showRemoteImage (0x8) or a full refresh.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.playerOverlayMultizone, showRemoteImageBoolean);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.videoPlayerOverlay, showVideoOverlayBoolean);
        }
        // Runs last so the nested binding applies the value passed to setStartLoadingAnimate in
        // this same pass.
        executeBindingsOn(loadingProgress);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingProgress
        flag 1 (0x2L): showVideoOverlay
        flag 2 (0x4L): showProgress
        flag 3 (0x8L): showRemoteImage
        flag 4 (0x10L): showPlayPauseBtn
        flag 5 (0x20L): null
    flag mapping end*/
}
