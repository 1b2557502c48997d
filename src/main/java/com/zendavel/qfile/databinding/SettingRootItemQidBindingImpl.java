/*
 * Binds seven values onto one settings row: a short name, an icon resource, the visibility of an
 * icon overlay layer, a subtitle, a title, the visibility of a bottom divider, and a click
 * handler. Each setter stores its value, sets its own dirty bit, notifies property observers and
 * requests a rebind. executeBindings later takes a snapshot of the bits, clears them, and writes
 * only the changed values into the views. invalidateAll sets bit 0x80, and every mask in
 * executeBindings includes that bit, so the first pass after construction writes every view.
 * Clicks go through a single reused OnClickListenerImpl that forwards to whichever ClickHandler is
 * current.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class SettingRootItemQidBindingImpl extends SettingRootItemQidBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only icon_region is located by id, and it goes to slot 7 of the bindings array. The
        // private constructor casts that slot to the RelativeLayout it passes to super.
        sViewsWithIds.put(R.id.icon_region, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private OnClickListenerImpl mClickHandlerOnClickAndroidViewViewOnClickListener;

    public SettingRootItemQidBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 8-slot array, indexes 0 to 7, with the row's views. The private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingRootItemQidBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing here is observed, which is why onFieldChange
        // always returns false. The slots are passed in a fixed order: 6 is the divider, 7 the
        // icon region, 1 and 2 the icon images, and 3, 5, 4 the short name, subtitle and title.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The views' tags are cleared here, after mapBindings has placed every view in the array.
        this.bottomDivider.setTag(null);
        this.ivQidIcon.setTag(null);
        this.ivQidRoundLayer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvQidShortName.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Without this call the views would stay blank until some setter ran, because mDirtyFlags
        // would not yet hold the bit that every mask in executeBindings tests.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any bits already pending are replaced by
                // 0x80. Because every mask includes 0x80, that single bit is enough to force every
                // view to be rewritten.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is pending. This row contains no child bindings that would
            // also need checking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each numeric id is routed to its typed setter, and an unknown id returns false. A value
        // of the wrong type throws ClassCastException. A null value for id 111 throws
        // NullPointerException when the Integer is unboxed into the int parameter.
        if (179 == variableId) {
            setQidShortTitle((String) variable);
        }
        else if (111 == variableId) {
            setIconResId((Integer) variable);
        }
        else if (219 == variableId) {
            setShowCustomIconLayer((Boolean) variable);
        }
        else if (301 == variableId) {
            setSubTitle((String) variable);
        }
        else if (309 == variableId) {
            setTitle((String) variable);
        }
        else if (209 == variableId) {
            setShowBottomDivider((Boolean) variable);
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
     * Every setter follows the same order: store the field, OR in its own bit under the lock,
     * notify observers of its id, then request a rebind. For example, setTitle sets 0x10, so the
     * next pass takes only the 0x90 branch and rewrites only tvTitle.
     */
    public void setQidShortTitle(@Nullable String QidShortTitle) {
        this.mQidShortTitle = QidShortTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(179);
        super.requestRebind();
    }
    public void setIconResId(int IconResId) {
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    public void setShowCustomIconLayer(@Nullable Boolean ShowCustomIconLayer) {
        this.mShowCustomIconLayer = ShowCustomIconLayer;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(219);
        super.requestRebind();
    }
    public void setSubTitle(@Nullable String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    public void setShowBottomDivider(@Nullable Boolean ShowBottomDivider) {
        this.mShowBottomDivider = ShowBottomDivider;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(209);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Because this binding observes no fields, no change event can ever mark it dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and zeroed inside the lock. A setter that runs while the views are
        // being written therefore sets a fresh bit for the next pass instead of having it cleared.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String qidShortTitle = mQidShortTitle;
        int iconResId = mIconResId;
        java.lang.Boolean showCustomIconLayer = mShowCustomIconLayer;
        java.lang.String subTitle = mSubTitle;
        java.lang.String title = mTitle;
        java.lang.Boolean showBottomDivider = mShowBottomDivider;
        com.zendavel.qfile.ui.databind.ClickHandler clickHandler = mClickHandler;
        android.view.View.OnClickListener clickHandlerOnClickAndroidViewViewOnClickListener = null;
        java.lang.Boolean androidxDatabindingViewDataBindingSafeUnboxShowBottomDivider = false;
        int ivQidRoundLayerVisibility = 0;
        int bottomDividerVisibility = 0;
        java.lang.Boolean androidxDatabindingViewDataBindingSafeUnboxShowCustomIconLayer = false;

        // The mask 0x84 fires when showCustomIconLayer changes or on invalidate-all. safeUnbox
        // turns null into false, so a null value makes the overlay INVISIBLE, which keeps its
        // layout space rather than removing it.
        if ((dirtyFlags & 0x84L) != 0) {
            // read showCustomIconLayer
            androidxDatabindingViewDataBindingSafeUnboxShowCustomIconLayer = androidx.databinding.ViewDataBinding.safeUnbox(showCustomIconLayer);
            if((dirtyFlags & 0x84L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowCustomIconLayer) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(showCustomIconLayer) ? View.VISIBLE : View.INVISIBLE
            ivQidRoundLayerVisibility = (androidxDatabindingViewDataBindingSafeUnboxShowCustomIconLayer) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        // The mask 0xa0 fires when showBottomDivider changes or on invalidate-all. As with the
        // icon layer, null or false gives INVISIBLE and true gives VISIBLE.
        if ((dirtyFlags & 0xa0L) != 0) {
            // read showBottomDivider
            androidxDatabindingViewDataBindingSafeUnboxShowBottomDivider = androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider);
            if((dirtyFlags & 0xa0L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowBottomDivider) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(showBottomDivider) ? View.VISIBLE : View.INVISIBLE
            bottomDividerVisibility = (androidxDatabindingViewDataBindingSafeUnboxShowBottomDivider) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        // The mask 0xc0 covers a clickHandler change. A null handler leaves the listener null.
        // Otherwise the cached OnClickListenerImpl is created once and then re-pointed at the new
        // handler, so no new listener object is allocated on later changes.
        if ((dirtyFlags & 0xc0L) != 0) {



                if (clickHandler != null) {
                    // read clickHandler::onClick
                    clickHandlerOnClickAndroidViewViewOnClickListener = (((mClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickHandlerOnClickAndroidViewViewOnClickListener).setValue(clickHandler));
                }
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            this.bottomDivider.setVisibility(bottomDividerVisibility);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            // This branch runs only when iconResId changes or on invalidate-all. Until
            // setIconResId is called, the field keeps the int default of 0.
            this.ivQidIcon.setImageResource(iconResId);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            this.ivQidRoundLayer.setVisibility(ivQidRoundLayerVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // The listener handed to the root row may be null, which happens whenever clickHandler
            // is null.
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.mboundView0, (android.view.View.OnClickListener) clickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Each text branch runs only for its own bit or for 0x80.
            // TextViewBindingAdapter.setText skips the write when the text has not changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQidShortName, qidShortTitle);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, subTitle);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the handler that receives clicks; setValue replaces it on each rebind.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        /**
         * setValue returns null for a null handler. That way the caller ends up with a null
         * listener rather than one whose onClick would dereference null.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the handler that was current at the last rebind.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): qidShortTitle
        flag 1 (0x2L): iconResId
        flag 2 (0x4L): showCustomIconLayer
        flag 3 (0x8L): subTitle
        flag 4 (0x10L): title
        flag 5 (0x20L): showBottomDivider
        flag 6 (0x40L): clickHandler
        flag 7 (0x80L): null
        flag 8 (0x100L): showBottomDivider ? View.VISIBLE : View.INVISIBLE
        flag 9 (0x200L): showBottomDivider ? View.VISIBLE : View.INVISIBLE
        flag 10 (0x400L): showCustomIconLayer ? View.VISIBLE : View.INVISIBLE
        flag 11 (0x800L): showCustomIconLayer ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
