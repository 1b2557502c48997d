/*
 * Binds a cloud-account tab item layout to eight values: two names, a storage status text, a
 * status dot's visibility and tint, and a reconnect button whose visibility and click handler
 * depend on device and login state. Each setter stores its value, sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the object lock and
 * updates only the views whose bits are set. Bit 0x100 stands for a full invalidation and is part
 * of every view check, so the first pass after construction writes all views. The reconnect click
 * goes through one reused OnClickListenerImpl that wraps the current ClickHandler.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.ClickHandler;

public class MainPageBottomTabMenuCloudItemBindingImpl extends MainPageBottomTabMenuCloudItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with these IDs get slots 7 to 13 in the bindings array; executeBindings never
        // writes them, they are only handed to the base class as references.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_left, 7);
        sViewsWithIds.put(R.id.cv_center, 8);
        sViewsWithIds.put(R.id.layout_qid_account_graph, 9);
        sViewsWithIds.put(R.id.iv_qid_account_graph, 10);
        sViewsWithIds.put(R.id.tv_qid_short_name, 11);
        sViewsWithIds.put(R.id.ll_action, 12);
        sViewsWithIds.put(R.id.v_right, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created on first need and then reused across rebinds, so a new handler only swaps the
     * wrapped value instead of allocating another listener.
     */
    private OnClickListenerImpl mReconnectClickHandlerOnClickAndroidViewViewOnClickListener;

    public MainPageBottomTabMenuCloudItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree into a 14-slot array (indexes 0 to 13), placing
        // the ID-mapped views at their sViewsWithIds slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private MainPageBottomTabMenuCloudItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields; there are none, which is why
        // onFieldChange always returns false. Slots 0 to 6 hold the root and the six views whose
        // tags are cleared below.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.lanmetro.base.ui.widget.view.QBU_RectangleConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            );
        // Tags are cleared after mapping, so these views no longer carry the markers used to find
        // them.
        this.ivReconnect.setTag(null);
        this.ivReconnectBackground.setTag(null);
        this.ivStatusDot.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvConnName.setTag(null);
        this.tvDisplayName.setTag(null);
        this.tvStorageStatus.setTag(null);
        // setRootTag links the root view to this binding so it can be looked up from the view;
        // invalidateAll then queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: it replaces any pending bits, and the all-ones start value,
        // with the full-invalidation bit 0x100, which every check in executeBindings includes, so
        // no view is skipped.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever a setter or invalidateAll has run since the last executeBindings
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown variable ids return false so the caller can tell the variable does not belong to
        // this layout. Boolean and Integer values must be non-null, because they are unboxed into
        // primitive setter parameters.
        boolean variableSet = true;
        if (67 == variableId) {
            setDisplayName((String) variable);
        }
        else if (97 == variableId) {
            setHasMainDevice((Boolean) variable);
        }
        else if (68 == variableId) {
            setDotColorId((Integer) variable);
        }
        else if (49 == variableId) {
            setConnectionName((String) variable);
        }
        else if (300 == variableId) {
            setStorageStatus((java.lang.CharSequence) variable);
        }
        else if (183 == variableId) {
            setReconnectClickHandler((ClickHandler) variable);
        }
        else if (268 == variableId) {
            setShowStatusDot((Boolean) variable);
        }
        else if (128 == variableId) {
            setIsLoggedIn((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDisplayName(@Nullable String DisplayName) {
        // Every setter follows the same order: store the field, set its own bit under the lock
        // (0x1 here, up to 0x80 for setIsLoggedIn), notify listeners of that property id, then
        // request a rebind.
        this.mDisplayName = DisplayName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }
    @Override
    public void setHasMainDevice(boolean HasMainDevice) {
        this.mHasMainDevice = HasMainDevice;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }
    @Override
    public void setDotColorId(int DotColorId) {
        this.mDotColorId = DotColorId;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    @Override
    public void setConnectionName(@Nullable String ConnectionName) {
        this.mConnectionName = ConnectionName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setStorageStatus(@Nullable java.lang.CharSequence StorageStatus) {
        this.mStorageStatus = StorageStatus;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(300);
        super.requestRebind();
    }
    @Override
    public void setReconnectClickHandler(@Nullable ClickHandler ReconnectClickHandler) {
        this.mReconnectClickHandler = ReconnectClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(183);
        super.requestRebind();
    }
    @Override
    public void setShowStatusDot(boolean ShowStatusDot) {
        this.mShowStatusDot = ShowStatusDot;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(268);
        super.requestRebind();
    }
    @Override
    public void setIsLoggedIn(boolean IsLoggedIn) {
        this.mIsLoggedIn = IsLoggedIn;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(128);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field change callbacks never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter called during this pass sets
        // fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read into locals once, so every view in this pass sees the same values.
        java.lang.String displayName = mDisplayName;
        boolean hasMainDevice = mHasMainDevice;
        int dotColorId = mDotColorId;
        java.lang.String connectionName = mConnectionName;
        java.lang.CharSequence storageStatus = mStorageStatus;
        ClickHandler reconnectClickHandler = mReconnectClickHandler;
        boolean showStatusDot = mShowStatusDot;
        boolean isLoggedIn = mIsLoggedIn;

        OnClickListenerImpl reconnectClickHandlerOnClickAndroidViewViewOnClickListener = null;
        boolean notLoggedIn = false;

        // 0x120 is the handler bit 0x20 plus full invalidation 0x100. A null handler leaves the
        // listener null, so the click listener on ivReconnect is cleared below.
        if ((dirtyFlags & 0x120L) != 0) {



                if (reconnectClickHandler != null) {
                    // read reconnectClickHandler::onClick
                    reconnectClickHandlerOnClickAndroidViewViewOnClickListener = (((mReconnectClickHandlerOnClickAndroidViewViewOnClickListener == null) ? (mReconnectClickHandlerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mReconnectClickHandlerOnClickAndroidViewViewOnClickListener).setValue(reconnectClickHandler));
                }
        }
        // 0x182 is 0x100 | 0x80 (isLoggedIn) | 0x2 (hasMainDevice); notLoggedIn is only computed
        // when one of these changed.
        if ((dirtyFlags & 0x182L) != 0) {
            if((dirtyFlags & 0x182L) != 0) {
                if(notLoggedInValue(isLoggedIn)) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // read !isLoggedIn
                notLoggedIn = !isLoggedIn;
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // Shown only when hasMainDevice is true and isLoggedIn is false. For example,
            // hasMainDevice=true with isLoggedIn=true gives false for both reconnect views, and
            // hasMainDevice=false gives false whatever the login state.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivReconnect, hasMainDevice ? notLoggedIn : false);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivReconnectBackground, hasMainDevice ? notLoggedIn : false);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setOnSingleClickListener(this.ivReconnect, reconnectClickHandlerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivStatusDot, showStatusDot);
        }
        // 0x104 is the dot color bit 0x4 plus full invalidation. The tint call needs SDK 21, so
        // older builds skip it, and the int is converted directly as a color value into a
        // ColorStateList.
        if ((dirtyFlags & 0x104L) != 0) {
            if (getBuildSdkInt() >= 21) {
                this.ivStatusDot.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(dotColorId));
            }
        }
        // Each text view is updated only on its own bit or on full invalidation: 0x8 connection
        // name, 0x1 display name, 0x10 storage status.
        if ((dirtyFlags & 0x108L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvConnName, connectionName);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDisplayName, displayName);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStorageStatus, storageStatus);
        }
    }

    /**
     * Returns the negation of isLoggedIn; the branch above uses it to choose between the 0x400 and
     * 0x200 bits.
     */
    private static boolean notLoggedInValue(boolean isLoggedIn) {
        return !isLoggedIn;
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ClickHandler value;

        /**
         * Returns null for a null handler, so the result can be passed straight to the view to
         * clear its listener; otherwise it returns this.
         */
        public OnClickListenerImpl setValue(ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the click to whichever handler setValue stored last.
            this.value.onClick(arg0);
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll then overwrites it with 0x100
     * before any binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
