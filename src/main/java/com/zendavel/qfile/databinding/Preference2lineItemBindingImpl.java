/*
 * Implements the two-line preference item binding. Each setter stores the title, subtitle or click
 * handler, marks a dirty bit and requests a rebind. executeBindings then copies only the changed
 * values into the two TextViews and into the root layout's click listener. No observable fields
 * are registered, so changes arrive only through the setters or setVariable. One
 * OnClickListenerImpl is created lazily and reused, pointing at whichever ClickHandler is current.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class Preference2lineItemBindingImpl extends Preference2lineItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Cached wrapper, created on the first rebind that has a non-null handler and reused
     * afterwards.
     */
    private com.zendavel.qfile.databinding.Preference2lineItemBindingImpl.OnClickListenerImpl mClickHandlerOnClickAndroidViewViewOnClickListener;
    // Holder Class
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        /**
         * Returns null for a null handler, so the root then receives a null listener instead of
         * this wrapper.
         */
        public com.zendavel.qfile.databinding.Preference2lineItemBindingImpl.OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Delegates to the handler given last; executeBindings always calls setValue before
            // handing the wrapper to the view.
            this.value.onClick(arg0);
        }
    }

    /**
     * Bits guarded by synchronized(this): 0x1 subtitle, 0x2 title, 0x4 click handler, 0x8 full
     * rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public Preference2lineItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private Preference2lineItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields; bindings[2] is the subtitle view and bindings[1] is the
        // title view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8; masks 0xc, 0x9 and 0xa all contain it, so every view is
                // refreshed.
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
        // Unknown variable ids set nothing and return false; a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (185 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (191 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (22 == variableId) {
            setClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        // Stores the value, sets bit 0x1, notifies observers with id 185 and requests a rebind.
        // setTitle and setClickHandler follow the same order with 0x2/191 and 0x4/22.
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(185);
        super.requestRebind();
    }
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(191);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable is registered, so no local field can report a change.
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
        java.lang.String subTitle = mSubTitle;
        java.lang.String title = mTitle;
        com.zendavel.qfile.ui.databind.ClickHandler clickHandler = mClickHandler;
        com.zendavel.qfile.databinding.Preference2lineItemBindingImpl.OnClickListenerImpl clickHandlerOnClickAndroidViewViewOnClickListener = null;

        // 0xc is the handler bit 0x4 plus 0x8. With a null handler the local stays null, and the
        // cached wrapper keeps its old handler but is not passed to the view.
        if ((dirtyFlags & 0xcL) != 0) {



                if (clickHandler != null) {
                    // read clickHandler::onClick
                    if (mClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                    mClickHandlerOnClickAndroidViewViewOnClickListener = new com.zendavel.qfile.databinding.Preference2lineItemBindingImpl.OnClickListenerImpl();
                    }
                    clickHandlerOnClickAndroidViewViewOnClickListener = mClickHandlerOnClickAndroidViewViewOnClickListener.setValue(clickHandler);
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setOnPaswordToggleClickListener(this.mboundView0, clickHandlerOnClickAndroidViewViewOnClickListener);
        }
        // Example: setTitle sets 0x2, which is nonzero against 0xa but zero against 0x9 and 0xc,
        // so only tvTitle is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, subTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
}
