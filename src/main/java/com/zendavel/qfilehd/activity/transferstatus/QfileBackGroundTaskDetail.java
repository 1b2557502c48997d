/*
 * Shows the list picked by the type argument and keeps it current by polling. onResume posts
 * mRefresh on the main-thread Handler; the runnable runs refresh and posts itself again a second
 * later, until onPause removes it. Each pass gathers the entries for the type into a new list,
 * drops the transfer services' header items, hands the list to the adapter and rewrites the total
 * line. The adapter draws BackgroundTask entries through each task's own drawer, and every other
 * entry as a two-line platform row of name, status and percent.
 */
package com.zendavel.qfilehd.activity.transferstatus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskItemDrawer;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.qsync.QsyncUploadTask;
import com.zendavel.qfilehd.qsync.QsyncUploadTaskManager;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of the tablet's task page: the upload (0), download (1) or auto-upload (2) tasks, each
 * with its name, state and progress, or the background file operations (3), drawn by their own
 * item drawers. The list is read again every second while the page shows.
 */
public class QfileBackGroundTaskDetail extends QBU_BaseFragment {
    /**
     * Key under which newInstance stores the list type; init reads it back and falls back to
     * upload when it is missing.
     */
    private static final String ARG_DETAIL_TYPE = "detail_type";
    public static final int DETAIL_UPLOAD = 0;
    public static final int DETAIL_DOWNLOAD = 1;
    public static final int DETAIL_AUTO_UPLOAD = 2;
    public static final int DETAIL_BACKGROUND = 3;
    private static final long REFRESH_INTERVAL_MS = 1000;

    private int mDetailType = DETAIL_UPLOAD;
    private ListView mListView = null;
    private TextView mTotalView = null;
    /**
     * Created with the fragment and attached to the list in init. Between passes it keeps the list
     * that the last refresh handed it.
     */
    private final TaskAdapter mAdapter = new TaskAdapter();
    /**
     * Bound to the main looper, so refresh and the adapter and text updates it makes run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Posted after refresh finishes, so each pass starts a second after the previous one
            // ends. The loop ends only when onPause removes this pending run.
            mHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    /**
     * The type goes into the arguments bundle rather than a field, so a fragment the system
     * recreates still knows which list it shows.
     */
    public static QfileBackGroundTaskDetail newInstance(int detailType) {
        QfileBackGroundTaskDetail fragment = new QfileBackGroundTaskDetail();
        Bundle args = new Bundle();
        args.putInt(ARG_DETAIL_TYPE, detailType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.hd_background_task_detail;
    }

    @Override
    protected boolean init(ViewGroup rootView) {
        if (getArguments() != null)
            mDetailType = getArguments().getInt(ARG_DETAIL_TYPE, DETAIL_UPLOAD);
        mListView = (ListView) rootView.findViewById(R.id.listView_commonlist);
        mTotalView = (TextView) rootView.findViewById(R.id.textView_Total);
        mListView.setAdapter(mAdapter);
        return true;
    }

    @Override
    public String getActionBarTitleString() {
        Context context = getActivity();
        if (context == null)
            return "";
        switch (mDetailType) {
        case DETAIL_DOWNLOAD:
            return context.getString(R.string.download);
        case DETAIL_AUTO_UPLOAD:
            return context.getString(R.string.auto_upload);
        case DETAIL_BACKGROUND:
            return context.getString(R.string.str_operation_task);
        default:
            return context.getString(R.string.upload);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than called, so the first pass runs after onResume returns; from then on
        // the runnable keeps reposting itself.
        mHandler.post(mRefresh);
    }

    @Override
    public void onPause() {
        // Removing the pending run first stops the polling, so no refresh touches the list while
        // the page is hidden.
        mHandler.removeCallbacks(mRefresh);
        super.onPause();
    }

    private void refresh() {
        // A new list is built on each pass. addAll copies the entries in, so the removeIf below
        // changes only this list and never the services' own lists.
        List<Object> tasks = new ArrayList<>();
        switch (mDetailType) {
        case DETAIL_DOWNLOAD: {
            DownloadService service = CommonResource.getDownloadService();
            // the older phone screens bind their DownloadService (a subclass of this one) through their own CommonResource
            if (service == null) service = com.zendavel.qfile.common.CommonResource.getDownloadService();
            // A missing service or a null list leaves the page empty with a total of 0 instead of
            // failing.
            if (service != null && service.getDownloadList() != null)
                tasks.addAll(service.getDownloadList());
            break;
        }
        case DETAIL_AUTO_UPLOAD: {
            ArrayList<QsyncUploadTask> list = QsyncUploadTaskManager.getSortedTaskList();
            if (list != null)
                tasks.addAll(list);
            break;
        }
        case DETAIL_BACKGROUND: {
            ArrayList<BackgroundTask> list = BackgroundTaskManager.getInstance().getTaskList();
            if (list != null)
                tasks.addAll(list);
            break;
        }
        default: {
            UploadService service = CommonResource.getUploadService();
            if (service != null && service.getUploadList() != null)
                tasks.addAll(service.getUploadList());
            break;
        }
        }
        // the transfer services' lists carry section headers (list type 1 waiting, 2 done): not tasks
        tasks.removeIf(t -> t instanceof FileItem && ((FileItem) t).getListType() != 0);
        mAdapter.setTasks(tasks);
        // Skipped when the view is missing or the fragment is detached. Otherwise, for three
        // tasks, the line reads the total label, a colon and 3.
        if (mTotalView != null && getActivity() != null)
            mTotalView.setText(getActivity().getString(R.string.str_total_task) + ": " + tasks.size());
    }

    /**
     * The transfer states: 0 waiting, 1 and 4 running, 2 done, 5 stopped, 6 skipped (the file was
     * there), 7 held for Wi-Fi; every other state is a failure.
     */
    private static int statusText(int status) {
        switch (status) {
        case 0:
            return R.string.str_waiting;
        case 1:
        case 4:
            return R.string.str_uploading;
        case 2:
            return R.string.completed;
        case 5:
            return R.string.str_stopped;
        case 6:
            return R.string.str_skipped;
        case 7:
            return R.string.str_paused;
        default:
            return R.string.str_message_failed;
        }
    }

    private class TaskAdapter extends BaseAdapter {
        private List<Object> mTasks = new ArrayList<>();

        void setTasks(List<Object> tasks) {
            mTasks = tasks;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two row kinds keep recycling apart. A view made by a task's drawer is only handed
            // back for another BackgroundTask, and a two-line platform row only for a transfer
            // entry.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mTasks.get(position) instanceof BackgroundTask ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object task = mTasks.get(position);
            Context context = parent.getContext();
            if (task instanceof BackgroundTask) {
                // Each task keeps its own drawer, and the context is passed on every call because
                // the drawer builds its row from it. The drawers in this document ignore the view
                // given to setView and return the row they built for that task.
                BackgroundTaskItemDrawer drawer = ((BackgroundTask) task).getItemDrawer();
                drawer.setContext(context);
                if (convertView != null)
                    drawer.setView(convertView);
                return drawer.draw();
            }
            // A recycled row is reused as it is. Otherwise the platform layout is inflated without
            // attaching, since the ListView adds the row itself.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            TextView name = (TextView) row.findViewById(android.R.id.text1);
            TextView info = (TextView) row.findViewById(android.R.id.text2);
            String fileName;
            int status;
            int progress;
            if (task instanceof QsyncUploadTask) {
                QsyncUploadTask uploadTask = (QsyncUploadTask) task;
                fileName = uploadTask.getDisplayFileName();
                status = uploadTask.getStatus();
                progress = uploadTask.getProgress();
            } else {
                // Every entry that is neither a BackgroundTask nor a QsyncUploadTask is read as a
                // FileItem; refresh has already removed the header items among them.
                FileItem item = (FileItem) task;
                fileName = item.getName();
                status = item.mTransferStatus;
                if (mDetailType == DETAIL_DOWNLOAD) {
                    DownloadService service = CommonResource.getDownloadService();
                    if (service == null) service = com.zendavel.qfile.common.CommonResource.getDownloadService();
                    // Progress is asked of the service for each row, with the same phone-screen
                    // fallback as refresh. With no service at all, the row shows 0%.
                    progress = service != null ? service.getProgress(item) : 0;
                } else {
                    UploadService service = CommonResource.getUploadService();
                    progress = service != null ? service.getProgress(item) : 0;
                }
            }
            name.setText(fileName);
            int statusRes = statusText(status);
            // States 1 and 4 map to the uploading text, and the download list swaps it for its
            // own: a download in state 4 reads as downloading.
            if (mDetailType == DETAIL_DOWNLOAD && statusRes == R.string.str_uploading)
                statusRes = R.string.str_downloading;
            info.setText(context.getString(statusRes) + "  " + progress + "%");
            return row;
        }
    }
}
