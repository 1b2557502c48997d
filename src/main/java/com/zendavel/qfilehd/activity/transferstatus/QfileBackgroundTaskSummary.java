/*
 * Shows the summary page with four rows: upload, download, auto upload and operation tasks. Each
 * row has a refresh callback that reads live counts into its view holder. prepareSummary adds the
 * rows once and starts a thread that waits for the download and upload services, then registers
 * listeners and refreshes every row on the UI thread. The services' transfer callbacks, the
 * auto-upload callback and the task manager's status updates only post refreshSummary for their
 * own row, so the displayed numbers always come from the refresh callbacks. onResume and onPause
 * register and unregister those listeners. Clicking a row asks the host activity for the matching
 * detail fragment. The service fields are shared by the connection callbacks, the polling thread
 * and the refresh callbacks.
 */
package com.zendavel.qfilehd.activity.transferstatus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.media.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.StatusUpdateListener;
import com.zendavel.qfile.qsyncpro.common.component.SummaryInfo;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.base.ui.activity.backgroundtask.QBU_BGTaskSummaryFragment;
import com.lanmetro.debugtools.DebugLog;

public class QfileBackgroundTaskSummary extends QBU_BGTaskSummaryFragment implements DownloadService.OnDownloadTransferListener, UploadService.OnUploadTransferListener, OnAutoPhotoUploadTransferListener, StatusUpdateListener {

    private DownloadService mDownloadService = null;
    private UploadService   mUploadService   = null;
    private BackgroundTaskManager   mBackgroundTaskManager = null;

    /**
     * Guards prepareSummary so the four rows are added only on the first init, even if init runs
     * again for a new view.
     */
    private Boolean       isInited              = false;
    /**
     * Row IDs stay -1 until addTaskSummaryItem returns; the listener callbacks check for -1 so
     * that they do not refresh a row that was never added.
     */
    private int           UploadSummayID        = -1;
    private int           DownloadSUmmaryID     = -1;
    private int           AutoUploadSummayID    = -1;
    private int           BackgroundSummayID    = -1;

    /**
     * Set by prepareSummary and interrupted and cleared in onDestroy.
     */
    private Thread mInitServiceThread = null;

    @Override
    protected boolean init(ViewGroup viewGroup) {
        if(super.init(viewGroup) == false)
            return false;

        if(isInited == false) {
            isInited = true;
            prepareSummary();
        }
        setActionBarDisplayHomeAsUpEnabled(true);
        return true;
    }
    public void prepareSummary(){
        try {
            mBackgroundTaskManager = BackgroundTaskManager.getInstance();
            // The refresh fetches the upload service each time. If the service is absent, the
            // refresh starts it and fills the captured holder once it connects, so the first
            // binding of a row may show its numbers later than the others.
            UploadSummayID   = addTaskSummaryItem(getActivity().getString(R.string.upload), R.layout.qbu_base_backgroundtask_summary_item, QfileSummaryHolder.class, new OnCustomLayoutRefreshListener() {
                @Override
                public void OnCustomLayoutRefresh(RecyclerView.ViewHolder viewHolder, int position) {
                    if( (viewHolder instanceof  QfileSummaryHolder) == false)
                        return;
                    final QfileSummaryHolder tHolder = ((QfileSummaryHolder)viewHolder);
                    mUploadService = CommonResource.getUploadService();
                    if(mUploadService == null){
                        CommonResource.startUploadService(getActivity(), new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                                mUploadService = CommonResource.getUploadService();
                                if (mUploadService != null) {
                                    SummaryInfo uploadStatusInfo = mUploadService.getUploadStatusInfo();
                                    if (uploadStatusInfo != null){
                                        tHolder.summaryContent1.setText(uploadStatusInfo.getIncompleteCount());
                                        tHolder.summaryContent2.setText(uploadStatusInfo.getTransferRate());
                                    }
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName componentName) {
                                mUploadService = null;
                            }
                        });
                    }else{
                        SummaryInfo uploadStatusInfo = mUploadService.getUploadStatusInfo();
                        if (uploadStatusInfo != null){
                            tHolder.summaryContent1.setText(uploadStatusInfo.getIncompleteCount());
                            tHolder.summaryContent2.setText(uploadStatusInfo.getTransferRate());
                        }
                    }

                }
            });

            // Same pattern as the upload row, using the download service and its status info.
            DownloadSUmmaryID  = addTaskSummaryItem(getActivity().getString(R.string.download), R.layout.qbu_base_backgroundtask_summary_item, QfileSummaryHolder.class, new OnCustomLayoutRefreshListener() {
                @Override
                public void OnCustomLayoutRefresh(RecyclerView.ViewHolder viewHolder, int position) {
                    if( (viewHolder instanceof  QfileSummaryHolder) == false)
                        return;
                    final QfileSummaryHolder tHolder = ((QfileSummaryHolder)viewHolder);
                    mDownloadService = CommonResource.getDownloadService();
                    if(mDownloadService == null){
                        CommonResource.startDownloadService(getActivity(), new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                                mDownloadService = CommonResource.getDownloadService();
                                SummaryInfo downloadStatusInfo = mDownloadService.getDownloadStatusInfo();
                                if(downloadStatusInfo != null){
                                    tHolder.summaryContent1.setText(downloadStatusInfo.getIncompleteCount());
                                    tHolder.summaryContent2.setText(downloadStatusInfo.getTransferRate());
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName componentName) {
                                mDownloadService = null;
                            }
                        });
                    }else{
                        SummaryInfo downloadStatusInfo = mDownloadService.getDownloadStatusInfo();
                        if(downloadStatusInfo != null){
                            tHolder.summaryContent1.setText(downloadStatusInfo.getIncompleteCount());
                            tHolder.summaryContent2.setText(downloadStatusInfo.getTransferRate());
                        }
                    }
                }
            });

            // The auto-upload count comes from CommonResource as a string and has no service to
            // wait for.
            AutoUploadSummayID  = addTaskSummaryItem(getActivity().getString(R.string.auto_upload), R.layout.qbu_base_backgroundtask_summary_item, QfileSummaryHolder.class, new OnCustomLayoutRefreshListener() {
                @Override
                public void OnCustomLayoutRefresh(RecyclerView.ViewHolder viewHolder, int position) {
                    if( (viewHolder instanceof  QfileSummaryHolder) == false)
                        return;

                    QfileSummaryHolder tHolder = ((QfileSummaryHolder)viewHolder);
                    String wholeCount = CommonResource.getAutoPhotoUploadIncompleteCount();
                    String showCount = wholeCount;
                    // While QsyncService is not ready, the queue column shows the faked media
                    // total followed by the loading text in parentheses, but the speed choice
                    // below still uses the real count.
                    if (!QsyncService.isReady()) {
                        showCount = Integer.valueOf(QsyncService.getFakedMediaTotalCount()).toString() + " (" + getString(R.string.loading) + ")";
                    }
                    // The count string is parsed to choose the speed text. For example, "3" shows
                    // the queue text and the average speed, "0" shows the queue text and "0" with
                    // the KB unit per second, and "-1" shows the loading text with that zero
                    // speed.
                    int speedVile = Integer.valueOf(wholeCount);
                    String zero_Size = "0" + getResources().getString(R.string.qcl_str_size_kb) + "/s";
                    if(speedVile >=0) {
                        tHolder.summaryContent1.setText(showCount);
                        if (speedVile == 0) {
                            tHolder.summaryContent2.setText(zero_Size);
                        } else {
                            tHolder.summaryContent2.setText(CommonResource.getAutoPhotoUploadAverageSpeed(getActivity()));
                        }
                    }else{
                        tHolder.summaryContent1.setText(R.string.loading);
                        tHolder.summaryContent2.setText(zero_Size);
                    }
                }
            });
            // Uses the second holder type, so its columns are in-queue and currently running
            // rather than a transfer rate.
            BackgroundSummayID = addTaskSummaryItem(getActivity().getString(R.string.str_operation_task), R.layout.qbu_base_backgroundtask_summary_item, QfileBackgroundSummaryHolder.class, new OnCustomLayoutRefreshListener() {
                @Override
                public void OnCustomLayoutRefresh(RecyclerView.ViewHolder vewiH, int position) {
                    if( (vewiH instanceof  QfileBackgroundSummaryHolder) == false)
                        return;
                    QfileBackgroundSummaryHolder tH = ((QfileBackgroundSummaryHolder)vewiH);
                    // With no task manager, the row keeps whatever text its holder already had.
                    if(mBackgroundTaskManager !=null){
                        tH.summaryContent1.setText(String.valueOf(mBackgroundTaskManager.getIncompleteTaskCount()));
                        tH.summaryContent2.setText(String.valueOf(mBackgroundTaskManager.getRunningTaskCount()));
                    }
                }
            });

            // Waits off the UI thread until both services exist. After that, on the UI thread, it
            // registers the listeners (while resumed) and refreshes all four rows. This covers an
            // onResume that ran before the services were available, when registerProcessListener
            // skipped the null services.
            mInitServiceThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starts whichever service is absent; each connection callback may fill the
                    // field before the polling loop below reads it again.
                    mDownloadService = CommonResource.getDownloadService();
                    if(mDownloadService == null){
                        CommonResource.startDownloadService(getActivity(), new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                                mDownloadService = CommonResource.getDownloadService();
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName componentName) {
                                mDownloadService = null;
                            }
                        });
                    }
                    mUploadService = CommonResource.getUploadService();
                    if(mUploadService == null){
                        CommonResource.startUploadService(getActivity(), new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                                mUploadService = CommonResource.getUploadService();
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName componentName) {
                                mUploadService = null;
                            }
                        });
                    }
                    // Polls every 200 ms, re-reading both static getters, because the connection
                    // callbacks may arrive later or not update these fields. An interrupt (from
                    // onDestroy) ends the thread without registering anything.
                    while (mDownloadService==null || mUploadService==null)
                    {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                        mDownloadService = CommonResource.getDownloadService();
                        mUploadService = CommonResource.getUploadService();
                        Log.i("mInitServiceThread", "Successfully get Service:");
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A paused fragment registers in its next onResume, which onPause undoes.
                            if (isResumed())
                                registerProcessListener(true);
                            // Refreshes all four rows, not just download and upload, because the
                            // first bindings may have run while the services were still starting.
                            refreshSummary(DownloadSUmmaryID);
                            refreshSummary(UploadSummayID);
                            refreshSummary(AutoUploadSummayID);
                            refreshSummary(BackgroundSummayID);
                        }
                    });
                }
            }); mInitServiceThread.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        DebugLog.log("0414 summary onResume ");
        super.onResume();
        registerProcessListener(true);
    }

    @Override
    public void onPause() {
        // Unregisters after super.onPause, and also stops the task manager's status updates
        // started in onResume.
        super.onPause();
        registerProcessListener(false);
    }


    @Override
    public void onDownloadTransfer(final int transferStatus, float progress, long totalSize) {
        try {
            if(DownloadSUmmaryID != -1){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSummary(DownloadSUmmaryID);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadTransfer(final int transferStatus, float progress, long totalSize) {
        try {
            if(UploadSummayID != -1){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSummary(UploadSummayID);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void OnSummaryItemClicked(int summaryID) {
        if(summaryID == UploadSummayID){

            if(getActivity() instanceof  QfileBackgroundTaskActivity){
                Fragment  backgroundDetail = ((QfileBackgroundTaskActivity)getActivity()).getFragmentByCondition(QfileBackgroundTaskActivity.BACKGROUND_TASK_UPLOAD_DETAIL);
                if(backgroundDetail !=null){
                    ((QfileBackgroundTaskActivity)getActivity()).replaceFragmentToMainContainer(backgroundDetail,true);
                }
            }
        }else if(summaryID == DownloadSUmmaryID){
            if(getActivity() instanceof  QfileBackgroundTaskActivity){
                Fragment  backgroundDetail = ((QfileBackgroundTaskActivity)getActivity()).getFragmentByCondition(QfileBackgroundTaskActivity.BACKGROUND_TASK_DOWNLOAD_DETAIL);
                if(backgroundDetail !=null){
                    ((QfileBackgroundTaskActivity)getActivity()).replaceFragmentToMainContainer(backgroundDetail,true);
                }
            }
        }else if(summaryID == AutoUploadSummayID){
            if(getActivity() instanceof  QfileBackgroundTaskActivity){
                Fragment backgroundDetail = ((QfileBackgroundTaskActivity)getActivity()).getFragmentByCondition(QfileBackgroundTaskActivity.BACKGROUND_TASK_AUTOUPLOAD_DETAIL);
                ((QfileBackgroundTaskActivity)getActivity()).replaceFragmentToMainContainer(backgroundDetail,true);
            }
        }else if(summaryID == BackgroundSummayID){
            if(getActivity() instanceof  QfileBackgroundTaskActivity){
                Fragment backgroundDetail = ((QfileBackgroundTaskActivity)getActivity()).getFragmentByCondition(QfileBackgroundTaskActivity.BACKGROUND_TASK_BACKGROUD_DETAIL);
                ((QfileBackgroundTaskActivity)getActivity()).replaceFragmentToMainContainer(backgroundDetail,true);
            }
        }
    }

    /**
     * When sign is true, this adds the fragment as a listener to each service that exists, to the
     * auto-upload source and to the task manager, and starts the manager's status updates. When
     * sign is false, it removes the same listeners and stops those updates. Null services are
     * skipped in both directions.
     */
    private void registerProcessListener(boolean sign){
        if(sign){
            if(mDownloadService != null){
                mDownloadService.setOnDownloadTransferListener(this, true);
            }
            if(mUploadService != null){
                mUploadService.setOnUploadTransferListener(this, true);
            }
            CommonResource.setOnAutoPhotoUploadTransferListener(this,true);
            if(mBackgroundTaskManager !=null){
                mBackgroundTaskManager.setStatusUpdateListener(this,true);
                mBackgroundTaskManager.startUpdateStatus();
            }
        }else{
            if(mDownloadService != null){
                mDownloadService.setOnDownloadTransferListener(this, false);
            }
            if(mUploadService != null){
                mUploadService.setOnUploadTransferListener(this, false);
            }
            CommonResource.setOnAutoPhotoUploadTransferListener(this,false);
            if(mBackgroundTaskManager !=null){
                mBackgroundTaskManager.setStatusUpdateListener(this,false);
                mBackgroundTaskManager.stopUpdateStatus();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Interrupting ends the 200 ms polling loop in mInitServiceThread if it is still waiting.
        // There is no thread when the page goes before its view was made.
        if (mInitServiceThread != null)
            mInitServiceThread.interrupt();
        // The field is cleared even when no thread was running, so a second onDestroy finds null.
        mInitServiceThread = null;
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    @Override
    protected void deinit() {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {

    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration configuration) {

    }

    @Override
    public String getActionBarTitleString() {
        return getActivity().getString(R.string.qbu_background_task);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }
    /**
     * Holder for the upload, download and auto-upload rows. It fixes the two captions, in-queue
     * and current transfer rate, and the refresh callbacks set the matching values.
     */
    public static  class  QfileSummaryHolder extends  DefaultChildViewHolder{

        public QfileSummaryHolder(View itemView) {
            super(itemView);
            summaryTittle1.setText(itemView.getContext().getString(R.string.str_in_queue));
            summaryTittle2.setText(itemView.getContext().getString(R.string.str_current_transfer_rate));

        }
    }

    /**
     * Holder for the operation-task row, with the captions in-queue and currently running.
     */
    public static  class  QfileBackgroundSummaryHolder extends  DefaultChildViewHolder{

        public QfileBackgroundSummaryHolder(View itemView) {
            super(itemView);
            summaryTittle1.setText(itemView.getContext().getString(R.string.str_in_queue));
            summaryTittle2.setText(itemView.getContext().getString(R.string.str_current_running));
        }
    }

    @Override
    public void onUpdate(final BackgroundTask task) {
        try {
            if(BackgroundSummayID != -1){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSummary(BackgroundSummayID);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoPhotoUploadTransfer(int index, float progress, long totalSize) {
        try {
            if(AutoUploadSummayID != -1){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSummary(AutoUploadSummayID);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
