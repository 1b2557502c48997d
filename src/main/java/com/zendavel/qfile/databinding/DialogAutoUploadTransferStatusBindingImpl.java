/*
 * Concrete binding that pushes the three string variables into the dialog's views using a
 * dirty-flag bitmask. Each setter stores its value, sets its own bit, notifies listeners and
 * requests a rebind. executeBindings then takes and clears the bits under a lock and updates only
 * the views whose inputs changed. Bit 3, set by invalidateAll, forces every view to refresh and
 * also applies the fixed drawable and description text.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class DialogAutoUploadTransferStatusBindingImpl extends DialogAutoUploadTransferStatusBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only center_divider is listed here because it has an id but no expression; the other
        // views are located by the tags mapBindings reads, which are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.center_divider, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public DialogAutoUploadTransferStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root layout, 1 to 5 are views that carry expressions, and 6 is the
        // divider placed there by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogAutoUploadTransferStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags after mapping leaves the views with no binding markers once they are
        // bound.
        this.ivProgress.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDescription.setTag(null);
        this.tvLearnMore.setTag(null);
        this.tvStatusMessage1.setTag(null);
        this.tvStatusMessage2.setTag(null);
        setRootTag(root);
        // Runs last, so the first binding pass writes every view, including the constant ones.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but the 0x8 bit is part of every mask in
                // executeBindings, so all three variables are still reapplied.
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
        // These ids match the ones each setter passes to notifyPropertyChanged; any other id
        // leaves state untouched and returns false.
        if (139 == variableId) {
            setLearnMoreUrl((java.lang.String) variable);
        }
        else if (318 == variableId) {
            setTransferStatusTitle((java.lang.String) variable);
        }
        else if (317 == variableId) {
            setTransferStatus((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLearnMoreUrl(@Nullable java.lang.String LearnMoreUrl) {
        this.mLearnMoreUrl = LearnMoreUrl;
        synchronized(this) {
            // Each setter ORs in its own bit, so several calls before one pass merge, for example
            // 0x1 | 0x4 = 0x5.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }
    public void setTransferStatusTitle(@Nullable java.lang.String TransferStatusTitle) {
        this.mTransferStatusTitle = TransferStatusTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(318);
        super.requestRebind();
    }
    public void setTransferStatus(@Nullable java.lang.String TransferStatus) {
        this.mTransferStatus = TransferStatus;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(317);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and zeroed together under the lock, so a setter that runs during this
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mLearnMoreUrl = this.mLearnMoreUrl;
        java.lang.String mTransferStatusTitle = this.mTransferStatusTitle;
        java.lang.String mTransferStatus = this.mTransferStatus;

        // Each mask pairs one variable's bit with the full-refresh bit 0x8. After only
        // setTransferStatus, dirtyFlags is 0x4: 0x4 & 0x9 = 0 and 0x4 & 0xa = 0, while 0x4 & 0xc =
        // 0x4, so only tvStatusMessage2 is rewritten.
        long dirtyFlagsForLearnMoreUrl = dirtyFlags & 0x9L;
        long dirtyFlagsForTransferStatusTitle = dirtyFlags & 0xaL;
        long dirtyFlagsForTransferStatus = dirtyFlags & 0xcL;
        // Runs only on full invalidation: starts the progress drawable and fills the description
        // from a string template with the app name.
        if ((dirtyFlags & 0x8L) != 0) {
            com.zendavel.qfile.ui.databind.CustomBindingsKt.changePlayableDrawableState(this.ivProgress, true);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, tvDescription.getResources().getString(R.string.do_not_close_until_upload_is_finished_template, tvDescription.getResources().getString(R.string.app_name)));
        }
        if (dirtyFlagsForLearnMoreUrl != 0) {
            com.lanmetro.base.uiv2.login.binding.CustomBindingsKt.setTextAsHtml(this.tvLearnMore, mLearnMoreUrl);
        }
        if (dirtyFlagsForTransferStatusTitle != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusMessage1, mTransferStatusTitle);
        }
        if (dirtyFlagsForTransferStatus != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatusMessage2, mTransferStatus);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x8 before any
     * pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): learnMoreUrl
        flag 1 (0x2L): transferStatusTitle
        flag 2 (0x4L): transferStatus
        flag 3 (0x8L): null
    flag mapping end*/
}
