package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.utils.DevTaskTp;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.CacheParse;
import com.zendavel.qfilehd.common.util.TimeHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener
{

    private QCL_Session session = null;
    private boolean mCancelClickItemGetDMCListProcess;
    private View.OnClickListener enterRefreshEvent;



    public class AsyncEjectDiskTask extends AsyncTask<Void, Void, Boolean>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private String mDiskNames;

        public AsyncEjectDiskTask(String DiskNames){
            super();
            mDiskNames = DiskNames;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Back can dismiss the progress dialog but an outside touch cannot. Any dismissal
                // cancels the task. If the dialog cannot be shown the task is cancelled, so
                // onCancelled runs instead of onPostExecute.
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncEjectDiskTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean tmpResult = false;
            try {
                // This assigns the fragment-wide session field, which the other tasks in this
                // class also read.
                session = getSession();
                if(session != null) {
                    // A null or empty index, or a negative one, counts as failure without
                    // contacting the NAS. A non-numeric index makes parseInt throw; that is caught
                    // and logged, and the task returns false.
                    String devIndex = CommonResource.getExternalDiskSelect(mDiskNames);
                    if (devIndex == null || devIndex.isEmpty()){
                        return false;
                    }
                    if  (Integer.parseInt(devIndex) < 0) {
                        return false;
                    }

                    // A remove status of 0 lets the SMB removal result decide success. Status 1 is
                    // success without the SMB step. Any other value leaves the result false.
                    int remove_external_status = ListController.removeExternalStorageDevice(session, Integer.parseInt(devIndex));
                    if (remove_external_status == 0) {
                        // also remove the device's SMB share
                        tmpResult = ListController.removeExternalStorageSMBDevice(session,
                                Integer.parseInt(devIndex));
                    }else if (remove_external_status == 1) {
                        tmpResult = true;
                    }

                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return tmpResult;
        }

        @Override
        protected void onCancelled()
        {
            DebugLog.log("onCancelled() called");
            // The dialog is dismissed only while the activity is not finishing, so no dismiss is
            // attempted on a closing window.
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                // The slide menu is refreshed either way. On failure the refresh waits until the
                // user acknowledges the non-cancelable alert.
                if (result) {
                    ((NasFileListActivity) mActivity).onAskToRefreshSlideMenuContent();
                } else {
                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    ad.setCancelable(false);
                    ad.setMessage(R.string.unknown_error_and_check_nas);
                    ad.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface d, int which)
                        {
                            ((NasFileListActivity)mActivity).onAskToRefreshSlideMenuContent();
                        }
                    });
                    ad.show();
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    private class EjectBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras or a missing "devicetype" throws here; it is caught and logged,
                // and no dialog is shown.
                if (intent.getExtras().getString("devicetype").equals("qgenie")) {
                    final String DeviceID = intent.getExtras().getString("storage");
                    if (DeviceID == null) {
                        return;
                    }


                    // setQgenieInfo is called before the eject task starts. The alert is shown
                    // right after execute(), without waiting for the eject to finish.
                    setQgenieInfo();
                    new DevTaskTp().execute("eject", DeviceID);

                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    ad.setCancelable(false);
                    // Any storage id equal to "sd", in any case, gets the SD message. Every other
                    // id gets the USB message.
                    if (DeviceID.equalsIgnoreCase("sd")) {
                        ad.setMessage(com.zendavel.qfile.R.string.eject_message_sd);
                    } else {
                        ad.setMessage(com.zendavel.qfile.R.string.eject_message_usb);
                    }
                    ad.setPositiveButton(com.zendavel.qfile.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface d, int which)
                        {
                            ((NasFileListActivity)mActivity).onAskToRefreshSlideMenuContent();
                        }
                    });
                    ad.show();
                } else {
                    final String devId = intent.getExtras().getString("storage");
                    if (devId == null) {
                        return;
                    }

                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    ad.setCancelable(false);
                    ad.setMessage(String.format(getResources().getString(R.string.nas_remove_message_usb), devId));
                    ad.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            AsyncEjectDiskTask asyncEjectDiskTask = new AsyncEjectDiskTask(devId);
                            asyncEjectDiskTask.execute();
                        }
                    });
                    ad.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface d, int which)
                        {
                        }
                    });
                    ad.show();
                }
            } catch (Exception e) {
                DebugLog.log(e);

            }
        }
    }

    /**
     * Any key sets the cancel flag, not only back. Returning false leaves the dialog's own key
     * handling in place. The flag is never cleared here.
     */
    public class GetDMCListProgressDlgOnKeyListener  implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            mCancelClickItemGetDMCListProcess = true;
            return false;
        }
    }



    public class AsyncMultiRecoverTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private ArrayList<String> mNames;
        private ArrayList<String> mPaths;
        private int mMode = 0;

        public AsyncMultiRecoverTask(ArrayList<String> Names, ArrayList<String> Paths, int Mode){
            super();
            mNames = Names;
            mPaths = Paths;
            mMode = Mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncMultiRecoverTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params) {

            try {
                // Only the first path is sent as the source; the names count comes from mNames.
                // mMode is passed through as given.
                mResult = ListController.multiRecover(session, mPaths.get(0),mNames, mNames.size(), mMode,null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mResult;
        }

        @Override
        protected void onCancelled()
        {
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                if (mActivity != null) {
                    // The check reads mResult rather than the result parameter; both refer to the
                    // same object. Status 1 shows nothing, 4 shows the permission-denied text, 46
                    // shows the remote-folder message for longer, and anything else shows the
                    // generic failure.
                    if (mResult.getStatus() == 4) {
                        Toast.makeText(mActivity, getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                    } else if(mResult.getStatus() == 46){
                        Toast.makeText(mActivity, CommonResource.getRemoteFolderorPermissionError(getActivity()), Toast.LENGTH_LONG).show();
                    } else if(mResult.getStatus() == 1) {

                    } else{
                        Toast.makeText(mActivity, R.string.qcl_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                // The list is refreshed even when the activity is gone or the call failed. The
                // listener is invoked with a null view.
                enterRefreshEvent.onClick(null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    public class AsyncEmptyRecycleBinTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private String mPaths;

        public AsyncEmptyRecycleBinTask(String Paths){
            super();
            mPaths = Paths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncEmptyRecycleBinTask.this.cancel(true);
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params) {

            try {
                // The whole mPaths string is passed as one argument, unlike the list-based tasks.
                mResult = ListController.emptyRecycleBin(session, mPaths, null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mResult;
        }

        @Override
        protected void onCancelled()
        {
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                if (mActivity != null) {
                    // This uses the same status mapping as the recover task: 1 is silent, 4 and 46
                    // get specific messages, and everything else gets the generic failure.
                    if (mResult.getStatus() == 4) {
                        Toast.makeText(mActivity, getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                    } else if(mResult.getStatus() == 46){
                        Toast.makeText(mActivity, CommonResource.getRemoteFolderorPermissionError(getActivity()), Toast.LENGTH_LONG).show();
                    } else if(mResult.getStatus() == 1) {

                    } else{
                        Toast.makeText(mActivity, R.string.qcl_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                enterRefreshEvent.onClick(null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    public class AsyncMultiDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState>
    {
        private Dialog mProgressDialog;
        private NasDaemonTaskState mResult = new NasDaemonTaskState();
        private ArrayList<String> mNames;
        private ArrayList<String> mPaths;
        private boolean continueGetStatus = true;

        public AsyncMultiDeleteTask(ArrayList<String> Names, ArrayList<String> Paths){
            super();
            mNames = Names;
            mPaths = Paths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        AsyncMultiDeleteTask.this.cancel(true);
                        // The dismiss listener is the only thing that stops the polling loop in
                        // doInBackground besides a finishing status. cancel(true) alone does not
                        // end the loop.
                        continueGetStatus = false;
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
        }

        @Override
        protected NasDaemonTaskState doInBackground(Void... params) {


            try {
                // Only the first path is used as the source folder for every name. An empty mPaths
                // throws here; the exception is logged and the untouched default mResult is
                // returned.
                mResult = ListController.multiDelete(session, mPaths.get(0),mNames, mNames.size(),null);
                String firmwareVer = session.getFirmwareVersion();
                // This branch runs when validNASFWversion accepts "4.3.0" against the session
                // firmware. It queries the delete status once instead of polling, then hands the
                // job to BackgroundTaskManager whatever the status is.
                if (QCL_FirmwareParserUtil.validNASFWversion("4.3.0", firmwareVer)) {
                    NasDaemonTaskState statusObj = new NasDaemonTaskState();
                    // A pid of -1 skips the status query, so mResult keeps the status multiDelete
                    // returned.
                    if (mResult.getPid() != -1) {
                        statusObj = ListController.getDeleteStatus(session, String.valueOf(mResult.getPid()), mPaths.get(0));
                        mResult.setStatus(statusObj.getStatus());
                    }
                    String displayPath = CommonResource.transferRealtoDispalyPath(getActivity(), mPaths.get(0));
                    BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                            .setSession(session)
                            .setStartTime(TimeHelper.getDateTimeNow())
                            .setPid(mResult.getPid())
                            .setSource(mPaths.get(0))
                            .setSourceDisplay(displayPath)
                            .setFileList(mNames)
                            .setTaskId(mResult.getTaskId())
                            .setState(mResult)
                            .build();
                    BackgroundTaskManager.getInstance().add(backgroundTask);
                } else {
                    NasDaemonTaskState statusObj = new NasDaemonTaskState();
                    if (mResult.getPid() != -1) {
                        continueGetStatus = true;
                        // poll until the delete finishes or fails, or the dialog is dismissed
                        while (continueGetStatus) {
                            statusObj = ListController.getDeleteStatus(session, String.valueOf(mResult.getPid()), mPaths.get(0));
                            if (statusObj.getCopying()==2 || statusObj.getCopying()==4 ||statusObj.getCopying()==46 ) {
                                continueGetStatus = false;
                            }
                        }
                    }

                    // The status from multiDelete is overwritten only when a pid was issued and
                    // the last poll gave a copying value other than -1. Copying 2 becomes status
                    // 1. Otherwise errCode wins over copying unless it is -1. For example, errCode
                    // -1 with copying 46 gives 46, errCode 4 gives 4, and errCode 7 gives -3.
                    if ((mResult.getPid()!=-1 ) &&(statusObj.getCopying()!=-1)) {
                        if(statusObj.getCopying()== 2){
                            mResult.setStatus(1);
                        } else {
                            int errorCode;
                            if (statusObj.getErrCode() != -1) {
                                errorCode = statusObj.getErrCode();
                            } else {
                                errorCode = statusObj.getCopying();
                            }
                            if (errorCode == 4) {
                                mResult.setStatus(4);
                            } else if (errorCode == 46) {
                                mResult.setStatus(46);
                            } else {
                                mResult.setStatus(-3);
                            }
                        }
                    }

                    // Both branches queue the same background task. Only status 1 or 6 also drops
                    // the cached listing of the source folder. The cache key is the URL-encoded
                    // path, so "/Public/a b" becomes "%2FPublic%2Fa+b" under the cache dir.
                    if(mResult.getStatus()!=1 && mResult.getStatus()!=6) {
                        String displayPath = CommonResource.transferRealtoDispalyPath(getActivity(), mPaths.get(0));
                        BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                                .setSession(session)
                                .setStartTime(TimeHelper.getDateTimeNow())
                                .setPid(mResult.getPid())
                                .setSource(mPaths.get(0))
                                .setSourceDisplay(displayPath)
                                .setFileList(mNames)
                                .setTaskId(mResult.getTaskId())
                                .setState(mResult)
                                .build();
                        BackgroundTaskManager.getInstance().add(backgroundTask);
                    } else {
                        String displayPath = CommonResource.transferRealtoDispalyPath(getActivity(), mPaths.get(0));
                        BackgroundDeleteTask backgroundTask = new BackgroundDeleteTask.Builder()
                                .setSession(session)
                                .setStartTime(TimeHelper.getDateTimeNow())
                                .setPid(mResult.getPid())
                                .setSource(mPaths.get(0))
                                .setSourceDisplay(displayPath)
                                .setFileList(mNames)
                                .setTaskId(mResult.getTaskId())
                                .setState(mResult)
                                .build();
                        BackgroundTaskManager.getInstance().add(backgroundTask);
                        CacheParse.deleteCache(mActivity.getCacheDir() + "/" + URLEncoder.encode(mPaths.get(0), "UTF-8"));

                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            return mResult;
        }

        @Override
        protected void onCancelled()
        {
            if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isFinishing())
                mProgressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(NasDaemonTaskState result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null && !mActivity.isFinishing())
                    mProgressDialog.dismiss();

                if (mActivity != null) {
                    // Statuses 1 and 6 mean the delete was queued in the background. For any other
                    // status, the failure text is prefixed to the permission or remote-folder
                    // message when the status is 4 or 46.
                    if (mResult.getStatus() == 1 || mResult.getStatus() == 6) {
                        Toast.makeText(mActivity, R.string.task_already_added_to_background, Toast.LENGTH_SHORT).show();
                    } else {
                        if (mResult.getStatus() == 4) {
                            Toast.makeText(mActivity, getResources().getString(com.zendavel.qfile.R.string.str_failed_to_delete_file) + " : " +
                                    getResources().getString(R.string.qcl_folder_permission_denied), Toast.LENGTH_SHORT).show();
                        } else if(mResult.getStatus() == 46){
                            Toast.makeText(mActivity,
                                    getResources().getString(com.zendavel.qfile.R.string.str_failed_to_delete_file) + " : "+
                                            CommonResource.getRemoteFolderorPermissionError(getActivity()), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, com.zendavel.qfile.R.string.str_failed_to_delete_file, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // The refresh runs whatever the outcome, so the list reflects deletes that already
                // finished.
                enterRefreshEvent.onClick(null);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }
}
