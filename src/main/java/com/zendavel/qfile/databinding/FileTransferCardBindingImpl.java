/*
 * Binds the fourteen card variables to the views of file_transfer_card and defers every view write
 * to executeBindings. Each setter stores its value, sets its own bit in mDirtyFlags under the
 * instance lock, notifies listeners with the variable id and requests a rebind. setVariable routes
 * the same ids to those setters. executeBindings takes and clears the flags in one step,
 * recomputes only the derived values whose inputs changed and writes only the views those bits
 * reach. Bit 0x4000, set by the constructor through invalidateAll, forces every write. The
 * MaterialCardView root and three ConstraintLayout Groups are reached only through this class.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.R;

public class FileTransferCardBindingImpl extends FileTransferCardBinding {

    /**
     * No included layouts, so mapBindings finds views only by tag or by id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives fixed slots 17 to 21 of the bindings array to views located by id; the views that
        // carry binding expressions take the lower slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_go, 17);
        sViewsWithIds.put(R.id.v_clickRegion, 18);
        sViewsWithIds.put(R.id.iv_status_more, 19);
        sViewsWithIds.put(R.id.free_up_space, 20);
        sViewsWithIds.put(R.id.v_click_region_free_up_space, 21);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView cardView;
    /**
     * A Group sets the visibility of all the views it references at once, so one call can show or
     * hide a whole section of the card.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group freeUpSpaceGroup;
    @NonNull
    private final androidx.constraintlayout.widget.Group noSettingGroup;
    @NonNull
    private final androidx.constraintlayout.widget.Group settingGroup;

    /**
     * Sizes the bindings array at 22, one slot each for indices 0 to 21; mapBindings fills it
     * before the private constructor reads it.
     */
    public FileTransferCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 local fields because no variable is observable. Each slot is cast to the view type
     * expected there, so a slot number that does not match the layout fails the cast at
     * construction.
     */
    private FileTransferCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (com.lanmetro.base.ui.widget.view.QBU_TopCropImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[2]
            );
        // Clears the tags mapBindings used to find the expression views, so those tags are free
        // for other use.
        this.constraintLayout3.setTag(null);
        this.ivSettingIcon.setTag(null);
        this.ivStatusEdit.setTag(null);
        this.ivStatusIcon.setTag(null);
        this.ivTitleDecorate.setTag(null);
        this.cardView = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.freeUpSpaceGroup = (androidx.constraintlayout.widget.Group) bindings[16];
        this.freeUpSpaceGroup.setTag(null);
        this.noSettingGroup = (androidx.constraintlayout.widget.Group) bindings[8];
        this.noSettingGroup.setTag(null);
        this.settingGroup = (androidx.constraintlayout.widget.Group) bindings[14];
        this.settingGroup.setTag(null);
        this.tvSecondaryTitle.setTag(null);
        this.tvSettingHint.setTag(null);
        this.tvStatusText.setTag(null);
        this.tvStatusText2.setTag(null);
        this.tvStatusTitle.setTag(null);
        this.tvTitle.setTag(null);
        this.vBottomDivider.setTag(null);
        this.viewTitleBackground.setTag(null);
        // Tags the root with this binding so a later bind on the same root can return it instead
        // of mapping views again.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes every view, including views
        // for variables never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 0x1 to 0x2000 are the fourteen variables in setter order, and 0x4000 is
                // invalidate-all. This line assigns rather than ORs because 0x4000 is part of
                // every input mask in executeBindings, so per-variable bits would add nothing.
                // Bits above 0x4000 are only set on the local copy during a rebind.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is set, reading under the same lock the setters
     * write under.
     */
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
        if (314 == variableId) {
            setTitleText((java.lang.CharSequence) variable);
        }
        else if (296 == variableId) {
            setStatusText2((java.lang.CharSequence) variable);
        }
        else if (102 == variableId) {
            setHasSetting((java.lang.Boolean) variable);
        }
        else if (162 == variableId) {
            setNoSettingHintText((java.lang.CharSequence) variable);
        }
        else if (295 == variableId) {
            setStatusText((java.lang.CharSequence) variable);
        }
        else if (234 == variableId) {
            setShowInfo((java.lang.Boolean) variable);
        }
        else if (163 == variableId) {
            setNoSettingImgRes((java.lang.Integer) variable);
        }
        else if (197 == variableId) {
            setSecondaryTitleText((java.lang.CharSequence) variable);
        }
        else if (298 == variableId) {
            setStatusTitleText((java.lang.CharSequence) variable);
        }
        else if (310 == variableId) {
            setTitleBgRes((java.lang.Integer) variable);
        }
        else if (35 == variableId) {
            setCardStrokeColorRes((java.lang.Integer) variable);
        }
        else if (229 == variableId) {
            setShowFreeUpSpaceBtn((java.lang.Boolean) variable);
        }
        else if (311 == variableId) {
            setTitleDrawableRes((java.lang.Integer) variable);
        }
        else if (294 == variableId) {
            setStatusImgRes((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Shared by all fourteen setters: store the value first so the coming rebind sees it, set this
     * variable's bit under the lock, notify observers with the id setVariable uses, then schedule
     * a rebind rather than writing views now.
     */
    @Override
    public void setTitleText(@Nullable java.lang.CharSequence TitleText) {
        this.mTitleText = TitleText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(314);
        super.requestRebind();
    }
    @Override
    public void setStatusText2(@Nullable java.lang.CharSequence StatusText2) {
        this.mStatusText2 = StatusText2;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(296);
        super.requestRebind();
    }
    /**
     * hasSetting owns bit 0x4 and feeds six outputs: the inner layout's minimum height, both
     * setting groups, the secondary title visibility, the status-edit icon and the status title
     * visibility.
     */
    @Override
    public void setHasSetting(@Nullable java.lang.Boolean HasSetting) {
        this.mHasSetting = HasSetting;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }
    @Override
    public void setNoSettingHintText(@Nullable java.lang.CharSequence NoSettingHintText) {
        this.mNoSettingHintText = NoSettingHintText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(162);
        super.requestRebind();
    }
    @Override
    public void setStatusText(@Nullable java.lang.CharSequence StatusText) {
        this.mStatusText = StatusText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(295);
        super.requestRebind();
    }
    @Override
    public void setShowInfo(@Nullable java.lang.Boolean ShowInfo) {
        this.mShowInfo = ShowInfo;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(234);
        super.requestRebind();
    }
    @Override
    public void setNoSettingImgRes(int NoSettingImgRes) {
        this.mNoSettingImgRes = NoSettingImgRes;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(163);
        super.requestRebind();
    }
    @Override
    public void setSecondaryTitleText(@Nullable java.lang.CharSequence SecondaryTitleText) {
        this.mSecondaryTitleText = SecondaryTitleText;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(197);
        super.requestRebind();
    }
    /**
     * statusTitleText, bit 0x100, feeds both the status title text and, together with hasSetting,
     * its visibility.
     */
    @Override
    public void setStatusTitleText(@Nullable java.lang.CharSequence StatusTitleText) {
        this.mStatusTitleText = StatusTitleText;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(298);
        super.requestRebind();
    }
    @Override
    public void setTitleBgRes(int TitleBgRes) {
        this.mTitleBgRes = TitleBgRes;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(310);
        super.requestRebind();
    }
    @Override
    public void setCardStrokeColorRes(int CardStrokeColorRes) {
        this.mCardStrokeColorRes = CardStrokeColorRes;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setShowFreeUpSpaceBtn(@Nullable java.lang.Boolean ShowFreeUpSpaceBtn) {
        this.mShowFreeUpSpaceBtn = ShowFreeUpSpaceBtn;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(229);
        super.requestRebind();
    }
    @Override
    public void setTitleDrawableRes(int TitleDrawableRes) {
        this.mTitleDrawableRes = TitleDrawableRes;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(311);
        super.requestRebind();
    }
    @Override
    public void setStatusImgRes(int StatusImgRes) {
        this.mStatusImgRes = StatusImgRes;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(294);
        super.requestRebind();
    }

    /**
     * Always false because no bound variable is observable, so no field change can mark this
     * binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Flags are copied and cleared in one locked step, so a setter called during this pass sets a
     * fresh bit and triggers another rebind instead of being lost. The stored values are then read
     * into locals once, and the whole pass uses that snapshot.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence titleText = mTitleText;
        java.lang.CharSequence statusText2 = mStatusText2;
        java.lang.Boolean hasSetting = mHasSetting;
        java.lang.CharSequence noSettingHintText = mNoSettingHintText;
        java.lang.CharSequence statusText = mStatusText;
        java.lang.Boolean showInfo = mShowInfo;
        int noSettingImgRes = mNoSettingImgRes;
        java.lang.CharSequence secondaryTitleText = mSecondaryTitleText;
        java.lang.CharSequence statusTitleText = mStatusTitleText;
        int titleBgRes = mTitleBgRes;
        int cardStrokeColorRes = mCardStrokeColorRes;
        java.lang.Boolean showFreeUpSpaceBtn = mShowFreeUpSpaceBtn;
        int titleDrawableRes = mTitleDrawableRes;
        int statusImgRes = mStatusImgRes;

        // Defaults for derived values; each one is recomputed only when one of its inputs is
        // dirty.
        boolean androidxDatabindingViewDataBindingSafeUnboxShowInfo = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasSetting = false;
        int constraintLayout3MinimumHeight = 0;
        int getRootContextColorTitleBgRes = 0;
        boolean showInfoAndHasSetting = false;
        int getRootContextColorCardStrokeColorRes = 0;
        boolean statusTitleTextNotEmpty = false;
        boolean hasSettingNot = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowFreeUpSpaceBtn = false;
        boolean showStatusTitle = false;

        // 0x4104 means invalidate-all, statusTitleText or hasSetting, which together cover every
        // output that depends on hasSetting, so hasSetting is unboxed once here; safeUnbox turns
        // null into false.
        if ((dirtyFlags & 0x4104L) != 0) {


                // read hasSetting
                androidxDatabindingViewDataBindingSafeUnboxHasSetting = androidx.databinding.ViewDataBinding.safeUnbox(hasSetting);
            if((dirtyFlags & 0x4004L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHasSetting) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            // When hasSetting is true, bit 0x100000 is set so that the emptiness test on
            // statusTitleText runs below.
            if((dirtyFlags & 0x4104L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHasSetting) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }

            if((dirtyFlags & 0x4004L) != 0) {

                // read hasSetting ? 0 : 180dp
                constraintLayout3MinimumHeight = ((androidxDatabindingViewDataBindingSafeUnboxHasSetting) ? (0) : (com.lanmetro.common.library.util.QCL_ScreenUtil.convertDipToPixels(getRoot().getContext(), 180.0f)));

                // read !hasSetting
                hasSettingNot = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!androidxDatabindingViewDataBindingSafeUnboxHasSetting));
            }
        }

        // 0x4024 means invalidate-all, showInfo or hasSetting. When showInfo is true, bit 0x10000
        // is set so the next block reads hasSetting again for the combined test.
        if ((dirtyFlags & 0x4024L) != 0) {


                // read showInfo
                androidxDatabindingViewDataBindingSafeUnboxShowInfo = androidx.databinding.ViewDataBinding.safeUnbox(showInfo);
            if((dirtyFlags & 0x4024L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxShowInfo) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }

        // Context.getColor needs a color resource id, so titleBgRes must name one; the same holds
        // for cardStrokeColorRes below.
        if ((dirtyFlags & 0x4200L) != 0) {



                // read color of titleBgRes
                getRootContextColorTitleBgRes = (getRoot().getContext().getColor(titleBgRes));
        }

        if ((dirtyFlags & 0x4400L) != 0) {



                // read color of cardStrokeColorRes
                getRootContextColorCardStrokeColorRes = (getRoot().getContext().getColor(cardStrokeColorRes));
        }

        if ((dirtyFlags & 0x4800L) != 0) {


                // read showFreeUpSpaceBtn
                androidxDatabindingViewDataBindingSafeUnboxShowFreeUpSpaceBtn = androidx.databinding.ViewDataBinding.safeUnbox(showFreeUpSpaceBtn);
        }

        // Handles a pass in which only showInfo changed: the 0x4104 block was skipped, so
        // hasSetting is unboxed here to keep the combined result current. Example: setting
        // showInfo to true alone gives flags 0x20, which become 0x10020 after the branch above, so
        // this block runs and reads the stored hasSetting.
        if ((dirtyFlags & 0x10000L) != 0) {


                // read hasSetting
                androidxDatabindingViewDataBindingSafeUnboxHasSetting = androidx.databinding.ViewDataBinding.safeUnbox(hasSetting);
            if((dirtyFlags & 0x4004L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHasSetting) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x4104L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHasSetting) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        // Works as showInfo && hasSetting, so with showInfo false the edit icon gets false
        // whatever hasSetting holds.
        if((dirtyFlags & 0x4024L) != 0) {

                // read showInfo ? hasSetting : false
                showInfoAndHasSetting = ((androidxDatabindingViewDataBindingSafeUnboxShowInfo) ? (androidxDatabindingViewDataBindingSafeUnboxHasSetting) : (false));
        }
        if ((dirtyFlags & 0x4024L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.ivStatusEdit, showInfoAndHasSetting);
        }
        // Runs only when hasSetting is true (bit 0x100000). Otherwise the flag stays false, and
        // the ternary below ignores it anyway.
        if ((dirtyFlags & 0x100000L) != 0) {

                // read !TextUtils.isEmpty(statusTitleText)
                statusTitleTextNotEmpty = !android.text.TextUtils.isEmpty(statusTitleText);
        }
        // Example: hasSetting true and a status title of "Done" give true; hasSetting false, or a
        // null or empty title, gives false.
        if((dirtyFlags & 0x4104L) != 0) {

                // read hasSetting && !TextUtils.isEmpty(statusTitleText)
                showStatusTitle = ((androidxDatabindingViewDataBindingSafeUnboxHasSetting) ? (statusTitleTextNotEmpty) : (false));
        }
        if ((dirtyFlags & 0x4100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusTitle, statusTitleText);
        }
        if ((dirtyFlags & 0x4104L) != 0) {

            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvStatusTitle, showStatusTitle);
        }
        // noSettingImgRes is the only value written to ivSettingIcon.
        if ((dirtyFlags & 0x4040L) != 0) {

            this.ivSettingIcon.setImageResource(noSettingImgRes);
        }
        if ((dirtyFlags & 0x4004L) != 0) {

            this.constraintLayout3.setMinimumHeight(constraintLayout3MinimumHeight);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.noSettingGroup, hasSettingNot);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.settingGroup, androidxDatabindingViewDataBindingSafeUnboxHasSetting);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvSecondaryTitle, androidxDatabindingViewDataBindingSafeUnboxHasSetting);
        }
        // 0x6000 means invalidate-all or statusImgRes; the 0x5000 check below means invalidate-all
        // or titleDrawableRes.
        if ((dirtyFlags & 0x6000L) != 0) {

            this.ivStatusIcon.setImageResource(statusImgRes);
        }
        if ((dirtyFlags & 0x5000L) != 0) {

            this.ivTitleDecorate.setImageResource(titleDrawableRes);
        }
        // One resolved color paints both the card stroke and the bottom divider, so the two always
        // match.
        if ((dirtyFlags & 0x4400L) != 0) {

            this.cardView.setStrokeColor(getRootContextColorCardStrokeColorRes);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.vBottomDivider, androidx.databinding.adapters.Converters.convertColorToDrawable(getRootContextColorCardStrokeColorRes));
        }
        if ((dirtyFlags & 0x4800L) != 0) {

            // A single Group call shows or hides the free-up-space button together with its text
            // and click region.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.freeUpSpaceGroup, androidxDatabindingViewDataBindingSafeUnboxShowFreeUpSpaceBtn);
        }
        if ((dirtyFlags & 0x4080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSecondaryTitle, secondaryTitleText);
        }
        if ((dirtyFlags & 0x4008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSettingHint, noSettingHintText);
        }
        if ((dirtyFlags & 0x4010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusText, statusText);
            // The CharSequence overload of setVisibility takes its visibility from the same text
            // just set, so the status line appears or disappears with its content.
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvStatusText, statusText);
        }
        if ((dirtyFlags & 0x4002L) != 0) {

            // Follows the same rule as the first status line: the text is set, then its visibility
            // is derived from that text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusText2, statusText2);
            com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt.setVisibility(this.tvStatusText2, statusText2);
        }
        if ((dirtyFlags & 0x4001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, titleText);
        }
        if ((dirtyFlags & 0x4200L) != 0) {

            // Uses the color resolved at 644, which ran under the same 0x4200 mask, so it is never
            // a stale default here.
            this.viewTitleBackground.setBackgroundColor(getRootContextColorTitleBgRes);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
