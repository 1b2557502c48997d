/*
 * Implements the two-step verification binding. It pushes a title, a passcode and two shown/hidden
 * flags onto the dialog's views, and feeds text typed into the security-code field back into the
 * passcode. Setters store a value, OR a bit into mDirtyFlags under the lock, notify and request a
 * rebind. executeBindings takes and clears the mask, then writes only the views whose bit, or the
 * full-refresh bit 0x10, is set. The inverse listener is attached on a full refresh and calls
 * setPasscode on each text change, so typed input takes the same dirty-bit path.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class DialogTwoStepVerificationBindingImpl extends DialogTwoStepVerificationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Three buttons found by resource id rather than by tag go to slots 6, 7 and 8. They get
        // no tag reset and no bound values here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button_Login, 6);
        sViewsWithIds.put(R.id.button_GetSecurityCode, 7);
        sViewsWithIds.put(R.id.button_Cancel, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView4;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener edittextSecurityCodeInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mPasscode
            //         is mPasscode = callbackArg_0
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edittextSecurityCodeInput);
            java.lang.String mPasscode = DialogTwoStepVerificationBindingImpl.this.mPasscode;
            // Going through setPasscode sets bit 0x1, so the rebind writes the typed value back to
            // the field like any other passcode change.
            DialogTwoStepVerificationBindingImpl.this.setPasscode(((java.lang.String) (callbackArg_0)));
        }
    };

    public DialogTwoStepVerificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, 0 to 8, so the highest id slot (8) fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogTwoStepVerificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 is the verify-another-way button, 2 the code field, 3 the hint, 1 the title; 0
        // and 4 are held only in this class.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.buttonVerifyAnotherWay.setTag(null);
        this.edittextSecurityCodeInput.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This TextView has no public field; its visibility is tied to showByAnotherWay, like
        // buttonVerifyAnotherWay.
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.textviewSecurityHint.setTag(null);
        this.tvDialogTitle.setTag(null);
        setRootTag(root);
        // The first pass is a full refresh, which also attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit and is part of every mask tested below.
                mDirtyFlags = 0x10L;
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
        // An unknown id returns false; a value of the wrong type for a known id throws
        // ClassCastException.
        if (101 == variableId) {
            setPasscode((String) variable);
        }
        else if (133 == variableId) {
            setShowByAnotherWay((Boolean) variable);
        }
        else if (191 == variableId) {
            setTitle((String) variable);
        }
        else if (143 == variableId) {
            setShowHint((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Called by outside code and by the inverse listener alike; bit 0x1.
     */
    public void setPasscode(@Nullable String Passcode) {
        this.mPasscode = Passcode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }
    public void setShowByAnotherWay(@Nullable Boolean ShowByAnotherWay) {
        this.mShowByAnotherWay = ShowByAnotherWay;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(191);
        super.requestRebind();
    }
    /**
     * Bit 0x8; null is later unboxed to false and hides the hint.
     */
    public void setShowHint(@Nullable Boolean ShowHint) {
        this.mShowHint = ShowHint;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(143);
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
            // Snapshot and reset happen under the same lock the setters use, so no bit set
            // concurrently is dropped.
            mDirtyFlags = 0;
        }
        java.lang.String passcode = mPasscode;
        java.lang.Boolean showByAnotherWay = mShowByAnotherWay;
        java.lang.String title = mTitle;
        java.lang.Boolean showHint = mShowHint;
        boolean safeUnboxShowByAnotherWay = false;
        boolean safeUnboxShowHint = false;
        int showByAnotherWayViewGONEViewVISIBLE = 0;
        int showHintViewGONEViewVISIBLE = 0;

        // Mask 0x12 is the showByAnotherWay bit 0x2 plus full refresh. For example,
        // setShowByAnotherWay(true) sets 0x2, gives View.VISIBLE, and that one value is applied to
        // two views below.
        if ((dirtyFlags & 0x12L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(showByAnotherWay)
                safeUnboxShowByAnotherWay = androidx.databinding.ViewDataBinding.safeUnbox(showByAnotherWay);
            if((dirtyFlags & 0x12L) != 0) {
                if(safeUnboxShowByAnotherWay) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(showByAnotherWay) ? View.VISIBLE : View.GONE
                showByAnotherWayViewGONEViewVISIBLE = ((safeUnboxShowByAnotherWay) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x18 is the showHint bit 0x8 plus full refresh.
        if ((dirtyFlags & 0x18L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(showHint)
                safeUnboxShowHint = androidx.databinding.ViewDataBinding.safeUnbox(showHint);
            if((dirtyFlags & 0x18L) != 0) {
                if(safeUnboxShowHint) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(showHint) ? View.VISIBLE : View.GONE
                showHintViewGONEViewVISIBLE = ((safeUnboxShowHint) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Both the verify-another-way button and view slot 4 share one visibility value.
        if ((dirtyFlags & 0x12L) != 0) {

            this.buttonVerifyAnotherWay.setVisibility(showByAnotherWayViewGONEViewVISIBLE);
            this.mboundView4.setVisibility(showByAnotherWayViewGONEViewVISIBLE);
        }
        // 0x11: passcode text is written on its own bit or a full refresh.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edittextSecurityCodeInput, passcode);
        }
        // Only a full refresh attaches the watcher. A plain setPasscode (0x1) has no 0x10 bit, so
        // the listener is not attached again. The three null callbacks leave the inverse listener
        // as the only hook.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edittextSecurityCodeInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edittextSecurityCodeInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.textviewSecurityHint.setVisibility(showHintViewGONEViewVISIBLE);
        }
        // 0x14: title bit 0x4 or full refresh.
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): passcode
        flag 1 (0x2L): showByAnotherWay
        flag 2 (0x4L): title
        flag 3 (0x8L): showHint
        flag 4 (0x10L): null
        flag 5 (0x20L): showHint ? View.VISIBLE : View.GONE
        flag 6 (0x40L): showHint ? View.VISIBLE : View.GONE
        flag 7 (0x80L): showByAnotherWay ? View.VISIBLE : View.GONE
        flag 8 (0x100L): showByAnotherWay ? View.VISIBLE : View.GONE
    flag mapping end*/
}
