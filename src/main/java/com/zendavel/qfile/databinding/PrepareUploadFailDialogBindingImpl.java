/*
 * Binds only the message string to its text view, although the base class accepts six values.
 * setMessage sets bit 0x1 and requests a rebind, while the other setters only store their field;
 * executeBindings reads none of those fields, so they change no view. The constructor maps seven
 * view slots, passes them to the base class and starts with a full rebind.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class PrepareUploadFailDialogBindingImpl extends PrepareUploadFailDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 6 are found by id. The message view in slot 1 is the only tagged child, which
        // is why it is the only child whose tag is cleared below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_dialogTitle, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.rv_filelist, 4);
        sViewsWithIds.put(R.id.barrier_content, 5);
        sViewsWithIds.put(R.id.btn_positive, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // bit 0x1 for message, 0x40 for a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PrepareUploadFailDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills seven slots, with the root layout in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PrepareUploadFailDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the base constructor's parameter order, so each view is
        // taken by index: barrier 5, button 6, progress image 3, list 4, title 2, message 1.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (android.widget.Button) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvMessage.setTag(null);
        setRootTag(root);
        // Sets the single 0x40 bit in place of the all-ones start value, so the first pass writes
        // the message view.
        invalidateAll();
    }

    /**
     * Overwrites any pending bits; 0x40 alone already makes executeBindings write the message
     * view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction, or after setMessage, until the next executeBindings clears
     * the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by numeric id, using the same ids as the other dialog binding for the same names
     * plus 164 for the OK handler. A value of the wrong type throws ClassCastException at the
     * cast, and an unknown id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (150 == variableId) {
            setMessage((java.lang.String) variable);
        }
        else if (221 == variableId) {
            setShowDetail((java.lang.Boolean) variable);
        }
        else if (130 == variableId) {
            setIsProgressing((java.lang.Boolean) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (164 == variableId) {
            setOkClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (196 == variableId) {
            setSecondaryMessage((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value, sets bit 0x1, announces id 150 and schedules a pass that rewrites the
     * message view.
     */
    public void setMessage(@Nullable java.lang.String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(150);
        super.requestRebind();
    }
    /**
     * Unlike setMessage, this setter and the ones below only assign the field: no bit is set, no
     * change is announced and no rebind is requested.
     */
    public void setShowDetail(@Nullable java.lang.Boolean ShowDetail) {
        this.mShowDetail = ShowDetail;
    }
    public void setIsProgressing(@Nullable java.lang.Boolean IsProgressing) {
        this.mIsProgressing = IsProgressing;
    }
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
    }
    public void setOkClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler OkClickHandler) {
        this.mOkClickHandler = OkClickHandler;
    }
    public void setSecondaryMessage(@Nullable java.lang.String SecondaryMessage) {
        this.mSecondaryMessage = SecondaryMessage;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        // Copies and clears the bits under the lock, so a setMessage that runs concurrently is
        // handled by a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String message = mMessage;

        // Example: setMessage("x") leaves dirtyFlags at 0x1, and 0x1 & 0x41 is nonzero, so both
        // the text and the String-driven visibility are updated; a full rebind (0x40) matches too.
        if ((dirtyFlags & 0x41L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, message);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvMessage, message);
        }
    }

    /**
     * Always returns false, because no observable fields are tracked.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
