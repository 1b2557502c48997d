/*
 * Applies the five values of the login-progress binding to their views during binding passes. Each
 * setter stores its value, sets one bit in mDirtyFlags, notifies its variable id and requests a
 * rebind. executeBindings then takes the bits and runs only the blocks whose masks match. The
 * local field count passed up is 0, so onFieldChange has nothing to route.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

/**
 * Copies connectName, status, showSelectConnetionMethods, showLoginSuccess and successMessage
 * into the views. Nothing is observed, so the views change only through the setters.
 */
public class DialogLoginProgressBindingImpl extends DialogLoginProgressBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The three views listed here are given array slots 4, 5 and 6 by resource id; mapBindings
        // places the other six from the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.ll_status_group, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogLoginProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size, slots 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogLoginProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 becomes btnCancel, 5 llStatusGroup and 4 progressBar, matching the id map. Slots
        // 1 to 3 and 7 to 8 become btnChangeConnection, tvStatus, tvStatus2, ivLoginSuccess and
        // tvSuccessMessage.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Only views outside the id map have their tags cleared.
        this.btnChangeConnection.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvStatus.setTag(null);
        this.tvStatus2.setTag(null);
        this.ivLoginSuccess.setTag(null);
        this.tvSuccessMessage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is in every mask in executeBindings, so the first pass applies all five
                // values, with null Booleans taken as false.
                mDirtyFlags = 0x8L;
                // The later flags 0x10 and 0x20 are masked with 0x8 too (0x18, 0x28).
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
        // Each id matches the one its setter notifies. An unmatched id returns false and stores
        // nothing.
        if (26 == variableId) {
            setConnectName((java.lang.String) variable);
        }
        else if (183 == variableId) {
            setStatus((java.lang.String) variable);
        }
        else if (167 == variableId) {
            setShowSelectConnetionMethods((java.lang.Boolean) variable);
        }
        else if (240 == variableId) {
            setShowLoginSuccess((java.lang.Boolean) variable);
        }
        else if (304 == variableId) {
            setSuccessMessage((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 matches only the 0x9 block, so a new connectName rewrites tvStatus and nothing else.
     */
    public void setConnectName(@Nullable String ConnectName) {
        this.mConnectName = ConnectName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    /**
     * Bit 0x2 matches only the 0xa block, which writes status into tvStatus2.
     */
    public void setStatus(@Nullable String Status) {
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(183);
        super.requestRebind();
    }
    /**
     * Bit 0x4 matches only the 0xc block for btnChangeConnection.
     */
    public void setShowSelectConnetionMethods(@Nullable Boolean ShowSelectConnetionMethods) {
        this.mShowSelectConnetionMethods = ShowSelectConnetionMethods;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(167);
        super.requestRebind();
    }
    /**
     * Bit 0x10 skips 0x8 and lands in the 0x18 block: 0x10 & 0x18 = 0x10, so the four visibility
     * calls rerun while all texts stay untouched.
     */
    public void setShowLoginSuccess(@Nullable Boolean ShowLoginSuccess) {
        this.mShowLoginSuccess = ShowLoginSuccess;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(240);
        super.requestRebind();
    }
    /**
     * Bit 0x20 matches only the 0x28 block.
     */
    public void setSuccessMessage(@Nullable String SuccessMessage) {
        this.mSuccessMessage = SuccessMessage;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(304);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed under the lock the setters use, so a value set during
        // this pass leaves its bit for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All five fields are copied to locals first, giving every block one consistent snapshot.
        java.lang.String connectName = mConnectName;
        java.lang.String status = mStatus;
        java.lang.Boolean showSelectConnetionMethods = mShowSelectConnetionMethods;
        java.lang.Boolean showLoginSuccess = mShowLoginSuccess;
        java.lang.String successMessage = mSuccessMessage;
        if ((dirtyFlags & 0xcL) != 0) {
            // read safeUnbox(showSelectConnetionMethods)
            boolean showSelectConnetionMethodsBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showSelectConnetionMethods);

            // A null showSelectConnetionMethods arrives here as false.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.btnChangeConnection, showSelectConnetionMethodsBoolean);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // tvStatus shows connectName, while status goes to tvStatus2 below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, connectName);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus2, status);
        }
        // A finished login swaps the spinner and the cancel button for the success icon and
        // message. A null value unboxes to false.
        if ((dirtyFlags & 0x18L) != 0) {
            boolean showLoginSuccessBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showLoginSuccess);

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.progressBar, !showLoginSuccessBoolean);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.btnCancel, !showLoginSuccessBoolean);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.ivLoginSuccess, showLoginSuccessBoolean);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.tvSuccessMessage, showLoginSuccessBoolean);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // tvSuccessMessage gets its text here and its visibility in the block above, and the
            // two are driven by different bits.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSuccessMessage, successMessage);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is ever registered to call it.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): connectName
        flag 1 (0x2L): status
        flag 2 (0x4L): showSelectConnetionMethods
        flag 3 (0x8L): null
        flag 4 (0x10L): showLoginSuccess
        flag 5 (0x20L): successMessage
    flag mapping end*/
}
