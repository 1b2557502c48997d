/*
 * Binds one grid album item: a title, an optional subtitle, an icon group and a check mark, with
 * two Boolean flags showing or hiding the icon group and the check. Each setter stores its value,
 * sets its own dirty bit under the object lock and requests a rebind. executeBindings snapshots
 * and clears the bits, then updates a view only when its bit or the invalidate-all bit 0x10 is
 * set. The constructor calls invalidateAll last, after the view fields exist, so the first pass
 * fills every view.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseAlbumItemGridBindingImpl extends BaseAlbumItemGridBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached only through these ids take slots 5 to 8; slots 1 to 4 hold the views
        // tagged for binding (check mark, title, subtitle, icon group) and slot 0 the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.left_border, 5);
        sViewsWithIds.put(com.zendavel.qfile.R.id.right_border, 6);
        sViewsWithIds.put(com.zendavel.qfile.R.id.iv_item_graph, 7);
        sViewsWithIds.put(com.zendavel.qfile.R.id.icon_space, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public BaseAlbumItemGridBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a nine-slot array from root, which the private constructor casts to
        // the typed fields passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private BaseAlbumItemGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (android.widget.Space) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.iconGroup.setTag(null);
        this.ivCheck.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only the invalidate-all bit, and every mask in executeBindings (0x11,
                // 0x12, 0x14, 0x18) contains it, so the next pass sets all four views.
                mDirtyFlags = 0x10L;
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
        if (233 == variableId) {
            setShowIcon((java.lang.Boolean) variable);
        }
        else if (216 == variableId) {
            setShowCheck((java.lang.Boolean) variable);
        }
        else if (301 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowIcon(@Nullable java.lang.Boolean ShowIcon) {
        this.mShowIcon = ShowIcon;
        // Setting the bit under the lock means a change made during executeBindings either lands
        // in its snapshot or stays set for the following pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(233);
        super.requestRebind();
    }
    @Override
    public void setShowCheck(@Nullable java.lang.Boolean ShowCheck) {
        this.mShowCheck = ShowCheck;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(216);
        super.requestRebind();
    }
    @Override
    public void setSubTitle(@Nullable java.lang.String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(301);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, since the superclass gets zero local fields, so no
        // field change can mark this binding dirty.
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing together under the lock keeps a concurrent setter's bit from
            // being wiped by this pass.
            mDirtyFlags = 0;
        }
        java.lang.Boolean showIcon = mShowIcon;
        java.lang.Boolean showCheck = mShowCheck;
        java.lang.String subTitle = mSubTitle;
        java.lang.String title = mTitle;

        int ShowIconViewVISIBLEViewGONE = 0;
        int ShowCheckViewVISIBLEViewGONE = 0;
        boolean ShowIcon = false;
        boolean ShowCheck = false;

        if ((dirtyFlags & 0x11L) != 0) {

                // safeUnbox turns a null Boolean into false, so a flag that was never set or was
                // set to null hides the icon group with GONE.
                ShowIcon = androidx.databinding.ViewDataBinding.safeUnbox(showIcon);
                if((dirtyFlags & 0x11L) != 0) {
                    if(ShowIcon) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read ShowIcon ? View.VISIBLE : View.GONE
                ShowIconViewVISIBLEViewGONE = (ShowIcon) ? View.VISIBLE : View.GONE;
        }
        // For example, setShowCheck(true) alone leaves 0x2: 0x2 & 0x12 is nonzero, so ivCheck
        // becomes VISIBLE, while 0x2 & 0x11 is zero and the icon group keeps its state.
        if ((dirtyFlags & 0x12L) != 0) {

                ShowCheck = androidx.databinding.ViewDataBinding.safeUnbox(showCheck);
                if((dirtyFlags & 0x12L) != 0) {
                    if(ShowCheck) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read ShowCheck ? View.VISIBLE : View.GONE
                ShowCheckViewVISIBLEViewGONE = (ShowCheck) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.iconGroup.setVisibility(ShowIconViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.ivCheck.setVisibility(ShowCheckViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // The subtitle also goes through the shared setVisibility adapter before its text is
            // set, while the title below only gets its text.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSubtitle, subTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, subTitle);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ShowIcon
        flag 1 (0x2L): ShowCheck
        flag 2 (0x4L): SubTitle
        flag 3 (0x8L): Title
        flag 4 (0x10L): null
        flag 5 (0x20L): ShowIcon ? View.VISIBLE : View.GONE
        flag 6 (0x40L): ShowIcon ? View.VISIBLE : View.GONE
        flag 7 (0x80L): ShowCheck ? View.VISIBLE : View.GONE
        flag 8 (0x100L): ShowCheck ? View.VISIBLE : View.GONE
    flag mapping end*/
}
