/*
 * Connects the sign-in button to a ClickHandler variable and keeps ten views, found by id, for the
 * superclass. setLoginQidClickHandler stores the handler, sets dirty bit 0x1 and requests a
 * rebind. executeBindings then takes and clears the dirty bits under a lock. When any bit is set,
 * it gives btnSignInQid a reused listener that wraps the handler, or null if there is no handler.
 * No observable fields are tracked, so only the setter or invalidateAll cause work.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * The sign-in button calls loginQidClickHandler. Dirty bits: 0x1 loginQidClickHandler, 0x2
 * everything.
 */
public class SettingQnapIdEmptyBindingImpl extends SettingQnapIdEmptyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each view id maps to its slot in the bindings array, and slots 1 to 10 match the casts
        // in the private constructor.
        sViewsWithIds.put(R.id.btn_sign_in_qid, 1);
        sViewsWithIds.put(R.id.guideline20, 2);
        sViewsWithIds.put(R.id.guideline25, 3);
        sViewsWithIds.put(R.id.guideline26, 4);
        sViewsWithIds.put(R.id.guideline_bottom, 5);
        sViewsWithIds.put(R.id.guideline_left, 6);
        sViewsWithIds.put(R.id.guideline_middle, 7);
        sViewsWithIds.put(R.id.guideline_right, 8);
        sViewsWithIds.put(R.id.guideline_top, 9);
        sViewsWithIds.put(R.id.iv_qid_setting_icon, 10);
    }
    // listeners
    private OnClickListenerImpl loginQidClickHandlerOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingQnapIdEmptyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings searches root for the ids above and fills an array of 11 slots, the count
        // passed here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SettingQnapIdEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.ImageView) bindings[10]
            );
        // Tags root with this binding so that a later lookup of the binding for that view returns
        // this instance.
        setRootTag(root);
        // Sets bit 0x2 and schedules a rebind, so the first executeBindings applies the button
        // listener even before any handler is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, and no pending work is lost: a pending 0x1 becomes 0x2,
                // which still passes the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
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
        // 145 is the id the setter below passes to notifyPropertyChanged. Any other id returns
        // false, which tells the caller this binding has no such variable.
        if (145 == variableId) {
            setLoginQidClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginQidClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler LoginQidClickHandler) {
        // The field is written before the dirty bit is set and the rebind requested, so the pass
        // that follows reads this handler.
        this.mLoginQidClickHandler = LoginQidClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local observable fields are registered (the constructor passes a count of 0), so
        // there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter call made during this pass sets
            // bits for the next pass instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.databind.ClickHandler loginQidClickHandler = mLoginQidClickHandler;
        OnClickListenerImpl loginQidClickHandlerOnClickListenerValue = null;

        if ((dirtyFlags & 0x3L) != 0 && loginQidClickHandler != null) {
                // read loginQidClickHandler::onClick
                if (loginQidClickHandlerOnClickListener == null) {
                    loginQidClickHandlerOnClickListener = new OnClickListenerImpl();
                }
                loginQidClickHandlerOnClickListenerValue = loginQidClickHandlerOnClickListener.setValue(loginQidClickHandler);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs even when the handler is null, and in that case passes null instead of skipping
            // the call.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.btnSignInQid, loginQidClickHandlerOnClickListenerValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            // Returns null for a null handler, so callers get no listener rather than a wrapper
            // around nothing.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // In this file setValue is only called with a non-null handler before the listener is
            // handed out, so value is set when the button fires.
            this.value.onClick(arg0);
        }
    }
}
