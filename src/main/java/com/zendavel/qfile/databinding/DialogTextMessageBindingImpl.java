/*
 * Binds nine dialog values onto the views of a text-message dialog layout: a title, a message, a
 * checkbox label, and the text and shown state of three buttons. Each setter stores its value in a
 * parent-class field, ORs one bit into mDirtyFlags under the object's lock, announces the change
 * and requests a rebind. executeBindings later takes and clears that mask in one locked step and
 * writes only the views whose bits are set. Bit 0x200 means a full refresh and is part of every
 * mask checked, so invalidateAll forces every view to be written. setVariable routes a numeric id
 * to the matching setter.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DialogTextMessageBindingImpl extends DialogTextMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no views found by id alone, so every bound view comes from
        // mapBindings' own lookup.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings fills a 7-slot array (indices 0 to 6) from the root view, and the private
     * constructor unpacks it.
     */
    public DialogTextMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogTextMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 6, 5 and 4 are the negative, neutral and positive buttons, 3 the checkbox, and 1
        // and 2 the title and message views; slot 0, the root LinearLayout, is kept only here. The
        // 0 means no observed fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Each bound view's tag is reset now that mapBindings has placed it in a field.
        this.btnNegative.setTag(null);
        this.btnNeutral.setTag(null);
        this.btnPositive.setTag(null);
        this.cbRememberChoice.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDialogTitle.setTag(null);
        this.tvMessage.setTag(null);
        setRootTag(root);
        // Runs last, so the first executeBindings writes every view, even those whose values are
        // still null.
        invalidateAll();
    }

    /**
     * Replaces the mask with 0x200 instead of ORing it. Pending single bits need not survive,
     * because every test in executeBindings also includes 0x200.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including the full-refresh bit left by the constructor.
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
     * Returns false and changes nothing for an unknown id. A value of the wrong type for a known
     * id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (64 == variableId) {
            setHasNegativeBtn((Boolean) variable);
        }
        else if (65 == variableId) {
            setHasNeutralBtn((Boolean) variable);
        }
        else if (96 == variableId) {
            setNegativeBtnText((String) variable);
        }
        else if (97 == variableId) {
            setNeutralBtnText((String) variable);
        }
        else if (20 == variableId) {
            setCheckBoxMessage((String) variable);
        }
        else if (107 == variableId) {
            setPositiveBtnText((String) variable);
        }
        else if (66 == variableId) {
            setHasPositiveBtn((Boolean) variable);
        }
        else if (93 == variableId) {
            setMessage((String) variable);
        }
        else if (191 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1. The field is written outside the lock and only the bit is set inside it. A null
     * value is accepted and later unboxed to false, which hides the button.
     */
    public void setHasNegativeBtn(@Nullable Boolean HasNegativeBtn) {
        this.mHasNegativeBtn = HasNegativeBtn;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    public void setHasNeutralBtn(@Nullable Boolean HasNeutralBtn) {
        this.mHasNeutralBtn = HasNeutralBtn;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    public void setNegativeBtnText(@Nullable String NegativeBtnText) {
        this.mNegativeBtnText = NegativeBtnText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }
    public void setNeutralBtnText(@Nullable String NeutralBtnText) {
        this.mNeutralBtnText = NeutralBtnText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }
    /**
     * Bit 0x10. This one string drives both the checkbox text and the setVisibility call on the
     * checkbox.
     */
    public void setCheckBoxMessage(@Nullable String CheckBoxMessage) {
        this.mCheckBoxMessage = CheckBoxMessage;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setPositiveBtnText(@Nullable String PositiveBtnText) {
        this.mPositiveBtnText = PositiveBtnText;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }
    public void setHasPositiveBtn(@Nullable Boolean HasPositiveBtn) {
        this.mHasPositiveBtn = HasPositiveBtn;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setMessage(@Nullable String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }
    /**
     * Bit 0x100. The title feeds both the title text and its setVisibility call.
     */
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(191);
        super.requestRebind();
    }

    /**
     * No observable fields are registered here, so no field change ever forces a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and zeroed in one locked step. A setter that runs during this pass sets
        // its bit for the next pass, so that change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every test and write in this pass uses the same
        // value.
        java.lang.Boolean hasNegativeBtn = mHasNegativeBtn;
        java.lang.Boolean hasNeutralBtn = mHasNeutralBtn;
        java.lang.String negativeBtnText = mNegativeBtnText;
        java.lang.String neutralBtnText = mNeutralBtnText;
        java.lang.String checkBoxMessage = mCheckBoxMessage;
        java.lang.String positiveBtnText = mPositiveBtnText;
        java.lang.Boolean hasPositiveBtn = mHasPositiveBtn;
        java.lang.String message = mMessage;
        java.lang.String title = mTitle;
        boolean safeUnboxHasNegativeBtn = false;
        boolean safeUnboxHasNeutralBtn = false;
        boolean safeUnboxHasPositiveBtn = false;
        int hasNegativeBtnViewGONEViewVISIBLE = 0;
        int hasNeutralBtnViewGONEViewVISIBLE = 0;
        int hasPositiveBtnViewGONEViewVISIBLE = 0;

        // Mask 0x201 is the hasNegativeBtn bit or a full refresh. For example,
        // setHasNegativeBtn(null) sets 0x1. Since 0x1 & 0x201 is non-zero, safeUnbox turns null
        // into false and the button gets View.GONE.
        if ((dirtyFlags & 0x201L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNegativeBtn)
                safeUnboxHasNegativeBtn = androidx.databinding.ViewDataBinding.safeUnbox(hasNegativeBtn);
            if((dirtyFlags & 0x201L) != 0) {
                if(safeUnboxHasNegativeBtn) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNegativeBtn) ? View.VISIBLE : View.GONE
                hasNegativeBtnViewGONEViewVISIBLE = ((safeUnboxHasNegativeBtn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Same scheme for the neutral button with mask 0x202. Its bit 0x2 plus full refresh
        // decides VISIBLE or GONE.
        if ((dirtyFlags & 0x202L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNeutralBtn)
                safeUnboxHasNeutralBtn = androidx.databinding.ViewDataBinding.safeUnbox(hasNeutralBtn);
            if((dirtyFlags & 0x202L) != 0) {
                if(safeUnboxHasNeutralBtn) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(hasNeutralBtn) ? View.VISIBLE : View.GONE
                hasNeutralBtnViewGONEViewVISIBLE = ((safeUnboxHasNeutralBtn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The positive button uses bit 0x40, so its mask is 0x240, not the next bit in order.
        if ((dirtyFlags & 0x240L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(hasPositiveBtn)
                safeUnboxHasPositiveBtn = androidx.databinding.ViewDataBinding.safeUnbox(hasPositiveBtn);
            if((dirtyFlags & 0x240L) != 0) {
                if(safeUnboxHasPositiveBtn) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(hasPositiveBtn) ? View.VISIBLE : View.GONE
                hasPositiveBtnViewGONEViewVISIBLE = ((safeUnboxHasPositiveBtn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // All visibility values are computed before any view is touched. Each write below then
        // checks its own bit against the snapshot.
        if ((dirtyFlags & 0x201L) != 0) {

            this.btnNegative.setVisibility(hasNegativeBtnViewGONEViewVISIBLE);
        }
        // 0x204: negative button text changes on its text bit or a full refresh, apart from its
        // visibility.
        if ((dirtyFlags & 0x204L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, negativeBtnText);
        }
        if ((dirtyFlags & 0x202L) != 0) {

            this.btnNeutral.setVisibility(hasNeutralBtnViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x208L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNeutral, neutralBtnText);
        }
        if ((dirtyFlags & 0x240L) != 0) {

            this.btnPositive.setVisibility(hasPositiveBtnViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x220L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnPositive, positiveBtnText);
        }
        // 0x210: the checkbox label and the custom setVisibility call both receive
        // checkBoxMessage, so they always update together.
        if ((dirtyFlags & 0x210L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cbRememberChoice, checkBoxMessage);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.cbRememberChoice, checkBoxMessage);
        }
        // 0x300 is the title bit 0x100 plus full refresh. Title text and its custom visibility are
        // written together.
        if ((dirtyFlags & 0x300L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, title);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.tvDialogTitle, title);
        }
        // 0x280: message bit 0x80 or full refresh. Here visibility is applied first and the text
        // is set directly on the view, not through TextViewBindingAdapter.
        if ((dirtyFlags & 0x280L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setVisibility(this.tvMessage, message);
            this.tvMessage.setText(message);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hasNegativeBtn
        flag 1 (0x2L): hasNeutralBtn
        flag 2 (0x4L): negativeBtnText
        flag 3 (0x8L): neutralBtnText
        flag 4 (0x10L): checkBoxMessage
        flag 5 (0x20L): positiveBtnText
        flag 6 (0x40L): hasPositiveBtn
        flag 7 (0x80L): message
        flag 8 (0x100L): title
        flag 9 (0x200L): null
        flag 10 (0x400L): hasPositiveBtn ? View.VISIBLE : View.GONE
        flag 11 (0x800L): hasPositiveBtn ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): hasNeutralBtn ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): hasNeutralBtn ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): hasNegativeBtn ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): hasNegativeBtn ? View.VISIBLE : View.GONE
    flag mapping end*/
}
