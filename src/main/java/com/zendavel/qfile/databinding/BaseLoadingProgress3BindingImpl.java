/*
 * Implements the three-value loading binding by recording each change as a bit in a mask, then
 * applying only the changed values on the next rebind. Setters store the value, set a bit, notify
 * observers and request a rebind. executeBindings takes and clears the mask under the lock and
 * unboxes the two Boolean flags, turning null into false. It then passes the cancel flag to a
 * visibility helper for the button and the animation flag to a drawable-state helper for the
 * progress image, and sets the message text. A separate full-refresh bit, set by invalidateAll, is
 * part of every mask.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class BaseLoadingProgress3BindingImpl extends BaseLoadingProgress3Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BaseLoadingProgress3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped from the layout's tags, with no included layouts and no views with
        // ids only.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BaseLoadingProgress3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array indices follow the layout: 0 is the root ConstraintLayout, 1 the progress image, 2
        // the message text and 3 the cancel button.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.btnCancel.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.tvProgressMessage.setTag(null);
        setRootTag(root);
        // Requests a full refresh, so the first pass applies all three values even when they are
        // still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit, and every mask in executeBindings includes it.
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
        // Routes a generic variable id to the matching typed setter; an unknown id leaves state
        // untouched and returns false. A value of the wrong type fails at the cast with a
        // ClassCastException.
        if (292 == variableId) {
            setStartLoadingAnimate((Boolean) variable);
        }
        else if (214 == variableId) {
            setShowCancelBtn((Boolean) variable);
        }
        else if (150 == variableId) {
            setMessage((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStartLoadingAnimate(@Nullable Boolean StartLoadingAnimate) {
        this.mStartLoadingAnimate = StartLoadingAnimate;
        synchronized(this) {
            // Each setter sets its bit before requesting the rebind, so the scheduled pass sees
            // the change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(292);
        super.requestRebind();
    }
    @Override
    public void setShowCancelBtn(@Nullable Boolean ShowCancelBtn) {
        this.mShowCancelBtn = ShowCancelBtn;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(214);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(150);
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
            dirtyFlags = mDirtyFlags;
            // The mask is copied and zeroed in one locked step, so a change made during the pass
            // sets a new bit and schedules another rebind.
            mDirtyFlags = 0;
        }
        java.lang.Boolean startLoadingAnimate = mStartLoadingAnimate;
        java.lang.Boolean showCancelBtn = mShowCancelBtn;
        java.lang.String message = mMessage;
        // Each mask pairs a value's bit with the full-refresh bit 0x8: the animation flag gives
        // 0x9, the cancel button 0xa and the message 0xc.
        long dirtyFlagsOr0x9L = dirtyFlags & 0x9L;
        boolean startLoadingAnimateJavaLangBooleanFalse = false;
        long dirtyFlagsOr0xaL = dirtyFlags & 0xaL;
        boolean showCancelBtnJavaLangBooleanFalse = false;
        long dirtyFlagsOr0xcL = dirtyFlags & 0xcL;

        if (dirtyFlagsOr0x9L != 0) {

            // ViewDataBinding's unboxing helper turns a null Boolean into false, so an unset flag
            // reaches the view helpers as false.
            startLoadingAnimateJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(startLoadingAnimate);
        }
        if (dirtyFlagsOr0xaL != 0) {

            showCancelBtnJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(showCancelBtn);
        }
        // With dirtyFlags equal to 0x2, only this mask is non-zero, so the cancel button alone is
        // updated.
        if (dirtyFlagsOr0xaL != 0) {

            QBU_CustomBindingKt.setVisibility(this.btnCancel, showCancelBtnJavaLangBooleanFalse);
        }
        if (dirtyFlagsOr0x9L != 0) {

            // After setStartLoadingAnimate(null) and a rebind, the progress image receives false
            // here.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.changePlayableDrawableState(this.progressBar, startLoadingAnimateJavaLangBooleanFalse);
        }
        if (dirtyFlagsOr0xcL != 0) {

            // Runs when the message bit 0x4 or the full-refresh bit is set; a null message is
            // passed through to the text adapter as it is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgressMessage, message);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): StartLoadingAnimate
        flag 1 (0x2L): ShowCancelBtn
        flag 2 (0x4L): Message
    flag mapping end*/
}
