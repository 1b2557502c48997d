/*
 * Carries out the panel's bindings: it maps the inflated views into numbered slots, tracks changed
 * inputs as bits in mDirtyFlags, and on each binding pass updates only the views those bits touch.
 * Each setter stores a value, sets its bit under the object lock, notifies listeners with the
 * variable's id and requests a rebind. executeBindings takes and clears the bits in one step and
 * copies the fields into locals. Bit 8, set by invalidateAll, is part of every test mask, so a
 * full invalidation rebinds every view. The included loading binding is invalidated, checked for
 * pending work, given the lifecycle owner and executed along with this one.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class RemotePlayPanelBindingImpl extends RemotePlayPanelBinding {

    /**
     * Describes 17 slots. Slot 0, the root, contains the base_loading_progress2 layout, whose
     * binding is placed in slot 7.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, 
            new String[] {"base_loading_progress2"},
            new int[] {7},
            new int[] {R.layout.base_loading_progress2});
        // Views found by id are mapped to slots 8 through 16, and the constructor reads them back
        // by those same indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.seekBar, 8);
        sViewsWithIds.put(R.id.tvPlayTime, 9);
        sViewsWithIds.put(R.id.tvTotalTime, 10);
        sViewsWithIds.put(R.id.progress_text_barrie, 11);
        sViewsWithIds.put(R.id.iv_volume, 12);
        sViewsWithIds.put(R.id.iv_prev, 13);
        sViewsWithIds.put(R.id.iv_play_pause, 14);
        sViewsWithIds.put(R.id.iv_next, 15);
        sViewsWithIds.put(R.id.iv_stop, 16);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * A plain View in slot 2 with no public field. Only its visibility is driven, from
     * showGraphBackground.
     */
    @NonNull
    private final View mboundView2;

    public RemotePlayPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 17-slot array from the root's tree using both static tables. The
        // private constructor then picks the views out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private RemotePlayPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: a single observed field, slot 0, which onFieldChange
        // maps to loadingProgress. The slot indexes cast here must agree with the two static
        // tables, or the casts fail.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[4]
            , (AppCompatImageView) bindings[15]
            , (AppCompatImageView) bindings[14]
            , (AppCompatImageView) bindings[13]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[16]
            , (AppCompatImageView) bindings[12]
            , (BaseLoadingProgress2Binding) bindings[7]
            , (Group) bindings[6]
            , (Barrier) bindings[11]
            , (SeekBar) bindings[8]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            );
        // Resets each bound view's tag to null. setRootTag then records this binding on the root.
        this.constraintLayout2.setTag(null);
        this.ivRemoteThumb.setTag(null);
        setContainedBinding(this.loadingProgress);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.progressGroup.setTag(null);
        this.tvDeviceName.setTag(null);
        this.tvFileName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 8 alone sets off every mask in
                // executeBindings.
                mDirtyFlags = 0x100L;
        }
        loadingProgress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's bits under the lock first, then the included binding, so pending
        // work in either one counts.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loadingProgress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // These ids match the ones each setter passes to notifyPropertyChanged. An unknown id
            // returns false, and a value of the wrong type throws ClassCastException at the cast.
            if (272 == variableId) {
                setShowTimeInfo((Boolean) variable);
            }
            else if (230 == variableId) {
                setShowGraphBackground((Boolean) variable);
            }
            else if (153 == variableId) {
                setName((String) variable);
            }
            else if (270 == variableId) {
                setShowThumb((Boolean) variable);
            }
            else if (251 == variableId) {
                setShowPanel((Boolean) variable);
            }
            else if (257 == variableId) {
                setShowProgress((Boolean) variable);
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
    public void setShowTimeInfo(@Nullable Boolean ShowTimeInfo) {
        // The value is stored before the bit is set, and the pass reads the fields only after
        // taking the bits. A pass that sees bit 0x2 therefore also sees the new value. Each setter
        // below follows this order with its own bit.
        this.mShowTimeInfo = ShowTimeInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(272);
        super.requestRebind();
    }
    @Override
    public void setShowGraphBackground(@Nullable Boolean ShowGraphBackground) {
        this.mShowGraphBackground = ShowGraphBackground;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(230);
        super.requestRebind();
    }
    @Override
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }
    @Override
    public void setShowThumb(@Nullable Boolean ShowThumb) {
        this.mShowThumb = ShowThumb;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(270);
        super.requestRebind();
    }
    @Override
    public void setShowPanel(@Nullable Boolean ShowPanel) {
        this.mShowPanel = ShowPanel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(251);
        super.requestRebind();
    }
    @Override
    public void setShowProgress(@Nullable Boolean ShowProgress) {
        this.mShowProgress = ShowProgress;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(257);
        super.requestRebind();
    }
    @Override
    public void setDeviceName(@Nullable String DeviceName) {
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwards the owner to the included binding so that both share the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.loadingProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingProgress((BaseLoadingProgress2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingProgress(BaseLoadingProgress2Binding LoadingProgress, int fieldId) {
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
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setter that runs during the pass
            // sets its bit for the next pass instead of having it lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showTimeInfo = mShowTimeInfo;
        Boolean showGraphBackground = mShowGraphBackground;
        String name = mName;
        String deviceName = mDeviceName;
        Boolean showThumb = mShowThumb;
        Boolean showPanel = mShowPanel;
        Boolean showProgress = mShowProgress;
        // A null Boolean leaves its flag at these false defaults.
        boolean showPanel1 = false;
        boolean showTimeInfo1 = false;
        boolean showGraphBackground1 = false;
        boolean showThumb1 = false;

        // Example: after setShowTimeInfo(true) alone, dirtyFlags is 0x2. Since 0x2 & 0x102 is
        // non-zero, showTimeInfo1 becomes true and progressGroup later gets visibility true. The
        // other masks give 0, so their views are left untouched.
        if ((dirtyFlags & 0x102L) != 0) {

                if (showTimeInfo != null) {
                    showTimeInfo1 = showTimeInfo;
                }
        }
        if ((dirtyFlags & 0x104L) != 0) {

                if (showGraphBackground != null) {
                    showGraphBackground1 = showGraphBackground;
                }
        }
        if ((dirtyFlags & 0x120L) != 0) {

                if (showPanel != null) {
                    showPanel1 = showPanel;
                }
        }
        if ((dirtyFlags & 0x110L) != 0) {

                if (showThumb != null) {
                    showThumb1 = showThumb;
                }
        }
        boolean showProgress1 = false;
        if ((dirtyFlags & 0x140L) != 0) {

                if (showProgress != null) {
                    showProgress1 = showProgress;
                }
        }
        if ((dirtyFlags & 0x120L) != 0) {

            // A null showPanel reaches this call as false.
            QBU_CustomBindingKt.setVisibility(this.constraintLayout2, showPanel1);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivRemoteThumb, showThumb1);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.loadingProgress.getRoot(), showProgress1);
            // Unlike the visibility call, the animation setter gets the raw Boolean, which may be
            // null.
            this.loadingProgress.setStartLoadingAnimate(showProgress);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.mboundView2, showGraphBackground1);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.progressGroup, showTimeInfo1);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            TextViewBindingAdapter.setText(this.tvDeviceName, deviceName);
            // The same deviceName drives both the text and a String-taking setVisibility.
            QBU_CustomBindingKt.setVisibility(this.tvDeviceName, deviceName);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            // tvFileName only receives text here; its visibility is not bound.
            TextViewBindingAdapter.setText(this.tvFileName, name);
        }
        // Runs the included binding's pending work after this binding's own updates.
        executeBindingsOn(loadingProgress);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingProgress
        flag 1 (0x2L): showTimeInfo
        flag 2 (0x4L): showGraphBackground
        flag 3 (0x8L): name
        flag 4 (0x10L): showThumb
        flag 5 (0x20L): showPanel
        flag 6 (0x40L): showProgress
        flag 7 (0x80L): deviceName
        flag 8 (0x100L): null
    flag mapping end*/
}
