/*
 * Concrete binding for the bottom button layout, whose one mapped view is a Button. Each of the
 * three setters stores its value, sets its dirty bit and requests a rebind. executeBindings
 * snapshots and clears the bits, then updates only the button properties whose bit, or the
 * full-invalidate bit, is set. The click handler is wrapped in a reusable OnClickListenerImpl and
 * attached through setOnSingleClickListener.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Binds the bottom button: its text, whether it is enabled, and its click handler. Dirty bits: 0x1
 * isEnable, 0x2 btnText, 0x4 btnClickHandler, 0x8 everything.
 */
public class BaseBottomBtnBindingImpl extends BaseBottomBtnBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // btn_second takes binding index 1 after the root at 0, which is why mapBindings below
        // allocates two slots.
        sViewsWithIds.put(R.id.btn_second, 1);
    }
    // listeners
    private OnClickListenerImpl btnClickHandlerOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BaseBottomBtnBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private BaseBottomBtnBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            );
        setRootTag(root);
        // The first executeBindings applies enabled state, text and listener, because 0x8 is in
        // every mask (0x9, 0xa, 0xc).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // These ids match the ones each setter passes to notifyPropertyChanged. An unknown id
        // leaves everything as it is and returns false.
        if (122 == variableId) {
            setIsEnable((java.lang.Boolean) variable);
        }
        else if (28 == variableId) {
            setBtnText((java.lang.String) variable);
        }
        else if (27 == variableId) {
            setBtnClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEnable(@Nullable java.lang.Boolean IsEnable) {
        this.mIsEnable = IsEnable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(122);
        super.requestRebind();
    }
    public void setBtnText(@Nullable java.lang.String BtnText) {
        this.mBtnText = BtnText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setBtnClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler BtnClickHandler) {
        this.mBtnClickHandler = BtnClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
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
            mDirtyFlags = 0;
        }
        java.lang.Boolean isEnable = mIsEnable;
        java.lang.String btnText = mBtnText;
        com.zendavel.qfile.ui.databind.ClickHandler btnClickHandler = mBtnClickHandler;
        // Stays null when the handler is null, so setOnSingleClickListener below receives null in
        // that case.
        OnClickListenerImpl btnClickHandlerOnClickListenerValue = null;

        // The wrapper is created once and reused. setValue swaps the handler it forwards to, so a
        // new handler needs no new listener object.
        if ((dirtyFlags & 0xcL) != 0 && btnClickHandler != null) {
                // read btnClickHandler::onClick
                if (btnClickHandlerOnClickListener == null) {
                    btnClickHandlerOnClickListener = new OnClickListenerImpl();
                }
                btnClickHandlerOnClickListenerValue = btnClickHandlerOnClickListener.setValue(btnClickHandler);
        }
        // Example: after setIsEnable alone, dirtyFlags is 0x1. 0x1 & 0x9 is nonzero, so only
        // setEnabled runs; the 0xa and 0xc checks give zero, and text and listener stay untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            // An unset isEnable leaves the button enabled.
            this.btnSecond.setEnabled(isEnable == null || isEnable);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnSecond, btnText);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnSecond, btnClickHandlerOnClickListenerValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        /**
         * Returns null for a null handler, so the caller gets no wrapper with nothing to forward
         * to. Otherwise it returns itself so the call can be used as a value.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to whichever handler was stored last. A later setValue changes the target
            // without re-attaching the listener.
            this.value.onClick(arg0);
        }
    }
}
