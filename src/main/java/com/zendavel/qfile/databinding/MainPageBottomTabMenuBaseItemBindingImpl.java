/*
 * Implements the base menu item binding by recording each changed value as a bit in a dirty mask
 * and then writing only the views that depend on it when executeBindings runs. Each setter stores
 * its value, sets its bit, notifies observers with the variable's id and requests a rebind.
 * setVariable sends the same ids to those setters. Bit 0x8 means a full refresh and is part of
 * every test mask, so invalidateAll and the all-ones start value both make the first pass write
 * every view. Card clicks go through one reusable listener that forwards to the current handler.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;
import com.lanmetro.base.uiv2.login.binding.CustomBindingsKt;

public class MainPageBottomTabMenuBaseItemBindingImpl extends MainPageBottomTabMenuBaseItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts, so mapBindings receives null for them.
        sIncludes = null;
        // The two guidelines are found by id and go into slots 5 and 6 of the bindings array,
        // after the root (0) and the four bound views (1 to 4).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_left, 5);
        sViewsWithIds.put(R.id.v_right, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private OnClickListenerImpl mClickHandlerOnClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root once and fills an array of seven views, which the private
     * constructor casts into the typed fields.
     */
    public MainPageBottomTabMenuBaseItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MainPageBottomTabMenuBaseItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        // The tags used to find the bound views are cleared once the views are held in fields.
        this.cvCenter.setTag(null);
        this.ivIcon.setTag(null);
        this.ivIconSpace.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNasModelName.setTag(null);
        // Links the root view to this binding, so bind can find the binding again from the view.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, because 0x8 alone trips all three masks (0x9, 0xa,
                // 0xc).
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
        // The ids match those the setters pass to notifyPropertyChanged. An unknown id returns
        // false, telling the caller the variable is not part of this layout. The int cast unboxes,
        // so the value for 111 must be a non-null Integer.
        if (111 == variableId) {
            setIconResId((int) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (41 == variableId) {
            setClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIconResId(int IconResId) {
        // Every setter follows the same order: store the value, set its bit under the lock,
        // notify, then request a rebind. No view is touched until executeBindings runs.
        this.mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock. A setter that runs during this pass sets
        // its bit in the fresh mask, so its change is applied on the next pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconResId = mIconResId;
        java.lang.String title = mTitle;
        com.zendavel.qfile.ui.databind.ClickHandler clickHandler = mClickHandler;

        boolean ivIconSpaceVisible = false;
        int ivIconSpaceVisibility = 0;
        OnClickListenerImpl clickHandlerOnClickAndroidViewViewOnClickListener = null;

        // Example: setIconResId(0) sets 0x1, and 0x1 & 0x9 is nonzero. Since 0 > 0 is false, the
        // icon space becomes GONE; any positive id makes it VISIBLE.
        if ((dirtyFlags & 0x9L) != 0) {
                // read iconResId > 0
                ivIconSpaceVisible = iconResId > 0;
            if ((dirtyFlags & 0x9L) != 0) {
                if(ivIconSpaceVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                ivIconSpaceVisibility = ivIconSpaceVisible ? View.VISIBLE : View.GONE;
        }
        // With a null handler this block leaves the listener null, and the card receives that null
        // below.
        if ((dirtyFlags & 0xcL) != 0) {
            if (clickHandler != null) {
                    if (mClickHandlerOnClickAndroidViewViewOnClickListener == null) {
                        clickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        mClickHandlerOnClickAndroidViewViewOnClickListener = clickHandlerOnClickAndroidViewViewOnClickListener;
                    }
                    else {
                        clickHandlerOnClickAndroidViewViewOnClickListener = mClickHandlerOnClickAndroidViewViewOnClickListener;
                    }
                    // For a non-null handler setValue returns the same instance, so one listener
                    // stays on the card while only its target changes.
                    clickHandlerOnClickAndroidViewViewOnClickListener = clickHandlerOnClickAndroidViewViewOnClickListener.setValue(clickHandler);
            }
        }

        if ((dirtyFlags & 0xcL) != 0) {
            // The card's click goes through a single-click helper from the shared login bindings,
            // not setOnClickListener directly.
            CustomBindingsKt.setOnSingleClickListener(this.cvCenter, clickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The image resource is set whenever this group is dirty, even when the container is
            // about to be GONE.
            this.ivIcon.setImageResource(iconResId);
            this.ivIconSpace.setVisibility(ivIconSpaceVisibility);
        }
        // Example: setTitle alone sets 0x2. 0x2 & 0xa is nonzero, while 0x2 & 0x9 and 0x2 & 0xc
        // are zero, so only the title text and its visibility are rewritten.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNasModelName, title);
            QBU_CustomBindingKt.setVisibility(this.tvNasModelName, title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the handler from the last setValue call; it is replaced on each pass where the
         * handler is dirty and non-null.
         */
        private com.zendavel.qfile.ui.databind.ClickHandler value;
        /**
         * Returning null for a null handler lets the caller set no listener at all, rather than
         * one with nothing to forward to.
         */
        public OnClickListenerImpl setValue(com.zendavel.qfile.ui.databind.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the current handler.
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iconResId
        flag 1 (0x2L): title
        flag 2 (0x4L): clickHandler
        flag 3 (0x8L): null
        flag 4 (0x10L): iconResId > 0 ? View.VISIBLE : View.GONE
        flag 5 (0x20L): iconResId > 0 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
