/*
 * Lists transfer tasks of one type, with header rows splitting unfinished and finished tasks. Each
 * task row reads its progress, sizes, speed and NAS name from the service that matches the type.
 * The row's state code then picks its look and status text. Button taps run the matching service
 * call on a new thread and then post a refresh to the main thread. While startUpdateProgress is
 * active, a self-reposting runnable redraws all rows every second until stopUpdateProgress.
 */
package com.zendavel.qfile.common.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.transferstatus.TransferItemActionNotifyListener;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.List;

/**
 * The rows of a transfer list (type 0: the download service's tasks, 1: the upload service's), one TransferListItem each:
 * file, target folder, NAS, progress, sizes, speed and state, with the buttons of that state. Pause
 * stops a task, Play and Retry start it again, Remove drops it. While progress updates run, the
 * rows are redrawn every second.
 */
public class TransferListItemAdapter extends BaseAdapter {
	public static final int TYPE_DOWNLOAD = 0;
	public static final int TYPE_UPLOAD = 1;
	private static final long UPDATE_INTERVAL_MS = 1000;

	private final Context mContext;
	private final List<FileItem> mList;
	private final int mType;
	private final Server mServer;
	/**
	 * Bound to the main looper, so the periodic redraw and the refresh after an action both run on
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set and read on the main thread only. It stops the redraw loop even when a run is already
	 * queued.
	 */
	private boolean mUpdating = false;

	private final Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mUpdating)
				return;
			notifyDataSetChanged();
			// Reposts itself, so the loop continues until mUpdating is cleared.
			mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
		}
	};

	private final TransferItemActionNotifyListener mActionListener = new TransferItemActionNotifyListener() {
		@Override
		public void actionExecuted(final int action, int position, View item) {
			// Every view that reports through this listener is a TransferListItem. The task is
			// taken from that view.
			final FileItem fileItem = ((TransferListItem) item).getData();
			final UploadService service = uploadService();
			final DownloadService downloads = downloadService();
			// At most one of the two services is non-null for a given type. With neither
			// available, the tap is ignored.
			if (fileItem == null || (service == null && downloads == null))
				return;
			// The service methods wait on its lock, so they run off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					switch (action) {
					case TransferListItem.ACTION_CANCEL:
						if (service != null) service.stopItem(fileItem); else downloads.stopItem(fileItem);
						break;
					case TransferListItem.ACTION_PLAY:
					case TransferListItem.ACTION_RETRY:
						if (service != null) service.startItem(fileItem); else downloads.startItem(fileItem);
						break;
					case TransferListItem.ACTION_REMOVE:
						if (service != null) service.removeItem(fileItem); else downloads.removeItem(fileItem);
						break;
					default:
						break;
					}
					// notifyDataSetChanged must run on the UI thread, so it is posted back to
					// mHandler once the service call returns.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
	};

	/** type: 0 the download tasks, 1 the upload tasks; server: the NAS of the screen that shows them. */
	public TransferListItemAdapter(Context context, List<FileItem> list, int type, Server server) {
		mContext = context;
		mList = list;
		mType = type;
		mServer = server;
	}

	private UploadService uploadService() {
		// Only the service matching mType is returned. A type that is neither 0 nor 1 gets no
		// service, so its rows show only the file details and the screen's NAS name.
		return mType == TYPE_UPLOAD ? CommonResource.getUploadService() : null;
	}

	private DownloadService downloadService() {
		return mType == TYPE_DOWNLOAD ? CommonResource.getDownloadService() : null;
	}

	public void startUpdateProgress() {
		// Without this guard, a second call would queue a second loop and double the redraw rate.
		if (mUpdating)
			return;
		mUpdating = true;
		mHandler.post(mUpdateRunnable);
	}

	public void stopUpdateProgress() {
		mUpdating = false;
		// Drops a pending run. A run already executing also sees mUpdating false and does not
		// repost.
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any list type other than 0 is a header; any type other than 1 shows the completed title.
		if (mList.get(position).getListType() != 0) {
			// the title over a group: the unfinished tasks (1), the finished ones (2)
			TextView title = convertView instanceof TextView ? (TextView) convertView
					: (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
			title.setText(mList.get(position).getListType() == 1 ? R.string.str_waiting : R.string.completed);
			return title;
		}
		// Headers and task rows share one list, so convertView is reused only when it is already a
		// task row.
		TransferListItem row = convertView instanceof TransferListItem ? (TransferListItem) convertView
				: (TransferListItem) LayoutInflater.from(mContext).inflate(R.layout.transfer_list_item, parent, false);
		FileItem item = mList.get(position);
		row.setData(item, position, item.mTransferStatus);
		row.setFileName(item.getName());
		row.setTextTargetPath(item.getTargetPath());
		row.setTextStartTime(item.getInsertTime());
		UploadService service = uploadService();
		if (service != null) {
			String nasName = service.getServerName(item);
			// The service's name for the task is used first, then the screen's server name, then
			// an empty string.
			row.setNasName(nasName != null ? nasName : (mServer != null ? mServer.getName() : ""));
			row.setProgress(service.getProgress(item));
			row.setTextTransferedSize(service.getTransferedFileLengthInBytes(item));
			row.setTextTotalSize(service.getTotalFileLengthInBytes(item));
			row.setAverageSpeed(service.getAverageSpeed(item));
		} else if (downloadService() != null) {
			DownloadService downloads = downloadService();
			String nasName = downloads.getServerName(item);
			row.setNasName(nasName != null ? nasName : (mServer != null ? mServer.getName() : ""));
			row.setProgress(downloads.getProgress(item));
			row.setTextTransferedSize(downloads.getTransferedFileLengthInBytes(item));
			row.setTextTotalSize(downloads.getTotalFileLengthInBytes(item));
			row.setAverageSpeed(downloads.getAverageSpeed(item));
		} else {
			row.setNasName(mServer != null ? mServer.getName() : "");
		}
		showStatus(row, item.mTransferStatus, mType == TYPE_DOWNLOAD);
		// One listener serves all four buttons; the action code passed back tells them apart.
		row.setTransferItemPauseActionNotifyListener(mActionListener);
		row.setTransferItemPlayActionNotifyListener(mActionListener);
		row.setTransferItemRetryActionNotifyListener(mActionListener);
		row.setTransferItemRemoveActionNotifyListener(mActionListener);
		return row;
	}

	/**
	 * The task states: 0 waiting, 1 and 4 running, 2 done, 5 stopped, 6 skipped (the file was
	 * there), 7 held for Wi-Fi; every other state is a failure.
	 */
	private static void showStatus(TransferListItem row, int status, boolean download) {
		switch (status) {
		case 0:
			row.showWaitingStatus();
			row.setTextStatus(R.string.str_waiting);
			break;
		case 1:
		// States 1 and 4 look the same. Only the text depends on download or upload.
		case 4:
			row.showTransferringStatus();
			row.setTextStatus(download ? R.string.str_downloading : R.string.str_uploading);
			break;
		case 2:
			if (download) row.showDownloadSuccessStatus(); else row.showUploadSuccessStatus();
			row.setTextStatus(R.string.completed);
			break;
		case 5:
			row.showTransferStoppedStatus();
			row.setTextStatus(R.string.str_stopped);
			break;
		case 6:
			row.showTransferSkippedStatus();
			row.setTextStatus(R.string.str_skipped);
			break;
		case 7:
			row.showTransferFailedWifiOnlyStatus();
			row.setTextStatus(R.string.str_paused);
			break;
		default:
			// Example: state 3, or any code not listed above, shows as failed.
			row.showTransferFailedStatus();
			row.setTextStatus(R.string.str_message_failed);
			break;
		}
	}
}
