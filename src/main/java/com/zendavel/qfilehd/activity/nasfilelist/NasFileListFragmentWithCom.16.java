package com.zendavel.qfilehd.activity.nasfilelist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements
        MultiSelectAdapter.OnFileInfoClickListener,
        MultiSelectAdapter.OnFileItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Must be set before any operation runs, because every request and the firmware check read it.
     */
    private QCL_Session session = null;
    private boolean mKeepCurrnetPos;

    public Handler serverRequestFailedHandler;
    public Handler pathExistsHandler;
    public Handler mQuotaLimitExceededHandler;
    /**
     * A single operation stored in mOperationMap and invoked by key.
     */
    public interface doBackgroundOperation {
        public void invoke();
    }

    /**
     * Runs named operations stored in mOperationMap. All of them share mBundle for input and
     * report through processStatus, mErrorCode and the fragment handlers.
     */
    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {
        private Bundle mBundle = null;
        private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<>();
        private int mErrorCode = 0;
        private String mCreateNewFolderNameTemp = "";
        /**
         * Starts at 1. Delete operations set 16, 14, 15 or 46, and rename sets 4, 46, 20, 80 or 0.
         */
        private int processStatus = 1;
        /**
         * Field shared by both delete operations and set back to true before each polling loop.
         */
        boolean continueGetStatus = true;
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        private class doMultipleDeletion implements doBackgroundOperation {
            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        ArrayList<String> targetPathList = mBundle.getStringArrayList("multiDeletePaths");
                        ArrayList<String> deleteFileList = mBundle.getStringArrayList("multiDeleteNames");
                        // Only the first path is used as the source of the whole batch. An empty
                        // or missing path list throws here and ends in the catch below, with no
                        // task registered.
                        String sharePath = targetPathList.get(0);
                        NasDaemonTaskState daemonTaskState = new NasDaemonTaskState();
                        // Set before the request, so it stays set even if the deletion fails.
                        mKeepCurrnetPos = true;
                        // The file count sent with the request is the size of the name list, not
                        // of the path list.
                        daemonTaskState = ListController.multiDelete(session, targetPathList.get(0), deleteFileList, deleteFileList.size(),serverRequestFailedHandler);
                        // On firmware 4.3.0 or newer the status is read once and the outcome is
                        // left to the background task, so processStatus is always 16 here. Older
                        // firmware polls the daemon to completion below.
                        if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0",session.getFirmwareVersion())) {
                            if (daemonTaskState.getPid() != -1) {
                                daemonTaskState.setStatus(ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), targetPathList.get(0)).getStatus());
                            }
                            final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), sharePath);
                            BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                    .setSession(session)
                                    .setStartTime((TimeHelper.getDateTimeNow()))
                                    .setPid(daemonTaskState.getPid())
                                    .setSource(sharePath)
                                    .setSourceDisplay(targetPathDisplay)
                                    .setFileList(deleteFileList)
                                    .setTaskId(daemonTaskState.getTaskId())
                                    .setState(daemonTaskState)
                                    .build();
                            BackgroundTaskManager.getInstance().add(task);
                            resetCountInfo();
                            // mOperationMap must hold "doListItemsInCurrentPath". A missing entry
                            // throws, and the catch below swallows it after the task is already
                            // registered.
                            mOperationMap.get("doListItemsInCurrentPath").invoke();
                            processStatus = 16;
                        }else {
                            NasDaemonTaskState deleteStatus = new NasDaemonTaskState();
                            if (daemonTaskState.getPid() != -1) {
                                continueGetStatus = true;
                                // Poll the daemon until the deletion has finished or failed
                                while (continueGetStatus) {
                                    // Each pass issues a fresh status request, and the loop ends
                                    // only when getCopying() reports 2, 4 or 46. Any other value,
                                    // including -1, keeps it polling on this worker thread.
                                    deleteStatus = ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), targetPathList.get(0));
                                    if (deleteStatus.getCopying() == 2 || deleteStatus.getCopying() == 4 || deleteStatus.getCopying() == 46) {
                                        continueGetStatus = false;
                                    }
                                }
                            }
                            // When the pid is -1 the poll never ran and deleteStatus is a fresh
                            // object, so this mapping is skipped and daemonTaskState keeps
                            // whatever multiDelete returned.
                            if (daemonTaskState.getPid() != -1 && deleteStatus.getCopying() != -1) {
                                if (deleteStatus.getCopying() == 2) {
                                    daemonTaskState.setStatus(1);
                                } else {
                                    int statusCode = -1;
                                    // A daemon error code other than -1 takes precedence over the
                                    // copying value. For example, copying 4 with errCode 46 yields
                                    // status 46. Any code other than 4 or 46 collapses to -3.
                                    if (deleteStatus.getErrCode() != -1) {
                                        statusCode = deleteStatus.getErrCode();
                                    } else {
                                            statusCode = deleteStatus.getCopying();
                                    }
                                    if (statusCode == 4) {
                                        daemonTaskState.setStatus(4);
                                    } else if (statusCode == 46) {
                                        daemonTaskState.setStatus(46);
                                    } else {
                                        daemonTaskState.setStatus(-3);
                                    }
                                }
                            }
                            // Statuses 1 and 6 both count as success. The cached listing is keyed
                            // by the URL-encoded share path, so "/Public/a b" maps to the file
                            // "%2FPublic%2Fa+b" under the cache directory.
                            if(daemonTaskState.getStatus() == 1 || daemonTaskState.getStatus() == 6) {
                                // The encoding name is fixed, so the only checked exception is
                                // caught by the outer handler.
                                CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(sharePath, "UTF-8"));
                                final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), sharePath);
                                BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                        .setSession(session)
                                        .setStartTime((TimeHelper.getDateTimeNow()))
                                        .setPid(daemonTaskState.getPid())
                                        .setSource(sharePath)
                                        .setSourceDisplay(targetPathDisplay)
                                        .setFileList(deleteFileList)
                                        .setTaskId(daemonTaskState.getTaskId())
                                        .setState(daemonTaskState)
                                        .build();
                                BackgroundTaskManager.getInstance().add(task);
                                resetCountInfo();
                                mOperationMap.get("doListItemsInCurrentPath").invoke();
                                processStatus = 16;
                            }else {
                                // The daemon status maps to the UI code: 4 becomes 14, 46 stays
                                // 46, and everything else, including -3, becomes 15.
                                if (daemonTaskState.getStatus() == 4) {
                                    processStatus = 14;
                                } else if (daemonTaskState.getStatus() == 46) {
                                    processStatus = 46;
                                } else {
                                    processStatus = 15;
                                }
                                // The task is registered on failure as well, carrying the failed
                                // state, but the cache is left untouched.
                                final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), sharePath);
                                BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                        .setSession(session)
                                        .setStartTime((TimeHelper.getDateTimeNow()))
                                        .setPid(daemonTaskState.getPid())
                                        .setSource(sharePath)
                                        .setSourceDisplay(targetPathDisplay)
                                        .setFileList(deleteFileList)
                                        .setTaskId(daemonTaskState.getTaskId())
                                        .setState(daemonTaskState)
                                        .build();
                                BackgroundTaskManager.getInstance().add(task);
                                resetCountInfo();
                                mOperationMap.get("doListItemsInCurrentPath").invoke();
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }

        private class doRenamePath implements doBackgroundOperation {

            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        String path = mBundle.getString("renamePath");
                        String oldFileName = mBundle.getString("renameOldFile");
                        String newFileName = mBundle.getString("renameNewFile");
                        int result;
                        // Reset so a status left by an earlier operation on this task does not
                        // survive a successful rename.
                        processStatus = 1;
                        mKeepCurrnetPos = true;
                        if (path != null && oldFileName != null && newFileName != null) {
                            result = ListController.rename(session, path, oldFileName, newFileName,serverRequestFailedHandler);
                            // Blocks this worker thread for 3 seconds after the rename request,
                            // before the result is mapped and the list is reloaded.
                            Thread.sleep(3000);
                            // Rename result mapping: 4 and 46 are kept, 2 or 33 become 20, and 80
                            // is kept. A result of 1 leaves the 1 set above, and any other value
                            // becomes 0.
                            if (result == 4) {
                                processStatus = 4;
                            } else if (result == 46) {
                                processStatus = 46;
                            } else if(result == 2 || result == 33) {
                                processStatus = 20;
                            }else if(result == 80){
                                processStatus = 80;
                            }
                            else if (result != 1) {
                                processStatus = 0;
                            }
                            resetCountInfo();
                            mOperationMap.get("doListItemsInCurrentPath").invoke();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }


        private class doDeletePath implements doBackgroundOperation {

            @Override
            public void invoke() {
                try {
                    if (mBundle != null) {
                        String path = mBundle.getString("deletePath");
                        String fileName = mBundle.getString("deleteFile");
                        NasDaemonTaskState daemonTaskState = null;

                        if (path != null && fileName != null) {
                            daemonTaskState = ListController.deletePath(session,
                                    path, fileName,serverRequestFailedHandler);
                            if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0",session.getFirmwareVersion())) {
                                if (daemonTaskState.getPid() != -1) {
                                    daemonTaskState.setStatus(ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), path).getStatus());
                                }
                                // The single name is wrapped in a list so BackgroundDeleteTask
                                // gets the same shape as in a multi-delete.
                                ArrayList<String> deleteFileList = new ArrayList<>();
                                deleteFileList.add(fileName);
                                final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), path);
                                BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                        .setSession(session)
                                        .setStartTime((TimeHelper.getDateTimeNow()))
                                        .setPid(daemonTaskState.getPid())
                                        .setSource(path)
                                        .setSourceDisplay(targetPathDisplay)
                                        .setFileList(deleteFileList)
                                        .setTaskId(daemonTaskState.getTaskId())
                                        .setState(daemonTaskState)
                                        .build();
                                BackgroundTaskManager.getInstance().add(task);
                                // On newer firmware the task is added before the status is
                                // checked. The cache is cleared and the list reloaded only for
                                // statuses 1 and 6, yet processStatus becomes 16 in every case.
                                if(daemonTaskState.getStatus() == 1 || daemonTaskState.getStatus() == 6) {
                                    CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(path, "UTF-8"));
                                    resetCountInfo();
                                    mOperationMap.get("doListItemsInCurrentPath").invoke();
                                }
                                processStatus = 16;
                            }else{
                                // Only the older-firmware branch sets mKeepCurrnetPos, unlike the
                                // multi-delete path, which sets it for both.
                                mKeepCurrnetPos = true;
                                NasDaemonTaskState deleteStatus = new NasDaemonTaskState();
                                if (daemonTaskState.getPid() != -1) {
                                    continueGetStatus = true;
                                    // Poll the daemon until the deletion has finished or failed
                                    while (continueGetStatus) {
                                        deleteStatus = ListController.getDeleteStatus(session, String.valueOf(daemonTaskState.getPid()), path);
                                        if (deleteStatus.getCopying() == 2 || deleteStatus.getCopying() == 4 || deleteStatus.getCopying() == 46) {
                                            continueGetStatus = false;
                                        }
                                    }
                                }
                                if (daemonTaskState.getPid() != -1 && deleteStatus.getCopying() != -1) {
                                    if (deleteStatus.getCopying() == 2) {
                                        daemonTaskState.setStatus(1);
                                    } else {
                                        int statusCode = -1;
                                        if (deleteStatus.getErrCode() != -1) {
                                            statusCode = deleteStatus.getErrCode();
                                        } else {
                                            statusCode = deleteStatus.getCopying();
                                        }
                                        if (statusCode == 4) {
                                            daemonTaskState.setStatus(4);
                                        } else if (statusCode == 46) {
                                            daemonTaskState.setStatus(46);
                                        } else {
                                            daemonTaskState.setStatus(-3);
                                        }
                                    }
                                }
                                if(daemonTaskState.getStatus() == 1 || daemonTaskState.getStatus() == 6) {
                                    ArrayList<String> deleteFileList = new ArrayList<>();
                                    deleteFileList.add(fileName);
                                    final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), path);
                                    BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                            .setSession(session)
                                            .setStartTime((TimeHelper.getDateTimeNow()))
                                            .setPid(daemonTaskState.getPid())
                                            .setSource(path)
                                            .setSourceDisplay(targetPathDisplay)
                                            .setFileList(deleteFileList)
                                            .setTaskId(daemonTaskState.getTaskId())
                                            .setState(daemonTaskState)
                                            .build();
                                    BackgroundTaskManager.getInstance().add(task);
                                    CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(path, "UTF-8"));
                                    resetCountInfo();
                                    mOperationMap.get("doListItemsInCurrentPath").invoke();
                                    processStatus = 16;
                                }else {
                                    if (daemonTaskState.getStatus() == 4) {
                                        processStatus = 14;
                                    } else if (daemonTaskState.getStatus() == 46) {
                                        processStatus = 46;
                                    } else {
                                        processStatus = 15;
                                    }
                                    ArrayList<String> deleteFileList = new ArrayList<>();
                                    deleteFileList.add(fileName);
                                    final String targetPathDisplay = CommonResource.transferRealtoDispalyPath(getActivity(), path);
                                    BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
                                            .setSession(session)
                                            .setStartTime((TimeHelper.getDateTimeNow()))
                                            .setPid(daemonTaskState.getPid())
                                            .setSource(path)
                                            .setSourceDisplay(targetPathDisplay)
                                            .setFileList(deleteFileList)
                                            .setTaskId(daemonTaskState.getTaskId())
                                            .setState(daemonTaskState)
                                            .build();
                                    BackgroundTaskManager.getInstance().add(task);
                                    resetCountInfo();
                                    mOperationMap.get("doListItemsInCurrentPath").invoke();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }

        }

        private class doAddFolderInCurrentPath implements doBackgroundOperation {

            @Override
            public void invoke() {
                if (mBundle != null) {
                    String newFolderName = mBundle.getString("addFolder");
                    // Stored before validation, so a null or empty name still overwrites the
                    // previous value.
                    mCreateNewFolderNameTemp = newFolderName;

                    // A null or empty name skips both the request and the list reload.
                    if (newFolderName != null && !newFolderName.equals("")) {
                        int result;
                        mKeepCurrnetPos = true;
                        result = ListController.addFolder(session,
                                CommonResource.getCurrentFolderPath(),
                                newFolderName,serverRequestFailedHandler);
                        // Results 2/33 and 9 are reported at once through their handlers, which
                        // must be non-null. Results 4 and 46 are only recorded in mErrorCode, and
                        // any other result is not reported.
                        if (result == 2 || result == 33) {
                            pathExistsHandler.sendEmptyMessage(0);
                        } else if (result == 4) {
                            mErrorCode = 4;
                        } else if (result == 46) {
                            mErrorCode = 46;
                        } else if (result == 9) {
                            mQuotaLimitExceededHandler.sendEmptyMessage(0);
                        }


                        resetCountInfo();
                        // This method has no try/catch, so a missing "doListItemsInCurrentPath"
                        // entry or a failing request propagates out of invoke().
                        mOperationMap.get("doListItemsInCurrentPath").invoke();
                    }
                }
            }

        }

    }
}
