package com.zendavel.qfilehd.activity.nasfilelist;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.qenc.QENCDecodeSetting;
import com.zendavel.qfilehd.activity.qenc.QENCEncodeSetting;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.uploadfile.UploadFolderSelector;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private boolean FilterList;
    private ChromeCastManager mCastManager = null;
    private boolean refreshFlag = false;
    private String filter_key = "";
    private boolean mNeedRefresh = false;
    private ActionMode mActionMode = null;
    private int mSelectCount = 0;
    private boolean mKeepCurrnetPos;
    private boolean mIsHidden;

    private void prepareSearchViewMenuItem(Menu menu) {

        if (mCastManager != null) {
            mCastManager.addMediaRouterButton(menu,com.zendavel.qfile.R.id.action_media_route);
        }

        final MenuItem searchMenuItem = menu.findItem(com.zendavel.qfile.R.id.action_search);
        if (searchMenuItem == null) {
            return;
        }
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView == null) {
            return;
        }
        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setFocusable(true);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the view collapses and its text is cleared, so the next search
                // starts empty.
                if (hasFocus == false) {
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    searchView.setQuery("", false);
                }

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    DebugLog.log("1125 query:"+query);
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    searchView.clearFocus();
                    // The network check is done only for servers that need it. A failed check
                    // aborts the search before any state changes.
                    if (QBW_NetworkUtil.needCheckNetwork(((NasFileListActivity) mActivity).getServer()) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                    } else {
                        // A query that fails validateFileName leaves the previous filter in place
                        // and shows the empty-name warning.
                        if(CommonFunctions.validateFileName(query)) {
                            FilterList = true;
                            filter_key = query;
                            if (mActivity != null) {
                                ((IDrawerSetInfo) mActivity).setTitle(getString(R.string.search));
                            }
                            // The filter is stored before the listing task starts, so the relisted
                            // folder is filtered by the new key.
                            new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
                        }else {
                            QBU_MessageDialog.show(mActivity,R.string.warning,R.string.str_folder_name_is_empty);
                        }
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {   return false;   }
        });
    }



    private void selectCountChanged(int sumSelect){
        // Without an active action mode, the count is not recorded.
        if(mActionMode == null){
            return;
        }
        mSelectCount = sumSelect;
        // A count of zero or less clears the title. invalidate() re-prepares the action menu for
        // the new count.
        mActionMode.setTitle( mSelectCount <= 0 ? null
                : String.valueOf( mSelectCount ) );
        mActionMode.invalidate();
    }

    AdapterView.OnItemClickListener singleEvent;

    @Override
    protected void doFileDetailCommand(boolean isSelected, int position, int action) {
        // The super call runs first, so its effect happens even when the guards below drop the
        // command.
        super.doFileDetailCommand(isSelected, position, action);
        // Commands are ignored unless this fragment is the visible top fragment of a focused
        // window and outside advanced search mode.
        if (mActivity != null && !mActivity.hasWindowFocus()) {
            return;
        }
        if (mIsHidden) {
            return;
        }
        if (CommonResource.isInAdvancedSearchMode()) {
            return;
        }
        if (!((NasFileListActivity) mActivity).isCurrnetTopFragment(this)) {
            return;
        }
        // Action 0 is forwarded as a plain item click with no view. singleEvent must be assigned
        // before this runs.
        if (action == 0) {
            singleEvent.onItemClick(null, null, position, 0L);
            return;
        }
        // Only actions 1-17 and 19-24 are file commands
        if (action < 1 || action > 24 || action == 18) {
            return;
        }

        final QCL_Server SelServer = ((NasFileListActivity) mActivity).getServer();
        if (QBW_NetworkUtil.needCheckNetwork(SelServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
            Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
            return;
        }
        FileItem item = null;
        // A position past the end of the list, or a missing list, drops the command silently.
        if (mFileList != null && position < mFileList.size()) {
            item = mFileList.get(position);
        }
        if (item == null) {
            return;
        }
        String currentPath;
        // Path priority: a favorite item uses its favorite sub path, a normal item the current
        // folder, a search result its own search path.
        if (item.getMyFavoriteFullPath() != null && !item.getMyFavoriteFullPath().isEmpty()) {
            currentPath = item.getMyFavoriteSubPath();
        } else if (item.getSearchPath() == null) {
            currentPath = CommonResource.getCurrentFolderPath();
        } else {
            currentPath = item.getSearchPath();
        }
        DebugLog.log("path: " + currentPath + ", this: " + this);
        // This is set before dispatch, so it stays set even if the user later cancels the dialog.
        refreshFlag = true;
        switch (action) {
            case 1:
                doShareLink(SelServer, currentPath, item, position);
                break;
            case 2:
                doShareFile(item);
                break;
            case 3: {
                final FileItem serverFile = item;
                final String sourcePath = currentPath;
                // 200 is the permission request code. The download starts only on grant, using a
                // new FileItem built from the selected item.
                DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        FileItem downloadItem = new FileItem(serverFile);
                        doDownloadFile(SelServer, sourcePath, downloadItem);
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<Integer> list) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            case 4:
                doOpenInFile(SelServer, item);
                break;
            case 5:
                doRenameFile(currentPath, item);
                break;
            case 6:
                doCopyFile(SelServer, currentPath, item);
                break;
            case 7:
                doMoveFile(SelServer, currentPath, item);
                break;
            case 8:
                doDeleteFile(currentPath, item);
                break;
            case 9:
                doStreamIn(item);
                break;
            case 10:
                doAddToTranscodeQueue(SelServer, item);
                break;
            case 11:
                doRemoveFromTranscodeQueue(currentPath, item);
                break;
            case 12:
                doFromNASToAirPlay(SelServer, item);
                break;
            case 13:
                doFromNASToDLNA(SelServer, item);
                break;
            case 14:
                doZipFile(SelServer, item);
                break;
            case 15:
                doUnZipFile(SelServer, item);
                break;
            case 16:
                doStreamingTo(SelServer, item);
                break;
            case 17:
                doShareNow(SelServer, currentPath, item, position);
                break;
            case 19:
                doRecover(item, currentPath);
                break;
            case 20:
                // Outside the recycle bin, the item's own path is emptied, for example "/Public"
                // and "X" give "/Public/X". Inside it, currentPath itself is emptied.
                doEmptyRecycleBin(!CommonResource.isInRecycle(currentPath)
                        ? currentPath + File.separator + item.getName() : currentPath);
                break;
            case 21: {
                ArrayList<FileItem> removeList = new ArrayList<FileItem>();
                removeList.add(item);
                doRemoveMyFavorite(removeList, currentPath);
                break;
            }
            case 22:
                doAddMyFavorite(item, currentPath);
                break;
            case 23:
                doQENCEncryptFile(SelServer, currentPath, item);
                break;
            case 24:
                doQENCDecryptFile(SelServer, currentPath, item);
                break;
            default:
                break;
        }
    }

    private void doRemoveMyFavorite(ArrayList<FileItem> srcList,String currentPath) {
        refreshFlag = true;
        mNeedRefresh = true;
        try{
            ArrayList<FileItem> removeList = CommonResource.getMyFavoriteFolderList();
            ArrayList<FileItem> tempList = new ArrayList<FileItem>();
            tempList.addAll(removeList);
            // The loop walks removeList backwards because tempList starts as an index-for-index
            // copy of it. Removing index i from tempList then never shifts the lower indices that
            // are still to be checked.
            for (int i = removeList.size()-1; i >=0; i--){
                for (int j = 0;j<srcList.size();j++){
                    FileItem srcitem = srcList.get(j);
                    // A selected item with no favorite path gets currentPath + "/" + name, so it
                    // can match a stored favorite. This changes the caller's item itself.
                    if (srcitem.getMyFavoriteFullPath().isEmpty()) {
                        String source = currentPath + "/" + srcitem.getName();
                        srcitem.setMyFavoriteFullPath(source);
                    }
                    String srcPath = srcitem.getMyFavoriteFullPath();
                    String dstPath = removeList.get(i).getMyFavoriteFullPath();
                    if (srcPath.startsWith("qtf://")) { // convert qtf to real path
                        srcPath = "/home/.Qsync/.qtf_TeamFolder/" + srcPath;
                    }
                    if (dstPath.startsWith("qtf://")) { // convert qtf to real path
                        dstPath = "/home/.Qsync/.qtf_TeamFolder/" + dstPath;
                    }
                    if (srcPath.equals(dstPath)) {
                        tempList.remove(i);
                    }
                }
            }
            AsyncMultiResetFavoriteTask resetFavorite = new AsyncMultiResetFavoriteTask(tempList,false);
            resetFavorite.execute();
        }catch (Exception e){e.printStackTrace();}

    }

    private void doQENCEncryptFile(QCL_Server server,String currentPath, FileItem serverFile) {
        try{
            String path = currentPath;
            // The same rewrite as in doQENCDecryptFile, so encrypt and decrypt open on the same
            // real path.
            if(currentPath.startsWith("qtf://")) { // convert qtf to real path
                path = "/home/.Qsync/.qtf_TeamFolder/"+currentPath;
            }
            if(serverFile.getMyFavoriteFullPath()!=null && !serverFile.getMyFavoriteFullPath().isEmpty() && path.equals("qtf:/")){
                path = "/home/.Qsync/.qtf_TeamFolder/";
            }
            refreshFlag = true;
            mNeedRefresh = true;
            DebugLog.log("0509 doQENCEncryptFile path: "+path);
            startActivity(QENCEncodeSetting.createIntent(mActivity, server, path, serverFile.getName()));

        }catch (Exception e){e.printStackTrace();}
    }

    private void doQENCDecryptFile(QCL_Server server,String currentPath, FileItem serverFile) {
        try{
            String path = currentPath;
            if(currentPath.startsWith("qtf://")) { // convert qtf to real path
                path = "/home/.Qsync/.qtf_TeamFolder/"+currentPath;
            }
            if(serverFile.getMyFavoriteFullPath()!=null && !serverFile.getMyFavoriteFullPath().isEmpty() && path.equals("qtf:/")){
                path = "/home/.Qsync/.qtf_TeamFolder/";
            }
            refreshFlag = true;
            mNeedRefresh = true;
            DebugLog.log("0509 doQENCDecryptFile path: "+path);
            startActivity(QENCDecodeSetting.createIntent(mActivity, server, path, serverFile.getName()));
        }catch (Exception e){e.printStackTrace();}
    }

    private void doAddMyFavorite(FileItem sourceFile,String source) {
        refreshFlag = true;
        mNeedRefresh = true;
        boolean isAdd = true;
        ArrayList<FileItem> srcList = CommonResource.getMyFavoriteFolderList();
        for (int j = 0;j<srcList.size();j++) {
            FileItem srcitem = srcList.get(j);
            if (sourceFile.getMyFavoriteFullPath().equals(srcitem.getMyFavoriteFullPath())) {
                isAdd = false;
            }
        }
        if (isAdd){
            sourceFile.setMyFavoriteFullPath(source + "/" + sourceFile.getName());
            srcList.add(sourceFile);
            AsyncMultiResetFavoriteTask resetFavorite = new AsyncMultiResetFavoriteTask(srcList,true);
            resetFavorite.execute();
        }
    }

    private void doRecover(FileItem serverFile,final String recoverPath) {

        ArrayList<FileItem> recoveryList = new ArrayList<FileItem>();
        recoveryList.add(serverFile);

        doRecover(recoveryList,recoverPath);
    }


    private void doRecover(final ArrayList<FileItem> targetList,final String recoverPath) {

        if (targetList == null || targetList.size() == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.recover_menu);
        builder.setMessage(R.string.qcl_revocer_orginal_file);
        builder.setPositiveButton(R.string.rule_overwirte, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    mKeepCurrnetPos = true;

                    ArrayList<String> fromPathList = new ArrayList<String>();

                    // A single item is sent as a bare name, and recoverPath is its folder. Several
                    // items are sent as paths built by getAdvanceSearchCgiFilePath relative to
                    // recoverPath. Each of those uses the item's own search path when it has one.
                    if(targetList.size() == 1) {
                        fromPathList.add(targetList.get(0).getName());
                    }else{

                        for(FileItem targetItem : targetList) {
                            String searchPathStr = recoverPath;
                            if(targetItem.getSearchPath() != null && targetItem.getSearchPath().length() > 0){
                                searchPathStr = targetItem.getSearchPath();
                            }
                            fromPathList.add(CommonResource.getAdvanceSearchCgiFilePath(searchPathStr + File.separator + targetItem.getName(),recoverPath));
                        }
                    }

                    ArrayList<String> toPathList = new ArrayList<String>();
                    toPathList.add(recoverPath);

                    // The last argument 0 comes from the overwrite button; the skip button passes
                    // 1. The two handlers build the same lists, so change them together.
                    new AsyncMultiRecoverTask(fromPathList, toPathList,0).execute();
                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }

            }
        });

        // The skip handler matches the overwrite one except that it passes mode 1 to
        // AsyncMultiRecoverTask.
        builder.setNegativeButton(R.string.rule_skip,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    mKeepCurrnetPos = true;

                    ArrayList<String> fromPathList = new ArrayList<String>();

                    if(targetList.size() == 1) {
                        fromPathList.add(targetList.get(0).getName());
                    }else{

                        for(FileItem targetItem : targetList) {
                            String searchPathStr = recoverPath;
                            if(targetItem.getSearchPath() != null && targetItem.getSearchPath().length() > 0){
                                searchPathStr = targetItem.getSearchPath();
                            }
                            fromPathList.add(CommonResource.getAdvanceSearchCgiFilePath(searchPathStr + File.separator + targetItem.getName(),recoverPath));
                        }
                    }

                    ArrayList<String> toPathList = new ArrayList<String>();
                    toPathList.add(recoverPath);

                    new AsyncMultiRecoverTask(fromPathList, toPathList,1).execute();


                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }
            }
        });

        builder.setNeutralButton(com.zendavel.qfile.R.string.cancel,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void doEmptyRecycleBin(final String recoverPath){

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.qcl_empty_recycle_bin);
        builder.setMessage(R.string.areYouSure);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    AsyncEmptyRecycleBinTask operationTask = new AsyncEmptyRecycleBinTask(recoverPath);
                    operationTask.execute();
                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }

            }
        });

        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void doDeleteFile(final String delPath, final FileItem serverFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.areYouSure);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {
                try {
                    refreshFlag = true;
                    mKeepCurrnetPos = true;

                    ArrayList<String> fromPathList = new ArrayList<String>();
                    // The task takes the item name and its parent folder separately, not a joined
                    // full path.
                    fromPathList.add(serverFile.getName());
                    ArrayList<String> toPathList = new ArrayList<String>();
                    toPathList.add(delPath);
                    AsyncMultiDeleteTask operationTask = new AsyncMultiDeleteTask(fromPathList, toPathList);
                    operationTask.execute();
                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }

            }
        });

        builder.setNegativeButton(com.zendavel.qfile.R.string.cancel,new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void doCopyFile(QCL_Server server,String currentPath, FileItem serverFile) {
        Intent intent = new Intent();
        intent.setClass(mActivity,UploadFolderSelector.class);
        intent.putExtra("server",server);
        // UploadFolderSelector tells copy and move apart only by "function": 1 here and 2 in
        // doMoveFile.
        intent.putExtra("function",1).putExtra("filename", serverFile.getName()).putExtra("filepath", currentPath);
        startActivity(intent);
    }

    private void doMoveFile(QCL_Server server,String currentPath,final FileItem serverFile) {
        Intent intent = new Intent();
        intent.setClass(mActivity,UploadFolderSelector.class);
        intent.putExtra("server",server);
        intent.putExtra("function",2).putExtra("filename", serverFile.getName()).putExtra("filepath", currentPath);
        // A move starts from the activity with request code 113, so its result goes to the
        // activity's onActivityResult. A copy uses plain startActivity and returns no result.
        mActivity.startActivityForResult(intent, 113);
    }
}
