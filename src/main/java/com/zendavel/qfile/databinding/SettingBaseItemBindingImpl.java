/*
 * Binds a settings row with a title, subtitle, leading icon and its spacer, a trailing image view,
 * a bottom divider and a row click to seven values held by the binding. Each setter stores its
 * value, ORs one bit into mDirtyFlags, notifies observers under the variable's id and asks for a
 * rebind, and setVariable routes id-keyed calls to those same setters. executeBindings later takes
 * and clears the collected bits under the lock, derives values only for dirty inputs and writes
 * only to views whose mask meets the bits. Bit 0x80 marks a full refresh and is part of every
 * mask.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingBaseItemBindingImpl extends SettingBaseItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null, so mapBindings finds every bound view through its binding tag rather than
        // through included layouts or id-only lookups.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private OnClickListenerImpl clickHandlerOnClickListener;

    public SettingBaseItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 sizes the bindings array to match indices 0 through 6 used below, where
        // index 0 is the root ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SettingBaseItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array indices decide which mapped view fills each superclass field, so they must
        // line up with the view casts.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags that mapBindings used to locate the views leaves them as plain views
        // once mapping is done.
        this.appCompatImageView.setTag(null);
        this.bottomDivider.setTag(null);
        this.ivIcon.setTag(null);
        this.ivIconSpace.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x80 and schedules the first
        // pass, so every view gets its initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is a bit no setter uses; because it is in every mask in executeBindings, it
                // forces every view to rebind.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit 0x80, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Each id matches the one the related setter passes to notifyPropertyChanged; an unknown
        // id leaves the binding untouched and returns false.
        boolean variableSet = true;
        if (111 == variableId) {
            setIconResId((int) variable);
        }
        else if (70 == variableId) {
            setEditable((java.lang.Boolean) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (246 == variableId) {
            setShowNextIcon((java.lang.Boolean) variable);
        }
        else if (209 == variableId) {
            setShowBottomDivider((java.lang.Boolean) variable);
        }
        else if (41 == variableId) {
            setClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setter bits are 0x1 icon, 0x2 editable, 0x4 subtitle, 0x8 next icon, 0x10 divider, 0x20
     * click handler, 0x40 title. The value is stored before the bit is set, so a pass that sees
     * the bit also sees the value.
     */
    public void setIconResId(int iconResId) {
        this.mIconResId = iconResId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    public void setEditable(@Nullable java.lang.Boolean editable) {
        this.mEditable = editable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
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
    public void setShowNextIcon(@Nullable java.lang.Boolean showNextIcon) {
        this.mShowNextIcon = showNextIcon;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(246);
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
    public void setTitle(@Nullable java.lang.String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under one lock means a setter that runs during the pass
        // sets its bit again and gets another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields to locals keeps one pass working on one consistent set of values.
        int iconResId = mIconResId;
        java.lang.Boolean editable = mEditable;
        java.lang.String subTitle = mSubTitle;
        java.lang.Boolean showNextIcon = mShowNextIcon;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        com.zendavel.qfile.ui.databind.ClickHandler clickHandler = mClickHandler;
        java.lang.String title = mTitle;

        boolean iconResIdGreaterThanZero = false;
        int iconResIdViewVISIBLEViewGONE = 0;
        int editableViewColorDnTextColorSecondaryViewColorTextviewEditableItemTextColor = 0;
        boolean showNextIcon12 = false;
        boolean editable1 = false;
        int showBottomDividerViewVISIBLEViewINVISIBLE = 0;
        boolean showBottomDivider1 = false;
        boolean showNextIcon1 = false;
        OnClickListenerImpl clickHandlerOnClickListenerValue = null;

        // Example: iconResId 0 is not above 0, so the spacer becomes GONE; iconResId 5 makes it
        // VISIBLE.
        if ((dirtyFlags & 0x81L) != 0) {



                // read iconResId > 0
                iconResIdGreaterThanZero = (iconResId) > (0);
            if((dirtyFlags & 0x81L) != 0) {
                if(iconResIdGreaterThanZero) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // read iconResId > 0 ? View.VISIBLE : View.GONE
            iconResIdViewVISIBLEViewGONE = (iconResIdGreaterThanZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // A null editable unboxes to false through safeUnbox, which picks the
        // dn_textColorSecondary colour; both colours are resolved through tvSubTitle's context.
        if ((dirtyFlags & 0x82L) != 0) {



                // read editable ? true : false
                editable1 = androidx.databinding.ViewDataBinding.safeUnbox(editable);
            if((dirtyFlags & 0x82L) != 0) {
                if(editable1) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                // read editable ? true : false ? @color/textview_editable_item_text_color : @color/dn_textColorSecondary
                editableViewColorDnTextColorSecondaryViewColorTextviewEditableItemTextColor = (editable1) ? (getColorFromResource(tvSubTitle, R.color.textview_editable_item_text_color)) : (getColorFromResource(tvSubTitle, R.color.dn_textColorSecondary));
        }
        // A null showNextIcon unboxes to false here.
        if ((dirtyFlags & 0x88L) != 0) {



                // read showNextIcon ? true : false
                showNextIcon1 = androidx.databinding.ViewDataBinding.safeUnbox(showNextIcon);
                // read showNextIcon ? true : false ? true : false ? true : false
                showNextIcon12 = showNextIcon1 ? (showNextIcon1) : (showNextIcon1);
        }
        // A false or null showBottomDivider gives INVISIBLE, which hides the divider but keeps its
        // space in the layout, unlike GONE.
        if ((dirtyFlags & 0x90L) != 0) {



                // read showBottomDivider ? true : false
                showBottomDivider1 = androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider);
            if((dirtyFlags & 0x90L) != 0) {
                if(showBottomDivider1) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read showBottomDivider ? true : false ? View.VISIBLE : View.INVISIBLE
                showBottomDividerViewVISIBLEViewINVISIBLE = (showBottomDivider1) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
        }
        // Mask 0xa0 is the handler bit 0x20 plus the full-refresh bit; with a null handler the
        // listener value stays null and null is what gets passed on to the root view.
        if ((dirtyFlags & 0xa0L) != 0) {
            if (clickHandler != null) {
                // reuse one listener instance and point it at the current handler
                if (clickHandlerOnClickListener == null) {
                    clickHandlerOnClickListener = new OnClickListenerImpl();
                }
                // setValue returns the same instance for a non-null handler, so repeated binds
                // reuse one listener object.
                clickHandlerOnClickListenerValue = clickHandlerOnClickListener.setValue(clickHandler);
            }
        }
            if ((dirtyFlags & 0x88L) != 0) {
                com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.appCompatImageView, showNextIcon12);
            }
            if ((dirtyFlags & 0x90L) != 0) {
                this.bottomDivider.setVisibility(showBottomDividerViewVISIBLEViewINVISIBLE);
            }
            // The image and the spacer's visibility share the icon mask 0x81, so both always
            // follow the same iconResId.
            if ((dirtyFlags & 0x81L) != 0) {
                this.ivIcon.setImageResource(iconResId);
                this.ivIconSpace.setVisibility(iconResIdViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0xa0L) != 0) {
                // The click listener is attached to the root row, so taps anywhere on the row
                // reach the handler.
                com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView0, (clickHandlerOnClickListenerValue));
            }
            if ((dirtyFlags & 0x84L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
                com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSubTitle, subTitle);
            }
            // Colour has its own mask 0x82, so changing only editable recolours the subtitle
            // without setting its text again.
            if ((dirtyFlags & 0x82L) != 0) {
                this.tvSubTitle.setTextColor(editableViewColorDnTextColorSecondaryViewColorTextviewEditableItemTextColor);
            }
            // 0xc0 is the title bit 0x40 plus 0x80, so only a new title or a full refresh rewrites
            // tvTitle.
            if ((dirtyFlags & 0xc0L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
                com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvTitle, title);
            }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the handler the listener forwards to; setValue replaces it on each bind.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            // Returning null for a null handler lets the caller pass null rather than a listener
            // with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Each click is forwarded unchanged, with the clicked view, to the current handler.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
