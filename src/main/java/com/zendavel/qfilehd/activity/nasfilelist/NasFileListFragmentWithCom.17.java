package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.FileController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.SystemController;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A NAS file list fragment that also handles item clicks, info clicks and swipe refresh.
 */
public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    //Filter Field
    private boolean FilterList;

    private QCL_Session     session = null;

    /**
     * Path segments of the current folder, each starting with "/", for example "/home" then
     * "/.Qsync". The size is the folder depth, and 0 means the share root.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();

    /**
     * When true, the cached listing is skipped and the server is queried.
     */
    private boolean refreshFlag = false;
    private String filter_key = "";

    public int                  totalItem = 0;
    /**
     * A value of 1 selects the favorites view.
     */
    private int                 mDoFilterList = 0;
    private String              mTempCurrentRealLocalPath;
    /**
     * Receives empty message 0 when the network check fails.
     */
    public Handler              noNetworkHandler;
    public Handler              serverRequestFailedHandler;

    public interface doBackgroundOperation {
        void invoke();
    }

    // Loads the file list for the current folder, filter, favorite, team folder or share root view.
    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {

        /**
         * "" and "/" both denote the root.
         */
        private String              mCurrentPath = "";
        /**
         * True when a cached list was delivered and a server refresh should follow.
         */
        private boolean             mDoListInBackground = false;

        private ArrayList<FileItem> mTaskFileList = null;
        /**
         * 0 means no error. Otherwise it holds a listing status or a cache root status.
         */
        private int mErrorCode = 0;
        private boolean mIsSearchCase = false;

        /**
         * Fills mTaskFileList from cache or server, and sets the total, the error code and the
         * background-refresh flag.
         */
        private class doListItemsInCurrentPath implements doBackgroundOperation {
            @Override
            public void invoke() {
                String responseData;
                QCL_Server mServer;
                mServer = ((NasFileListActivity)mActivity).getServer();

                // Without network, the list is set to null and message 0 is posted before any read
                // is made.
                if(QBW_NetworkUtil.needCheckNetwork(mServer)){
                    if (QCL_NetworkCheck.networkIsAvailable(getActivity()) == false){
                        mTaskFileList = null;
                        noNetworkHandler.sendEmptyMessage(0);
                        return;
                    }
                }

                // A filter value of 1 reads the favorites cache entry instead of a folder.
                if(mDoFilterList == 1){
                    //Do List MyFavorite
                    responseData = FileController.read( mServer, "myfavorite", mActivity); //read data
                }else {
                    // Both "/" and "" read the cache entry named "root".
                    if(mCurrentPath.equals("/")||mCurrentPath.equals("")) {
                        responseData = FileController.read(mServer, "root", mActivity); //read data
                    }else{
                        responseData = FileController.read(mServer, mCurrentPath, mActivity); //read data
                    }
                }

                // In search mode the result comes from ListController.search and replaces the
                // folder read above. The total and the shown count both come from the temp total
                // size, and no background refresh follows.
                if(FilterList){
                    mIsSearchCase = true;
                    int sorting_type = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
                    int sorting_direction = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
                    mTaskFileList = ListController.search(session, mActivity, CommonResource.getCurrentFolderPath(), filter_key, sorting_type,sorting_direction);
                    setTotal(CommonResource.getTempFileTotalSize());
                    setShowCount(CommonResource.getTempFileTotalSize());
                    mDoListInBackground = false;
                }else{
                    // Use the cached listing unless a refresh is requested or nothing is cached
                    boolean useCache = false;
                    if(!refreshFlag && !responseData.toString().equals("")){
                        useCache = true;
                    }
                    if(useCache) {
                        if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
                            mTaskFileList = CacheParse.parseRoot(responseData, session);
                            // Reading the root from cache on a TO-GO box re-verifies a non-empty
                            // Qsync sid. The command result is not inspected.
                            if(session.isToGoBox() && session.getQsyncSid()!=null && session.getQsyncSid().length()>0){
                                AuthController.verifyQsyncSid(session, new QBW_CommandResultController());
                            }
                        } else {
                            SharedPreferences share_preference = mActivity.getSharedPreferences("qfile_preferences", 0);
                            int show_hidden_files = 0;
                            // Hidden files default to 0 when preferences are unavailable.
                            if(share_preference != null){
                                show_hidden_files = share_preference.getInt("show_hidden_files", 0);

                            }
                            mTaskFileList = CacheParse.parse(responseData, session, mCurrentPath, show_hidden_files);
                        }
                    }
                    // The server is queried only when no cache was used, or when the cache parsed
                    // to an empty list. A cache parse that returns null does not match this test,
                    // so it goes to the background-refresh branch with mTaskFileList still null.
                    if (useCache == false || (useCache == true && mTaskFileList != null && mTaskFileList.size() == 0)) {
                        if (mDoFilterList == 1) {
                            if (CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() == 0) {
                                ArrayList<FileItem> tempList;
                                tempList = ListController.getMyFavoriteList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                CommonResource.setMyFavoriteFolderList(tempList);
                                // When the server returns null, mTaskFileList keeps the result of
                                // the cache parse.
                                if (tempList != null) {
                                    mTaskFileList = tempList;
                                }
                            } else {
                                // The shared favorites list is copied into a new list, so later
                                // changes to the task list do not alter it.
                                ArrayList<FileItem> tempList = new ArrayList<>();
                                tempList.addAll(CommonResource.getMyFavoriteFolderList());
                                mTaskFileList = tempList;
                            }
                        } else {
                            // An empty segment list means the share root.
                            if (mLinkedCurrentFolderPath.size()>0) {
                                // The real local path is recorded at folder depth 1, or for the
                                // two-segment "/home" then "/.Qsync" path, which maps to the Qsync
                                // local path instead of the NAS path.
                                if(mLinkedCurrentFolderPath.size() == 1 || ((mLinkedCurrentFolderPath.size() == 2 && mLinkedCurrentFolderPath.get(0).equals("/home") && mLinkedCurrentFolderPath.get(1).equals("/.Qsync")))) {
                                    if("/home/.Qsync".equals(mCurrentPath)){
                                        CommonResource.setCurrentRealLoaclPath(QCL_BoxServerUtil.getQsyncLocalPath());
                                    }else{
                                        CommonResource.setCurrentRealLoaclPath(mCurrentPath);
                                    }
                                    mTempCurrentRealLocalPath = CommonResource.getCurrentRealLoaclPath();
                                }
                                // Segments keep their leading "/". A depth-3 path ending in
                                // "/.qtf_TeamFolder" lists team folders instead of a normal
                                // folder.
                                if ((mLinkedCurrentFolderPath.size() == 3) && (mLinkedCurrentFolderPath.get(2).equals("/.qtf_TeamFolder"))) {
                                    if (CommonResource.getTeamFolderList() == null || CommonResource.getTeamFolderList().size() <= 0) {
                                        // A server result is stored even when null, so the next
                                        // visit queries again.
                                        mTaskFileList = ListController.getTeamFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler);
                                        CommonResource.setTeamFolderList(mTaskFileList);
                                    } else {
                                        ArrayList<FileItem> tempList = new ArrayList<>();
                                        tempList.addAll(CommonResource.getTeamFolderList());
                                        mTaskFileList = tempList;
                                    }
                                    setTotal((mTaskFileList != null && mTaskFileList.size() > 0) ? mTaskFileList.size() : 0);
                                }else {
                                    int sorting_type = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
                                    int sorting_direction = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
                                    boolean dblongpoll = !CommonResource.isInRemoteNotCacheMount();
                                    // The listing always starts at offset 0 with the current
                                    // display count. Long polling is off inside a remote mount
                                    // that is not cached.
                                    mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, 0, getCurrentFileDisplayCount(), serverRequestFailedHandler, dblongpoll, sorting_type, sorting_direction);
                                    setTotal(CommonResource.getTempFileTotalSize());
                                    // QNE servers use their own codes: 2004 maps to 5 and 2015
                                    // maps to 4. Any status not listed in either branch leaves
                                    // mErrorCode at 0.
                                    if(QneHelpUtils.isQNEServer(mServer)){
                                        switch (CommonResource.getTempFileListStatus()) {
                                            case 2004:
                                                mErrorCode = 5;
                                                break;
                                            case 2015:
                                                mErrorCode = 4;
                                                break;
                                            default:
                                                break;
                                        }
                                    }else {
                                        if (CommonResource.getTempFileListStatus() == 4) {
                                            mErrorCode = 4;
                                        } else if (CommonResource.getTempFileListStatus() == 5) {
                                            mErrorCode = 5;
                                        } else if (CommonResource.getTempFileListStatus() == 46) {
                                            mErrorCode = 46;
                                        } else if (CommonResource.getTempFileListStatus() == 39) {
                                            mErrorCode = 39;
                                        } else if (CommonResource.getTempFileListStatus() == 99999) {
                                            mErrorCode = 99999;
                                        }
                                    }
                                    // Cache root status is checked only at depth 1 and only when
                                    // no listing error was found. A status of 0 or 2000 counts as
                                    // healthy and is reported only if uploads failed, as 92000.
                                    if(mLinkedCurrentFolderPath.size() == 1 && mErrorCode == 0){
                                        int cacheRootStatus = CommonResource.getFileListInfo().getCache_root_status();
                                        if(cacheRootStatus == 0 || cacheRootStatus == 2000){
                                            int uploadFailedCount = CommonResource.getFileListInfo().getUpload_failed_count();
                                            if(uploadFailedCount > 0){
                                                mErrorCode = 92000;
                                            }
                                        }else{
                                            // Known cache root statuses are reported as they are, any other as 92001
                                            switch (cacheRootStatus) {
                                                case 6000:
                                                case 4031:
                                                case 5000:
                                                case 4290:
                                                case 4950:
                                                case 9003:
                                                case 5070:
                                                case 4080:
                                                case 5071:
                                                    mErrorCode = cacheRootStatus;
                                                    break;
                                                default:
                                                    mErrorCode = 92001;
                                                    break;
                                            }
                                        }
                                    }
                                }
                            } else {

                                // External disks are fetched only for non-TO-GO sessions with none
                                // cached. When the first query returns null, the SMB query is
                                // tried.
                                if(session != null && !session.isToGoBox() && (CommonResource.getExternalDiskList() == null || CommonResource.getExternalDiskList().size() == 0)) {
                                    ArrayList<DiskInfo> tempExternalDiskList = new ArrayList<>();
                                    tempExternalDiskList = ListController.getExternalStorageDeviceList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    if(tempExternalDiskList == null) {
                                        tempExternalDiskList = ListController.getExternalStorageDeviceListSMB(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    }
                                    CommonResource.setExternalDiskList(tempExternalDiskList);
                                }

                                if(CommonResource.getShareFolderList() == null || CommonResource.getShareFolderList().size() == 0) {
                                    mTaskFileList = ListController.getShareRootFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, serverRequestFailedHandler, true);
                                }else{
                                    ArrayList<FileItem> tempList = new ArrayList<>();
                                    tempList.addAll(CommonResource.getShareFolderList());
                                    mTaskFileList = tempList;
                                }
                                setTotal(CommonResource.getTempFileTotalSize());
                                CommonResource.setSearchPathList(mTaskFileList);

                                CommonResource.setShareFolderList(mTaskFileList);

                                if (session != null) {
                                    SystemInfo systemInfo = CommonResource.getSystemInfo();
                                    // Remote volumes, system status and the prefetched lists below
                                    // are loaded only for QNE servers, or when the firmware passes
                                    // the 4.2.0 check.
                                    if (QneHelpUtils.isQNEServer(session.getServer()) || QCL_FirmwareParserUtil.validNASFWversion("4.2.0", session.getFirmwareVersion())) {
                                        ArrayList<FileItem> tempRemoteVolumeList = new ArrayList<>();
                                        // System status is re-read on every share-root load and
                                        // replaces the stored one.
                                        systemInfo = SystemController.getSystemStatus(session);
                                        CommonResource.setSystemInfo(systemInfo);
                                        if (CommonResource.getRemoteFolderList() == null || CommonResource.getRemoteFolderList().size() == 0) {
                                            tempRemoteVolumeList = ListController.getVolumeList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo);
                                            CommonResource.setRemoteFolderList(tempRemoteVolumeList);
                                        }else {
                                            tempRemoteVolumeList.addAll(CommonResource.getRemoteFolderList());
                                        }

                                        // With cache mount support, a share whose name equals a
                                        // cache-mount volume's remote display name takes that
                                        // volume's data instead of getting a separate row. Only
                                        // non-cache-mount volumes are appended as rows. A failing
                                        // pair is logged and skipped, so one bad entry does not
                                        // stop the merge.
                                        if(systemInfo != null && systemInfo.supportCacheMount()) {
                                            for (FileItem shareFileInfo : mTaskFileList) {
                                                for (FileItem cmrFileInfo : tempRemoteVolumeList) {
                                                    if(cmrFileInfo.getRemoteIsCacheMount() == 0){
                                                        continue;
                                                    }
                                                    try {
                                                        if (shareFileInfo.getName().equals(cmrFileInfo.getRemoteDisplay())) {
                                                            CommonResource.updateCacheMountData(shareFileInfo, cmrFileInfo);
                                                        }
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            if(tempRemoteVolumeList != null && tempRemoteVolumeList.size()>0){
                                                for(FileItem cmrFileInfo : tempRemoteVolumeList){
                                                    if(cmrFileInfo.getRemoteIsCacheMount() == 0){
                                                        mTaskFileList.add(cmrFileInfo);
                                                    }
                                                }
                                            }
                                        }else {
                                            // Without cache mount support, every volume is
                                            // appended after the shares.
                                            mTaskFileList.addAll(tempRemoteVolumeList);
                                        }
                                        // totalItem counts shares plus appended volumes. This
                                        // differs from the setTotal value taken from the temp
                                        // total size above.
                                        totalItem = mTaskFileList.size();

                                        // Cloud icons, favorites and team folders are prefetched
                                        // only when empty, so later views can reuse them.
                                        if (CommonResource.getCloudDeviceList() == null || CommonResource.getCloudDeviceList().size() == 0) {
                                            CommonResource.setCloudDeviceList(ListController.getRemoteVolumeIconList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo));
                                        }

                                        if (CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() == 0) {
                                            ArrayList<FileItem> tempMyFavoriteList = ListController.getMyFavoriteList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                            CommonResource.setMyFavoriteFolderList(tempMyFavoriteList);
                                        }
                                        if (CommonResource.getTeamFolderList() == null || CommonResource.getTeamFolderList().size() == 0) {
                                            ArrayList<FileItem> tempTeamFolderList = ListController.getTeamFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler);
                                            CommonResource.setTeamFolderList(tempTeamFolderList);
                                        }
                                    }

                                    // When the 4.2.0 block was skipped, systemInfo is the
                                    // previously stored one and may be null.
                                    if(QCL_FirmwareParserUtil.validNASFWversion("4.2.1", session.getFirmwareVersion()) && systemInfo != null) {
                                        session.setTranscodeServerStatus(systemInfo.getTranscode_server_status());
                                        session.setHwts(systemInfo.getHwts());
                                    }
                                }
                            }
                        }
                        // Reaching here with useCache true means the cache parsed to an empty list
                        // and was replaced by a server listing, so no further background refresh
                        // is needed.
                        if (useCache) {
                            mDoListInBackground = false;
                        }
                        // refreshFlag is cleared only after a server fetch. When a cached list was
                        // shown, a pending refresh request stays set.
                        refreshFlag = false;
                    }else{
                        // Cached list shown; refresh it from the server in the background
                        mDoListInBackground = true;
                    }
                }
            }
        }

    }

}
