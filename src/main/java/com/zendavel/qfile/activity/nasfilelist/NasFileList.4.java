package com.zendavel.qfile.activity.nasfilelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfile.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.SystemConfig;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.talraren.filemanager.FileManagerActivity;

public class NasFileList extends CommonActivity {
   
	private Session session = null;

    private ArrayList<FileItem> mFileList = null;

	private ListView mListView = null;

	private DownloadService mDownloadService;

	private TextView numberofFiles = null;

	private boolean refreshFlag = false;

	private PickMode currentPickMode;
	
	private void initListView() {
		DebugLog.log("NasFileList - initListview");
        // Both layouts are looked up only in initNoFileNoticeView; until then these checks skip
        // them.
        if(listViewLayout!=null){
        	listViewLayout.setVisibility(LinearLayout.VISIBLE);
        }
		if(noticeTextViewLayout!=null) {
			noticeTextViewLayout.setVisibility(RelativeLayout.INVISIBLE);
		}
	}
	
	
	private Button.OnClickListener QsyncFolderClickEvent;

	private RelativeLayout noticeTextViewLayout = null;
	private LinearLayout listViewLayout = null;

	private View.OnCreateContextMenuListener onCreateContextMenuListener;
	private View.OnClickListener moreEvent;
	View.OnClickListener itemOnClickEvent;
	View.OnClickListener detailOnClickEvent;
    private String currentPath;
    MultiSelectAdapter mFileListAdapter;
    /**
     * These counters are static and therefore shared by every instance; setFileList compares them
     * to decide what the footer shows.
     */
    public static int totalItem = 0;
    public static int showCount = 500;
    public static int cacheCount = 0;

	private void initNoFileNoticeView() {
		DebugLog.log("NasFileList - show no file notice");
		listViewLayout = (LinearLayout)findViewById(R.id.MediaCenterListLayout);
		noticeTextViewLayout = (RelativeLayout)findViewById(R.id.NoSuchTypeFileNoticeLayout);
		
		if (mFileList != null && mFileList.size() > 0)
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.NoSuchTypeofFileTextView)).setText(R.string.noAll);
		if(listViewLayout!=null){
			listViewLayout.setVisibility(LinearLayout.INVISIBLE);
		}
		if(noticeTextViewLayout!=null){
			noticeTextViewLayout.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	private void initNetworkErrorNoticeView() {
		DebugLog.log("NasFileList - show network error notice");
		if (mFileList != null && mFileList.size() > 0)
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.NoSuchTypeofFileTextView)).setText(R.string.str_there_was_an_error_loading_the_current_folder);
		if(listViewLayout!=null){
			listViewLayout.setVisibility(LinearLayout.INVISIBLE);
		}
		if(noticeTextViewLayout!=null){
			noticeTextViewLayout.setVisibility(RelativeLayout.VISIBLE);
		}
	}
	
	private void initCancelledNoticeView() {
		DebugLog.log("NasFileList - show cancelled notice");
		if (mFileList != null && mFileList.size() > 0)
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.NoSuchTypeofFileTextView)).setText(R.string.cancel);
		// Unlike the other notice views, this one has no null checks, so initNoFileNoticeView must
		// have looked up both layouts first.
		listViewLayout.setVisibility(LinearLayout.INVISIBLE);
		noticeTextViewLayout.setVisibility(RelativeLayout.VISIBLE);
	}

	private int getItemPositionInFileList(ArrayList<FileItem> targetList,
			String targetType, String targetName) {
		int tc = 0, rTemp = -1;

		for (FileItem fileItem : targetList) {
			// Only the leading run of items whose type equals targetType is searched; the first
			// item of another type ends the loop, so a match further down returns -1. The list is
			// expected to be grouped by type.
			if (!(targetType == null && fileItem == null) && fileItem.getType().equals(targetType) == true) {// find the same type
				if (fileItem.getName() != null
						&& fileItem.getName().equals(targetName) == true) {// find the same name
					DebugLog.log("getItemPositionInFileList : " + targetName
							+ " found in posotion" + tc);
					rTemp = tc;
					break;
				}
				tc++;
			} else {//find in next type
				break;
			}
		}

		if (rTemp == -1)
			DebugLog.log(" - getItemPositionInFileList : " + targetName
					+ " not found);");

		return rTemp;
	}

	private void setFileList(ArrayList<FileItem> fileList , int headerViewFolderItemCount) {
		int folderNumber = 0;
		int fileNumber = 0;
		mFileList = fileList;

		DebugLog.log("NasFileList - fileList.size() :" + fileList.size());
		// For an empty list only mFileList is replaced; the footer text and the adapter are left
		// as they were.
		if (fileList != null && fileList.size() > 0) {
			for (FileItem fileItem : fileList) {
				if (fileItem.getType().equals(CommonResource.FOLDER_TYPE)
						|| fileItem.getType().equals(
								CommonResource.QSYNC_FOLDER_TYPE)) {
					folderNumber++;
				} else {
					fileNumber++;
				}
			}
			String resutofFolderandFile = "";

			if (folderNumber > 0) {
				// The int sum is taken before the string is appended, so 3 folders with a header
				// count of 2 and 4 files read "5 folders, 4 files". The plural depends on
				// folderNumber alone, and the header count is not shown when there are no folders.
				resutofFolderandFile = folderNumber+headerViewFolderItemCount
						+ (folderNumber > 1 ? " "+getResources().getString(R.string.folders) : " "+getResources().getString(R.string.folder));
				if (fileNumber > 0) {
					resutofFolderandFile += ", ";
					resutofFolderandFile += fileNumber
							+ (fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
			} else {
				if (fileNumber > 0) {
					resutofFolderandFile = fileNumber
							+ (fileNumber > 1 ? " "+getResources().getString(R.string.files) : " "+getResources().getString(R.string.file));
				}
			}
			boolean tag = false;
			boolean footerViewSelectable = false;
			// The count footer turns into a clickable "more" only when totalItem exceeds showCount
			// and either cacheCount is 0 or cacheCount differs from totalItem. For example,
			// totalItem 1200, showCount 500 and cacheCount 500 give "more"; cacheCount equal to
			// totalItem gives the counts.
			if (cacheCount != totalItem && showCount <= totalItem
					|| cacheCount == 0) {
				if (tag == false) {
					if (totalItem <= showCount) {
						numberofFiles.setText(resutofFolderandFile);
						numberofFiles.setOnClickListener(null);
					} else {
						numberofFiles.setText("more");
						numberofFiles.setOnClickListener(moreEvent);
						footerViewSelectable = true;
					}
				} else {
					numberofFiles.setText("more");
					numberofFiles.setOnClickListener(moreEvent);
					footerViewSelectable = true;
				}

			} else {
				numberofFiles.setText(resutofFolderandFile);
				numberofFiles.setOnClickListener(null);
			}

			numberofFiles.setPadding(0, 10, 0, 0);

			mListView.setLongClickable(false);
			mListView.setFastScrollEnabled(true);

			mListView.setOnCreateContextMenuListener(onCreateContextMenuListener);
			
			DebugLog.log("NasFileList - files: " + resutofFolderandFile);
			updateFileListLayout(footerViewSelectable);
		}
	}
	
	private void updateFileListLayout(boolean footerViewSelectable){
		// Called off the main thread, this does nothing, so the new data is not shown until a
		// later call on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()){
			// Only update the list on the main thread
			if( mFileListAdapter == null ){
				mFileListAdapter = new MultiSelectAdapter(this, SelServer,
						session, mFileList, R.layout.listview_item,
						new String[] { "ItemImage", "ItemTitle", "ItemText",
							"ItemSize", "listImage" }, new int[] {
							R.id.ItemImage, R.id.ItemTitle, R.id.ItemText,
							R.id.ItemSize, R.id.listImage }, currentPickMode.ordinal());
			}else{
				mFileListAdapter.updateSessionInfo(session);
				mFileListAdapter.setData(mFileList);
				mFileListAdapter.notifyDataSetChanged();
			}
			mFileListAdapter.setQsyncFolderOnclickListener(QsyncFolderClickEvent);
			mFileListAdapter.setCurrentPath(CommonResource.getCurrentFolderPath());
			mFileListAdapter.setOnClickListener(itemOnClickEvent);
			if( SelServer.isQGenie() && (currentPath.equals("/") || currentPath.equals("")) )
				mFileListAdapter.setDetailOnClickListener(detailOnClickEvent);
			mListView.setAdapter(mFileListAdapter);
			// The footer is removed before it is added so that repeated refreshes do not stack
			// copies. Only a selectable footer passes taps on to moreEvent.
			if (numberofFiles != null)
				mListView.removeFooterView(numberofFiles);
			if (footerViewSelectable == true)
				mListView.addFooterView(numberofFiles, null, true);
			else
				mListView.addFooterView(numberofFiles, null, false);
			startLoadingThumbnail();
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Without a network no menu action runs, and refreshFlag is left untouched.
		if (!NetworkCheck.networkIsAvailable(NasFileList.this)) {
			Toast.makeText(NasFileList.this, R.string.noNetwork,
					Toast.LENGTH_LONG).show();
			return false;

		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final FileItem serverFile = mFileList.get(info.position);
		// info.position will give the index of selected item
		String path;
		// Search results carry their own folder; other items live in the current folder.
		if( serverFile.getSearchPath()==null )
			path = CommonResource.getCurrentFolderPath();
		else
			path = serverFile.getSearchPath();
		AlertDialog.Builder builder;
		// This is set for every menu id, including ones that are not handled.
		refreshFlag = true;
		switch (item.getItemId()) {
		case 8:
			if (serverFile != null) {
				DebugLog.log("NasFileList - serverFile.getPath(): "
						+ serverFile.getPath());
				DebugLog.log("NasFileList - serverFile.getName(): "
						+ serverFile.getName());
				DebugLog.log("NasFileList - CommonResource.getCurrentFolderPath(): "
						+ CommonResource.getCurrentFolderPath());
				ArrayList<String> itemlist = new ArrayList<String>();
				itemlist.add(serverFile.getName());
				Intent intent = null;
				intent = new Intent();
				intent.setClass(NasFileList.this, UnzipSettingsActivity.class);
				Bundle b = new Bundle();
				// The archive and the extract destination are both built from the current folder
				// path, not from the item's search path.
				b.putString("unzip_file_dest_path",
						CommonResource.getCurrentFolderPath());
				b.putString("unzip_file_full_path_name",
						CommonResource.getCurrentFolderPath() + "/"
								+ serverFile.getName());

				b.putStringArrayList("unzip_content_item_list", itemlist);
				intent.putExtras(b);
				intent.putExtra("server", SelServer);
				startActivity(intent);
			}
			return true;
		case 0: {
			final String delPath = path;
			// Delete selected item
		
			AlertDialog.Builder deldialog = new AlertDialog.Builder(NasFileList.this);
			deldialog.setTitle(R.string.delete);
			deldialog.setMessage(R.string.areYouSure);
			deldialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								refreshFlag = true;
								ArrayList<String> mulitFiles = new ArrayList<String>();
								mulitFiles.add(serverFile.getName());
								ArrayList<String> mulitPath = new ArrayList<String>();
								mulitPath.add(delPath);
								// A single delete goes through the multi-delete task, using
								// one-element lists where each name is paired with the path at the
								// same index.
								NasFileList.AsyncMultiDeleteTask deleteTask = new AsyncMultiDeleteTask(
										mulitFiles, mulitPath);
								deleteTask
										.execute();
							} catch (Exception e) {
								DebugLog.log(e);
							}
						}
					});
			deldialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Don't do anything..
						}
					});
			deldialog.show();
			return true;
		}
		case 3: {
			final String renamePath = path;
			builder = new AlertDialog.Builder(this);
			final EditText et = new EditText(this);
			et.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			et.setSingleLine();
			et.setText(serverFile.getName());

			builder.setTitle(R.string.rename)
					.setView(et)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String path = null;
									
									try {
										// An invalid name shows a warning and nothing is renamed;
										// the dialog still closes.
										if(!CommonFunctions.validateFileName(et.getText().toString()))
										{
											MessageDialog.show(NasFileList.this,
													R.string.warning,
													R.string.str_folder_name_is_empty);
											return;
										}
										// The cache entry is keyed by the URL-encoded folder path,
										// so "/Public/a b" maps to "%2FPublic%2Fa+b" under the
										// cache dir. It is dropped so the folder is listed again
										// after the rename.
										path = NasFileList.this.getCacheDir()
												+ "/"
												+ URLEncoder.encode(renamePath,
														"UTF-8");
										CacheParse.deleteCache(path);
									} catch (UnsupportedEncodingException e) {
										DebugLog.log(e);
									}
									refreshFlag = true;
									
									Bundle data = new Bundle();
									data.putString("renamePath", renamePath);
									data.putString("renameOldFile",
											serverFile.getName());
									data.putString(
											"renameNewFile",
											CommonFunctions.getRefinedFileName(et
													.getText().toString()));

									BackgroundOperationTask newBackgroundTask = new BackgroundOperationTask(
											CommonResource.getCurrentFolderPath(),
											data);
									newBackgroundTask
											.execute(new String[] { "doRenamePath" });
								}

							}).setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Don't do anything..
								}
							});
			
			final AlertDialog renameDialog = builder.create();
			// Forces the soft keyboard open as soon as the name field gains focus.
			et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						renameDialog
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			});
			renameDialog.show();
			return true;
		}

		case 1:
			// Go to folder selector

			Intent selectFolder = new Intent();
			selectFolder.setClass(this, UploadFolderSelector.class);
			selectFolder.putExtra("server", SelServer);
			// Cases 1 and 2 send identical extras apart from the "function" value.
			selectFolder
					.putExtra("function", 1)
					.putExtra("filename", serverFile.getName())
					.putExtra("filetype", serverFile.getType())
					.putExtra("filepath", path);
			startActivity(selectFolder);
			return true;
		case 2:
			// Go to folder selector
			Intent selectFolderMove = new Intent();
			selectFolderMove.setClass(this, UploadFolderSelector.class);
			selectFolderMove.putExtra("server", SelServer);
			selectFolderMove
					.putExtra("function", 2)
					.putExtra("filename", serverFile.getName())
					.putExtra("filetype", serverFile.getType())
					.putExtra("filepath", path);
			startActivity(selectFolderMove);

			return true;

		case 6:
			if( CommonResource.checkFile(this, serverFile)==false ){
				String currentFolderPath = new String(
						CommonResource.getCurrentFolderPath());
				// The download source is the search path when it is non-empty, otherwise the
				// current folder. Files go to the download path plus the server name.
				if( serverFile.getSearchPath() != null
						&& serverFile.getSearchPath().length() > 0)
					currentFolderPath = serverFile.getSearchPath();
				serverFile.setTargetPath(currentFolderPath);
				serverFile.setDownloadDestPath(SystemConfig.getDownloadPath(this)
						+ session.getServerName() + "/");
				
				if (mDownloadService != null)
					mDownloadService.addDownloadItem(SelServer, serverFile, path, true);
				// The download center opens even when no download service is bound and nothing was
				// queued.
				Intent intentCenter = new Intent();
				intentCenter.putExtra("server", SelServer);
				intentCenter.setClass(this, DownloadCenter.class);
				startActivity(intentCenter);
			}
			return true;
		case 7:
			if (serverFile != null) {
				String zipFileName = serverFile.getName();
				if (zipFileName != null) {
					String currentFolder = zipFileName;
					ArrayList<String> itemlist = new ArrayList<String>();
					itemlist.add(zipFileName);
					// Strip the extension to get the default archive name
					if (currentFolder.contains(".")) {
						currentFolder = currentFolder.substring(0,
								currentFolder.lastIndexOf("."));
					}
					Intent intent = null;
					intent = new Intent();
					intent.setClass(NasFileList.this, ZipSettingsActivity.class);
					Bundle b = new Bundle();
					b.putString("zip_file_path",
							CommonResource.getCurrentFolderPath());
					b.putString("zip_file_name",
							currentFolder);
					b.putStringArrayList("zip_content_item_list", itemlist);
					intent.putExtras(b);
					intent.putExtra("server", SelServer);
					startActivity(intent);
				}
			}
			return true;
		case 9:
			if (serverFile != null) {
				Intent shareIntent = ShareLinkSettingEx.createIntent(this, SelServer, path, serverFile);
				// The thumbnail is looked up by the same list position and handed over before the
				// share screen starts.
				ShareLinkSettingEx.setFileImageBitmap(mFileListAdapter.getBitmapAt(info.position));
				startActivity(shareIntent);
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Handle selection
		Intent intent = null;
		switch (item.getItemId()) {
		case 1:

			intent = new Intent();
			intent.setClass(this, FileManagerActivity.class);
			intent.putExtra("server", SelServer);
			intent.putExtra("limit", GlobalSettings.getFolderSize(this, 0))
				  .putExtra("header", getResources().getString(R.string.localFolder))
				  .putExtra("MODE", 1);
			startActivity(intent);
			break;

		case 2:

			intent = new Intent();
			intent.setClass(this, GlobalSettings.class);
			intent.putExtra("server", SelServer);
			startActivity(intent);
			break;

		default:
			break;
		}
		// Handled or not, the result always comes from the superclass.
		return super.onOptionsItemSelected(item);
	}

}
