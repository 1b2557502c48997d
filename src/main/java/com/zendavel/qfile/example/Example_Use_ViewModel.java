/*
 * Builds a grouped list with four transfer categories, each holding a header and one sample server
 * row keyed by its enum ordinal, then updates one row after a delay. A view model is obtained in
 * onAttach with a callback. Once the view exists, the list is filled and the view model starts a
 * background thread that sleeps five seconds and reports callback id 1. The callback switches to
 * the UI thread and overwrites the fields of the photo auto-upload row in place. The list must be
 * built before that report arrives, because the row is found by its key.
 */
package com.zendavel.qfile.example;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferTypeItem;
import com.zendavel.qfile.ui.main.filetransfer.ViewHolderGroupTitle;
import com.zendavel.qfile.ui.main.filetransfer.ViewHolderServerItem;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public class Example_Use_ViewModel extends BasisFragment {

    /**
     * Assigned only in initGridListView, so it stays null if the view was never set up;
     * doOnViewDestroyed checks for that.
     */
    private QBU_FolderView mFileListView;
    /**
     * Each of these holds the id returned by addHeaderGroup for one category, passed as the owning
     * group when that category's item is added.
     */
    private int listGroupId1;
    private int listGroupId2;
    private int listGroupId3;
    private int listGroupId4;

    private FragmentViewModel mFragmentViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained here, before doOnViewCreated runs, because doOnViewCreated calls updateListItem
        // on it; the callback passed in is how its results reach this fragment.
        mFragmentViewModel = obtainViewModel(FragmentViewModel.class, mViewModelCallback);
    }

    @Override
    protected AutoWireObj getAutoWireViewObj() {
        return null;
    }

    @Override
    protected void doOnViewCreated(View rootView, Bundle bundle) {
        init(rootView);
        // Started only after init has added the rows, so the later lookup by key can find the row
        // it updates.
        mFragmentViewModel.updateListItem();
    }

    private void init(View rootView) {

        View qsyncFolder = rootView.findViewById(R.id.setup_qsync);
        View autoUpFromGallery = rootView.findViewById(R.id.setup_auto_upload_from_gallery);

        initGridListView(rootView);
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setLayoutRes(R.layout.fragment_file_transfer).setToolbarTitleRes(R.string.main_menu_transfer);
    }

    @Override
    protected void doOnViewDestroyed() {
        // Guards the case where the view is destroyed before initGridListView assigned the list.
        if(mFileListView != null) {
            mFileListView.clearAll();
            mFileListView.clearAllChild();
        }
    }

    @Override
    public boolean doOnBackPress() {
        return false;
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogType) {
        // Only dialog type 1 gets a positive listener; every other type falls through and returns
        // null.
        DialogInterface.OnClickListener positiveListener = null;
        switch (dialogType) {
            case 1:
                positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), "Open setup qsync then click positive button", Toast.LENGTH_LONG).show();
                    }

                };
                break;
        }
        return positiveListener;
    }

    @Override
    public DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogType) {
        return null;
    }

    @Override
    protected BasisFragment.AutoWireObj getSaveFieldsToBundleObj() {
        return null;
    }

    private void initGridListView(View rootView) {

        mFileListView = (QBU_FolderView) rootView.findViewById(R.id.qbu_flgv_recyclerview);
        mFileListView.prepare();
        mFileListView.setDisPlayMode(1);

        // Header Register
        int viewHolderLayoutHeader = mFileListView.registerLayoutPair(ViewHolderGroupTitle.class, R.layout.viewholder_common_group_header);
        // The header layout id is passed as both arguments, and the returned mapping id is what
        // addHeaderGroup receives for header rows.
        int viewHolderLayoutMappingHeader = mFileListView.registerViewModeLayoutMapping(viewHolderLayoutHeader, viewHolderLayoutHeader);

        // Item Register
        int viewHolderLayoutItem = mFileListView.registerLayoutPair(ViewHolderServerItem.class, R.layout.viewholder_file_transfer_server_item);
        int viewHolderLayoutMappingItem = mFileListView.registerViewModeLayoutMapping(viewHolderLayoutItem, viewHolderLayoutItem);

        mFileListView.clearAllChild();

        QBU_DisplayConfig serverItemDisplayConfig = new QBU_DisplayConfig(true, true);
        // The enum ordinal doubles as view type and, as a string, as the row key, e.g. TYPE_QSYNC
        // gives 0 and key "0".
        int viewType1 = FileTransferType.TYPE_QSYNC.ordinal();
        listGroupId1 = mFileListView.addHeaderGroup(getString(R.string.qsync), viewHolderLayoutMappingHeader, viewHolderLayoutMappingItem, new QBU_DisplayConfig(false, false), viewType1, null);

        FileTransferTypeItem qsyncServiceItem = new FileTransferTypeItem(viewType1, "The home folder cannot be accessed.", "2022/10/12  16:22", "",
                "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        // All four rows share "TS-453B" as the first argument, so only the last argument, the
        // ordinal string, tells them apart; it is the same string updateListItem later looks up.
        mFileListView.addItem("TS-453B", qsyncServiceItem, serverItemDisplayConfig, listGroupId1, String.valueOf(viewType1));



        int viewType2 = FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO.ordinal();
        listGroupId2 = mFileListView.addHeaderGroup(getString(R.string.auto_upload), viewHolderLayoutMappingHeader, viewHolderLayoutMappingItem, new QBU_DisplayConfig(false, false), viewType2, null);

        FileTransferTypeItem autoUploadServiceItem = new FileTransferTypeItem(viewType2, "The home folder cannot be accessed.", "2022/10/12  16:22", "",
                "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        mFileListView.addItem("TS-453B", autoUploadServiceItem, serverItemDisplayConfig, listGroupId2, String.valueOf(viewType2));



        int viewType3 = FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER.ordinal();
        listGroupId3 = mFileListView.addHeaderGroup(getString(R.string.auto_upload_files_from_select_folder), viewHolderLayoutMappingHeader, viewHolderLayoutMappingItem, new QBU_DisplayConfig(false, false), viewType3, null);

        FileTransferTypeItem otherFolderServiceItem = new FileTransferTypeItem(viewType3, "The home folder cannot be accessed.", "2022/10/12  16:22", "",
                "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        mFileListView.addItem("TS-453B", otherFolderServiceItem, serverItemDisplayConfig, listGroupId3, String.valueOf(viewType3));



        int viewType4 = FileTransferType.TYPE_FROM_OTHER_APP.ordinal();
        // Unlike the other three groups, this header title is a literal string rather than a
        // string resource.
        listGroupId4 = mFileListView.addHeaderGroup("Group 4", viewHolderLayoutMappingHeader, viewHolderLayoutMappingItem, new QBU_DisplayConfig(false, false), viewType4, null);

        FileTransferTypeItem otherFolderServiceItem2 = new FileTransferTypeItem(viewType4, "The home folder cannot be accessed.", "2022/10/12  16:22", "",
                "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        mFileListView.addItem("TS-453B", otherFolderServiceItem2, serverItemDisplayConfig, listGroupId4, String.valueOf(viewType4));

        // One refresh after all four groups and their items are added.
        mFileListView.notifyDataSetChanged();
    }

    /**
     * Finds the row by the ordinal key, e.g. TYPE_AUTO_UPLOAD_FROM_PHOTO gives "1", and copies six
     * fields into the object already attached to that row, so the list keeps the same instance.
     * The remaining constructor values of the old item are left as they were. If no data is
     * attached at that position, nothing changes and no refresh happens.
     */
    private void updateListItem(FileTransferType type, FileTransferTypeItem newServerItem) {
        int pos = mFileListView.getItemPositionByKey(String.valueOf(type.ordinal()));
        Object obj = mFileListView.getAttachData(pos);
        if (obj != null) {
            FileTransferTypeItem prevData = (FileTransferTypeItem) obj;
            prevData.itemType = newServerItem.itemType;
            prevData.serverName = newServerItem.serverName;
            prevData.userName = newServerItem.userName;
            prevData.lastSyncTime = newServerItem.lastSyncTime;
            prevData.statusMessage = newServerItem.statusMessage;
            prevData.syncStatus = newServerItem.syncStatus;

            // Refreshes just the changed position instead of the whole list.
            mFileListView.notifyDataSetChanged(pos);
        }
    }

    /**
     * Called from the view model's background thread, so work is posted to the UI thread. It
     * returns early when the fragment has no activity. Only callback id 1 is handled, and the
     * passed objects are ignored: a fixed replacement item with server "TS-200B" and user "user"
     * is built instead.
     */
    private final BasisInterface.FragmentUtils.ViewModelCallback mViewModelCallback = new BasisInterface.FragmentUtils.ViewModelCallback() {
        @Override
        public void callbackToUI(final int callbackID, final Object... object) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callbackID == 1) {
                        FileTransferTypeItem newServerItem = new FileTransferTypeItem(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO.ordinal(), "The home folder cannot be accessed.", "2022/11/12  16:22", "",
                                "TS-200B", "user", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
                        updateListItem(FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO, newServerItem);
                    }
                }
            });

        }
    };

    public static class FragmentViewModel extends BasisInterface.FragmentUtils.BasisViewModel {
        // Simulates a delayed data update, then notifies the UI with callback id 1
        void updateListItem() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 5000 ms; if interrupted, the stack trace is printed and the
                        // callback still fires at once.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The cast makes null a single vararg element rather than a null array.
                    callbackToUI(1, (Object) null);
                }
            }).start();
        }
    }

    /**
     * Declaration order matters: ordinals serve as view types and row keys. Both the list setup
     * and the update derive them from this enum, so they stay consistent with each other.
     */
    public enum FileTransferType {
        TYPE_QSYNC,
        TYPE_AUTO_UPLOAD_FROM_PHOTO,
        TYPE_AUTO_UPLOAD_FROM_FOLDER,
        TYPE_FROM_OTHER_APP,
    }

    /**
     * A container whose first child is a new instance of this fragment.
     */
    public static class BaseParentFragment extends QBU_ParentFragment {

        @Override
        protected Fragment createStartFragment() {
            return new Example_Use_ViewModel();
        }
    }
}
