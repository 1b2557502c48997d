/*
 * Maps the inflated start-screen views and holds one variable, the start-setting click handler,
 * which it wires to the setup button. setStartSettingClickHandler stores the handler, sets bit 0x1
 * and asks for a rebind, while invalidateAll sets 0x2 for a full pass. executeBindings takes and
 * clears those bits under the lock. When either bit is set, it wraps the handler in a reused
 * OnClickListenerImpl and passes it with btnSetup to setOnPaswordToggleClickListener.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class SettingShareFromOtherAppStartBindingImpl extends SettingShareFromOtherAppStartBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts.
        sIncludes = null;
        // Slots 2 to 9 are found by view id. Slot 0, the root, and slot 1, the setup button, are
        // the two views whose tags are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_share_from_other, 2);
        sViewsWithIds.put(R.id.gl_top, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.gl_bottom, 5);
        sViewsWithIds.put(R.id.gl_inner_left, 6);
        sViewsWithIds.put(R.id.gl_inner_right, 7);
        sViewsWithIds.put(R.id.gl_left, 8);
        sViewsWithIds.put(R.id.gl_right, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mStartSettingClickHandlerOnClickAndroidViewViewOnClickListener;

    public SettingShareFromOtherAppStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SettingShareFromOtherAppStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing here is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ScrollView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        // Clearing the mapping tags on the two tagged views leaves them with no leftover tag.
        this.btnSetup.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Storing this binding on the root view lets it be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind, and there are no included bindings to invalidate.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own bits are checked, since it has no includes.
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
        // Id 182 is the start-setting click handler. Every other id returns false and changes
        // nothing.
        if (182 == variableId) {
            setStartSettingClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStartSettingClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler StartSettingClickHandler) {
        this.mStartSettingClickHandler = StartSettingClickHandler;
        synchronized(this) {
            // Bit 0x1 alone is enough for the 0x3 masks in executeBindings to rewire the button.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(182);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable fields are ever registered, so there is no field change to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock lets a handler set during this pass
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.databind.ClickHandler startSettingClickHandler = mStartSettingClickHandler;
        OnClickListenerImpl startSettingClickHandlerOnClickAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers a new handler (0x1) or a full rebind (0x2). Example: right after
        // construction the flags are 0x2, so a pass run before any handler is set gives the button
        // a null listener.
        if ((dirtyFlags & 0x3L) != 0) {



                // A single wrapper is created lazily and reused; setValue returns it, or null if
                // the handler is null.
                if (startSettingClickHandler != null) {
                    // read startSettingClickHandler::onClick
                    startSettingClickHandlerOnClickAndroidViewViewOnClickListener = (((mStartSettingClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mStartSettingClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mStartSettingClickHandlerOnClickAndroidViewViewOnClickListener).setValue(startSettingClickHandler));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The wrapped listener, or null, is passed with btnSetup to
            // setOnPaswordToggleClickListener.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.btnSetup, startSettingClickHandlerOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * This is the handler the wrapper forwards clicks to, replaced on each pass that rebinds
         * the handler.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            // A null handler yields a null listener instead of an empty wrapper.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): startSettingClickHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
