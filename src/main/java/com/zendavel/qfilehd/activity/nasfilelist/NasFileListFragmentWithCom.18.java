package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.SystemController;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.LinkedList;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private boolean FilterList;
    private QCL_Session session = null;
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<>();
    private String filter_key = "";
    public int totalItem = 0;
    private int mDoFilterList = 0;
    private String mTempCurrentRealLocalPath;
    public Handler serverRequestFailedHandler;
    public Handler noNetworkHandler;

    public interface doBackgroundOperation {
        void invoke();
    }

    /**
     * Loads the list for the current folder, search or favorites view off the UI thread, recording
     * an error code in mErrorCode.
     */
    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {
        private String mCurrentPath = "";
        private boolean mDoListInBackground = false;
        private ArrayList<FileItem> mTaskFileList = null;
        private int mErrorCode = 0;
        private boolean mIsSearchCase = false;

        private class doListItemsInCurrentPathNoCache implements doBackgroundOperation {
            @Override
            public void invoke() {
                try {
                QCL_Server server = null;
                if(mActivity!= null){
                    server =((NasFileListActivity) mActivity).getServer();
                }
                // With no network where a check is needed, message 0 is sent to noNetworkHandler
                // and the task list is left unchanged.
                if (QBW_NetworkUtil.needCheckNetwork(server) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                    noNetworkHandler.sendEmptyMessage(0);
                    return ;
                }
                // Search mode sets the total and the shown count from the same temp size, and
                // clears mDoListInBackground.
                if (FilterList) {
                    mIsSearchCase = true;
                    int sortingType = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                    int sortingDirection = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
                    mTaskFileList = ListController.search(session, mActivity, CommonResource.getCurrentFolderPath(), filter_key, sortingType, sortingDirection);
                    setTotal(CommonResource.getTempFileTotalSize());
                    setShowCount(CommonResource.getTempFileTotalSize());
                    mDoListInBackground = false;
                } else {
                    // Favorites mode reuses a non-empty cache as a copy. Otherwise the fetched
                    // list is cached even if null, and mTaskFileList changes only when it is not
                    // null.
                    if (mDoFilterList == 1) {
                        if (!(CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() <= 0)) {
                            ArrayList<FileItem> temp = new ArrayList<FileItem>();
                            temp.addAll(CommonResource.getMyFavoriteFolderList());
                            mTaskFileList = temp;
                        } else {
                            ArrayList<FileItem> myFavoriteFoldList = ListController.getMyFavoriteList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                            CommonResource.setMyFavoriteFolderList(myFavoriteFoldList);
                            if (myFavoriteFoldList != null) {
                                mTaskFileList = myFavoriteFoldList;
                            }
                        }
                    } else {
                        if (mLinkedCurrentFolderPath.size() > 0) {
                            // Only at the first level, or at the two-level /home then /.Qsync
                            // path, is the real local path recorded. /home/.Qsync maps to the
                            // Qsync local path from QCL_BoxServerUtil, and the result is also kept
                            // in mTempCurrentRealLocalPath.
                            if (mLinkedCurrentFolderPath.size() == 1 || (mLinkedCurrentFolderPath.size() == 2 && mLinkedCurrentFolderPath.get(0).equals("/home") && mLinkedCurrentFolderPath.get(1).equals("/.Qsync"))) {
                                if ("/home/.Qsync".equals(mCurrentPath)) {
                                    CommonResource.setCurrentRealLoaclPath(QCL_BoxServerUtil.getQsyncLocalPath());
                                } else {
                                    CommonResource.setCurrentRealLoaclPath(mCurrentPath);
                                }
                                mTempCurrentRealLocalPath = CommonResource.getCurrentRealLoaclPath();
                            }
                            // A third segment of /.qtf_TeamFolder lists team folders. A cached
                            // list is copied; otherwise the fetched list is cached, even if null,
                            // and a null list gives a total of 0.
                            if (mLinkedCurrentFolderPath.size() == 3 && mLinkedCurrentFolderPath.get(2).equals("/.qtf_TeamFolder")) {
                                if (CommonResource.getTeamFolderList() != null && CommonResource.getTeamFolderList().size() > 0) {
                                    ArrayList<FileItem> temp = new ArrayList<FileItem>();
                                    temp.addAll(CommonResource.getTeamFolderList());
                                    mTaskFileList = temp;
                                } else {
                                    mTaskFileList = ListController.getTeamFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler);
                                    CommonResource.setTeamFolderList(mTaskFileList);
                                }
                                setTotal(mTaskFileList == null ? 0 : mTaskFileList.size() > 0 ? mTaskFileList.size() : 0);
                            } else {
                                int sortingType = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
                                int sortingDirection = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);

                                boolean getCache = true;
                                // Inside a remote mount that is not cached, the listing bypasses
                                // the cache.
                                if (CommonResource.isInRemoteNotCacheMount()) {
                                    getCache = false;
                                }
                                // Fetches from offset 0 up to the current display count, in the
                                // saved sort order (default 0).
                                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, 0, getCurrentFileDisplayCount(), serverRequestFailedHandler, getCache, sortingType, sortingDirection);
                                setTotal(CommonResource.getTempFileTotalSize());
                                // QNE servers report their own status codes: 2004 maps to 5 and
                                // 2015 to 4, the same codes the other branch passes through. Any
                                // other status leaves mErrorCode unchanged in both branches.
                                if (QneHelpUtils.isQNEServer(server)) {
                                    int listStatus = CommonResource.getTempFileListStatus();
                                    switch (listStatus) {

                                        case 2004:
                                            mErrorCode = 5;
                                            break;

                                        case 2015:
                                            mErrorCode = 4;
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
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

                                // Only at share-folder level (one path segment) with no listing
                                // error is the cache root status checked. Status 0 or 2000 gives
                                // 92000 only when uploads have failed, the listed statuses pass
                                // through as the error code, and any other status gives 92001.
                                if (mLinkedCurrentFolderPath.size() == 1 && mErrorCode == 0) {
                                    int cacheStatus = CommonResource.getFileListInfo().getCache_root_status();

                                    if ((cacheStatus == 0) || (cacheStatus == 2000))
                                    {
                                        if (CommonResource.getFileListInfo().getUpload_failed_count() > 0) {
                                            mErrorCode = 92000;
                                        }
                                    } else if (cacheStatus == 6000 || cacheStatus == 4031 || cacheStatus == 5000 || cacheStatus == 4290 || cacheStatus == 4950 || cacheStatus == 9003 || cacheStatus == 5070 || cacheStatus == 4080 || cacheStatus == 5071) {
                                        //check cache status for share folder List when enable cache mount
                                        mErrorCode = cacheStatus;
                                    } else {
                                        mErrorCode = 92001;
                                    }
                                }

                            }
                        } else {
                            // External disks are fetched only for non-ToGoBox sessions with an
                            // empty disk cache. When the first query returns null, the SMB query
                            // is used, and its result is cached even if null.
                            if (session != null && !session.isToGoBox()) {
                                ArrayList<DiskInfo> disks = new ArrayList<>();
                                if (CommonResource.getExternalDiskList() == null || CommonResource.getExternalDiskList().size() == 0) {

                                    disks = ListController.getExternalStorageDeviceList(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    if (disks == null) {
                                        disks = ListController.getExternalStorageDeviceListSMB(session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity());
                                    }

                                    CommonResource.setExternalDiskList(disks);
                                }
                            }
                            // A cached share list is copied so that later additions to
                            // mTaskFileList leave that cached list as it was.
                            if (CommonResource.getShareFolderList() != null && CommonResource.getShareFolderList().size() != 0) {
                                ArrayList<FileItem> temp = new ArrayList<FileItem>();
                                temp.addAll(CommonResource.getShareFolderList());
                                mTaskFileList = temp;
                            } else {
                                mTaskFileList = ListController.getShareRootFolderList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, serverRequestFailedHandler, true);
                            }

                            setTotal(CommonResource.getTempFileTotalSize());
                            CommonResource.setSearchPathList(mTaskFileList);
                            CommonResource.setShareFolderList(mTaskFileList);
                            if (session != null) {
                                SystemInfo systemInfo = CommonResource.getSystemInfo();
                                // On QNE or firmware 4.2.0 and later, system info is fetched on
                                // every root listing. The volume list is fetched only when its
                                // cache is null or empty.
                                if (QneHelpUtils.isQNEServer(session.getServer()) || QCL_FirmwareParserUtil.validNASFWversion("4.2.0",session.getFirmwareVersion())) {//QNE or firmware 4.2.0 and later
                                    ArrayList<FileItem> volumeListData = new ArrayList<FileItem>();
                                    //get system info
                                    systemInfo = SystemController.getSystemStatus(session);
                                    CommonResource.setSystemInfo(systemInfo);
                                    //get volume list
                                    if (CommonResource.getRemoteFolderList() == null || CommonResource.getRemoteFolderList().size() == 0) {
                                        volumeListData = ListController.getVolumeList(session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo);
                                        CommonResource.setRemoteFolderList(volumeListData);
                                    } else {
                                        volumeListData.addAll(CommonResource.getRemoteFolderList());
                                    }
                                    // For cache-mounted volumes whose remote display name equals a
                                    // listed folder's name, the folder takes the volume's cache
                                    // state. A failure on one pair is printed and the loops go on.
                                    if (systemInfo != null && systemInfo.supportCacheMount()) {//cache mount further handle
                                        for (FileItem tempfile : mTaskFileList) {  //for mTaskFileList
                                            for (FileItem volumefile : volumeListData) { //for volumeItems
                                                if (volumefile.getRemoteIsCacheMount() == 0) {
                                                    continue; //skip volumes that are not cache mounted
                                                }
                                                try {
                                                    if (tempfile.getName().equals(volumefile.getRemoteDisplay())) {
                                                        CommonResource.updateCacheMountData(tempfile, volumefile);//sync cache state of each folder and display message
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        //append volumes that are not cache mounted
                                        if (volumeListData != null && volumeListData.size() > 0) {
                                            for (FileItem volumeItem : volumeListData) {
                                                if (volumeItem.getRemoteIsCacheMount() == 0) {
                                                    mTaskFileList.add(volumeItem);
                                                }
                                            }
                                        }
                                    } else {
                                        mTaskFileList.addAll(volumeListData);
                                    }

                                    // Counts share folders plus appended volumes. This differs
                                    // from the total set from the temp file total above.
                                    totalItem = mTaskFileList.size();
                                    //get cloud device data
                                    if ((CommonResource.getCloudDeviceList() == null || CommonResource.getCloudDeviceList().size() == 0)) {
                                        CommonResource.setCloudDeviceList(
                                                ListController.getRemoteVolumeIconList(
                                                        session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, systemInfo));
                                    }
                                    //get favorite data
                                    if ((CommonResource.getMyFavoriteFolderList() == null || CommonResource.getMyFavoriteFolderList().size() == 0)) {
                                        CommonResource.setMyFavoriteFolderList(
                                                ListController.getMyFavoriteList(
                                                        session, ((IDrawerSetInfo) getActivity()).getServer(), getActivity()));
                                    }

                                    //get team folder data
                                    if ((CommonResource.getTeamFolderList() == null || CommonResource.getTeamFolderList().size() == 0)) {
                                        CommonResource.setTeamFolderList(
                                                ListController.getTeamFolderList(
                                                        session, ((IDrawerSetInfo) getActivity()).getServer(), mActivity, 1, serverRequestFailedHandler));
                                    }
                                }
                                //supprt transcode from 4.2.1
                                if (QCL_FirmwareParserUtil.validNASFWversion("4.2.1",session.getFirmwareVersion()) && systemInfo != null) {
                                    session.setTranscodeServerStatus(systemInfo.getTranscode_server_status());
                                    session.setHwts(systemInfo.getHwts());
                                }
                            }
                        }
                    }

                }
                } catch (Exception e) {
                    // Any failure is only logged. mTaskFileList and mErrorCode keep whatever was
                    // set before it.
                    DebugLog.log(e);
                }
            }
        }

        /**
         * doInBackground operation override function
         *
         * @param params  params for do background operation
         */
        @Override
        protected ArrayList<FileItem> doInBackground(String... params) {
            // Runs the listing only when mDoListInBackground is set or one of the four cached
            // lists (share folders, cloud devices, favorites, team folders) is null. When all four
            // exist, it returns mTaskFileList as it already stands, which is null until an earlier
            // run filled it.
            doBackgroundOperation bqfi = new doListItemsInCurrentPathNoCache();
            if (mDoListInBackground)
                bqfi.invoke();
            else if (CommonResource.getShareFolderList() != null && CommonResource.getCloudDeviceList() != null && CommonResource.getMyFavoriteFolderList() != null && CommonResource.getTeamFolderList() != null)
                return mTaskFileList;
            else
                bqfi.invoke();
            return mTaskFileList;
        }
    }

}
