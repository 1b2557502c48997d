/*
 * Lets the user view, add and remove the device folders chosen as auto-upload sources. On each
 * resume, and after each add or delete, updateList reads the shared selection from CommonResource,
 * splits it by folder type into an internal list and a local list, and rebuilds one row per folder
 * in the matching container. Adding goes through ChooseSDCardSubFolderDialog and writes each
 * chosen folder back to CommonResource; deleting asks for confirmation and removes the folder by
 * its full path. Each row's delete icon carries its list index as a tag, which stays valid because
 * every change rebuilds the rows.
 */
package com.zendavel.qfilehd.activity.autouploadasetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.globalsettings.ChooseSDCardSubFolderDialog;
import com.zendavel.qfilehd.common.CommonResource;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AutoUploadSourcePathEditFragment extends QBU_BaseFragment {
    private Activity mActivity = null;
    private QCL_Server SelServer = null;
    private View mRootView = null;
    private SharedPreferences.Editor edit = null;
    private SharedPreferences preferences;

    private LinearLayout internalArea = null;
    private LinearLayout localArea = null;

    /**
     * Rows currently added to internalArea, kept so the next rebuild can remove exactly those
     * views before adding new ones.
     */
    private ArrayList<View> mInternalSourcePathViewListMap = new ArrayList<>();
    /**
     * Same role as the internal row list, for rows in localArea.
     */
    private ArrayList<View> mLocalSourcePathViewListMap = new ArrayList<>();

    private TextView internalTitle = null;
    private TextView localTitle = null;

    /**
     * Snapshot of the folder-type-0 entries from the last updateList; internal row tags index into
     * it.
     */
    private ArrayList<QCL_DeviceAlbumItem> internalList = new ArrayList<>();
    /**
     * Snapshot of the entries with any other folder type, indexed the same way by local row tags.
     */
    private ArrayList<QCL_DeviceAlbumItem> localList = new ArrayList<>();

    private Button mButton = null;

    @Override
    protected boolean init(ViewGroup rootView) {
        // Views are looked up once here and reused by every rebuild; updateListArea relies on
        // these references.
        mRootView = rootView;
        mActivity = getActivity();
        internalArea = (LinearLayout) mRootView.findViewById(R.id.internal_source_container);
        localArea = (LinearLayout) mRootView.findViewById(R.id.local_source_container);

        internalTitle = (TextView) mRootView.findViewById(R.id.internal_source_title);
        localTitle = (TextView) mRootView.findViewById(R.id.local_source_title);

        mButton = (Button) mRootView.findViewById(R.id.addPathButton);
        // Only the add button is wired here; delete listeners are attached per row during each
        // rebuild.
        mButton.setOnClickListener(addPathClickListener);
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public String getActionBarTitleString() {
        return getString(R.string.str_edit_file_auto_upload_source);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.hd_audoupload_source_edit;
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {

    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void deinit() {}

    @Override
    public boolean processBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateList();
    }

    /**
     * Order matters: both lists are cleared and refilled before either area is redrawn, because
     * updateListArea reads them and the delete listeners index into them.
     */
    private void updateList(){
        ArrayList<QCL_DeviceAlbumItem> combineList = CommonResource.getSelectUploadAlbumList();

        internalList.clear();
        localList.clear();
        for(QCL_DeviceAlbumItem item : combineList){
            // Type 0 means internal storage; every other value goes to the local list.
            if(item.getFolderType()==0){
                internalList.add(item);
            }else{
                localList.add(item);
            }
        }

        updateListArea(true);
        updateListArea(false);

        // The spacer is looked up on each call and made visible after the rows are in place; a
        // layout without it is tolerated.
        LinearLayout spaceArea = mRootView.findViewById(R.id.space_area);
        if(spaceArea != null){
            spaceArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the number of folder rows added, not counting the placeholder. For example, two
     * local entries give two rows tagged 0 and 1, and the title gets " (2)" appended; an empty
     * list gives one placeholder row without a delete icon and " (0)".
     */
    private int updateListArea(boolean isInternal){
        int size = 0;
        ArrayList<View> viewList = null;
        if(isInternal){
            viewList = mInternalSourcePathViewListMap;
        }else{
            viewList = mLocalSourcePathViewListMap;
        }
        try{
            LinearLayout container = isInternal ? internalArea : localArea;
            TextView title = isInternal ? internalTitle : localTitle;
            ArrayList<QCL_DeviceAlbumItem> list = isInternal ? internalList : localList;
            if((list == null || list.size() == 0)){
                if(viewList != null && viewList.size() > 0){
                    for(int i = 0; i < viewList.size(); i++){
                        View item = viewList.get(i);
                        if(item != null && container != null){
                            container.removeView(item);
                        }
                    }
                    viewList.clear();
                }
            }
            try{
                // Old rows are removed from the container and forgotten before new ones are
                // inflated, so repeated rebuilds never stack duplicates.
                if(viewList == null){
                    viewList = new ArrayList<>();
                }else{
                    if(viewList != null && viewList.size() > 0){
                        for(int i = 0; i < viewList.size(); i++){
                            View item = viewList.get(i);
                            if(item != null && container != null){
                                container.removeView(item);
                            }
                        }
                        viewList.clear();
                    }
                }
                int listSize = list.size();
                if(listSize == 0){
                    // Placeholder row shown when the area has no folders; its delete icon is
                    // hidden so no listener can receive an index into an empty list.
                    View setting_area = View.inflate(mActivity, R.layout.autoupload_sourcepath_edit_item, null);
                    TextView detailView = (TextView) setting_area.findViewById(R.id.autoupload_source_path_detail);
                    if(detailView!=null){
                        detailView.setText(R.string.str_no_folder_in_list);
                    }
                    TextView session = (TextView) setting_area.findViewById(R.id.autoupload_source_path_space);
                    session.setVisibility(View.VISIBLE);

                    ImageView imDelete = (ImageView) setting_area.findViewById(R.id.im_source_delete);
                    if(imDelete != null){
                        imDelete.setVisibility(View.GONE);
                    }

                    container.addView(setting_area);
                    viewList.add(setting_area);
                }else{
                    TextView session;
                    for(int i = 0; i < listSize ; i++){
                        QCL_DeviceAlbumItem item = list.get(i);
                        View setting_area = View.inflate(mActivity, R.layout.autoupload_sourcepath_edit_item, null);
                        TextView detailView = (TextView) setting_area.findViewById(R.id.autoupload_source_path_detail);
                        if(detailView!=null){
                            detailView.setText(item.getFullPath());
                        }
                        session = (TextView) setting_area.findViewById(R.id.autoupload_source_path_space);
                        session.setVisibility(View.VISIBLE);

                        ImageView imDelete = (ImageView) setting_area.findViewById(R.id.im_source_delete);
                        if(imDelete != null){
                            imDelete.setTag(i); //記住順序
                            // The listener is chosen by area so the tag is looked up in the
                            // matching list.
                            imDelete.setOnClickListener(isInternal ? deleteInternalPathClickListener : deleteLocalPathClickListener);
                        }

                        container.addView(setting_area);
                        viewList.add(setting_area);
                        size++;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            title.setText((isInternal ? getString(R.string.str_internal_storage) : getString(R.string.str_external_storage_space)) + " (" + size + ")");
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    private View.OnClickListener addPathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                // The dialog starts at "/" and reports the chosen folders through onChooseFolder;
                // a null or empty result changes nothing.
                ChooseSDCardSubFolderDialog.showWithStoragePermission(mActivity, "/", new ChooseSDCardSubFolderDialog.OnChooseFolderDialogListener() {
                    @Override
                    public void onChooseFolder(List<String> folderPaths) {
                        if(folderPaths != null && folderPaths.size() != 0){
                            for(int i = 0; i < folderPaths.size(); i++){
                                QCL_DeviceAlbumItem item = new QCL_DeviceAlbumItem();
                                String albumPath = folderPaths.get(i);
                                // Each returned string is split on ":" and needs at least three
                                // parts. For "0:/root:/sub" the parts are "0", "/root" and "/sub",
                                // giving full path "/root/sub", root path "/root" and folder type
                                // 0; any first part other than "0" gives type 1.
                                String[] pathArray = albumPath.split(":");
                                String path = pathArray[1]+pathArray[2];
                                if(pathArray[0].equals("0"))
                                    item.setFolderType(0);
                                else
                                    item.setFolderType(1);
                                item.setFullPath(path);
                                item.setAlbumName(CommonResource.getFileName(path));
                                item.setRootPath(pathArray[1]);
                                CommonResource.addSelectUploadAlbum(item);
                            }
                            // One rebuild after all folders are added, rather than one per folder.
                            updateList();
                        }
                        return;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener deleteInternalPathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                // With no view passed, i stays -1, the log is skipped and get(-1) throws, which
                // the catch below absorbs.
                int i = -1;
                if (arg0 != null) {
                    i = (Integer)arg0.getTag();
                }
                if(i > -1) {
                    DebugLog.log("1223 Internal:" + i);
                }
                // Only the path is handed on, so deletion is keyed by this full path rather than
                // by the index.
                QCL_DeviceAlbumItem item = internalList.get(i);
                String path = item.getFullPath();
                doDeleteFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener deleteLocalPathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                // Mirrors the internal listener but indexes localList.
                int i = -1;
                if (arg0 != null) {
                    i = (Integer)arg0.getTag();
                }
                if(i > -1) {
                    DebugLog.log("1223 Local:" + i);
                }
                QCL_DeviceAlbumItem item = localList.get(i);
                String path = item.getFullPath();
                doDeleteFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Nothing is removed until the user confirms; the message is the delete prompt string
     * formatted with the folder path.
     */
    private void doDeleteFile(final String path){
        String dialogMessage = String.format(getString(R.string.str_are_sure_you_want_to_delete), path);
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(mActivity);
        confirmDialog.setTitle(R.string.str_delete_source);
        confirmDialog.setMessage(dialogMessage);
        confirmDialog.setPositiveButton(com.zendavel.media.R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Removes the entry with this path from the shared selection, then rebuilds
                    // both areas so row tags match the new lists; a failure is logged and leaves
                    // the rows as they were.
                    CommonResource.deleteSelectUploadAlbum(path);
                    updateList();
                }catch (Exception e){
                    DebugLog.log(e);
                }
            }
        });
        // Cancel does nothing beyond the dialog's default dismissal.
        confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        confirmDialog.show();
    }
}
