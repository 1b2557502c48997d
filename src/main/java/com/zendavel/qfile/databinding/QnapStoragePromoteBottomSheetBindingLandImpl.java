/*
 * Binds a bottom-sheet layout: its title is built from string resources and its message shows a
 * description the caller supplies. The constructor maps the inflated views into an eight-slot
 * array, passes them to the superclass, clears their binding tags and calls invalidateAll, which
 * sets the invalidate bit and asks for a rebind. setDescription stores the text, sets its own
 * dirty bit and requests another rebind. executeBindings then takes and clears the dirty bits
 * under the object's lock and updates only the views whose inputs those bits cover.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

public class QnapStoragePromoteBottomSheetBindingLandImpl extends QnapStoragePromoteBottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 3 to 7 of the bindings array. Slots 0 to 2 hold the root layout
        // and the two text views, which are the only views whose state this class sets.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_top_img_background, 3);
        sViewsWithIds.put(R.id.iv_top_img, 4);
        sViewsWithIds.put(R.id.btn_try_it_now, 5);
        sViewsWithIds.put(R.id.btn_gap, 6);
        sViewsWithIds.put(R.id.btn_dismiss, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public QnapStoragePromoteBottomSheetBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 8 must cover the highest slot index used below, which is 7. mapBindings
        // fills the array, and the private constructor then casts it slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private QnapStoragePromoteBottomSheetBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local observable fields, so onFieldChange is never given a field to react to.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Space) bindings[6]
            , (android.widget.Button) bindings[5]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the root and the two bound text views once mapping has finished with
        // them.
        this.mboundView0.setTag(null);
        this.tvDialogTitle.setTag(null);
        this.tvMessage.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the first pass of executeBindings fills
        // both the title and the message.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. This replaces the all-ones start value with only the
                // invalidate bit 0x2, and every check in executeBindings includes that bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including a description change that has not been
            // bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 59 is the same id that setDescription reports through notifyPropertyChanged. Any other
        // id leaves state alone and returns false, so the caller can tell the variable was not
        // recognised.
        if (59 == variableId) {
            setDescription((CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDescription(@Nullable CharSequence Description) {
        this.mDescription = Description;
        synchronized(this) {
            // Bit 0x1 is read only by the message check (mask 0x3), so a description change leaves
            // the title untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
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
            // The bits are copied and zeroed under the lock. A setter that runs while the views
            // are being updated therefore sets fresh bits and triggers another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence Description = mDescription;
        java.lang.String tvDialogTitleAndroidStringNowSupportFormatStringTvDialogTitleAndroidStringAppNameTvDialogTitleAndroidStringMyqnapcloudStorage = null;
        java.lang.String tvDialogTitleAndroidStringAppName = null;
        java.lang.String tvDialogTitleAndroidStringMyqnapcloudStorage = null;

        // The title depends only on resources, so it is rebuilt only on the invalidate bit. For
        // example, after a lone setDescription dirtyFlags is 0x1, 0x1 & 0x2 is 0, and this block
        // is skipped.
        if ((dirtyFlags & 0x2L) != 0) {



                    // read tvDialogTitle.getResources().getString(R.string.app_name)
                    tvDialogTitleAndroidStringAppName = tvDialogTitle.getResources().getString(R.string.app_name);
                    // read tvDialogTitle.getResources().getString(R.string.myqnapcloud_storage)
                    tvDialogTitleAndroidStringMyqnapcloudStorage = tvDialogTitle.getResources().getString(R.string.myqnapcloud_storage);
                // read tvDialogTitle.getResources().getString(R.string.now_support_format_string, tvDialogTitle.getResources().getString(R.string.app_name), tvDialogTitle.getResources().getString(R.string.myqnapcloud_storage))
                tvDialogTitleAndroidStringNowSupportFormatStringTvDialogTitleAndroidStringAppNameTvDialogTitleAndroidStringMyqnapcloudStorage = tvDialogTitle.getResources().getString(R.string.now_support_format_string, tvDialogTitleAndroidStringAppName, tvDialogTitleAndroidStringMyqnapcloudStorage);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDialogTitle, tvDialogTitleAndroidStringNowSupportFormatStringTvDialogTitleAndroidStringAppNameTvDialogTitleAndroidStringMyqnapcloudStorage);
        }
        // Mask 0x3 is true for either a description change (0x1) or a full invalidate (0x2). A
        // null description is passed straight to the adapter.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, Description);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Description
        flag 1 (0x2L): null
    flag mapping end*/
}
