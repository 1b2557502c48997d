package com.zendavel.qfile.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.transferstatus.UploadCenter;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.common.util.MultiIconUtil;
import com.zendavel.qfile.controller.FileUploadController;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.service.UploadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.talraren.filemanager.util.MimeTypeParser;
import org.talraren.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

public class NasFileList extends CommonActivity {
	/**
	 * The adapter receives the ordinal (single is 0, multi is 1), so reordering these constants
	 * changes the mode value it sees.
	 */
	private static enum PickMode {
		MODE_SINGLE_PICK,
		MODE_MULTI_PICK,
	}

	public static Uri outputFileUri;
	private Session session = null;

	private UploadService mUploadService;

	private PickMode currentPickMode;
	private String mQsyncFolderPath;

	private File contactsImportFile;
	private MimeTypes mMimeTypes;

	InputMethodManager imm;

	/**
	 * These counters are static, so every instance of this screen shares them.
	 */
	public static int totalItem = 0;
	public static int cacheCount = 0;

	int temp;

	private FileItem currentFile;
	private Thread openThread;
	boolean downloadFlag;
	AdapterView.OnItemClickListener singleEvent;
	AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;
	AdapterView.OnItemSelectedListener itemListOnItemSelected;
	private View.OnClickListener pathEvent;

	View.OnClickListener itemOnClickEvent;
	View.OnClickListener itemOnClickEventForMulitMode;

	private ArrayList<FileItem> mFileList = null;
	private ListView mListView = null;
	MultiSelectAdapter mFileListAdapter;
	private String currentPath;

	private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;
	private Dialog dialog;
	private ProgressBar progress;
	private ImageView fileIcon;
	private TextView fileName;
	private Handler progressHandler;
	private Runnable update_progress;

	private TextView currentPathTitle = null;
	private int showUpperMenu = View.GONE;

	public static void setTotal(int total) {
		totalItem = total;
	}

	public static void setCacheCount(int show) {
		cacheCount = show;
	}

	public static int getCacheCount() {
		return cacheCount;
	}

	// Switches the list to multi-select mode and clears all selections
	private void showMultiSelectMode() {
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.MediaCenterListView);
		}
		listViewForMultiParameterSetting();

		footerMenu.setVisibility(View.GONE);
		multiMenu.setVisibility(View.VISIBLE);

		((Button) findViewById(R.id.backButton)).setVisibility(Button.INVISIBLE);
		((Button) findViewById(R.id.homeButton)).setVisibility(Button.INVISIBLE);
		((Button) findViewById(R.id.searchButton)).setVisibility(Button.INVISIBLE);
		setFilterLayoutEnable(false);
		((Button) findViewById(R.id.multi_all)).setVisibility(Button.VISIBLE);
		((Button) findViewById(R.id.multiselectbutton)).setVisibility(Button.INVISIBLE);
		((Button) findViewById(R.id.button_Close)).setVisibility(Button.VISIBLE);
		// Every position is cleared, so the counter always starts at 0 when multi-select mode is
		// entered.
		int selectCount = 0;
		if (mFileListAdapter != null) {
			final int count = mFileListAdapter.getCount();
			for (int i = 0; i < count; i++) {
				mFileListAdapter.isSelected.put(i, Boolean.valueOf(false));
			}
		}
		((TextView) findViewById(R.id.selectCount)).setText(selectCount
				+"");
		ShowHideUpperMene(View.GONE);

		((FrameLayout) findViewById(R.id.Upper)).setVisibility(View.GONE);
		((FrameLayout) findViewById(R.id.Upper_EditMore)).setVisibility(View.VISIBLE);
	}

	private void listViewForSingleParameterSetting() {
		mListView.setLongClickable(true);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE );
		mListView.setOnItemClickListener(singleEvent);
		mListView.setOnItemSelectedListener(itemListOnItemSelected);
		mListView.setItemsCanFocus(true);
		mListView.setOnScrollListener(null);
		if (mFileListAdapter != null) {
			mFileListAdapter.setOnClickListener(itemOnClickEvent);
			mFileListAdapter.setItemLongClickable(true);
		}
	}

	private void listViewForMultiParameterSetting() {
		mListView.setLongClickable(false);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(onUpdateItemCheckedStatusEvent);
		mListView.setOnItemSelectedListener(itemListOnItemSelected);
		mListView.setItemsCanFocus(true);
		mListView.setOnScrollListener(null);
		if (mFileListAdapter != null) {
			mFileListAdapter.setOnClickListener(itemOnClickEventForMulitMode);
			mFileListAdapter.setItemLongClickable(false);
		}
	}

	private void showSingleSelectMode() {
		try {
			if (mListView == null) {
				mListView = (ListView) findViewById(R.id.MediaCenterListView);
			}
			listViewForSingleParameterSetting();

			multiMenu.setVisibility(View.GONE);
			footerMenu.setVisibility(View.VISIBLE);

			((Button) findViewById(R.id.backButton)).setVisibility(Button.VISIBLE);
			((Button) findViewById(R.id.homeButton)).setVisibility(Button.VISIBLE);
			((Button) findViewById(R.id.multi_all)).setVisibility(Button.INVISIBLE);
			// At the root ("/" or ""), search and multi-select are hidden.
			if (currentPath.equals("/") || currentPath.equals("")) {
				((Button) findViewById(R.id.searchButton)).setVisibility(Button.INVISIBLE);
				((Button) findViewById(R.id.multiselectbutton)).setVisibility(Button.INVISIBLE);
			} else {
				((Button) findViewById(R.id.searchButton)).setVisibility(Button.VISIBLE);
				((Button) findViewById(R.id.multiselectbutton)).setVisibility(Button.VISIBLE);
			}
			((Button) findViewById(R.id.button_Close)).setVisibility(Button.INVISIBLE);
			ShowHideUpperMene(View.GONE);
			((FrameLayout) findViewById(R.id.Upper)).setVisibility(View.VISIBLE);
			((FrameLayout) findViewById(R.id.Upper_EditMore)).setVisibility(View.GONE);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	private void resetToSinglePickMode() {
		// With no list view or no items, this returns before anything changes, so the current pick
		// mode stays in place.
		if (mListView == null ||
				mFileList == null ||
				mFileList.size() < 1) {
			return;
		}

		// The list adapter must be a HeaderViewListAdapter wrapping a MultiSelectAdapter, or these
		// casts throw.
		HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) mListView.getAdapter();
		if (listAdapter != null) {
			MultiSelectAdapter adapter = (MultiSelectAdapter) listAdapter.getWrappedAdapter();
			if (adapter != null) {
				currentPickMode = PickMode.MODE_SINGLE_PICK;

				showSingleSelectMode();
				try {
					adapter.setMode(currentPickMode.ordinal());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
	}

	private void showDLNAOptionMenu() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		adapter.add(getResources().getString(R.string.str_dialog_photo_file));
		adapter.add(getResources().getString(R.string.str_dialog_audio_file));
		adapter.add(getResources().getString(R.string.str_dialog_video_file));
		adapter.add(getResources().getString(R.string.str_dialog_dlna_control));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_dialog_title_dlna));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				ArrayList<FileItem> fileList = new ArrayList<FileItem>();
				Intent intent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MultiMediaDeviceType", "DLNA");
				intent.putExtras(bundle);
				intent.putExtra("server", SelServer);

				// The index follows the order the entries were added to the adapter: 0 photo, 1
				// audio, 2 video, 3 DLNA control.
				switch (item) {
					case 0:
						fileList=  ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
						if (fileList.size() > 0 ) {
							MultiMediaDeviceActivity.setFileList(fileList);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(NasFileList.this)
									.setCancelable(false)
									.setTitle(R.string.warning)
									.setMessage(R.string.str_no_file_to_play)
									.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();
						}
						break;
					case 1:
						fileList=  ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
						if (fileList.size() > 0 ) {
							MultiMediaDeviceActivity.setFileList(fileList);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(NasFileList.this)
									.setCancelable(false)
									.setTitle(R.string.warning)
									.setMessage(R.string.str_no_file_to_play)
									.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();
						}
						break;
					case 2:
						fileList=  ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
						if (fileList.size() > 0 ) {
							MultiMediaDeviceActivity.setFileList(fileList);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(NasFileList.this)
									.setCancelable(false)
									.setTitle(R.string.warning)
									.setMessage(R.string.str_no_file_to_play)
									.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();
						}
						break;
					case 3:
						// The control entry always passes an empty list and opens the device
						// screen without a file check.
						MultiMediaDeviceActivity.setFileList(fileList);
						startActivity(intent);
						break;
				}

				// The dialog is dismissed for every choice, including when the no-file warning is
				// shown.
				dialog.dismiss();
			}
		});

		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}


	public void ShowHideUpperMene(int nMenuStatus)
	{
		FrameLayout LayoutUpper = (FrameLayout) findViewById(R.id.UpperLayout);	
		LayoutUpper.setVisibility(nMenuStatus);
		showUpperMenu = nMenuStatus;
	}

	private void setFilterLayoutEnable(boolean bEnable)
	{
		// Hiding the keyboard needs the filter field's window token. Showing it needs the field
		// itself.
		if(!bEnable) {
			RelativeLayout mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
			mFilterLayout.setVisibility(View.GONE);
			if(imm.isActive()) {
				imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.filter_edit)).getWindowToken(), 0);
			}
		} else {
			RelativeLayout mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
			mFilterLayout.setVisibility(View.VISIBLE);
			if(imm.isActive()) {
				imm.showSoftInput(((EditText) findViewById(R.id.filter_edit)), InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	private void updateUpperMenuStatus()
	{
		// Any stored value other than VISIBLE, such as INVISIBLE, toggles to VISIBLE.
		if(showUpperMenu==View.VISIBLE)
		{
			showUpperMenu = View.GONE;
		}
		else
		{
			showUpperMenu = View.VISIBLE;
		}

		ShowHideUpperMene(showUpperMenu);
	}

	private void startOpenThread() {
		fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
		fileName.setText(currentFile.getName());
		progress.setProgress(0);
		dialog.show();
		downloadFlag = true;
		ListController.isloading = true;
		// A Thread can be started only once, so a fresh openThread must be assigned before each
		// call, or start() throws IllegalThreadStateException.
		if (openThread != null) {
			openThread.start();
		}
	}

	private void updateProgress() {
		temp = ListController.getProgress();
		progress.setProgress(temp);
		if (downloadFlag) {
			// This re-posts itself every 300 ms while downloadFlag is set. Clearing the flag stops
			// the polling after at most one more update.
			progressHandler.postDelayed(update_progress, 300);
		}
	}

	private void getMimeTypes() {

		MimeTypeParser mtp = new MimeTypeParser();
		XmlResourceParser in = getResources().getXml(R.xml.mimetypes);
		try {
			mMimeTypes = mtp.fromXmlResource(in);
		} catch (XmlPullParserException e) {
			Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
			throw new RuntimeException(
					"PreselectedChannelsActivity: XmlPullParserException");
		} catch (IOException e) {
			Log.e("", "PreselectedChannelsActivity: IOException", e);
			throw new RuntimeException("PreselectedChannelsActivity: IOException");
		}
	}

	private void setPath() {
		currentPathTitle = ((TextView) findViewById(R.id.CurrentPath));
		TextView path2 = (TextView) findViewById(R.id.CurrentPath2);
		TextView path3 = (TextView) findViewById(R.id.CurrentPath3);
		TextView path4 = ((TextView) findViewById(R.id.CurrentPath4));

		String tempCurrentPath = new String(currentPath);
		// The length check keeps an empty folder path out of startsWith and replace: an empty
		// prefix matches every path, and replacing "" would insert "/Qsync" between every
		// character. replace() swaps every occurrence of the folder path, not only the leading
		// one.
		if(mQsyncFolderPath.length() > 0 && tempCurrentPath.startsWith(mQsyncFolderPath)) {
			tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
		}
		DebugLog.log("NasFileList - tempCurrentPath = " + tempCurrentPath);
		// A leading "/" gives an empty first element: "/a/b".split("/") is ["", "a", "b"]. "/"
		// alone gives an empty array, because trailing empty strings are dropped, and "" gives
		// [""].
		String buff[] = tempCurrentPath.split("/");
		// Only the first segment matching "qsync" in any letter case is rewritten to "Qsync".
		for(int i = 0; i < buff.length; i++) {
			if(buff[i].toLowerCase().equals("qsync")) {
				buff[i] = "Qsync";
				break;
			}
		}

		if(buff.length == 0) {
			currentPathTitle.setText("/");
			path2.setVisibility(View.INVISIBLE);
			path3.setVisibility(View.INVISIBLE);
			path4.setVisibility(View.INVISIBLE);

			findViewById(R.id.PathView2).setVisibility(View.INVISIBLE);
			findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
			findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
		} else {
			currentPathTitle.setText("/");
			// The length counts the empty root element, so case 2 is one folder deep and case 3
			// two deep. Deeper paths show only their last four elements.
			switch (buff.length) {
			case 1:
				path2.setVisibility(View.INVISIBLE);
				path3.setVisibility(View.INVISIBLE);
				path4.setVisibility(View.INVISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.INVISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);
				break;
			case 2:
				path2.setVisibility(View.VISIBLE);
				path3.setVisibility(View.INVISIBLE);
				path4.setVisibility(View.INVISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.INVISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);

				path2.setText(buff[1]);
				break;
			case 3:
				path2.setVisibility(View.VISIBLE);
				path3.setVisibility(View.VISIBLE);
				path4.setVisibility(View.INVISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.INVISIBLE);

				path2.setText(buff[1]);
				path3.setText(buff[2]);

				break;
			default:
				path2.setVisibility(View.VISIBLE);
				path3.setVisibility(View.VISIBLE);
				path4.setVisibility(View.VISIBLE);

				findViewById(R.id.PathView2).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView3).setVisibility(View.VISIBLE);
				findViewById(R.id.PathView4).setVisibility(View.VISIBLE);

				// When the path is exactly three folders deep, buff[length - 4] is the empty root
				// element, so the root marker is shown instead.
				if (buff[buff.length - 4].equals("")){
					currentPathTitle.setText("/");
				} else {
					currentPathTitle.setText(buff[buff.length - 4]);
				}
				path2.setText(buff[buff.length - 3]);
				path3.setText(buff[buff.length - 2]);
				path4.setText(buff[buff.length - 1]);
				break;
			}
			((ImageView) findViewById(R.id.PathView1)).setOnClickListener(pathEvent);
			((ImageView) findViewById(R.id.PathView2)).setOnClickListener(pathEvent);
			((ImageView) findViewById(R.id.PathView3)).setOnClickListener(pathEvent);
			((ImageView) findViewById(R.id.PathView4)).setOnClickListener(pathEvent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			// Request 200 only removes the temporary contacts import file, whatever the result
			// code.
			case 200:
				if(contactsImportFile != null && contactsImportFile.exists()){
					contactsImportFile.delete();
				}
				break;
			case 1:
			case 2:
				// Requests 1 (photo) and 2 (video) come from the camera writing to outputFileUri.
				// A cancel is silent, and any other non-OK result shows the upload failure toast.
				if(resultCode == RESULT_OK) {
					File tmp = new File(outputFileUri.getPath());
					DebugLog.log("NasFileList - tmpFileExist: " + tmp.exists());
					if (tmp.exists() && mUploadService != null) {
						FileItem item = FileItem.convertToMediaFileItem(outputFileUri.getPath());
						// The captured file is queued for the current remote folder before the
						// service starts, so the service sees it on launch.
						mUploadService.addUploadItem(SelServer,item, CommonResource.getCurrentFolderPath(),true);
						//start service
						Intent i = new Intent();
						i.setClass(this, UploadService.class);
						i.putExtra("server",SelServer);
						startService(i);

						// launch uploadCenter
						if (!SelServer.isQGenie()) {

							Intent uploadCenter = new Intent();
							uploadCenter.setClass(this, UploadCenter.class);
							uploadCenter.putExtra("server", SelServer);

							this.startActivity(uploadCenter);

						} else {
							// For QGenie servers, the camera is relaunched with a new output file
							// after each capture. This repeats until the user cancels, and
							// outputFileUri is replaced each time.
							if(requestCode == 1) {
								i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, this));
								i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
								startActivityForResult(i, 1);
							} else if(requestCode == 2) {
								i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
								// create a file to save the video
								outputFileUri = Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, this));
								i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
								startActivityForResult(i, 2);
							}
						}
					} else {
						Toast.makeText(this,R.string.uploading_fail, Toast.LENGTH_LONG).show();
					}
				} else if (resultCode != RESULT_CANCELED){
					Toast.makeText(this,R.string.uploading_fail, Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	private void streamingAudioWithOtherApps() {
		if (currentFile != null) {
			Intent streamingIntent = new Intent(Intent.ACTION_VIEW);

			// The download URL is rewritten to the viewer function and stored back on currentFile,
			// so its HTTP path stays changed after this call.
			String pathUrl = currentFile.getPath().replace("func=download", "func=get_viewer");
			currentFile.setHttpPath(pathUrl);
			Uri streamUri = Uri.parse(currentFile.getHttpPath());
			ConfigDebugToast.show(this, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG );
			DebugLog.log("NasFileList - currentFile.getPath(): " + currentFile.getPath());
			DebugLog.log("NasFileList - currentFile.getHttpPath(): " + currentFile.getHttpPath());

			String type = mMimeTypes.getMimeType(currentFile.getName());

			streamingIntent.setDataAndType(streamUri, type);

			startActivity(streamingIntent);
		}
	}
}
