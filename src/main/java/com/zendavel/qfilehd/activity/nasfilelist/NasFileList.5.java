package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.FileUploadController;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.uploadfile.PhotoGallery;
import java.util.ArrayList;
import java.util.LinkedList;

import org.talraren.filemanager.FileManagerActivity;
import org.talraren.filemanager.SdCardManagerActivity;

/**
 * File list screen for a NAS session. Remote-style key navigation is routed by hand between the
 * toolbar, the path bar and the list, and the screen also offers the upload and AirPlay menus.
 */
public class NasFileList extends CommonActivity {
	public static Uri outputFileUri;
	public static int resumePosition = -1;
	private Dialog dialog;
	private Session session = null;
	
	private ArrayList<FileItem> mFileList = null;
	private ListView mListView = null;
	private int mLastItemSelectedPosition;
	private PickMode currentPickMode;
	private String currentPath;
	/**
	 * Folder path as a stack: back pops the last entry and relists; when it is empty, back closes
	 * the screen.
	 */
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private enum PickMode {
		MODE_SINGLE_PICK, MODE_MULTI_PICK;
	}
	
	public boolean mHasCamera;
	public BackgroundOperationTask mBackgroundTask;
	
	
	/**
	 * Key routing. A case that moves focus itself returns true at once. Every other case sets
	 * result to false, so the key also reaches the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		boolean isFocus;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Stop any listing still running before the path changes, so an old result cannot
			// arrive after the back step.
			if (mBackgroundTask != null) {
				mBackgroundTask.cancel(true);
				mBackgroundTask = null;
			}
			// In multi-pick mode, back only leaves multi-pick and keeps the current folder.
			if (currentPickMode == PickMode.MODE_MULTI_PICK) {
				resetToSinglePickMode();
			} else {

				// Leaving a folder drops the saved scroll position and list selection.
				resumePosition = -1;
				mLastItemSelectedPosition = 0;
				if (!(currentPath.equals("/") || currentPath.equals(""))) {
					resetToSinglePickMode();
				}

				int linkedSize = mLinkedCurrentFolderPath.size();
				// The shared folder path is updated before relisting, and the listing reads the
				// path back from CommonResource.
				if (linkedSize > 0) {
					mLinkedCurrentFolderPath.removeLast();
					CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
					if (mBackgroundTask != null) {
						mBackgroundTask.cancel(true);
						mBackgroundTask = null;
					}
					new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null).execute("doListItemsInCurrentPath");
				} else {
					// At the root the screen finishes. Returning false still keeps the key from
					// the superclass, because this case returns directly.
					finish();
					result = false;
				}

			}
			// The back key is fully handled here and never passed on to the superclass
			return result;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left from the back button, or from home while back is hidden, wraps round to the
			// refresh button.
			if (findViewById(com.zendavel.qfile.R.id.backButton).isFocused() ||
					((findViewById(com.zendavel.qfile.R.id.homeButton).isFocused()) && (findViewById(com.zendavel.qfile.R.id.backButton).getVisibility() == View.GONE))
					) {
				findViewById(com.zendavel.qfile.R.id.refresh_button).requestFocus();
				return result;
			} else if(findViewById(com.zendavel.qfile.R.id.refresh_button).isFocused()){
				// Left from refresh jumps to share-link only when the upper bar is hidden.
				// Otherwise normal focus search applies.
				if(findViewById(com.zendavel.qfile.R.id.UpperLayout).getVisibility() == View.GONE){
					findViewById(com.zendavel.qfile.R.id.Sharelink_button).requestFocus();
					return result;
				}
				
			}
			
			result = false ;
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right from the multi-select or close button goes to the deepest visible path
			// segment, trying 4 down to 1. The key is consumed even when no segment is visible.
			if ((findViewById(com.zendavel.qfile.R.id.multiselectbutton).isFocused()) ||
					findViewById(com.zendavel.qfile.R.id.button_Close).isFocused()) {
				if(findViewById(com.zendavel.qfile.R.id.PathView4).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView4).requestFocus();
				}else if(findViewById(com.zendavel.qfile.R.id.PathView3).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView3).requestFocus();
				}else if(findViewById(com.zendavel.qfile.R.id.PathView2).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView2).requestFocus();
				}else if(findViewById(com.zendavel.qfile.R.id.PathView1).getVisibility() == View.VISIBLE){
					findViewById(com.zendavel.qfile.R.id.PathView1).requestFocus();
				}
				return result;
			} else if (findViewById(com.zendavel.qfile.R.id.MoreButton).isFocused()) {
				findViewById(com.zendavel.qfile.R.id.backButton).requestFocus();
				return result;
			} else if (findViewById(com.zendavel.qfile.R.id.SettingButton).isFocused()) {
				findViewById(com.zendavel.qfile.R.id.MoreButton).requestFocus();
				return result;
			}
			
			result = false;
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			isFocus = false;
			// Up from anywhere in the filter row goes straight to the back button.
			if (findViewById(com.zendavel.qfile.R.id.filter_edit).isFocused() || findViewById(com.zendavel.qfile.R.id.button_SearchCancel).isFocused() || findViewById(com.zendavel.qfile.R.id.filter_button).isFocused()) {
				isFocus = true;
			}

			if (isFocus) {
				findViewById(com.zendavel.qfile.R.id.backButton).requestFocus();
				return result;
			} else {
				

				// Up from a toolbar button puts the list selection back on the last item. Which
				// buttons count depends on whether the multi-select menu and the upper bar are
				// showing. The key is still passed on afterwards.
				if (findViewById(com.zendavel.qfile.R.id.MultiMenu).getVisibility() == View.VISIBLE) {
					DebugLog.log("NasFileList - 6666666");
					if (findViewById(com.zendavel.qfile.R.id.UpperLayout).getVisibility() == View.VISIBLE) {
						DebugLog.log("NasFileList - 8888");
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.multiDel).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.imageView_Compress).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.imageView_ShareLink).isFocused()) {
							isFocus = true;
						}
						if (isFocus) {
							DebugLog.log("NasFileList - 11111111111111");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					} else {
						DebugLog.log("NasFileList - 7777777");
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.multiCopy).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.multiDownload).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.multiMove).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.imageView_EditMoreButton).isFocused()) {
							isFocus = true;
						}
						if (isFocus) {
							DebugLog.log("NasFileList - 222222222222222");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					}
				} else {
					DebugLog.log("NasFileList - 3333333333333");
					if (findViewById(com.zendavel.qfile.R.id.UpperLayout).getVisibility() == View.VISIBLE) {
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.Sharelink_button).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.AirplayButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.DLNAButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.DownloadfolderButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.TogoboxSettings_button).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.SettingButton).isFocused()) {
							isFocus = true;
						}

						if (isFocus) {
							DebugLog.log("NasFileList - 4444444444444");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					} else {
						isFocus = false;
						if (findViewById(com.zendavel.qfile.R.id.refresh_button).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.addFolderButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.uploadButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.transferStatusButton).isFocused()) {
							isFocus = true;
						}
						if (findViewById(com.zendavel.qfile.R.id.MoreButton).isFocused()) {
							isFocus = true;
						}
						if (isFocus) {
							DebugLog.log("NasFileList - 555555555555555");
							mListView.setSelection(mLastItemSelectedPosition);
						}
					}
				}
			}
			result = false;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Down from the top bar goes into the filter row when the filter is showing and focus
			// is not already there. Otherwise it goes to the deepest visible path segment.
			if ((findViewById(com.zendavel.qfile.R.id.backButton).isFocused() || findViewById(com.zendavel.qfile.R.id.homeButton).isFocused() || findViewById(com.zendavel.qfile.R.id.searchButton).isFocused())
					|| findViewById(com.zendavel.qfile.R.id.multiselectbutton).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.multi_all).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.button_Close).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.filter_edit).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.button_SearchCancel).isFocused() ||
					findViewById(com.zendavel.qfile.R.id.filter_button).isFocused() ) {
				if(findViewById(com.zendavel.qfile.R.id.filterLayout).getVisibility() != View.GONE && 
						!(findViewById(com.zendavel.qfile.R.id.filter_edit).isFocused() ||
								findViewById(com.zendavel.qfile.R.id.button_SearchCancel).isFocused() ||
								findViewById(com.zendavel.qfile.R.id.filter_button).isFocused())){
					findViewById(com.zendavel.qfile.R.id.filter_edit).requestFocus();
				} else {
					if(findViewById(com.zendavel.qfile.R.id.PathView4).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView4).requestFocus();
					}else if(findViewById(com.zendavel.qfile.R.id.PathView3).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView3).requestFocus();
					}else if(findViewById(com.zendavel.qfile.R.id.PathView2).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView2).requestFocus();
					}else if(findViewById(com.zendavel.qfile.R.id.PathView1).getVisibility() == View.VISIBLE){
						findViewById(com.zendavel.qfile.R.id.PathView1).requestFocus();
					}
				}
				return result;
				
			} else if (findViewById(com.zendavel.qfile.R.id.PathView1).isFocused() || findViewById(com.zendavel.qfile.R.id.PathView2).isFocused() || findViewById(com.zendavel.qfile.R.id.PathView3).isFocused()
					|| findViewById(com.zendavel.qfile.R.id.PathView4).isFocused() ) {
				
				mListView.setSelection(mLastItemSelectedPosition);
				
			}
			result = false;
			break;
		default:
			result = false;
			break;
		}

		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	
	/**
	 * Upload source chooser. The order of adapter entries sets the item index used in the switch
	 * below, so the two must change together.
	 */
	private void showUploadOptionMenu() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);

		adapter.add(getResources().getString(R.string.select_dialog_upload_photo));
		adapter.add(getResources().getString(R.string.select_dialog_upload_camera));
		adapter.add(getResources().getString(R.string.select_dialog_upload_video_camera));
		adapter.add(getResources().getString(R.string.str_from_the_download_folder));
		adapter.add(getResources().getString(R.string.str_from_the_sd_card));

		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int item) {
				switch (item) {
				case 0:
					// The photo picker needs mounted external storage. Without it, only a warning
					// is shown.
					if (CommonResource.isExternalStorageExist()) {
						Intent intent = new Intent();
						intent.setClass(NasFileList.this, PhotoGallery.class);
						intent.putExtra("server", SelServer);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.noExternalStorageMounted)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 1:
					if (mHasCamera) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The target file is chosen before the camera starts, and the URI is kept
						// in outputFileUri so this class can still read it once the capture
						// returns. Request code 1 marks a still photo.
						outputFileUri = Uri.fromFile(FileUploadController.getCameraUploadFile(session, NasFileList.this));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						startActivityForResult(intent, 1);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.no_camera_device)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 2:
					if (mHasCamera) {
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						// As for photos, but request code 2 marks a video capture.
						outputFileUri = Uri.fromFile(FileUploadController.getVideoCameraUploadFile(session, NasFileList.this));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						startActivityForResult(intent, 2);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.no_camera_device)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 3:
					Intent intent = new Intent();
					intent.setClass(NasFileList.this, FileManagerActivity.class);
					intent.putExtra("server", SelServer);
					// The two local file pickers share one activity family and are told apart only
					// by MODE: 0 for the download folder entry, 4 for the SD card entry.
					intent.putExtra("MODE", 0);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent();
					intent.setClass(NasFileList.this, SdCardManagerActivity.class);
					intent.putExtra("MODE", 4);
					intent.putExtra("server", SelServer);
					startActivity(intent);
					break;
				}
				// The chooser is dismissed after every choice, including an index with no matching
				// case.
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}
	
	/**
	 * AirPlay chooser. As with uploads, the adapter order must match the switch indices.
	 */
	private void showAirplayOptionMenu() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		adapter.add(getResources().getString(R.string.str_dialog_photo_file));
		adapter.add(getResources().getString(R.string.str_dialog_audio_file));
		adapter.add(getResources().getString(R.string.str_dialog_video_file));
		adapter.add(getResources().getString(R.string.str_dialog_airplay_control));
		adapter.add(getResources().getString(R.string.str_dialog_airplay_web));

		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
		choiceDialog.setTitle(getString(R.string.str_dialog_title_airplay));
		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int item) {
				// Starts empty, so the control-panel choice (item 3) hands over no files.
				ArrayList<FileItem> tmpFileList = new ArrayList<FileItem>();
				// The same intent serves items 0 to 3. Item 4 replaces it with a browser view.
				Intent intent = new Intent(NasFileList.this, MultiMediaDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MultiMediaDeviceType", "Airplay");
				intent.putExtras(bundle);
				intent.putExtra("server", SelServer);
				switch (item) {
				case 0:
					// Only files of the chosen media type in the current listing are sent. The
					// list must be set through MultiMediaDeviceActivity.setFileList before
					// startActivity. An empty result shows a warning and starts nothing.
					tmpFileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
					if (tmpFileList.size() > 0) {
						MultiMediaDeviceActivity.setFileList(tmpFileList);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.str_no_file_to_play)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 1:
					tmpFileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
					if (tmpFileList.size() > 0) {
						MultiMediaDeviceActivity.setFileList(tmpFileList);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.str_no_file_to_play)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 2:
					tmpFileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
					if (tmpFileList.size() > 0) {
						MultiMediaDeviceActivity.setFileList(tmpFileList);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(NasFileList.this).setCancelable(false).setTitle(R.string.warning).setMessage(R.string.str_no_file_to_play)
								.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
					break;
				case 3:
					MultiMediaDeviceActivity.setFileList(tmpFileList);
					startActivity(intent);
					break;
				case 4:
					// The web page address is built by string concatenation from the session's
					// getSSL() and server host values, with no file list set.
					Uri uri = Uri.parse(session.getSSL() + session.getServerHost() + "/airplay/web/pc/login.pc.php");
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					break;
				}
				dialogInterface.dismiss();
			}
		});
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}
	
}
