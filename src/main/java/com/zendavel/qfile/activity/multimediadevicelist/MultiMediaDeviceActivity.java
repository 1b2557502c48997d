/*
 * Lists the render devices the NAS reports, keeps only those of the kind named by the
 * "MultiMediaDeviceType" extra, and sends playback commands to a device when its controls are
 * tapped. A background thread gets a session for the selected server and fetches the list. The UI
 * thread then filters it into mDevices, which the adapter reads. Each row reports its commands
 * through actionExecuted, which runs them off the main thread with the same session. The files to
 * play come from a static list that callers fill before starting the screen.
 */
package com.zendavel.qfile.activity.multimediadevicelist;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.uicomponent.MultiMediaDeviceItem;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfile.controller.common.DeviceContext;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.ListController;

import java.util.ArrayList;

/**
 * The NAS's AirPlay or DLNA render devices ("MultiMediaDeviceType" extra) for the files the
 * callers set through {@link #setFileList}: a device's Play plays them on it (no files: resumes),
 * Stop, Previous and Next control it.
 */
public class MultiMediaDeviceActivity extends CommonActivity implements MultiMediaDeviceItem.ActionNotifyListener {

	/**
	 * Static, so it is shared by all instances and kept until replaced. It starts empty, which
	 * makes Play a resume.
	 */
	private static ArrayList<FileItem> sFileList = new ArrayList<FileItem>();
	private final ArrayList<DeviceContext> mDevices = new ArrayList<DeviceContext>();
	/**
	 * Written on the loading thread and read by the command threads; it stays null when no server
	 * is selected.
	 */
	private QCL_Session mSession = null;
	private String mType = "";
	private ListView mListView = null;

	public static void setFileList(ArrayList<FileItem> fileList) {
		sFileList = fileList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("MultiMediaDeviceType") != null)
			mType = getIntent().getStringExtra("MultiMediaDeviceType");
		setTitle(mType);
		mListView = new ListView(this);
		mListView.setAdapter(new DeviceAdapter());
		setContentView(mListView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<QCL_RenderDeviceInfo> found = null;
				try {
					if (SelServer != null)
						mSession = LegacySession.toQCL(SessionManager.getSingletonObject().acquireSession(SelServer, new ErrorHandlingContext()));
					if (mSession != null)
						found = ListController.getDmcRenderlist(mSession, "");
				} catch (Exception e) {
					DebugLog.log(e);
				}
				final ArrayList<QCL_RenderDeviceInfo> devices = found;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDevices(devices);
					}
				});
			}
		}).start();
	}

	/** Lists the devices of this screen's kind: "Nas dlna device" for DLNA, "Nas Airplay device" for AirPlay. */
	private void showDevices(ArrayList<QCL_RenderDeviceInfo> devices) {
		// The result can arrive after the screen has closed; it is dropped then.
		if (isFinishing())
			return;
		// Null means the fetch failed or never ran (no server or no session) and is shown as an
		// error; an empty result instead shows the no-items message.
		if (devices == null) {
			Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Any type other than "DLNA", in any case, is treated as AirPlay (mode 3); for example
		// "dlna" gives 2.
		int mode = mType.equalsIgnoreCase("DLNA") ? 2 : 3;
		for (QCL_RenderDeviceInfo info : devices)
			if (CommonResource.getMultizoneOutputMode(info.getDeviceType()) == mode)
				mDevices.add(new DeviceContext(info.getDeviceID(), info.getDeviceName(), "", "", "", mType));
		if (mDevices.isEmpty())
			Toast.makeText(this, R.string.no_items, Toast.LENGTH_SHORT).show();
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void actionExecuted(final int command, int position, final DeviceContext device) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done;
				// Play with files starts them by name, and Play with none goes to dmcPausePlay for
				// the device's current playback. Any command that is not Play, Stop or Previous is
				// sent as Next.
				if (command == MultiMediaDeviceItem.COMMAND_PLAY && !sFileList.isEmpty()) {
					String[] names = new String[sFileList.size()];
					for (int i = 0; i < names.length; i++)
						names[i] = sFileList.get(i).getName();
					// The files are of one folder: a search result's, else the one its download link names.
					FileItem first = sFileList.get(0);
					// A search result carries its folder in getSearchPath. Otherwise the folder is
					// the source_path query parameter of the file's path; for example, a path
					// ending in "?source_path=/Public/Music" gives "/Public/Music".
					String path = first.getSearchPath() != null && !first.getSearchPath().isEmpty()
							? first.getSearchPath() : Uri.parse(first.getPath()).getQueryParameter("source_path");
					// dmcPlay and dmcPausePlay report success as 0, while the other three commands
					// return a boolean.
					done = ListController.dmcPlay(mSession, device.getDeviceId(), names, path, 0, new QCL_DmcPlayerStatus()) == 0;
				} else if (command == MultiMediaDeviceItem.COMMAND_PLAY) {
					done = ListController.dmcPausePlay(mSession, device.getDeviceId()) == 0;
				} else if (command == MultiMediaDeviceItem.COMMAND_STOP) {
					done = ListController.dmcStop(mSession, device.getDeviceId());
				} else if (command == MultiMediaDeviceItem.COMMAND_PREVIOUS) {
					done = ListController.dmcPrevious(mSession, device.getDeviceId());
				} else {
					done = ListController.dmcNext(mSession, device.getDeviceId());
				}
				// Only failures are shown; a command that succeeds leaves the screen unchanged.
				if (!done)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MultiMediaDeviceActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
						}
					});
			}
		}).start();
	}

	private class DeviceAdapter extends BaseAdapter implements MultiMediaDeviceItem.SlaveMenuVisibleListener {
		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the data and both listeners are set again on every call.
			MultiMediaDeviceItem item = convertView != null ? (MultiMediaDeviceItem) convertView
					: (MultiMediaDeviceItem) getLayoutInflater().inflate(R.layout.multimedia_device_item, parent, false);
			item.setData(mDevices.get(position), position);
			item.setActionNotifyListener(MultiMediaDeviceActivity.this);
			item.setSlaveMenuVisibleListener(this);
			return item;
		}

		/** One device's controls show at a time. */
		@Override
		public void notifySlaveMenuVisible(MultiMediaDeviceItem shown) {
			// Only rows currently attached to the list are visited; each one other than the shown
			// item has its controls hidden.
			for (int i = 0; i < mListView.getChildCount(); i++)
				if (mListView.getChildAt(i) != shown)
					((MultiMediaDeviceItem) mListView.getChildAt(i)).setSlaveMenuVisibility(false);
		}
	}
}
