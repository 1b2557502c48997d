/*
 * Keeps the banner views in step with five bindable properties by tracking dirty bits. Each setter
 * stores its value, ORs one bit into mDirtyFlags under the instance lock, announces the change
 * with notifyPropertyChanged and calls requestRebind. executeBindings later takes and clears the
 * flags in one locked step and pushes only the changed values into the views. invalidateAll sets a
 * bit that every check in executeBindings includes, so the first pass after construction writes
 * all five values.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class BaseBannerBindingImpl extends BaseBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gl_left_img, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView4;

    public BaseBannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns seven slots, 0 to 6, one per bound view, and the private constructor
        // casts each slot to its field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BaseBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no property here is an observable object, which is why onFieldChange
        // below always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // The tags only served to locate views during mapBindings, so they are cleared; setRootTag
        // then attaches this binding to the root view.
        this.ivActionIcon.setTag(null);
        this.ivBannerImg.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.setupAutoUploadFromGallery.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Without this call, no view would get a value until the first setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any pending bits are replaced by the single
                // bit that forces every view update.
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
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id
        // returns false and changes nothing. A wrong type fails the cast, and a null for an int
        // property throws on unboxing.
        if (20 == variableId) {
            setBannerDescription((String) variable);
        }
        else if (22 == variableId) {
            setBannerTitle((String) variable);
        }
        else if (19 == variableId) {
            setBackgroundResId((Integer) variable);
        }
        else if (21 == variableId) {
            setBannerIconResId((Integer) variable);
        }
        else if (4 == variableId) {
            setActionIconResId((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBannerDescription(@Nullable String BannerDescription) {
        this.mBannerDescription = BannerDescription;
        synchronized(this) {
            // The lock keeps this read-modify-write of the flag word from interleaving with
            // executeBindings taking and zeroing it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setBannerTitle(@Nullable String BannerTitle) {
        this.mBannerTitle = BannerTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setBackgroundResId(int BackgroundResId) {
        this.mBackgroundResId = BackgroundResId;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setBannerIconResId(int BannerIconResId) {
        this.mBannerIconResId = BannerIconResId;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setActionIconResId(int ActionIconResId) {
        this.mActionIconResId = ActionIconResId;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked block means a setter that runs during the
        // view updates sets a fresh bit and causes another pass, rather than having its change
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bannerDescription = mBannerDescription;
        java.lang.String bannerTitle = mBannerTitle;
        int backgroundResId = mBackgroundResId;
        int bannerIconResId = mBannerIconResId;
        int actionIconResId = mActionIconResId;

        // 0x30 is the actionIconResId bit 0x10 plus the invalidate-all bit 0x20. After
        // setActionIconResId only this branch runs, while after invalidateAll all five do. An id
        // that was never set stays 0 and is still passed to setImageResource.
        if ((dirtyFlags & 0x30L) != 0) {

            this.ivActionIcon.setImageResource(actionIconResId);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.ivBannerImg.setImageResource(bannerIconResId);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.mboundView1.setBackgroundResource(backgroundResId);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, bannerDescription);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, bannerTitle);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x20
     * before any binding pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bannerDescription
        flag 1 (0x2L): bannerTitle
        flag 2 (0x4L): backgroundResId
        flag 3 (0x8L): bannerIconResId
        flag 4 (0x10L): actionIconResId
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
