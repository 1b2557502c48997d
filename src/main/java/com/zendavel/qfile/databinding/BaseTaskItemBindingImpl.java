/*
 * Binds the task row layout. The title, two subtitles, status, transfer rate, action label and
 * progress bar each follow one bindable value, and the info icon has its touch area enlarged. Each
 * of the seven setters sets its own bit in mDirtyFlags and requests a rebind. executeBindings
 * takes and clears those bits and writes only the views whose masks match. Bit 0x80 marks a full
 * rebind and is part of every mask, so the first pass after construction writes all views. Nothing
 * is observed, so changes arrive only through the setters.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class BaseTaskItemBindingImpl extends BaseTaskItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions get fixed slots 10 to 15 in the bindings
        // array. The root and the bound views occupy slots 0 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_border, 10);
        sViewsWithIds.put(R.id.right_border, 11);
        sViewsWithIds.put(R.id.icon_space, 12);
        sViewsWithIds.put(R.id.iv_task_icon, 13);
        sViewsWithIds.put(R.id.cl_middle_info, 14);
        sViewsWithIds.put(R.id.middle_line, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BaseTaskItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 matches slots 0 through 15 of the bindings array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BaseTaskItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 declares no observable local fields, which is why onFieldChange here always returns
        // false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.legacy.widget.Space) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Only views carrying bound expressions have binding tags to clear. The id-only views in
        // slots 10 to 15 are left as they are.
        this.contentSpace.setTag(null);
        this.ivInfo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbTaskProgress.setTag(null);
        this.tvStatus.setTag(null);
        this.tvSubtitle.setTag(null);
        this.tvSubtitle2.setTag(null);
        this.tvTaskAction.setTag(null);
        this.tvTitle.setTag(null);
        this.tvTransferRate.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x80, so the first bind writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps 177 to progress, 303 to the second subtitle, 5 to the action text, 316 to the
        // transfer rate, 307 to the status, 309 to the title and 302 to the first subtitle.
        // Unknown ids change nothing and return false.
        if (177 == variableId) {
            // The Object is unboxed to int, so this id needs a non-null Integer; null throws
            // NullPointerException.
            setProgress((int) variable);
        }
        else if (303 == variableId) {
            setSubTitle2((java.lang.String) variable);
        }
        else if (5 == variableId) {
            setActionString((java.lang.String) variable);
        }
        else if (316 == variableId) {
            setTransferRate((java.lang.String) variable);
        }
        else if (307 == variableId) {
            setTaskStatus((java.lang.String) variable);
        }
        else if (309 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (302 == variableId) {
            setSubTitle1((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        // Each setter follows this pattern with its own bit, from 0x1 for progress to 0x40 for
        // subTitle1. Setting the bit under the lock keeps it from being lost while executeBindings
        // clears flags.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(177);
        super.requestRebind();
    }
    @Override
    public void setSubTitle2(@Nullable String SubTitle2) {
        this.mSubTitle2 = SubTitle2;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(303);
        super.requestRebind();
    }
    @Override
    public void setActionString(@Nullable String ActionString) {
        this.mActionString = ActionString;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setTransferRate(@Nullable String TransferRate) {
        this.mTransferRate = TransferRate;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(316);
        super.requestRebind();
    }
    @Override
    public void setTaskStatus(@Nullable String TaskStatus) {
        this.mTaskStatus = TaskStatus;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(307);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(309);
        super.requestRebind();
    }
    @Override
    public void setSubTitle1(@Nullable java.lang.CharSequence SubTitle1) {
        this.mSubTitle1 = SubTitle1;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(302);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields registered, there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under one lock means bits set during this pass remain for the
            // next.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int progress = 0;
        java.lang.String subTitle2 = null;
        java.lang.String actionString = null;
        java.lang.String transferRate = null;
        java.lang.String taskStatus = null;
        java.lang.String title = null;
        java.lang.CharSequence subTitle1 = null;
        boolean progressEqual0Float18 = false;
        int viewVISIBLEViewINVISIBLE = 0;
        android.content.res.Resources ivInfoResources = null;
        float ivInfoResourcesGetDimensionR = 0f;
        int progressOrZero = 0;

        // Every field is read on each pass, but a view is written only when its own mask matches.
        progress = mProgress;
        subTitle2 = mSubTitle2;
        actionString = mActionString;
        transferRate = mTransferRate;
        taskStatus = mTaskStatus;
        title = mTitle;
        subTitle1 = mSubTitle1;

        // Progress decides both the bar value and its visibility. For example, 42 gives VISIBLE
        // and 42, 0 also passes the test, and -5 gives INVISIBLE and 0. INVISIBLE keeps the bar's
        // space in the layout.
        if ((dirtyFlags & 0x81L) != 0) {



                // read progress >= 0.0
                progressEqual0Float18 = (progress) >= (0.0);
                if((dirtyFlags & 0x81L) != 0) {
                    if(progressEqual0Float18) {
                            dirtyFlags |= 0xa00L;
                    }
                    else {
                            dirtyFlags |= 0x500L;
                    }
                }


                // read progress >= 0.0 ? View.VISIBLE : View.INVISIBLE
                viewVISIBLEViewINVISIBLE = ((progressEqual0Float18) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));


                // read progress >= 0.0 ? progress : 0
                progressOrZero = ((progressEqual0Float18) ? (progress) : (0));
        }
        if ((dirtyFlags & 0x84L) != 0) {

            // One action string drives tvTaskAction's text and the visibility helper for both
            // tvTaskAction and contentSpace, so all three change together on setActionString.
            QBU_CustomBindingKt.setVisibility(this.contentSpace, actionString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTaskAction, actionString);
            QBU_CustomBindingKt.setVisibility(this.tvTaskAction, actionString);
        }
        // The touch enlargement depends on no variable, so it runs only on a full rebind.
        // getDimension returns the padding already converted to pixels.
        if ((dirtyFlags & 0x80L) != 0) {

            ivInfoResources = this.ivInfo.getResources();
            // read @dimen/file_horizontal_padding
            ivInfoResourcesGetDimensionR = ivInfoResources.getDimension(R.dimen.file_horizontal_padding);


            com.zendavel.qfile.ui.databind.CustomBindingsKt.increaseTouchInPixel(this.ivInfo, ivInfoResourcesGetDimensionR);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Both values come from the 0x81 block above, so a negative progress never reaches the
            // bar.
            this.pbTaskProgress.setProgress(progressOrZero);
            this.pbTaskProgress.setVisibility(viewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, taskStatus);
            QBU_CustomBindingKt.setVisibility(this.tvStatus, taskStatus);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // The first subtitle stays a CharSequence and goes through setSpannText rather than
            // TextViewBindingAdapter. Unlike the other texts, it gets no visibility helper call.
            com.zendavel.qfile.ui.databind.CustomBindingsKt.setSpannText(this.tvSubtitle, (java.lang.CharSequence) subTitle1);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle2, subTitle2);
            QBU_CustomBindingKt.setVisibility(this.tvSubtitle2, subTitle2);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            // The title only receives text, so this binding never changes its visibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTransferRate, transferRate);
            QBU_CustomBindingKt.setVisibility(this.tvTransferRate, transferRate);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x80.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progress
        flag 1 (0x2L): subTitle2
        flag 2 (0x4L): actionString
        flag 3 (0x8L): transferRate
        flag 4 (0x10L): taskStatus
        flag 5 (0x20L): title
        flag 6 (0x40L): subTitle1
        flag 7 (0x80L): null
        flags 8-11 (0x100L-0x800L): progress >= 0
    flag mapping end*/
}
