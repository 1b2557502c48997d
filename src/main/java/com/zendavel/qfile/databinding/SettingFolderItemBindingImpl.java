/*
 * Binds a folder row's six inputs to its views: an icon resource, a title, a subtitle and three
 * Boolean flags. Each setter except setIsSelect stores its value, sets a dirty bit (0x1 iconRes,
 * 0x2 showInfo, 0x8 subTitle, 0x10 title, 0x20 showSelect), notifies listeners and requests a
 * rebind. 0x40 marks a full refresh. executeBindings takes the bits under the lock, turns showInfo
 * and showSelect into VISIBLE or GONE for the two icons, sets the folder image, and passes title
 * and subtitle both to their TextViews and to QBU_CustomBindingKt.setVisibility.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class SettingFolderItemBindingImpl extends SettingFolderItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Four views that have ids but no expressions are registered here by slot (6 to 9), so
        // mapBindings can locate them without tags.
        sViewsWithIds.put(R.id.left_border, 6);
        sViewsWithIds.put(R.id.right_border, 7);
        sViewsWithIds.put(R.id.icon_space, 8);
        sViewsWithIds.put(R.id.barrierIcon, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SettingFolderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, which covers slots 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SettingFolderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The tags were only needed to find the bound views during mapping, so they are cleared.
        this.ivCheck.setTag(null);
        this.ivFolder.setTag(null);
        this.ivInfo.setTag(null);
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
                // 0x40 appears in every mask used in executeBindings (0x41, 0x42, 0x48, 0x50,
                // 0x60), so the first pass sets every bound view.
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
        // The (int) cast unboxes an Integer, so a null variable throws NullPointerException and a
        // non-Integer throws ClassCastException.
        if (110 == variableId) {
            setIconRes((int) variable);
        }
        else if (234 == variableId) {
            setShowInfo((java.lang.Boolean) variable);
        }
        else if (133 == variableId) {
            setIsSelect((java.lang.Boolean) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (263 == variableId) {
            setShowSelect((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, which only the 0x41 mask tests, so only the folder image is refreshed.
     */
    public void setIconRes(int IconRes) {
        this.mIconRes = IconRes;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    public void setShowInfo(@Nullable java.lang.Boolean ShowInfo) {
        this.mShowInfo = ShowInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(234);
        super.requestRebind();
    }
    public void setIsSelect(@Nullable java.lang.Boolean IsSelect) {
        this.mIsSelect = IsSelect;
    }
    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    public void setShowSelect(@Nullable java.lang.Boolean ShowSelect) {
        this.mShowSelect = ShowSelect;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(263);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and reset happen under the lock, so changes made during this pass set fresh
            // bits for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int iconRes = mIconRes;
        java.lang.Boolean showInfo = mShowInfo;
        java.lang.String subTitle = mSubTitle;
        java.lang.String title = mTitle;
        java.lang.Boolean showSelect = mShowSelect;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowInfo = false;
        int ivInfoAndroidVisibilityViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowSelect = false;
        int ivCheckAndroidVisibilityViewVISIBLEViewGONE = 0;

        // Example: if showInfo is null, safeUnbox gives false, so ivInfo becomes GONE. Only TRUE
        // makes it VISIBLE.
        if ((dirtyFlags & 0x42L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(showInfo)
                    androidxDatabindingViewDataBindingSafeUnboxShowInfo = androidx.databinding.ViewDataBinding.safeUnbox(showInfo);
            if((dirtyFlags & 0x42L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowInfo) {
                        // Bits 0x80 to 0x400 go only into the local copy and record which branch
                        // was taken. mDirtyFlags is not changed.
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read androidx.databinding.ViewDataBinding.safeUnbox(showInfo) ? View.VISIBLE : View.GONE
                ivInfoAndroidVisibilityViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowInfo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x60L) != 0) {
                // Works like showInfo: null or false hides ivCheck with GONE, and only TRUE shows
                // it.
                androidxDatabindingViewDataBindingSafeUnboxShowSelect = androidx.databinding.ViewDataBinding.safeUnbox(showSelect);
            if((dirtyFlags & 0x60L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowSelect) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                ivCheckAndroidVisibilityViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxShowSelect) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.ivCheck.setVisibility(ivCheckAndroidVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // Runs only when iconRes changed (0x1) or on a full refresh (0x40).
            this.ivFolder.setImageResource(iconRes);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.ivInfo.setVisibility(ivInfoAndroidVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // The subtitle text and its visibility helper both get the same String, so a change to
            // subTitle updates both under one dirty bit.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, subTitle);
            QBU_CustomBindingKt.setVisibility(this.tvSubtitle, subTitle);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Same as the subtitle, using the title bit 0x10.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            QBU_CustomBindingKt.setVisibility(this.tvTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
