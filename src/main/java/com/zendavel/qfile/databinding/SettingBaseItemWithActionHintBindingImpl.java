/*
 * Binds a settings row with a title, subtitle, action text, icon, bottom divider and row click to
 * six values held by the binding. Setters store a value, set one bit in mDirtyFlags, notify
 * observers and request a rebind, while setVariable routes id-keyed calls to them. executeBindings
 * takes and clears the bits under the lock, derives icon and divider visibility, and updates only
 * the views whose masks meet the bits. Bit 0x40 is the full-refresh bit and is part of every mask.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SettingBaseItemWithActionHintBindingImpl extends SettingBaseItemWithActionHintBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null, so every bound view is found through its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private OnClickListenerImpl clickHandlerOnClickListener;

    public SettingBaseItemWithActionHintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 sizes the bindings array for indices 0 through 5, with index 0 as the root
        // ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SettingBaseItemWithActionHintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags used during mapping once every view has been located.
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAction.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        // Links the root view to this binding so the binding can be found from the view.
        setRootTag(root);
        // Overwrites the all-ones starting flags with 0x40 and schedules the first pass to fill
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No setter uses 0x40, and every mask in executeBindings includes it, so this
                // rebinds all views.
                mDirtyFlags = 0x40L;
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
        // Each id matches what the related setter passes to notifyPropertyChanged; any other id
        // returns false and changes nothing.
        boolean variableSet = true;
        if (111 == variableId) {
            setIconResId((int) variable);
        }
        else if (2 == variableId) {
            setAction((java.lang.String) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (209 == variableId) {
            setShowBottomDivider((java.lang.Boolean) variable);
        }
        else if (41 == variableId) {
            setClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setter bits are 0x1 icon, 0x2 action, 0x4 subtitle, 0x8 title, 0x10 divider, 0x20 click
     * handler; each value is stored before its bit is set.
     */
    public void setIconResId(int iconResId) {
        this.mIconResId = iconResId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    public void setAction(@Nullable java.lang.String action) {
        this.mAction = action;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setSubTitle(@Nullable java.lang.String subTitle) {
        this.mSubTitle = subTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    public void setTitle(@Nullable java.lang.String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    public void setShowBottomDivider(@Nullable java.lang.Boolean showBottomDivider) {
        this.mShowBottomDivider = showBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so field changes never cause a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags together means a setter that runs mid-pass sets its bit
        // again and gets a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals give the whole pass one consistent snapshot of the values.
        int iconResId = mIconResId;
        java.lang.String action = mAction;
        java.lang.String subTitle = mSubTitle;
        java.lang.String title = mTitle;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        com.zendavel.qfile.ui.databind.ClickHandler clickHandler = mClickHandler;

        boolean iconResIdGreaterThanZero = false;
        int iconResIdViewVISIBLEViewGONE = 0;
        boolean showBottomDivider1 = false;
        int showBottomDividerViewVISIBLEViewINVISIBLE = 0;
        OnClickListenerImpl clickHandlerOnClickListenerValue = null;

        // Example: iconResId 0 makes the icon GONE, while any positive id such as 3 makes it
        // VISIBLE.
        if ((dirtyFlags & 0x41L) != 0) {



                // read iconResId > 0
                iconResIdGreaterThanZero = (iconResId) > (0);
            if((dirtyFlags & 0x41L) != 0) {
                if(iconResIdGreaterThanZero) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // read iconResId > 0 ? View.VISIBLE : View.GONE
            iconResIdViewVISIBLEViewGONE = (iconResIdGreaterThanZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // safeUnbox turns a null showBottomDivider into false, so the divider becomes INVISIBLE
        // and keeps its layout space.
        if ((dirtyFlags & 0x50L) != 0) {



                // read showBottomDivider ? true : false
                showBottomDivider1 = androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider);
            if((dirtyFlags & 0x50L) != 0) {
                if(showBottomDivider1) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read showBottomDivider ? true : false ? View.VISIBLE : View.INVISIBLE
                showBottomDividerViewVISIBLEViewINVISIBLE = (showBottomDivider1) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
        }
        // Mask 0x60 is the handler bit 0x20 plus the full-refresh bit; a null handler leaves the
        // listener value null for the root view.
        if ((dirtyFlags & 0x60L) != 0) {
            if (clickHandler != null) {
                // reuse one listener instance and point it at the current handler
                if (clickHandlerOnClickListener == null) {
                    clickHandlerOnClickListener = new OnClickListenerImpl();
                }
                // Reuses the one listener instance, which returns itself for a non-null handler.
                clickHandlerOnClickListenerValue = clickHandlerOnClickListener.setValue(clickHandler);
            }
        }
            if ((dirtyFlags & 0x50L) != 0) {
                this.bottomDivider.setVisibility(showBottomDividerViewVISIBLEViewINVISIBLE);
            }
            // Unlike a spacer setup, the icon view itself is both given the image and shown or
            // hidden.
            if ((dirtyFlags & 0x41L) != 0) {
                this.ivIcon.setImageResource(iconResId);
                this.ivIcon.setVisibility(iconResIdViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0x60L) != 0) {
                // The listener goes on the root row, so a tap anywhere on it reaches the handler.
                com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView0, (clickHandlerOnClickListenerValue));
            }
            // The action text alone also gets the custom visibility call, given the same string it
            // displays.
            if ((dirtyFlags & 0x42L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAction, action);
                com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvAction, action);
            }
            if ((dirtyFlags & 0x44L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
            }
            // 0x48 is the title bit 0x8 plus 0x40, so only a new title or a full refresh rewrites
            // tvTitle.
            if ((dirtyFlags & 0x48L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to, replaced on each bind through setValue.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            // A null handler yields null so the caller passes no listener rather than one with
            // nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view straight through to the current handler.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
