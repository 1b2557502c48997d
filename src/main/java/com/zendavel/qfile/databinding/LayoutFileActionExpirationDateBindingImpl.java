/*
 * Pushes five plain values, three Booleans and two Strings, into three radio buttons and two
 * TextViews; nothing flows back and no LiveData is observed. Each setter stores its value, ORs its
 * own bit from 0x1 to 0x10 into mDirtyFlags, notifies property observers and requests a rebind.
 * executeBindings takes and clears the flags and touches only views whose variable bit or the
 * everything bit 0x20 is set.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Checks the chosen expiry option and shows the expire-in and valid-until texts.
 */
public class LayoutFileActionExpirationDateBindingImpl extends LayoutFileActionExpirationDateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.b_cancel, 1);
        sViewsWithIds.put(R.id.b_confirm, 2);
        sViewsWithIds.put(R.id.ll_always_valid, 3);
        sViewsWithIds.put(R.id.ll_expiration_date, 4);
        sViewsWithIds.put(R.id.ll_expire_in, 5);
        sViewsWithIds.put(R.id.ll_valid_until, 6);
        sViewsWithIds.put(R.id.rb_always_valid, 7);
        sViewsWithIds.put(R.id.rb_expire_in, 8);
        sViewsWithIds.put(R.id.rb_valid_until, 9);
        sViewsWithIds.put(R.id.tv_expire_in, 10);
        // The constructor casts slots 1 to 11, so mapBindings is asked for 12 slots.
        sViewsWithIds.put(R.id.tv_valid_until, 11);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x20 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutFileActionExpirationDateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutFileActionExpirationDateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        setRootTag(root);
        // Sets the flags to 0x20, which is in all five masks, so the first pass binds every view
        // from the current fields, nulls included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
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
        // Five ids, each routed to its setter; any other id returns false. A value of the wrong
        // type fails the cast with ClassCastException.
        if (123 == variableId) {
            setIsExpiredIn((java.lang.Boolean) variable);
        }
        else if (78 == variableId) {
            setExpireInString((java.lang.String) variable);
        }
        else if (124 == variableId) {
            setIsExpiredUntil((java.lang.Boolean) variable);
        }
        else if (79 == variableId) {
            setExpireUntilString((java.lang.String) variable);
        }
        else if (120 == variableId) {
            setIsAlwaysValid((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsExpiredIn(@Nullable java.lang.Boolean isExpiredIn) {
        // The field is stored before the flag, so the pass the flag leads to reads the new value.
        this.mIsExpiredIn = isExpiredIn;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(123);
        // Views change only on that scheduled pass, not here, so setting several values in a row
        // costs one pass.
        super.requestRebind();
    }

    public void setExpireInString(@Nullable java.lang.String expireInString) {
        this.mExpireInString = expireInString;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    public void setIsExpiredUntil(@Nullable java.lang.Boolean isExpiredUntil) {
        this.mIsExpiredUntil = isExpiredUntil;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(124);
        super.requestRebind();
    }

    public void setExpireUntilString(@Nullable java.lang.String expireUntilString) {
        this.mExpireUntilString = expireUntilString;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public void setIsAlwaysValid(@Nullable java.lang.Boolean isAlwaysValid) {
        this.mIsAlwaysValid = isAlwaysValid;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(120);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change is handled here and false is always returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isExpiredIn = mIsExpiredIn;
        boolean isExpiredInChanged = (dirtyFlags & 0x21L) != 0;
        java.lang.String expireInString = mExpireInString;
        // Example: only setExpireInString was called, so dirty is 0x2; 0x2 & 0x22 is nonzero while
        // 0x21, 0x24, 0x28 and 0x30 all give 0, so only tvExpireIn is updated.
        boolean expireInStringChanged = (dirtyFlags & 0x22L) != 0;
        java.lang.Boolean isExpiredUntil = mIsExpiredUntil;
        boolean isExpiredUntilChanged = (dirtyFlags & 0x24L) != 0;
        java.lang.String expireUntilString = mExpireUntilString;
        boolean expireUntilStringChanged = (dirtyFlags & 0x28L) != 0;
        java.lang.Boolean isAlwaysValid = mIsAlwaysValid;
        boolean isAlwaysValidChanged = (dirtyFlags & 0x30L) != 0;
        if (isExpiredInChanged) {
            // safeUnbox treats null as false, so an unset value leaves the button unchecked. Each
            // button follows only its own Boolean, so which ones end up checked depends on the
            // values passed in.
            this.rbExpireIn.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(isExpiredIn));
        }
        if (expireInStringChanged) {
            // The adapter leaves the view alone when the text is unchanged; a null string shows as
            // empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpireIn, expireInString);
        }
        if (isExpiredUntilChanged) {
            this.rbValidUntil.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(isExpiredUntil));
        }
        if (expireUntilStringChanged) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvValidUntil, expireUntilString);
        }
        if (isAlwaysValidChanged) {
            this.rbAlwaysValid.setChecked(androidx.databinding.ViewDataBinding.safeUnbox(isAlwaysValid));
        }
    }
}
