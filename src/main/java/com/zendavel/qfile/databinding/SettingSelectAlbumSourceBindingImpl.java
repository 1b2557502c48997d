/*
 * Stores three click handlers and, on the next binding pass, sets each one as the click listener
 * of its text row. Each setter sets its own dirty bit (0x1, 0x2 or 0x4) and requests a rebind.
 * executeBindings clears the flags under the lock and touches only the rows whose bit, or the 0x8
 * everything bit, is set. The constructor calls invalidateAll so the first pass sets all three
 * listeners, null ones included.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Hands each row's click to its handler.
 */
public class SettingSelectAlbumSourceBindingImpl extends SettingSelectAlbumSourceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings receives null for them.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_all_photo, 1);
        sViewsWithIds.put(R.id.tv_camera_source, 2);
        sViewsWithIds.put(R.id.tv_custom_source, 3);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x8 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingSelectAlbumSourceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, because the highest slot in sViewsWithIds is 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingSelectAlbumSourceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing observable is registered, so onFieldChange never has a case to
        // handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the everything bit; every row's mask includes 0x8, so all three rows are
            // rebound.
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
        // Ids 11, 31 and 56 match the ids each setter passes to notifyPropertyChanged; any other
        // id returns false.
        if (11 == variableId) {
            setAllPhotoClick((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (31 == variableId) {
            setCameraSourceClick((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (56 == variableId) {
            setCustomSourceClick((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAllPhotoClick(@Nullable com.zendavel.qfile.ui.databind.ClickHandler allPhotoClick) {
        this.mAllPhotoClick = allPhotoClick;
        synchronized(this) {
            // Only the bit is set here; the listener itself changes later, in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setCameraSourceClick(@Nullable com.zendavel.qfile.ui.databind.ClickHandler cameraSourceClick) {
        this.mCameraSourceClick = cameraSourceClick;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public void setCustomSourceClick(@Nullable com.zendavel.qfile.ui.databind.ClickHandler customSourceClick) {
        this.mCustomSourceClick = customSourceClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because the constructor registers zero local fields.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setter racing with this pass sets a new bit and
            // triggers another pass.
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.databind.ClickHandler allPhotoClick = mAllPhotoClick;
        // Each mask is a row's own bit plus 0x8: 0x9 = 0x1|0x8, 0xa = 0x2|0x8, 0xc = 0x4|0x8.
        // Example: after only setCameraSourceClick, dirtyFlags is 0x2, so only tvCameraSource is
        // rebound.
        boolean allPhotoClickChanged = (dirtyFlags & 0x9L) != 0;
        com.zendavel.qfile.ui.databind.ClickHandler cameraSourceClick = mCameraSourceClick;
        boolean cameraSourceClickChanged = (dirtyFlags & 0xaL) != 0;
        com.zendavel.qfile.ui.databind.ClickHandler customSourceClick = mCustomSourceClick;
        boolean customSourceClickChanged = (dirtyFlags & 0xcL) != 0;
        if (allPhotoClickChanged) {
            // A null handler clears the row's listener; otherwise a method reference forwards the
            // click to the handler's onClick.
            this.tvAllPhoto.setOnClickListener(allPhotoClick == null ? null : allPhotoClick::onClick);
        }
        if (cameraSourceClickChanged) {
            this.tvCameraSource.setOnClickListener(cameraSourceClick == null ? null : cameraSourceClick::onClick);
        }
        if (customSourceClickChanged) {
            this.tvCustomSource.setOnClickListener(customSourceClick == null ? null : customSourceClick::onClick);
        }
    }
}
