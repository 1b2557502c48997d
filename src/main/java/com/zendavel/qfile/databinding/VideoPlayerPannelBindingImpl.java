/*
 * Concrete panel binding that turns the three bindable properties into view updates. Each setter
 * stores its value, sets one bit in mDirtyFlags, notifies observers and requests a rebind.
 * executeBindings later takes and clears all bits under the lock and refreshes only the views
 * whose bits are set. invalidateAll sets a separate bit that every branch of executeBindings
 * tests, so the first pass after construction writes all bound views. setVariable sets the same
 * properties by numeric variable id.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class VideoPlayerPannelBindingImpl extends VideoPlayerPannelBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_orientation_toggle, 4);
        sViewsWithIds.put(R.id.seekBar, 5);
        sViewsWithIds.put(R.id.tvPlayTime, 6);
        sViewsWithIds.put(R.id.tvTotalTime, 7);
        sViewsWithIds.put(R.id.progress_text_barrie, 8);
        sViewsWithIds.put(R.id.iv_volume, 9);
        sViewsWithIds.put(R.id.iv_play_setting, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VideoPlayerPannelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, covering slots 0 to 10 used by the constructor
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * The order of the slots matters, because each index selects the view the superclass stores in
     * the field at the same position. For example, slot 2 becomes clBottomPannel and slot 1
     * becomes tvDeviceName.
     */
    private VideoPlayerPannelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (android.widget.SeekBar) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // mapBindings has already read these tags, so they are cleared here, leaving the views
        // free for other tag use.
        this.clBottomPannel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDeviceName.setTag(null);
        this.tvFileName.setTag(null);
        setRootTag(root);
        // Puts the full-invalidate bit in place, so the first executeBindings writes every bound
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone already selects every branch in
                // executeBindings: each of the masks 0xa, 0xc and 0x9 includes it.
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
        if (153 == variableId) {
            setName((String) variable);
        }
        else if (251 == variableId) {
            setShowPanel((Boolean) variable);
        }
        else if (66 == variableId) {
            setDeviceName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            // Bit 0x1 is tested in executeBindings through mask 0x9, so only the file name text is
            // rewritten.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }
    @Override
    public void setShowPanel(@Nullable Boolean ShowPanel) {
        this.mShowPanel = ShowPanel;
        synchronized(this) {
            // Bit 0x2 selects only the panel visibility branch, through mask 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }
    @Override
    public void setDeviceName(@Nullable String DeviceName) {
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A setter that runs during the rest of
        // this pass sets a fresh bit and requests its own rebind, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the lock is released, so a pass uses whatever values are current
        // at this point.
        java.lang.String name = mName;
        boolean boolShowPanel = false;
        java.lang.Boolean showPanel = mShowPanel;
        java.lang.String deviceName = mDeviceName;

        // 0xa is ShowPanel (0x2) plus full invalidate (0x8). safeUnbox turns a null ShowPanel into
        // false before it reaches the visibility adapter.
        if ((dirtyFlags & 0xaL) != 0) {

                // read showPanel
                boolShowPanel = androidx.databinding.ViewDataBinding.safeUnbox(showPanel);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.clBottomPannel, boolShowPanel);
        }
        // 0xc is DeviceName (0x4) plus 0x8. The same nullable string goes both to setText and to
        // the String overload of setVisibility.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeviceName, deviceName);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvDeviceName, deviceName);
        }
        // 0x9 is Name (0x1) plus 0x8. For example, after only setName runs the flags are 0x1, and
        // this is the only branch that runs.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileName, name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Name
        flag 1 (0x2L): ShowPanel
        flag 2 (0x4L): DeviceName
        flag 3 (0x8L): null
    flag mapping end*/
}
