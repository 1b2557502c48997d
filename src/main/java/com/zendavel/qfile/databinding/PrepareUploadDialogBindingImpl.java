/*
 * Binds six dialog values to the views of a dialog layout: a cancel handler, a title, a message, a
 * secondary message, a detail flag and a progress flag. Each setter stores its value, sets its own
 * bit in mDirtyFlags, announces the change and asks for a rebind. executeBindings later copies and
 * clears those bits under the lock, then updates only the views whose bit, or the 0x40 full-rebind
 * bit, is set. The constructor maps the inflated views into slots, hands them to the base class
 * and calls invalidateAll, so the first pass runs every block.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class PrepareUploadDialogBindingImpl extends PrepareUploadDialogBinding {

    /**
     * No included layouts are bound, so this stays null and mapBindings receives null for it.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists the views found by resource id rather than by a binding tag: the barrier goes into
        // slot 7, the last of the eight slots that mapBindings fills.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.barrier_content, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private PrepareUploadDialogBindingImpl.OnClickListenerImpl cancelClickListener;
    // one bit per variable, plus 0x40 for a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root view and fills an array of eight views, with the root layout in
     * slot 0; the private constructor below casts each slot to its view type.
     */
    public PrepareUploadDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 1 to 6 hold the tagged views and slot 7 holds the view listed in sViewsWithIds. The 0
     * passed to super means no observable fields are tracked.
     */
    private PrepareUploadDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding markers that mapBindings used to find these views, which leaves each
        // view's tag free.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.tvDialogTitle.setTag(null);
        this.tvMessage.setTag(null);
        this.tvSecondaryMessage.setTag(null);
        // Links the root view to this binding so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // Replaces the all-ones start value with the single 0x40 bit and schedules the first pass,
        // in which every block of executeBindings runs because every mask includes 0x40.
        invalidateAll();
    }

    /**
     * Overwrites any pending bits instead of ORing into them; 0x40 on its own already makes
     * executeBindings refresh every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction, or after any setter, until executeBindings clears the bits;
     * the lock keeps this read in step with setters running on other threads.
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
     * Routes a value to its setter by numeric id, each id being the one that setter passes to
     * notifyPropertyChanged. A value of the wrong type throws ClassCastException at the cast, and
     * an unknown id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setCancelClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (150 == variableId) {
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
        else if (196 == variableId) {
            setSecondaryMessage((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter below follows the same order: store the field, set its own bit, notify the id,
     * then request a rebind. The bits are 0x1 here, then 0x2, 0x4, 0x8, 0x10 and 0x20 for message,
     * showDetail, isProgressing, title and secondaryMessage. Setting the same value again still
     * marks it dirty.
     */
    public void setCancelClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler CancelClickHandler) {
        this.mCancelClickHandler = CancelClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setMessage(@Nullable java.lang.String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(150);
        super.requestRebind();
    }
    public void setShowDetail(@Nullable java.lang.Boolean ShowDetail) {
        this.mShowDetail = ShowDetail;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(221);
        super.requestRebind();
    }
    public void setIsProgressing(@Nullable java.lang.Boolean IsProgressing) {
        this.mIsProgressing = IsProgressing;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(130);
        super.requestRebind();
    }
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    public void setSecondaryMessage(@Nullable java.lang.String SecondaryMessage) {
        this.mSecondaryMessage = SecondaryMessage;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(196);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        // Because the bits are copied and zeroed inside one lock, a setter that runs after this
        // point sets a fresh bit and gets a later pass of its own instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so every view in this pass sees the same values.
        com.zendavel.qfile.ui.databind.ClickHandler cancelClickHandler = mCancelClickHandler;
        java.lang.String message = mMessage;
        java.lang.Boolean showDetail = mShowDetail;
        java.lang.Boolean isProgressing = mIsProgressing;
        java.lang.String title = mTitle;
        java.lang.String secondaryMessage = mSecondaryMessage;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowDetail = false;
        boolean propertyBooleanNotIsProgressing = false;
        android.view.View.OnClickListener propertyCancelClickHandlerJavaLangObjectNullCancelClickListenerCancelClickHandlerInClassBtnNegativeAndroidViewViewOnClickListener = null;
        boolean propertyBooleanIsProgressing = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsProgressing = false;

        // Example: after setShowDetail(true) alone, dirtyFlags is 0x4. Since 0x4 & 0x44 is nonzero
        // the flag is unboxed here, while 0x4 & 0x48 and the other masks give zero and their views
        // are left as they are.
        if ((dirtyFlags & 0x44L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(showDetail)
                    androidxDatabindingViewDataBindingSafeUnboxShowDetail = androidx.databinding.ViewDataBinding.safeUnbox(showDetail);
        }
        // safeUnbox turns a null Boolean into false, so setIsProgressing(null) takes the same path
        // as false.
        if ((dirtyFlags & 0x48L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(isProgressing)
                    androidxDatabindingViewDataBindingSafeUnboxIsProgressing = androidx.databinding.ViewDataBinding.safeUnbox(isProgressing);
            propertyBooleanIsProgressing = androidxDatabindingViewDataBindingSafeUnboxIsProgressing;
            // the positive button is shown only while not progressing
            propertyBooleanNotIsProgressing = androidx.databinding.ViewDataBinding.safeUnbox(!androidxDatabindingViewDataBindingSafeUnboxIsProgressing);
        }
        // With a null handler the listener local stays null. Otherwise the single
        // OnClickListenerImpl is created on first use and reused afterwards, with setValue
        // swapping in the current handler.
        if ((dirtyFlags & 0x41L) != 0) {
                if (cancelClickHandler != null) {
                    // wrap cancelClickHandler in a reusable click listener
                    propertyCancelClickHandlerJavaLangObjectNullCancelClickListenerCancelClickHandlerInClassBtnNegativeAndroidViewViewOnClickListener = (((cancelClickListener == null) ? (cancelClickListener = new PrepareUploadDialogBindingImpl.OnClickListenerImpl()) : cancelClickListener).setValue(cancelClickHandler));
                }
        }
        // Runs on the handler bit or on a full rebind, and passes the listener to the single-click
        // adapter, including null when no handler is set.
        if ((dirtyFlags & 0x41L) != 0) {
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnNegative, propertyCancelClickHandlerJavaLangObjectNullCancelClickListenerCancelClickHandlerInClassBtnNegativeAndroidViewViewOnClickListener);
        }
        // All four calls share the progress bit: the negative button gets the flag itself, the
        // positive button gets its negation, and the progress image gets both its visibility and
        // its drawable state from the flag.
        if ((dirtyFlags & 0x48L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnNegative, propertyBooleanIsProgressing);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.btnPositive, propertyBooleanNotIsProgressing);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.progressBar, androidxDatabindingViewDataBindingSafeUnboxIsProgressing);
            com.zendavel.qfile.ui.databind.CustomBindingsKt.changePlayableDrawableState(this.progressBar, androidxDatabindingViewDataBindingSafeUnboxIsProgressing);
        }
        // 0x50 is the title bit 0x10 plus the full-rebind bit; likewise 0x42 covers the message
        // and 0x60 the secondary message below.
        if ((dirtyFlags & 0x50L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, title);
        }
        // The message string also drives the message view's visibility, through the String form of
        // setVisibility.
        if ((dirtyFlags & 0x42L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, message);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvMessage, message);
        }
        // The secondary message's text and its visibility come from separate bits: the text from
        // 0x20 and the visibility from the showDetail bit 0x4, so changing one does not redo the
        // other.
        if ((dirtyFlags & 0x60L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecondaryMessage, secondaryMessage);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSecondaryMessage, androidxDatabindingViewDataBindingSafeUnboxShowDetail);
        }
    }

    /**
     * Always returns false, because the super call registered no observable fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the handler that clicks are forwarded to; it is replaced on each pass where the
         * handler bit is set.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        /**
         * Returns this only for a non-null handler, so a null handler yields a null listener
         * instead of one whose onClick would dereference null.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to the stored handler.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
