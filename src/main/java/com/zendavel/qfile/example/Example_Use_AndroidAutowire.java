/*
 * A fragment that shows four header groups, each with one sample file transfer entry, in a grouped
 * list, plus two buttons that open dialogs. The list view field carries a view id annotation and
 * is not assigned in this class. Two fields are marked @SaveInstance, and the wiring objects for
 * both come from getAutoWireViewObj and getSaveFieldsToBundleObj. Once the view exists,
 * doOnViewCreated runs init, which binds the buttons, builds the list and seeds a string list on
 * first creation. Dialog callbacks are looked up by dialog id.
 */
package com.zendavel.qfile.example;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.autowire.AndroidView;
import com.zendavel.qfile.common.autowire.SaveInstance;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferTypeItem;
import com.zendavel.qfile.ui.main.filetransfer.ViewHolderGroupTitle;
import com.zendavel.qfile.ui.main.filetransfer.ViewHolderServerItem;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

public class Example_Use_AndroidAutowire extends BasisFragment {

    /**
     * Each constant's ordinal doubles as a group tag and as the item key string in the list, so
     * TYPE_QSYNC is "0" and TYPE_FROM_OTHER_APP is "3"; reordering the constants changes those
     * keys.
     */
    public enum FileTransferType {
        TYPE_QSYNC, TYPE_AUTO_UPLOAD_FROM_PHOTO, TYPE_AUTO_UPLOAD_FROM_FOLDER, TYPE_FROM_OTHER_APP
    }

    /**
     * Never assigned in this class, yet initGridListView dereferences it, so it must be filled in
     * through the annotation wiring before doOnViewCreated runs.
     */
    @AndroidView(R.id.qbu_flgv_recyclerview)
    private QBU_FolderView mFileListView;

    /**
     * Ids returned by addHeaderGroup for the four groups, in enum order.
     */
    private int listGroupId1, listGroupId2, listGroupId3, listGroupId4;

    @SaveInstance
    private Example mExample;

    /**
     * Starts empty and is filled with "0" to "4" by init only when there is no saved state.
     */
    @SaveInstance
    private List<String> mDataList = new ArrayList<String>();


    /**
     * The fields are package-visible, so the parcel wrapper in the same package reads age and name
     * directly.
     */
    @Parcel
    public static class Example {
        String name;

        int age;

        /**
         * The parcel wrapper rebuilds instances through this constructor, passing age and then
         * name.
         */
        @ParcelConstructor
        public Example(int age,String name){
            this.age = age;
            this.name = name;
        }

        public String getName(){
            return name;
        }

        public int getAge(){
            return age;
        }

        public void setAgePlusOne(){
            age++;
        }
    }


    @Override
    protected AutoWireObj getSaveFieldsToBundleObj() {
        // Passes this.getClass() rather than a class literal, so the object describes the runtime
        // class of the instance.
        return new AutoWireObj(this, this.getClass());
    }

    @Override
    protected AutoWireObj getAutoWireViewObj() {
        return new AutoWireObj(this, this.getClass());
    }

    private void init(@NonNull View rootView, @Nullable Bundle savedInstanceState) {

        rootView.findViewById(R.id.setup_qsync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog id 1 is passed to the dialog manager and paired with
                // getDialogPositiveOnClickListener(1), which returns the listener that shows the
                // toast.
                QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(), 1, "Title", "Open setup qsync", true, null, R.string.ok, getDialogPositiveOnClickListener(1));
            }
        });

        rootView.findViewById(R.id.setup_auto_upload_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 10 fetches its two listeners and its view from the three hooks below. Both
                // listeners come back null for 10, so only getDialogCustomView supplies anything.
                QBU_DialogManagerV2.showEditTextDialog(getContext(), 10, "Title", "Message", R.string.ok, R.string.cancel, getDialogPositiveOnClickListener(10), getDialogNegativeOnClickListener(10), getDialogCustomView(10));
            }
        });

        // Uses mFileListView, so it runs only once the view and its wired list exist.
        initGridListView(rootView);

        // A null savedInstanceState marks first creation. On recreation the loop is skipped, so
        // the list does not gain a second run of "0" to "4".
        if(savedInstanceState == null && mDataList != null){
            for(int i = 0; i < 5; i++){
                mDataList.add(String.valueOf(i));
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared only when isDestroyOnly() reports true.
        if(isDestroyOnly()) {
            if(mDataList!=null) {
                mDataList.clear();
            }
        }
    }

    @Override
    public boolean doOnBackPress() {
        return false;
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        // Only id 1 gets a listener; any other id, including 10, falls through to null.
        switch (dialogId) {
            case 1:
                return new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), "Open setup qsync then click positive button", Toast.LENGTH_LONG).show();
                    }
                };
        }
        return null;
    }

    @Override
    public DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId) {
        return null;
    }


    @Override
    public View getDialogCustomView(int dialogId) {
        // Only id 10 gets a custom view, a new EditText wrapped by the dialog manager; other ids
        // get null.
        switch (dialogId) {
            case 10:
                EditText input = new EditText(getContext());
                return QBU_DialogManagerV2.getEditTextDialogView(getContext(), this, input, true, "");
        }
        return null;
    }



    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        // This layout must contain setup_qsync, setup_auto_upload_from_gallery and
        // qbu_flgv_recyclerview, because init calls methods on those views straight away.
        return builder.setLayoutRes(R.layout.fragment_file_transfer)
                .setToolbarTitleRes(R.string.main_menu_transfer);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doOnViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init(view, savedInstanceState);
    }

    @Override
    protected void doOnViewDestroyed() {
        // Empties both the data and the child views the list holds. The null check covers a view
        // that was never wired.
        if(mFileListView != null){
            mFileListView.clearAll();
            mFileListView.clearAllChild();
        }
    }

    private void initGridListView(@NonNull View rootView) {
        // prepare and the display mode are set before any layout is registered.
        mFileListView.prepare();
        mFileListView.setDisPlayMode(1);
        int layoutId;
        int groupHeaderViewMode, serverItemViewMode;
        // Each registerLayoutPair result is mapped to a view mode using the same layout for both
        // slots, giving group headers and server items separate modes.
        layoutId = mFileListView.registerLayoutPair(ViewHolderGroupTitle.class, com.zendavel.qfile.R.layout.viewholder_common_group_header);
        groupHeaderViewMode = mFileListView.registerViewModeLayoutMapping(layoutId, layoutId);
        layoutId = mFileListView.registerLayoutPair(ViewHolderServerItem.class, R.layout.viewholder_file_transfer_server_item);
        serverItemViewMode = mFileListView.registerViewModeLayoutMapping(layoutId, layoutId);
        // Clears existing children before the groups are added.
        mFileListView.clearAllChild();

        // Shared by all four items, while each header gets its own QBU_DisplayConfig(false,
        // false).
        QBU_DisplayConfig displayConfig_1 = new QBU_DisplayConfig(true, true);

        FileTransferType fileTransferType;
        FileTransferTypeItem serverItem;

        //region group QSync

        fileTransferType = FileTransferType.TYPE_QSYNC;
        listGroupId1 = mFileListView.addHeaderGroup(getString(R.string.qsync), groupHeaderViewMode, serverItemViewMode, new QBU_DisplayConfig(false, false), fileTransferType.ordinal(), null);
        // The first argument is the ordinal (0 here), and the item is keyed by the same ordinal as
        // a string, which is what updateListItem searches for.
        serverItem = new FileTransferTypeItem(fileTransferType.ordinal(), "The home folder cannot be accessed.", "2022/10/12  16:22", "", "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        mFileListView.addItem("TS-453B", serverItem, displayConfig_1, listGroupId1, String.valueOf(fileTransferType.ordinal()));
        //endregion

        //region group auto upload from photo
        fileTransferType = FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO;

        listGroupId2 = mFileListView.addHeaderGroup(getString(R.string.auto_upload), groupHeaderViewMode, serverItemViewMode, new QBU_DisplayConfig(false, false), fileTransferType.ordinal(), null);
        serverItem = new FileTransferTypeItem(fileTransferType.ordinal(), "The home folder cannot be accessed.", "2022/10/12  16:22", "", "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        mFileListView.addItem("TS-453B", serverItem, displayConfig_1, listGroupId2, String.valueOf(fileTransferType.ordinal()));
        //endregion

        //region group auto upload from folder
        fileTransferType = FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER;
        listGroupId3 = mFileListView.addHeaderGroup(getString(R.string.auto_upload_files_from_select_folder), groupHeaderViewMode, serverItemViewMode, new QBU_DisplayConfig(false, false), fileTransferType.ordinal(), null);
        serverItem = new FileTransferTypeItem(fileTransferType.ordinal(), "The home folder cannot be accessed.", "2022/10/12  16:22", "", "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        mFileListView.addItem("TS-453B", serverItem, displayConfig_1, listGroupId3, String.valueOf(fileTransferType.ordinal()));
        //endregion

        //region group from other app
        fileTransferType = FileTransferType.TYPE_FROM_OTHER_APP;
        // Unlike the other three headers, this title is a literal string rather than a resource.
        listGroupId4 = mFileListView.addHeaderGroup("Group 4", groupHeaderViewMode, serverItemViewMode, new QBU_DisplayConfig(false, false), fileTransferType.ordinal(), null);
        serverItem = new FileTransferTypeItem(fileTransferType.ordinal(), "The home folder cannot be accessed.", "2022/10/12  16:22", "", "TS-453B", "admin", EnumUtil.PAIR_FOLDER_STATUS.SYNCED, true, 0, 0);
        mFileListView.addItem("TS-453B", serverItem, displayConfig_1, listGroupId4, String.valueOf(fileTransferType.ordinal()));
        //endregion

        mFileListView.notifyDataSetChanged();

    }

    private void updateListItem(FileTransferType fileTransferType, FileTransferTypeItem newServerItem) {

        // Example: TYPE_AUTO_UPLOAD_FROM_FOLDER has ordinal 2, so the lookup key is "2", the key
        // given to the third group's item in initGridListView.
        int position = mFileListView.getItemPositionByKey(String.valueOf(fileTransferType.ordinal()));
        Object obj = mFileListView.getAttachData(position);
        // If no data is attached at that position, nothing changes and nothing is redrawn.
        if (obj != null) {
            FileTransferTypeItem oldServerItem = (FileTransferTypeItem) obj;
            // Fields are copied into the existing object rather than replacing it, so the list
            // keeps the same attached instance; fields not listed here keep their old values.
            oldServerItem.itemType = newServerItem.itemType;
            oldServerItem.serverName = newServerItem.serverName;
            oldServerItem.userName = newServerItem.userName;
            oldServerItem.lastSyncTime = newServerItem.lastSyncTime;
            oldServerItem.statusMessage = newServerItem.statusMessage;
            oldServerItem.syncStatus = newServerItem.syncStatus;
            // Only the changed row is refreshed.
            mFileListView.notifyDataSetChanged(position);
        }
    }



    /**
     * A container fragment whose starting child is a new instance of this fragment.
     */
    public static class BaseParentFragment extends QBU_ParentFragment{
        @Override
        protected Fragment createStartFragment() {
            return new Example_Use_AndroidAutowire();
        }
    }
}
