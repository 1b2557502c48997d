/*
 * Binds one settings row of the bottom-tab menu, made of an icon, a title, a subtitle, a bottom
 * divider and a row-wide click handler, to the views of its layout. Each setter stores its value,
 * sets its own bit in mDirtyFlags and asks for a rebind. executeBindings then takes those bits and
 * writes to only the views whose bits are set. invalidateAll sets a bit that every view check
 * includes, so after it each view is written again.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zendavel.qfile.R;

public class MainPageBottomTabMenuSettingBaseItemBindingImpl extends MainPageBottomTabMenuSettingBaseItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the two views that have ids but no binding expression fixed slots 5 and 6 in the
        // bindings array; mapBindings fills slots 0 to 4 from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon_space, 5);
        sViewsWithIds.put(R.id.aiv_more, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * One listener instance, created on first use and reused on later rebinds, with only its
     * handler swapped.
     */
    private OnClickListenerImpl mClickHandlerOnClickAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows this to the
     * full-refresh bit.
     */
    private long mDirtyFlags = -1L;

    public MainPageBottomTabMenuSettingBaseItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count, indices 0 to 6, that the constructor below casts from.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MainPageBottomTabMenuSettingBaseItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.view.View) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tags that mapBindings used to find these views, once they are held in
        // fields.
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass writes every view, even if no setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 sits above the five per-variable bits 0x1 to 0x10, and each mask in
                // executeBindings includes it.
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
        // Id 111 goes through an int setter, so a null variable for it fails on unboxing; a
        // variable of the wrong type for any id throws ClassCastException.
        if (111 == variableId) {
            setIconResId((java.lang.Integer) variable);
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
            // Unknown ids change nothing and report false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIconResId(int IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            // Bits: 0x1 icon, 0x2 subtitle, 0x4 title, 0x8 divider, 0x10 click handler.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setShowBottomDivider(@Nullable java.lang.Boolean ShowBottomDivider) {
        this.mShowBottomDivider = ShowBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(41);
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
            // The bits are read and cleared together under the lock, so a setter that runs during
            // this pass sets its bit again and gets a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconResId = mIconResId;
        java.lang.String subTitle = mSubTitle;
        java.lang.String title = mTitle;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        com.zendavel.qfile.ui.databind.ClickHandler clickHandler = mClickHandler;
        int bottomDividerVisibility = 0;
        OnClickListenerImpl clickHandlerOnClickAndroidViewViewOnClickListener = null;

        // 0x28 is the divider bit or the full-refresh bit; a null showBottomDivider unboxes to
        // false and gives INVISIBLE.
        if ((dirtyFlags & 0x28L) != 0) {
            boolean showBottomDividerValue = androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider);
            if ((dirtyFlags & 0x28L) != 0) {
                if(showBottomDividerValue) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // a hidden divider still keeps its space
            bottomDividerVisibility = ((showBottomDividerValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // A null handler leaves the listener null, and that null is what goes to the click
            // adapter below.
            if (clickHandler != null) {
                // read (clickHandler::onClick)
                clickHandlerOnClickAndroidViewViewOnClickListener = (((mClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickHandlerOnClickAndroidViewViewOnClickListener).setValue(clickHandler));
            }
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.bottomDivider.setVisibility(bottomDividerVisibility);
        }
        // Example: only setTitle was called, so the flags are 0x4; of the masks 0x28, 0x30, 0x21,
        // 0x22 and 0x24, only 0x24 matches, so only tvTitle is written.
        if ((dirtyFlags & 0x21L) != 0) {
            this.ivIcon.setImageResource(iconResId);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView0, clickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
            // The same string goes to a visibility adapter right after its text is set.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSubTitle, subTitle);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTitle, title);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            // Returns null for a null handler, so a cleared handler never leaves this listener
            // attached.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The handler here is the one stored by the last setValue call in executeBindings.
            this.value.onClick(arg0); 
        }
    }
}
