/*
 * Implements the file-transfer screen binding. It maps the inflated tree into ten slots, wires
 * three included card bindings, and on each rebind fills the cards with fixed resources and sets
 * the sleep-mode text. A long of dirty flags, guarded by synchronized(this), records pending work:
 * bit 3 means a full rebind, and bits 0 to 2 mean a card reported a change. invalidateAll sets bit
 * 3 and requests a rebind; executeBindings later snapshots and clears the flags, applies this
 * layout's values, then runs each card's pending bindings. Every value comes from resources
 * because the layout declares no variables.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.BR;
import com.zendavel.qfile.R;

public class FragmentFileTransferV2BindingImpl extends FragmentFileTransferV2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are ten slots in total; slot 2, the LinearLayout, holds three file_transfer_card
        // includes that land in slots 3, 4 and 5, in the same order as the names and layout ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(2, 
            new String[] {"file_transfer_card", "file_transfer_card", "file_transfer_card"},
            new int[] {3, 4, 5},
            new int[] {R.layout.file_transfer_card,
                R.layout.file_transfer_card,
                R.layout.file_transfer_card});
        // Maps views that have ids but no expressions to slots 6 to 9; slots 0 to 2 are tagged
        // views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_sleep_mode, 6);
        sViewsWithIds.put(R.id.iv_sleep_mode_icon, 7);
        sViewsWithIds.put(R.id.tv_sleep_title, 8);
        sViewsWithIds.put(R.id.iv_sleep_arrow, 9);
    }
    /**
     * Slot 2, the container of the three cards; it is kept only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public FragmentFileTransferV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the ten-element slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFileTransferV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 matches localFieldIds 0 to 2 in onFieldChange; slots 3, 4 and 5 become the qsync,
        // album and folder cards, and slot 0 is the SwipeRefreshLayout root.
        super(bindingComponent, root, 3
            , (com.zendavel.qfile.databinding.FileTransferCardBinding) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.zendavel.qfile.databinding.FileTransferCardBinding) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (com.zendavel.qfile.databinding.FileTransferCardBinding) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        // Marks each card as contained in this binding, so the card's rebind requests are routed
        // through this one.
        setContainedBinding(this.albumAutouploadCard);
        setContainedBinding(this.folderAutouploadCard);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        // The tags that located bound views during mapping are cleared once the views are
        // resolved.
        this.mboundView2.setTag(null);
        setContainedBinding(this.qsyncCard);
        this.slRefresh.setTag(null);
        this.tvSleepSecondary.setTag(null);
        // Stores this binding on root so the library can find it later from the same view.
        setRootTag(root);
        // Sets the full-rebind bit so the first executeBindings fills every card.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so any card bits already set are dropped; the full
                // rebind and the child passes cover them.
                mDirtyFlags = 0x8L;
        }
        // Cards are invalidated outside the lock, and each requests its own rebind.
        qsyncCard.invalidateAll();
        albumAutouploadCard.invalidateAll();
        folderAutouploadCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's flags are checked under the lock, then each card in turn; the method
            // returns true at the first one with work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (qsyncCard.hasPendingBindings()) {
            return true;
        }
        if (albumAutouploadCard.hasPendingBindings()) {
            return true;
        }
        if (folderAutouploadCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any variableId.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to each card so that they observe under the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        qsyncCard.setLifecycleOwner(lifecycleOwner);
        albumAutouploadCard.setLifecycleOwner(lifecycleOwner);
        folderAutouploadCard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldIds 0, 1 and 2 stand for the qsync, album and folder cards; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeQsyncCard((com.zendavel.qfile.databinding.FileTransferCardBinding) object, fieldId);
            case 1 :
                return onChangeAlbumAutouploadCard((com.zendavel.qfile.databinding.FileTransferCardBinding) object, fieldId);
            case 2 :
                return onChangeFolderAutouploadCard((com.zendavel.qfile.databinding.FileTransferCardBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeQsyncCard(com.zendavel.qfile.databinding.FileTransferCardBinding QsyncCard, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1; a change to a single property returns
        // false and leaves the flags untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumAutouploadCard(com.zendavel.qfile.databinding.FileTransferCardBinding AlbumAutouploadCard, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFolderAutouploadCard(com.zendavel.qfile.databinding.FileTransferCardBinding FolderAutouploadCard, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and cleared under the lock, so a change that arrives
            // during the rest of this method sets fresh flags for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sleepModeBannerInfo = null;

        // Only bit 3 triggers these assignments; for example, dirtyFlags 0x1 skips both blocks and
        // only runs the three executeBindingsOn calls at the end.
        if ((dirtyFlags & 0x8L) != 0) {

            this.albumAutouploadCard.setCardStrokeColorRes(R.color.dn_file_trasnfer_album_auto_upload_card_stroke);
            this.albumAutouploadCard.setNoSettingHintText(getRoot().getResources().getString(R.string.file_transfer_center_auto_upload_media_banner_text_with_recommendation));
            this.albumAutouploadCard.setNoSettingImgRes(R.drawable.icon_img_ftc_autoupload);
            this.albumAutouploadCard.setStatusImgRes(R.drawable.icon_ft_photo);
            this.albumAutouploadCard.setTitleBgRes(R.color.dn_file_transfer_album_autoupload_card_title_background);
            this.albumAutouploadCard.setTitleDrawableRes(R.drawable.icon_img_ftc_bg_yellow);
            this.albumAutouploadCard.setTitleText(getRoot().getContext().getString(R.string.auto_upload));
            this.albumAutouploadCard.setStatusTitleText(getRoot().getContext().getString(R.string.select_dialog_upload_photo));
            // Only the album card has setShowFreeUpSpaceBtn called here, and the qsync card gets
            // no title or status text set.
            this.albumAutouploadCard.setShowFreeUpSpaceBtn(true);
            this.folderAutouploadCard.setCardStrokeColorRes(R.color.dn_file_trasnfer_folder_auto_upload_card_stroke);
            this.folderAutouploadCard.setNoSettingHintText(getRoot().getResources().getString(R.string.file_transfer_center_auto_upload_file_banner_text));
            this.folderAutouploadCard.setNoSettingImgRes(R.drawable.icon_img_ftc_autoupload_2);
            this.folderAutouploadCard.setStatusImgRes(R.drawable.icon_ft_folder);
            this.folderAutouploadCard.setTitleBgRes(R.color.dn_file_transfer_folder_autoupload_card_title_background);
            this.folderAutouploadCard.setTitleDrawableRes(R.drawable.icon_img_ftc_bg_purple);
            this.folderAutouploadCard.setTitleText(getRoot().getContext().getString(R.string.auto_upload_files_from_select_folder));
            this.folderAutouploadCard.setStatusTitleText(getRoot().getContext().getString(R.string.app_select_dialog_upload_local_folder));
            this.qsyncCard.setCardStrokeColorRes(R.color.dn_file_trasnfer_qsync_card_stroke);
            this.qsyncCard.setNoSettingHintText(getRoot().getResources().getString(R.string.file_transfer_center_qsync_banner_text));
            this.qsyncCard.setNoSettingImgRes(R.drawable.icon_img_ftc_qsync);
            this.qsyncCard.setStatusImgRes(R.drawable.icon_ft_qsync);
            this.qsyncCard.setTitleBgRes(R.color.dn_file_transfer_qsync_card_title_background);
            this.qsyncCard.setTitleDrawableRes(R.drawable.icon_img_ftc_bg_blue);
            // Inserts the app name into the sleep_mode_banner_info_2 format string; the check
            // below uses the same bit, so setText never receives the initial null.
            sleepModeBannerInfo = java.lang.String.format(getRoot().getContext().getString(R.string.sleep_mode_banner_info_2), getRoot().getContext().getString(R.string.app_name));
        }
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSleepSecondary, sleepModeBannerInfo);
        }
        // The children run after this binding's setters, so the values set above are applied in
        // this same pass.
        executeBindingsOn(qsyncCard);
        executeBindingsOn(albumAutouploadCard);
        executeBindingsOn(folderAutouploadCard);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x8, the only
     * bit executeBindings reads.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): qsyncCard
        flag 1 (0x2L): albumAutouploadCard
        flag 2 (0x4L): folderAutouploadCard
        flag 3 (0x8L): null
    flag mapping end*/
}
