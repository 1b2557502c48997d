/*
 * Puts the no-device description and hint onto their two text views. Each setter sets one dirty
 * bit, 0x1 for the description and 0x2 for the hint, and requests a rebind. executeBindings writes
 * a view only when that view's bit or the full-refresh bit 0x4 is set. The hint goes through an
 * HTML text adapter, and the description through the plain text adapter.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zendavel.qfile.R;

public class NoDeviceFoundBindingImpl extends NoDeviceFoundBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 5 hold views with ids but no expressions; slots 1 and 2 are the two text
        // views found by their binding tags.
        sViewsWithIds.put(R.id.gl_top, 3);
        sViewsWithIds.put(R.id.iv_no_device, 4);
        sViewsWithIds.put(R.id.tv_no_device_found_title, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public NoDeviceFoundBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, indices 0 to 5; slot 0 is the root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NoDeviceFoundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the views found by binding tags have their tags cleared; the id-mapped views carry
        // none.
        this.tvNoDeviceFoundHint.setTag(null);
        this.tvNotDeviceFoundDescription.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first pass writes both text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Both ids cast to String; any other type throws ClassCastException, and unknown ids
        // return false.
        if (159 == variableId) {
            setNoDeviceDescription((java.lang.String) variable);
        }
        else if (160 == variableId) {
            setNoDeviceHint((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNoDeviceDescription(@Nullable java.lang.String NoDeviceDescription) {
        this.mNoDeviceDescription = NoDeviceDescription;
        // The lock guards mDirtyFlags against the read-and-clear in executeBindings.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(159);
        super.requestRebind();
    }
    @Override
    public void setNoDeviceHint(@Nullable java.lang.String NoDeviceHint) {
        this.mNoDeviceHint = NoDeviceHint;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(160);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared in one locked step; a setter that runs later in this
            // pass sets its bit again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String noDeviceDescription = mNoDeviceDescription;
        java.lang.String noDeviceHint = mNoDeviceHint;

        // 0x6 is the hint bit 0x2 or full refresh 0x4. Example: after setNoDeviceHint alone, the
        // flags are 0x2, which matches here but not 0x5, so only the hint view changes.
        if ((dirtyFlags & 0x6L) != 0) {
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setTextAsHtml(this.tvNoDeviceFoundHint, noDeviceHint);
        }
        // 0x5 is the description bit 0x1 or full refresh 0x4.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNotDeviceFoundDescription, noDeviceDescription);
        }
    }
}
