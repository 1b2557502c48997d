/*
 * Binds six values onto a notification row: an icon resource id, a dismiss-icon resource id, a
 * background resource, description text, title text and a dismiss-visibility flag. The row is a
 * ConstraintLayout holding two image views and two text views. Each setter stores its value, ORs
 * one bit into mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits
 * under the lock and rewrites only the views whose bit, or the full-refresh bit 0x40, is set. The
 * bits are 0x1 icon, 0x2 dismiss icon, 0x4 background, 0x8 description, 0x10 title and 0x20
 * show-dismiss.
 */
package com.zendavel.qfile.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class BaseTextNotificationBindingImpl extends BaseTextNotificationBinding  {



    /**
     * Both stay null because this layout declares no included layouts and no views looked up only
     * by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    
    
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so the binding counts as fully dirty until the constructor's
     * invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;
    public BaseTextNotificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns five views whose slots match the casts below: 0 is the root
        // ConstraintLayout, 1 the notification icon, 2 the title, 3 the description and 4 the
        // dismiss icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BaseTextNotificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields or LiveData are tracked, so
        // onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Clears the tags that were used to locate each view while mapping, so those view tags are
        // free again.
        this.ivDismiss.setTag(null);
        this.ivNotificationIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDescription.setTag(null);
        this.tvNotificationTitle.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to write every view, including values still at their
        // defaults of 0 or null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x40 appears in every mask executeBindings
                // tests and so alone refreshes everything.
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
        boolean variableSet = true;
        // Each id dispatches to one setter, and an unknown id returns false. For the three int
        // setters, the cast unboxes the Object, so a null argument throws NullPointerException.
        if (111 == variableId) {
            setIconResId((int) variable);
        }
        else if (109 == variableId) {
            setIconDismissResId((int) variable);
        }
        else if (18 == variableId) {
            setBackgroundColorRes((int) variable);
        }
        else if (59 == variableId) {
            setDescription((java.lang.CharSequence) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.CharSequence) variable);
        }
        else if (223 == variableId) {
            setShowDismiss((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows one pattern: store the value, set its own dirty bit under the lock,
     * notify with the same id setVariable uses for it, then request a rebind. Several setter calls
     * before the next frame therefore merge into one executeBindings pass.
     */
    @Override
    public void setIconResId(int IconResId) {
        mIconResId = IconResId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    @Override
    public void setIconDismissResId(int IconDismissResId) {
        mIconDismissResId = IconDismissResId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }
    @Override
    public void setBackgroundColorRes(int BackgroundColorRes) {
        mBackgroundColorRes = BackgroundColorRes;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable java.lang.CharSequence Description) {
        mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.CharSequence Title) {
        mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setShowDismiss(@Nullable java.lang.Boolean ShowDismiss) {
        mShowDismiss = ShowDismiss;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(223);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears the flags under the lock. A setter that runs while the views
        // are being written then leaves its bit set for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconResId = mIconResId;
        int iconDismissResId = mIconDismissResId;
        int backgroundColorRes = mBackgroundColorRes;
        java.lang.CharSequence description = mDescription;
        java.lang.CharSequence title = mTitle;
        java.lang.Boolean showDismiss = mShowDismiss;
        boolean showDismiss1 = false;
        Drawable showDismissIvDismissContextGetDrawableIconDismissResId = null;
        boolean iconIconResIdPos = false;
        boolean boolIconDismissResId = false;
        int iconResIdIvNotificationIconAndroidViewViewGONE = 0;
        boolean descriptionIsEmpty = false;
        int descriptionTvDescriptionAndroidTextTextUtilsIsEmptyDescriptionBoolTvDescriptionAndroidViewViewGONE = 0;
        int iconIconResIdPosAndroidViewViewVISIBLEAndroidViewViewGONE = 0;

        // 0x41 is the icon bit or the full-refresh bit. For example, setIconResId(0) sets 0x1, and
        // since 0 > 0 is false the icon view becomes GONE; a negative id is hidden the same way.
        if ((dirtyFlags & 0x41L) != 0) {
            // read IconResId > 0
            iconIconResIdPos = (iconResId) > (0);
            if((dirtyFlags & 0x41L) != 0) {
                if(iconIconResIdPos) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // read IconResId > 0 ? View.VISIBLE : View.GONE
            iconIconResIdPosAndroidViewViewVISIBLEAndroidViewViewGONE = ((iconIconResIdPos) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            iconResIdIvNotificationIconAndroidViewViewGONE = iconIconResIdPosAndroidViewViewVISIBLEAndroidViewViewGONE;
        }
        // A non-zero id loads that drawable, while 0 falls back to R.drawable.qbw_close, so the
        // dismiss view always gets some drawable. Loading through the view's own context resolves
        // the resource against that view's theme.
        if ((dirtyFlags & 0x42L) != 0) {
            // read IconDismissResId != 0
            boolIconDismissResId = (iconDismissResId) != (0);
            if((dirtyFlags & 0x42L) != 0) {
                if(boolIconDismissResId) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // read IconDismissResId != 0 ? IconDismissResId : R.drawable.qbw_close
            if(boolIconDismissResId) {
                showDismissIvDismissContextGetDrawableIconDismissResId = AppCompatResources.getDrawable(ivDismiss.getContext(), iconDismissResId);
            }
            else {
                showDismissIvDismissContextGetDrawableIconDismissResId = AppCompatResources.getDrawable(ivDismiss.getContext(), R.drawable.qbw_close);
            }
        }
        // TextUtils.isEmpty is true for null and for length 0, so null or "" hides the
        // description. A single space still counts as text and stays visible.
        if ((dirtyFlags & 0x48L) != 0) {
            // read TextUtils.isEmpty(Description)
            descriptionIsEmpty = TextUtils.isEmpty(description);
            if((dirtyFlags & 0x48L) != 0) {
                if(descriptionIsEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            // read TextUtils.isEmpty(Description) ? View.GONE : View.VISIBLE
            descriptionTvDescriptionAndroidTextTextUtilsIsEmptyDescriptionBoolTvDescriptionAndroidViewViewGONE = ((descriptionIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // safeUnbox turns a null Boolean into false, so an unset show-dismiss value is passed on
        // as false.
        if ((dirtyFlags & 0x60L) != 0) {



                // read safeUnbox(ShowDismiss)
                showDismiss1 = ViewDataBinding.safeUnbox(showDismiss);
        }

        // Views are written only after every value has been computed, each guarded by the same
        // mask that computed it.
        if ((dirtyFlags & 0x60L) != 0) {

            QBU_CustomBindingKt.setVisibility(this.ivDismiss, showDismiss1);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            com.zendavel.qfile.ui.databind.CustomBindingsKt.setAppCompactImageDrawable(this.ivDismiss, showDismissIvDismissContextGetDrawableIconDismissResId);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            this.ivNotificationIcon.setVisibility(iconResIdIvNotificationIconAndroidViewViewGONE);
            this.ivNotificationIcon.setImageResource(iconResId);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            // Rebinds when the background bit 0x4 or the full-refresh bit is set.
            this.mboundView0.setBackgroundResource(backgroundColorRes);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, description);
            this.tvDescription.setVisibility(descriptionTvDescriptionAndroidTextTextUtilsIsEmptyDescriptionBoolTvDescriptionAndroidViewViewGONE);
        }
        // The title is set even when empty and, unlike the description, its visibility is never
        // changed.
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNotificationTitle, title);
        }
    }
}
