/*
 * Shows the details of one NAS file and runs whichever action the user picks for it. Before
 * starting the activity, the caller stores the file and an optional thumbnail in static fields
 * through setFileItem and setFileImageBitmap, and onDestroy clears both. onCreate fills the
 * labels, tags each action button with an EVENT code and shows or hides buttons by file type,
 * session role, box battery and firmware; one click listener then dispatches on that tag. Actions
 * that need a local copy start a worker thread that downloads the file while a Handler polls
 * progress every 300 ms. The worker hands the result to dismissDownloadDialogHandler, which
 * launches the viewer, player or share chooser for the event code, while other actions hand off to
 * player, settings, folder-picker or transfer screens, or to background tasks.
 */
package com.zendavel.qfile.activity.filedetail;

import com.zendavel.qfile.controller.LegacySession;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.FileSizeConvert;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfile.activity.transferstatus.DownloadCenter;
import com.zendavel.qfile.activity.unzipsettings.UnzipSettingsActivity;
import com.zendavel.qfile.activity.videotranscodesettings.VideoTranscodeSettingsActivity;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundVideoTranscodeTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.common.util.MultiIconUtil;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.mediaplayer.AudioPlayer;
import com.zendavel.qfile.mediaplayer.PhotoPlayer;
import com.zendavel.qfile.mediaplayer.VLCPlayerActivity;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.talraren.filemanager.util.FileUtils;
import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends CommonActivity; SelServer, used throughout but not declared here, comes from it and
 * supplies the server for labels, download paths and the "server" extra passed to each next
 * screen.
 */
public class FileDetail extends CommonActivity
{
	/**
	 * Action codes. Each is stored as a view tag on its button in setLayout and read back in
	 * layoutEvent. It is then reused as the Message.what sent to dismissDownloadDialogHandler, so
	 * the code picked at click time decides what happens after a download finishes.
	 */
	private final int		EVENT_OPEN					= 0;
	private final int		EVENT_SHARE_LINK			= 1;
	private final int		EVENT_SHARE_FILE			= 2;
	private final int		EVENT_DOWNLOAD				= 3;
	private final int		EVENT_OPEN_IN				= 4;
	private final int		EVENT_RENAME				= 5;
	private final int		EVENT_COPY					= 6;
	private final int		EVENT_MOVE					= 7;
	private final int		EVENT_DELETE				= 8;
	private final int		EVENT_STREAM_IN				= 9;
	private final int		EVENT_ADD_TO_TRANSCODE_QUEUE		= 10;
	private final int		EVENT_REMOVE_FROM_TRANSCODE_QUEUE	= 11;
	private final int		EVENT_FROM_NAS_TO_AIRPLAY						= 12;
	private final int		EVENT_FROM_NAS_TO_DLNA							= 13;
	private final int       EVENT_ZIP									= 14;
	private final int      EVENT_UNZIP									= 15;
	
	/**
	 * Request codes for startActivityForResult. onActivityResult reacts to
	 * REQUEST_STREAMING_VIDEO_PLAYER, REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER and
	 * REQUEST_VIDEO_TRANSCODE_SETTINGS; a result for REQUEST_STREAMING_EXTERNAL_PLAYER falls
	 * through the switch and is ignored.
	 */
	private final int		REQUEST_STREAMING_VIDEO_PLAYER		= 0;
	private final int		REQUEST_STREAMING_EXTERNAL_PLAYER	= 1;
	private final int		REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER	= 2;
	private final int		REQUEST_VIDEO_TRANSCODE_SETTINGS 	= 3;
	
	/**
	 * Filled by getMimeTypes in onCreate; each launch of an external viewer maps the file name to
	 * a MIME type through it.
	 */
	private MimeTypes		mMimeTypes;
	/**
	 * Taken from the launching intent's "session" extra. The open-in paths in showAppChoice and
	 * showConfirmDownloadAndOpenDialog replace it with a session acquired from SessionManager
	 * before downloading.
	 */
	Session					session;
	/**
	 * Static and replaced by a new progress dialog on every action click in layoutEvent; the
	 * download paths, the cancel button, download_failed and dismissDownloadDialogHandler all act
	 * on the latest one.
	 */
	private static Dialog	dialog;
	/**
	 * Views inside the progress dialog, rebound on each click; showAppChoice, showOpenAppConfirm
	 * and showConfirmDownloadAndOpenDialog reuse whatever the last click bound.
	 */
	private ProgressBar		progress;
	private Button			cancelBtn;
	private ImageView		fileIcon;
	private TextView		fileName;
	/**
	 * Set by setFileItem before launch and cleared in onDestroy; init does nothing when it is
	 * null, and most actions read it directly.
	 */
	private static FileItem currentFile;
	/**
	 * Optional thumbnail set by setFileImageBitmap; when null, init shows the large type icon
	 * instead, and the share-link action passes it on to ShareLinkSettingEx.
	 */
	private static Bitmap 	mCurrentFileBitmap;
	
	/**
	 * True while a download worker should run and progress polling should continue. It is set just
	 * before a worker starts and checked by the worker once at start and by updateProgress on each
	 * tick. The worker clears it when the download returns, and so does the cancel button.
	 */
	private boolean			downloadFlag				= false;
	/**
	 * Local copy produced by the last download worker; dismissDownloadDialogHandler reads it, and
	 * each worker assigns it before sending the success message.
	 */
	private File			downloadFile				= null;
	String					filename;
	String					filetype;
	/**
	 * NAS folder of the file: the current folder path, or the item's search path when that is
	 * non-empty. Rename, copy, move, delete, download, zip, unzip and transcode all send this as
	 * the folder.
	 */
	String filePath;
	private ErrorHandlingContext		mErrorHandlingContext = null;
	/**
	 * May be null; the download action then skips queueing but still opens the download centre.
	 */
	private DownloadService				mDownloadService = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_detail);
		CommonResource.changTitlebarTheme(FileDetail.this, SelServer);
		mErrorHandlingContext = new ErrorHandlingContext();
		mDownloadService = CommonResource.getDownloadService();
		Intent intent = getIntent();
		if (intent != null)
		{
			session = (Session)intent.getParcelableExtra("session");
		}
		// The steps run in this order because setLayout reads filetype, which init sets. A
		// NullPointerException anywhere, such as a missing session extra reaching session.isAdmin
		// in init, is caught here and skips every later step, so mMimeTypes can stay null.
		try
		{
			init();
			setLayout();
			getMimeTypes();
		}
		catch (NullPointerException e)
		{
			DebugLog.log("NullPointerException");
			DebugLog.log(e);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
    protected void onDestroy()
     {
		super.onDestroy();
		// Clears the static hand-off fields, so the next launch shows no file or thumbnail unless
		// the caller sets them again.
		currentFile = null;
		mCurrentFileBitmap = null;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		DebugLog.log("requestCode: " + requestCode + ", resultCode: " + resultCode);
		
		// Only results other than OK and CANCELED count as a player failure, and these offer a
		// fallback list. Returning from transcode settings always closes this screen, whatever the
		// result.
		switch(requestCode) {
		case REQUEST_STREAMING_VIDEO_PLAYER:
			if(resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK){
				showAppChoice();
			}
			break;
		case REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER:
			if(resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK){
				showOpenAppConfirm();
			}
			break;
			case REQUEST_VIDEO_TRANSCODE_SETTINGS:
				finish();
			break;
		}
	}
	
	/**
	 * Fallback after a streaming video player reports a result other than OK or CANCELED. Item 0
	 * streams the item's http path in any app that handles ACTION_VIEW for its MIME type, and item
	 * 1 downloads the file and opens the local copy. Item 2, Cancel, only closes the list. It
	 * relies on dialog, fileIcon, fileName and progress having been built by an earlier
	 * layoutEvent click.
	 */
	private void showAppChoice()
	{
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		adapter.add(getResources().getString(R.string.str_stream_in));
		adapter.add(getResources().getString(R.string.str_open_in));
		adapter.add(getResources().getString(R.string.cancel));
		
		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
		choiceDialog.setTitle(getResources().getString(R.string.str_open_option_message));

		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int item)
			{
				switch (item)
				{
					case 0:
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Uses getHttpPath as already stored on the item; unlike
						// streamAudioWithOtherApps, it does not rewrite the path first.
						Uri data = Uri.parse(currentFile.getHttpPath());
						ConfigDebugToast.show(FileDetail.this, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG);
						DebugLog.log("http Link: " + currentFile.getHttpPath());
						String type = mMimeTypes.getMimeType(currentFile.getName());
						intent.setDataAndType(data, type);
						// Launched for REQUEST_STREAMING_EXTERNAL_PLAYER, whose result
						// onActivityResult ignores.
						startActivityForResult(intent, REQUEST_STREAMING_EXTERNAL_PLAYER);
						break;
					}
					case 1:
					{
						fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
						fileName.setText(currentFile.getName());
						progress.setProgress(0);
						dialog.show();
						// The flag must be true before the thread starts, since run checks it once
						// and does nothing otherwise.
						downloadFlag = true;
						ListController.isloading = true;
						openinThread = new Thread(new Runnable() {
							@Override
							public void run() {
								if (downloadFlag) {
									// Resets the cached progress before the first poll;
									// updateProgress then keeps re-posting itself every 300 ms
									// until downloadFlag is cleared.
									mDownloadProgress = 0;
									updateProgress();
									// Acquires a session for the selected server before
									// downloading, replacing the one from the intent.
									session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
									downloadFile = ListController.downloadFilefromServer(session, currentFile);
									downloadFlag = false;
									ListController.isloading = false;
									
									if (downloadFile != null) {
										// Only a non-null download reaches the handler. On a null
										// result polling stops and the progress dialog is closed
										// with a notice.
										dismissDownloadDialogHandler.sendEmptyMessage(EVENT_OPEN_IN);
									} else {
										progressHandler.post(download_failed);
									}
								}
							}
						});
						openinThread.start();
						break;
					}
					default:
					{
						break;
					}
					}
				// Closes the choice list for every item, after any download thread has been
				// started.
				dialogInterface.dismiss();
			}
		});
		
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}
	
	/**
	 * Fallback after the built-in player, started on a downloaded video, returns a result other
	 * than OK or CANCELED. Its only action downloads the file again with the current session,
	 * acquiring no new one. It then opens the copy through EVENT_OPEN_IN, which hands the local
	 * file to whichever app claims its MIME type.
	 */
	private void showOpenAppConfirm()
	{
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		adapter.add(getResources().getString(R.string.str_open_in));
		adapter.add(getResources().getString(R.string.cancel));
		
		AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this);
		choiceDialog.setTitle(getResources().getString(R.string.str_open_option_message));
		
		choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int item)
			{
				switch (item)
				{
					case 0:
					{
						fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
						fileName.setText(currentFile.getName());
						progress.setProgress(0);
						dialog.show();
						downloadFlag = true;
						ListController.isloading = true;
						openinThread = new Thread(new Runnable() {
							@Override
							public void run() {
								if (downloadFlag) {
									updateProgress();
									downloadFile = ListController.downloadFilefromServer(session, currentFile);
									downloadFlag = false;
									ListController.isloading = false;
									// A null download posts download_failed and a non-null one
									// sends EVENT_OPEN_IN, so exactly one of the two runs.
									if (downloadFile == null) {
										progressHandler.post(download_failed);
									}
									
									if (downloadFile != null) {
										dismissDownloadDialogHandler.sendEmptyMessage(EVENT_OPEN_IN);
									}
								}
							}
						});
						openinThread.start();
						break;
					}
					default:
					{
						break;
					}
				}
				dialogInterface.dismiss();
			}
		});
		
		AlertDialog alertDlg = choiceDialog.create();
		alertDlg.show();
	}

	/**
	 * Fills the detail labels and share-link state from currentFile and session; it returns
	 * without touching any view when currentFile is null.
	 */
	private void init()
	{
		if (currentFile != null)
		{
			filename = currentFile.getName();
			filetype = currentFile.getType();
			// Downloads land in the app download path plus a folder named after the server, so a
			// server named Home gives the download path followed by Home/.
			currentFile.setDownloadDestPath(SystemConfig.getDownloadPath(this) + SelServer.getName() + "/");
			
			// getSize must hold a decimal byte count for Long.parseLong; a non-numeric value
			// throws NumberFormatException.
			String filesize = FileSizeConvert.convertToStringRepresentation(Long.parseLong(currentFile.getSize())).toString();
			String filetime = currentFile.getTime();
			filePath = CommonResource.getCurrentFolderPath();
			
			// A non-empty search path overrides the current folder path, so later actions target
			// the folder stored on the item itself.
			if(currentFile.getSearchPath() != null && currentFile.getSearchPath().length()>0){
				filePath = currentFile.getSearchPath();
			}
			
			// With no thumbnail, the large icon for the file type is set as the background;
			// otherwise the bitmap is set as the image.
			if (mCurrentFileBitmap == null) {
				((ImageView) findViewById(R.id.detail_image)).setBackgroundResource(MultiIconUtil.iconLargefilter(currentFile));
			} else {
				((ImageView) findViewById(R.id.detail_image)).setImageBitmap(mCurrentFileBitmap);
			}
			
			((TextView) findViewById(R.id.file_name_text)).setText(filename);
			((TextView) findViewById(R.id.file_size_text)).setText(filesize);
			((TextView) findViewById(R.id.modify_date_text)).setText(filetime);
			((TextView) findViewById(R.id.textView_Path)).setText(filePath);
			((TextView) findViewById(R.id.server_name)).setText(SelServer.getName());
			
			// The back button only finishes the activity.
			findViewById(R.id.backButton).setOnClickListener(backEvent);
			
			// The share-link button stays enabled for admins or when validNASFWversion accepts
			// "4.1.0" for the NAS firmware; otherwise it is greyed out and disabled. layoutEvent
			// repeats the same test before opening the share-link screen.
			if (session.isAdmin()) {
				((Button) findViewById(R.id.sharelinkButton)).setEnabled(true);
			} else if (ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
				((Button) findViewById(R.id.sharelinkButton)).setEnabled(true);
			} else if (session.isAdmin()) {
				((Button) findViewById(R.id.sharelinkButton)).setEnabled(true); 
			} else {
				((Button) findViewById(R.id.sharelinkButton)).setTextColor(Color.GRAY);
				((Button) findViewById(R.id.sharelinkButton)).setEnabled(false);
			}
		}
	}

	/**
	 * Tags and wires the action buttons, then shows or hides them by file type and session. All
	 * buttons share layoutEvent for clicks and layoutTouch for text colour, so a new action needs
	 * an EVENT code, a tag and listeners here, and a case in layoutEvent. Several branches also
	 * move the top or bottom background and the focus link to the back button onto whichever
	 * button is first or last after hiding.
	 */
	private void setLayout() {
		try {
			findViewById(R.id.openButton).setTag(EVENT_OPEN);

			findViewById(R.id.openinButton).setTag(EVENT_OPEN_IN);
			findViewById(R.id.streaminButton).setTag(EVENT_STREAM_IN);
			findViewById(R.id.downloadButton).setTag(EVENT_DOWNLOAD);
			findViewById(R.id.airplayFromNasButton).setTag(EVENT_FROM_NAS_TO_AIRPLAY);
			findViewById(R.id.dlnaFromNasButton).setTag(EVENT_FROM_NAS_TO_DLNA);
			findViewById(R.id.sharelinkButton).setTag(EVENT_SHARE_LINK);
			findViewById(R.id.sharefileButton).setTag(EVENT_SHARE_FILE);
			findViewById(R.id.renameButton).setTag(EVENT_RENAME);
			findViewById(R.id.copyButton).setTag(EVENT_COPY);
			findViewById(R.id.moveButton).setTag(EVENT_MOVE);
			findViewById(R.id.deleteButton).setTag(EVENT_DELETE);
			findViewById(R.id.addTranscodeButton).setTag(EVENT_ADD_TO_TRANSCODE_QUEUE);
			findViewById(R.id.removeTranscodeButton).setTag(EVENT_REMOVE_FROM_TRANSCODE_QUEUE);
			findViewById(R.id.zipButton).setTag(EVENT_ZIP);
			findViewById(R.id.unzipButton).setTag(EVENT_UNZIP);

			findViewById(R.id.openButton).setOnClickListener(layoutEvent);
			findViewById(R.id.openinButton).setOnClickListener(layoutEvent);
			findViewById(R.id.streaminButton).setOnClickListener(layoutEvent);
			findViewById(R.id.downloadButton).setOnClickListener(layoutEvent);
			findViewById(R.id.airplayFromNasButton).setOnClickListener(layoutEvent);
			findViewById(R.id.dlnaFromNasButton).setOnClickListener(layoutEvent);
			findViewById(R.id.sharelinkButton).setOnClickListener(layoutEvent);
			findViewById(R.id.sharefileButton).setOnClickListener(layoutEvent);
			findViewById(R.id.renameButton).setOnClickListener(layoutEvent);
			findViewById(R.id.copyButton).setOnClickListener(layoutEvent);
			findViewById(R.id.moveButton).setOnClickListener(layoutEvent);
			findViewById(R.id.deleteButton).setOnClickListener(layoutEvent);
			findViewById(R.id.addTranscodeButton).setOnClickListener(layoutEvent);
			findViewById(R.id.removeTranscodeButton).setOnClickListener(layoutEvent);
			findViewById(R.id.zipButton).setOnClickListener(layoutEvent);
			findViewById(R.id.unzipButton).setOnClickListener(layoutEvent);

			findViewById(R.id.openButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.openinButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.streaminButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.downloadButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.airplayFromNasButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.dlnaFromNasButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.sharelinkButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.sharefileButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.renameButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.copyButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.moveButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.deleteButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.addTranscodeButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.removeTranscodeButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.zipButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.unzipButton).setOnTouchListener(layoutTouch);
			
			// An undefined-type icon hides Open, so Open in becomes the first item and takes the
			// top background, the up-focus link to the back button and the initial focus.
			if ( MultiIconUtil.iconLargefilter(currentFile) == R.drawable.ico_file_undefined ) {
				findViewById(R.id.openButton).setVisibility(View.GONE);
				findViewById(R.id.openinButton).setBackgroundResource(R.drawable.file_detail_action_list_top_effect);
				findViewById(R.id.openinButton).setNextFocusUpId(R.id.backButton);
				findViewById(R.id.openinButton).requestFocus();
			} else {
				findViewById(R.id.openButton).setNextFocusUpId(R.id.backButton);
				findViewById(R.id.openButton).requestFocus();
			}
			
			// AirPlay and DLNA buttons are shown only for audio, photo and video files; filetype
			// must be non-null here, or the NullPointerException catch below ends the layout step.
			if (filetype.equals(CommonResource.AUDIO_TYPE) 
					|| filetype.equals(CommonResource.PHOTO_TYPE) 
					|| filetype.equals(CommonResource.VIDEO_TYPE)) {
				findViewById(R.id.airplayFromNasButton).setVisibility(View.VISIBLE);
				findViewById(R.id.dlnaFromNasButton).setVisibility(View.VISIBLE);
			}
			
			if (session != null) {
				// A ToGoBox session hides sharing, casting, archive and transcode actions, and
				// lets only admins rename, move or delete.
				if (session.isToGoBox()) {
					findViewById(R.id.sharelinkButton).setVisibility(View.GONE);
					findViewById(R.id.airplayFromNasButton).setVisibility(View.GONE);
					findViewById(R.id.dlnaFromNasButton).setVisibility(View.GONE);
					findViewById(R.id.zipButton).setVisibility(View.GONE);
					findViewById(R.id.unzipButton).setVisibility(View.GONE);
					findViewById(R.id.addTranscodeButton).setVisibility(View.GONE);
					findViewById(R.id.removeTranscodeButton).setVisibility(View.GONE);
					
					if (!session.isAdmin()) {
						findViewById(R.id.renameButton).setVisibility(View.GONE);
						findViewById(R.id.moveButton).setVisibility(View.GONE);
						findViewById(R.id.deleteButton).setVisibility(View.GONE);
					} else {
						findViewById(R.id.renameButton).setVisibility(View.VISIBLE);
						findViewById(R.id.moveButton).setVisibility(View.VISIBLE);
						findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
					}
					
					// When the box is not charging and its battery value is 7 or lower, move,
					// delete and copy are hidden too: battery 7 while not charging hides them,
					// while battery 8, or any value while charging, keeps them. The bottom
					// background and down-focus link then go to the last button still visible,
					// which is share file for non-admins and rename for admins.
					if (!session.getServer().isCharging() && session.getServer().getBattery() <= 7) {
						findViewById(R.id.moveButton).setVisibility(View.GONE);
						findViewById(R.id.deleteButton).setVisibility(View.GONE);
						findViewById(R.id.copyButton).setVisibility(View.GONE);
						if (!session.isAdmin()) {
							findViewById(R.id.sharefileButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
							findViewById(R.id.sharefileButton).setNextFocusDownId(R.id.backButton);
						} else {
							findViewById(R.id.renameButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
							findViewById(R.id.renameButton).setNextFocusDownId(R.id.backButton);
						}
					} else {
						// With enough power, the last visible button is copy for non-admins, since
						// rename, move and delete are hidden for them, and delete for admins.
						if (!session.isAdmin()) {
							findViewById(R.id.copyButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
							findViewById(R.id.copyButton).setNextFocusDownId(R.id.backButton);
						} else {
							findViewById(R.id.deleteButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
							findViewById(R.id.deleteButton).setNextFocusDownId(R.id.backButton);
						}
					}
					
				} else {
					// Unzip appears only for extensions listed in
					// CommonResource.ARCHIVE_TYPE_LIST.
					if (CommonResource.ARCHIVE_TYPE_LIST.get(currentFile.getExtention())!=null){
					   findViewById(R.id.unzipButton).setVisibility(View.VISIBLE);
					} else {
					   findViewById(R.id.unzipButton).setVisibility(View.GONE);
					} 
					 
					
					
					 // Transcode buttons need firmware accepted for "4.0.0", an admin session and
					 // a video file; on older firmware, zip is hidden as well.
					 if (ErrorCode.validNASFWversion("4.0.0", session.getFirmwareVersion())) {
						if (session.isAdmin() && filetype.equals(CommonResource.VIDEO_TYPE)) {
							 // The test uses the current folder path, not filePath. A folder path
							 // containing "@Transcode" hides both transcode buttons and leaves
							 // delete as the bottom item; any other path shows them and gives
							 // delete the middle background.
							 boolean folderPathCanRTT = !CommonResource.getCurrentFolderPath().contains("@Transcode");
							if (!folderPathCanRTT) {								
								findViewById(R.id.deleteButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
								findViewById(R.id.addTranscodeButton).setVisibility(View.GONE);
								findViewById(R.id.removeTranscodeButton).setVisibility(View.GONE);
							} else {
								findViewById(R.id.deleteButton).setBackgroundResource(R.drawable.file_detail_action_list_middle_effect);
								findViewById(R.id.addTranscodeButton).setVisibility(View.VISIBLE);
								findViewById(R.id.removeTranscodeButton).setVisibility(View.VISIBLE);
							}
						} else {
							findViewById(R.id.addTranscodeButton).setVisibility(View.GONE);
							findViewById(R.id.removeTranscodeButton).setVisibility(View.GONE);
						}
					} else {
						findViewById(R.id.addTranscodeButton).setVisibility(View.GONE);
						findViewById(R.id.removeTranscodeButton).setVisibility(View.GONE);
						findViewById(R.id.zipButton).setVisibility(View.GONE);
					}
				}
			}
		} catch (NullPointerException e) {
			DebugLog.log(e);
		}
	}

	OnClickListener	backEvent	= new OnClickListener()
								{
									public void onClick(View v)
									{
										finish();
									}
								};
	/**
	 * Handles every action button. With no network it only shows a toast; otherwise it builds a
	 * fresh progress dialog and an unstarted download thread, then switches on the button's tag.
	 * Only branches that need a local copy start openThread, and the tag captured by that thread
	 * becomes the message code for dismissDownloadDialogHandler.
	 */
	OnClickListener	layoutEvent	= new OnClickListener()
								{
									public void onClick(View v)
									{
										if (!NetworkCheck.networkIsAvailable(FileDetail.this)) {
											Toast.makeText(FileDetail.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
										}
										else
										{
											LayoutInflater factory =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
											final View customDialogView = factory.inflate(R.layout.reading_progressbar, null);
										
											// A new Dialog per click replaces the static field, so
											// the cancel button, the progress poller and the
											// result handler act on the dialog of the latest
											// click.
											dialog = new Dialog(FileDetail.this);
											dialog.setContentView(customDialogView);
											fileIcon = (ImageView) dialog.findViewById(R.id.read_file_icon);
											fileName = (TextView) dialog.findViewById(R.id.read_file_name);
											progress = (ProgressBar) dialog.findViewById(R.id.read_file_progress);
											cancelBtn = (Button) dialog.findViewById(R.id.read_btn_cancel);
		
											// Values from ListController.getProgress are shown
											// against a maximum of 100.
											progress.setMax(100);
											cancelBtn.setOnClickListener(new OnClickListener()
											{
		
												@Override
												public void onClick(View v)
												{
													// Cancel clears both flags so updateProgress stops
													// re-posting, then interrupts whichever download
													// thread exists. It also deletes the file of the
													// same name under Qfile/tmp on external storage and
													// closes the dialog.
													downloadFlag = false;
													ListController.isloading = false;
													File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/" + currentFile.getName());
													if (openThread != null) {
														openThread.interrupt();
														openThread = null;
													}
													if (openinThread != null) {
														openinThread.interrupt();
														openinThread = null;
													}
													tempDestFile.delete();
													dialog.dismiss();
												}
											});
		
											// Built on every click but started only by the Open,
											// Open in and Share file paths that need a local copy.
											// On success it sends the clicked button's tag, so the
											// handler opens, shares or plays according to the
											// action that started it.
											openThread = new Thread(new Runnable()
											{
												@Override
												public void run()
												{
													if (downloadFlag)
													{
														updateProgress();
														downloadFile = ListController.downloadFilefromServer(session, currentFile);
														downloadFlag = false;
														ListController.isloading = false;
														if (downloadFile == null) {
															progressHandler.post(download_failed);
														}
														if (downloadFile != null) {
															dismissDownloadDialogHandler.sendEmptyMessage(Integer.parseInt(v.getTag().toString()));
														}
													}
												}
											});
		
											// Each button using this listener gets an Integer
											// EVENT tag in setLayout before the listener is
											// attached.
											int mode = (Integer) v.getTag();
											switch (mode)
											{
												case EVENT_OPEN:
												{
													// Audio streams in the built-in player when the
													// platform is newer than API 10 or the session is
													// not HTTPS; on API 10 and older over HTTPS, it is
													// downloaded and opened as a local file instead. Any
													// running audio service is stopped and forgotten
													// before streaming.
													if (filetype.equals(CommonResource.AUDIO_TYPE)) {
														if (Build.VERSION.SDK_INT > 10 || !session.getSSL().equals("https://")) {
															if (CommonResource.getCurrentAudioPlayerServiceIntent() != null) {
																stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
																CommonResource.setCurrentAudioPlayerServiceIntent(null);
															}
															// Supported formats get AudioPlayer with the audio
															// items of the current list, starting at this file;
															// others go to external apps through
															// streamAudioWithOtherApps.
															if (CommonResource.checkFileSupportStreaming(currentFile)) {
																AudioPlayer.setAudioList(ListController.getAudioList(CommonResource.getFileList()), currentFile);
																Intent intent = new Intent();
																intent.putExtra("server", SelServer);
																intent.setClass(FileDetail.this, AudioPlayer.class);
																startActivity(intent);
																finish();
															} else {
																streamAudioWithOtherApps();
															}
														} else {
															fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
															fileName.setText(currentFile.getName());
															progress.setProgress(0);
															dialog.show();
															downloadFlag = true;
															ListController.isloading = true;
															openThread.start();
														}
													} else if (filetype.equals(CommonResource.PHOTO_TYPE)) {
														// PhotoPlayer receives the photo items of the
														// current list, starting at this file, as static
														// state before it is launched.
														PhotoPlayer.setPhotoList(ListController.getPhotoList(CommonResource.getFileList()), currentFile);
														Intent intent = new Intent();
														intent.putExtra("server", SelServer);
														intent.putExtra("session", session);
														intent.setClass(FileDetail.this, PhotoPlayer.class);
														startActivity(intent);
														finish();
													} else if (filetype.equals(CommonResource.VIDEO_TYPE)) {
														if (CommonResource.getCurrentAudioPlayerServiceIntent() != null) {
															stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
														}
														
														// Firmware not accepted for "3.8.0" goes through a
														// download-and-open confirmation; other firmware
														// starts online streaming through CommonResource.
														if (!ErrorCode.validNASFWversion("3.8.0", session.getFirmwareVersion())) {
															showConfirmDownloadAndOpenDialog();
														} else {
															CommonResource.startOnlineVideoStreamingProcess(FileDetail.this, session, currentFile);
														}
													} else {
														// Any other type is downloaded and opened locally;
														// the handler's default branch sends it to the app
														// registered for its MIME type.
														fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
														fileName.setText(currentFile.getName());
														progress.setProgress(0);
														dialog.show();
														downloadFlag = true;
														ListController.isloading = true;
														openThread.start();
													}
													break;
												}
												case EVENT_SHARE_LINK:
												{
													// Same admin-or-4.1.0 rule as init; the thumbnail is
													// passed statically to ShareLinkSettingEx before
													// that screen starts.
													if (session.isAdmin() || ErrorCode.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
														Intent intent = ShareLinkSettingEx.createIntent(FileDetail.this, SelServer, filePath, currentFile);
													  
														ShareLinkSettingEx.setFileImageBitmap(mCurrentFileBitmap);   
														startActivity(intent);
														finish();
													} else {
														Toast.makeText(FileDetail.this, R.string.only_admin, Toast.LENGTH_LONG).show();
													}
													break;
												}
												case EVENT_SHARE_FILE:
												{
													// Sharing works on a local copy under the download
													// path and a folder named after the server. Files of
													// 20,000,000 bytes or more are refused whether local
													// or remote: 19,999,999 passes, while 20,000,000
													// shows the over-size toast.
													String SDCardPath = SystemConfig.getDownloadPath(FileDetail.this);
													File f = new File(SDCardPath + session.getServerName() + "/" + filename);
	
													if (f.exists())
													{
														if (f.length() < 20000000)
														{
															Intent it = new Intent(Intent.ACTION_SEND);
															it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_Title) + " - " + filename);
															it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_Title) + " - " + filename);
															it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
															it.setType("message/rfc822");
															startActivity(Intent.createChooser(it, getString(R.string.str_choose_email_client)));
															finish();
														}
														else
														{
															Toast.makeText(FileDetail.this, R.string.over20m, Toast.LENGTH_LONG).show();
														}
													}
													else
													{
														// Without a local copy, the NAS size is checked
														// against the same limit and the file is downloaded
														// first; the handler's EVENT_SHARE_FILE case then
														// attaches the downloaded file.
														if (Long.valueOf(currentFile.getSize()) < 20000000)
														{
															fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
															fileName.setText(currentFile.getName());
															progress.setProgress(0);
															dialog.show();
															downloadFlag = true;
															ListController.isloading = true;
															openThread.start();
														}
														else
														{
															Toast.makeText(FileDetail.this, R.string.over20m, Toast.LENGTH_LONG).show();
														}
	
													}
													break;
												}
												case EVENT_DOWNLOAD:
												{
													// Runs only when CommonResource.checkFile returns
													// false. The item is queued with the download
													// service using filePath as its folder, then the
													// download centre opens and this screen closes; when
													// checkFile returns true, nothing happens.
													if(!CommonResource.checkFile(FileDetail.this,currentFile)){
														//add to download service
														if(mDownloadService != null){
														   String strSource = CommonResource.getCurrentFolderPath();
														   String strTarget = null;
                                                       	   if(currentFile.getSearchPath() != null){
                                                       		  strTarget = currentFile.getSearchPath();
                                                  	       }
                                                           mDownloadService.addDownloadItem(SelServer, currentFile , filePath , true);
														}
		                                                Intent intentDownloadCenter = new Intent(FileDetail.this, DownloadCenter.class);
		                                                intentDownloadCenter.putExtra("server", SelServer);
		                                                startActivity(intentDownloadCenter);        
														finish();
													}
													break;
												}
												// Always downloads first, whatever the type; the
												// handler's EVENT_OPEN_IN case opens the copy with
												// ACTION_VIEW and its MIME type.
												case EVENT_OPEN_IN:
												{
													fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
													fileName.setText(currentFile.getName());
													progress.setProgress(0);
													dialog.show();
													downloadFlag = true;
													ListController.isloading = true;
													openThread.start();
													break;
												}
												case EVENT_RENAME:
												{
													AlertDialog.Builder builder = new AlertDialog.Builder(FileDetail.this);
													final EditText et = new EditText(FileDetail.this);
													et.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
													et.setSingleLine();
													et.setText(currentFile.getName());
	
													builder.setTitle(R.string.rename)
														.setView(et)
														.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
														{
															@Override
															public void onClick(DialogInterface dialog, int which)
															{
																// A name rejected by
																// CommonFunctions.validateFileName only shows a
																// warning, and no rename is sent.
																if (!CommonFunctions.validateFileName(et.getText().toString()))
																{
																	MessageDialog.show(FileDetail.this, R.string.warning, R.string.str_folder_name_is_empty);
																}
																else
																{
																	try
																	{
																		
																		// The rename runs on its own thread and its result
																		// is not awaited. The folder's cache entry, keyed by
																		// the URL-encoded filePath under the cache
																		// directory, is deleted and the screen closes right
																		// away.
																		new Thread(new Runnable(){
																	          @Override
																			  public void run() {
																				  ListController.rename(session,filePath, currentFile.getName(), et.getText().toString(), null);  
																			  }
																		}).start();																		  
																		
																		CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(filePath, "UTF-8"));
																		finish();
																	}
																	catch (UnsupportedEncodingException e)
																	{
																		DebugLog.log(e);
																	}
																}
															}
														})
														.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
														{
															@Override
															public void onClick(DialogInterface dialog, int which)
															{
																// User cancelled the dialog
															}
														});
	
													final AlertDialog renameDialog = builder.create();
													// Forces the soft keyboard open when the name field
													// gains focus inside the dialog.
													et.setOnFocusChangeListener(new OnFocusChangeListener()
													{
														@Override
														public void onFocusChange(View v, boolean hasFocus)
														{
															if (hasFocus)
															{
																renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
															}
														}
													});
	
													renameDialog.show();
													break;
												}
												case EVENT_COPY:
												{
													// Copy and move both open UploadFolderSelector with
													// the file name and folder, differing only in the
													// "function" extra: 1 for copy, 2 for move.
													Intent intent = new Intent();
													intent.setClass(FileDetail.this, UploadFolderSelector.class);
													intent.putExtra("server", SelServer);			
													intent.putExtra("function", 1)
													.putExtra("filename",currentFile.getName())
													.putExtra("filepath", filePath);					
													startActivity(intent);
													finish();
													break;
												}
												case EVENT_MOVE:
												{
													Intent intent = new Intent();
													intent.setClass(FileDetail.this, UploadFolderSelector.class);
													intent.putExtra("server", SelServer);			
													intent.putExtra("function", 2)
													.putExtra("filename",currentFile.getName())
													.putExtra("filepath", filePath);					
													startActivity(intent);
													finish();
													break;
												}
												case EVENT_DELETE:
												{
													// Captured as finals so the confirmation listener
													// can pass them to AsyncDeleteTask, which runs the
													// delete off the main thread.
													final String deletePath = filePath;
													final String deleteFile = currentFile.getName();
													AlertDialog.Builder deldialog = new AlertDialog.Builder(FileDetail.this);
													deldialog.setTitle(R.string.delete);
													deldialog.setMessage(R.string.areYouSure);
													deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
													{
														@Override
														public void onClick(DialogInterface dialog, int which)
														{
															try
															{
																AsyncDeleteTask asyncDeleteTask = new AsyncDeleteTask(deleteFile, deletePath);
																asyncDeleteTask.execute();
															}
															catch (Exception e)
															{
																DebugLog.log(e);
															}
														}
													});
													deldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int which)
														{
	
														}
													});
													deldialog.show();
													break;
												}
												case EVENT_STREAM_IN:
													// Audio stream-in follows the same API and HTTPS
													// rule as Open but always uses external apps; on API
													// 10 and older over HTTPS, it does nothing.
													if (filetype.equals(CommonResource.AUDIO_TYPE)) {
														if (Build.VERSION.SDK_INT > 10 || !session.getSSL().equals("https://")) {
															if (CommonResource.getCurrentAudioPlayerServiceIntent() != null) {
																stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
																CommonResource.setCurrentAudioPlayerServiceIntent(null);
															}
															streamAudioWithOtherApps();
														}
													} else if (filetype.equals(CommonResource.VIDEO_TYPE)) {
														if (CommonResource.getCurrentAudioPlayerServiceIntent() != null) {
															stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
														}
														
														if (currentFile.getPath().contains("http://") || currentFile.getPath().contains("https://")) {
															try {
																CommonResource.startOnlineVideoStreamingProcess(FileDetail.this, session, currentFile);
															} catch (Exception e) {
																DebugLog.log(e);
																if (e.getMessage().contains("No Activity found to handle Intent")) {
																	Toast.makeText(FileDetail.this, FileDetail.this.getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
																}
																DebugLog.logE("error: " + e.getMessage());
															}
														} 
													}
												break;
												case EVENT_ADD_TO_TRANSCODE_QUEUE:
												{
													// Firmware accepted for "4.0.2" opens the transcode
													// settings screen for a result, and onActivityResult
													// finishes this screen when it returns. Otherwise
													// the file is queued directly through
													// BackgroundVideoTranscodeTask with argument 3.
													if (session != null && ErrorCode.validNASFWversion("4.0.2", session.getFirmwareVersion())) {
														Intent intentVideoTranscodeSettings = VideoTranscodeSettingsActivity.createIntent(FileDetail.this, SelServer, session, filePath, currentFile);
														startActivityForResult(intentVideoTranscodeSettings, REQUEST_VIDEO_TRANSCODE_SETTINGS);
													} else {
														final BackgroundVideoTranscodeTask backgroundVideoTranscodeTask = new BackgroundVideoTranscodeTask(
																FileDetail.this, LegacySession.toQCL(session), 3, filePath, currentFile.getName());						
														backgroundVideoTranscodeTask.execute();
													}
													break;
												}
												// Removal always goes straight to
												// BackgroundVideoTranscodeTask with argument 5, with
												// no firmware check.
												case EVENT_REMOVE_FROM_TRANSCODE_QUEUE:
												{
													// Removal and adding both use filePath, which is the
													// search path when present.
													final BackgroundVideoTranscodeTask backgroundVideoTranscodeTask = new BackgroundVideoTranscodeTask(
															FileDetail.this, LegacySession.toQCL(session), 5, filePath, currentFile.getName());						
													backgroundVideoTranscodeTask.execute();
													break;
												}
												case EVENT_FROM_NAS_TO_AIRPLAY:
												{
													// AirPlay and DLNA differ only in the
													// MultiMediaDeviceType bundle string; the one-file
													// list is handed to MultiMediaDeviceActivity
													// statically before it starts.
													ArrayList<FileItem> fileList = new ArrayList<FileItem>();
													fileList.add(currentFile);
													
													Intent multiMediaIntent = new Intent(FileDetail.this,MultiMediaDeviceActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("MultiMediaDeviceType", "Airplay");
													multiMediaIntent.putExtras(bundle);
													multiMediaIntent.putExtra("server", SelServer);
													MultiMediaDeviceActivity.setFileList(fileList);
													startActivity(multiMediaIntent);
													finish();
													break;
												}
												case EVENT_FROM_NAS_TO_DLNA:
												{
													ArrayList<FileItem> dlnaFileList = new ArrayList<FileItem>();
													dlnaFileList.add(currentFile);
													Intent dlnaIntent = new Intent(FileDetail.this,MultiMediaDeviceActivity.class);
													Bundle dlnaBundle = new Bundle();
													dlnaBundle.putString("MultiMediaDeviceType", "DLNA");
													dlnaIntent.putExtras(dlnaBundle);
													dlnaIntent.putExtra("server", SelServer);
													MultiMediaDeviceActivity.setFileList(dlnaFileList);
													startActivity(dlnaIntent);
													finish();
													break;
												}
												case EVENT_ZIP:
												{
													// default archive name is the file name without its extension
													String originalFilename =currentFile.getName();
													// For example, report.tar.gz gives report.tar and
													// README stays README; a null name leaves the
													// archive name null and the item list empty.
													String zipFilename = originalFilename;
													ArrayList<String> itemList = new ArrayList<String>();
													if(originalFilename != null) {
														itemList.add(originalFilename);		   													
													    if (originalFilename.contains(".")) {
													    	zipFilename = originalFilename.substring(0,originalFilename.lastIndexOf("."));
     													}
													}      							  
													 
													Intent intentZipSettings =new Intent();
													intentZipSettings.setClass(FileDetail.this, ZipSettingsActivity.class);
													Bundle bundleZipSettings = new Bundle();												
													bundleZipSettings.putString("zip_file_path",filePath);
													bundleZipSettings.putString("zip_file_name",zipFilename);													
													bundleZipSettings.putStringArrayList("zip_content_item_list",itemList);
													intentZipSettings.putExtras(bundleZipSettings);
													intentZipSettings.putExtra("server", SelServer);
												    startActivity(intentZipSettings);
													finish();
													break;
												}
												case EVENT_UNZIP:
												{
													ArrayList<String> itemList = new ArrayList<String>();
													itemList.add(currentFile.getName());    							  
        							  			
													Intent intentUnzipSettings =new Intent();
													intentUnzipSettings.setClass(FileDetail.this, UnzipSettingsActivity.class);
													Bundle bundleUnzipSettings = new Bundle();												
													// The second pair of puts replaces the first for the
													// same keys, so the destination is filePath and the
													// archive path is filePath plus "/" plus the name:
													// /Public and a.zip give /Public/a.zip.
													bundleUnzipSettings.putString("unzip_file_dest_path",CommonResource.getCurrentFolderPath());
													bundleUnzipSettings.putString("unzip_file_full_path_name",  CommonResource.getCurrentFolderPath()+"/"+currentFile.getName());
													bundleUnzipSettings.putString("unzip_file_dest_path",filePath);
													bundleUnzipSettings.putString("unzip_file_full_path_name",filePath+"/"+currentFile.getName());																													
													bundleUnzipSettings.putStringArrayList("unzip_content_item_list",itemList);
													intentUnzipSettings.putExtras(bundleUnzipSettings);
													intentUnzipSettings.putExtra("server", SelServer);
												    startActivity(intentUnzipSettings);
													finish();
													break;
												}
												default:
													break;
											}
									}
								}
								};
	/**
	 * Colours the pressed button's text on ACTION_DOWN and restores the normal colour on move or
	 * release. Returning false leaves the event unconsumed, so the click still reaches
	 * layoutEvent.
	 */
	OnTouchListener	layoutTouch	= new OnTouchListener()
								{
									public boolean onTouch(View v, MotionEvent event)
									{
										int mode = (Integer) v.getTag();
										switch (event.getAction())
										{
											case MotionEvent.ACTION_DOWN:
												((Button) v).setTextColor(Color.rgb(12, 127, 171));
												break;
											case MotionEvent.ACTION_MOVE:
											case MotionEvent.ACTION_UP:
												((Button) v).setTextColor(getResources().getColor(R.drawable.fileDetailTextColor));
												break;
										}
										return false;
									}
								};

	/**
	 * Must be called before the activity starts, since init and setLayout read the item during
	 * onCreate.
	 */
	public static void setFileItem(FileItem item)
	{
		currentFile = item;
	}

	@SuppressWarnings("unused")
	private FileItem getFileItem()
	{
		return currentFile;
	}
	
	/**
	 * Optional; call before starting, or pass null to show the type icon. onDestroy resets it to
	 * null.
	 */
	public static void setFileImageBitmap(Bitmap bitmap) {
		mCurrentFileBitmap = bitmap;
	}
	
	public static Bitmap getFileImageBitmap() {
		return mCurrentFileBitmap;
	}
	
	/**
	 * Loads the MIME table from the bundled mimetypes XML resource. A parse or read error is
	 * logged and rethrown as RuntimeException, which onCreate does not catch, and the parser is
	 * closed in every case.
	 */
	private void getMimeTypes()
	{
		final MimeTypeParser mtp = new MimeTypeParser();
		XmlResourceParser in;
		in = getResources().getXml(R.xml.mimetypes);

		try
		{
			mMimeTypes = mtp.fromXmlResource(in);
		}
		catch (XmlPullParserException e)
		{
			Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
			throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
		}
		catch (IOException e)
		{
			Log.e("", "PreselectedChannelsActivity: IOException", e);
			throw new RuntimeException("PreselectedChannelsActivity: IOException");
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper; progress
	 * ticks after the first and download_failed run there.
	 */
	private Handler	progressHandler	= new Handler();
	/**
	 * Last progress value read from ListController; the open-in workers reset it to 0 before
	 * polling.
	 */
	private int 	mDownloadProgress	= 0;
	/**
	 * Download workers; both are interrupted by the cancel button and by the result handler once
	 * it has launched the follow-up screen.
	 */
	private Thread openThread;
	private Thread openinThread;

	/**
	 * Reads ListController's progress into the bar and, while downloadFlag stays true, schedules
	 * itself again 300 ms later through update_progress. Each worker calls it once to start
	 * polling, so a download lasting about three seconds gives roughly ten updates; clearing the
	 * flag ends the chain at the next tick.
	 */
	private void updateProgress()
	{
		mDownloadProgress = ListController.getProgress();
		progress.setProgress(mDownloadProgress);

		if (downloadFlag)
			progressHandler.postDelayed(update_progress, 300);
	}

	/**
	 * Runs on the main thread after a null download. It acts only while the dialog is still
	 * showing, so a download the user cancelled ends without the no-network toast.
	 */
	private Runnable	download_failed	= new Runnable()
										{
											public void run()
											{
												if (dialog != null && dialog.isShowing()) {
													dialog.dismiss();
													Toast.makeText(FileDetail.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
												}
											}
										};

	private Runnable	update_progress	= new Runnable()
										{
											public void run()
											{
												updateProgress();
											}
										};

	@SuppressWarnings("unused")
	private void setDownloadButton(boolean buttonEnabled)
	{
		if (buttonEnabled) {
			((Button) findViewById(R.id.downloadButton)).setEnabled(true);
		} else {
			((Button) findViewById(R.id.downloadButton)).setTextColor(Color.GRAY);
			((Button) findViewById(R.id.downloadButton)).setEnabled(false);
		}
	}
	
	/**
	 * Builds a viewer URL from the download path by replacing func=download with func=get_viewer;
	 * a path without that text is used unchanged. It stores the result as the item's http path and
	 * opens it with ACTION_VIEW and the file's MIME type, and the result comes back as
	 * REQUEST_STREAMING_EXTERNAL_PLAYER, which onActivityResult ignores.
	 */
	private void streamAudioWithOtherApps() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String pathUrl = currentFile.getPath().replace("func=download", "func=get_viewer");
		currentFile.setHttpPath(pathUrl);
		Uri data = Uri.parse(currentFile.getHttpPath());
		ConfigDebugToast.show(FileDetail.this, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG);
		DebugLog.log("http Link: " + currentFile.getHttpPath());
		String type = mMimeTypes.getMimeType(currentFile.getName());
		intent.setDataAndType(data, type);
		startActivityForResult(intent, REQUEST_STREAMING_EXTERNAL_PLAYER);
	}
	
	private void streamVideoWithOtherApps() {
		String videoPath = currentFile.getPath().replace("func=download", "func=get_viewer");
		currentFile.setHttpPath(videoPath);

		String transcodingPath = CommonResource.getTranscodingFilePath(currentFile, SystemConfig.VIDEO_QUALITY_RULE);
		currentFile.setHttpPath(transcodingPath);
		
		final SharedPreferences preferences = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
		final int showMessage = preferences.getInt("show_open_video_message", 1);
		
		if (showMessage == 1) {
			final View checkBoxView = View.inflate(this, R.layout.checkbox_framelayout, null);
			final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
			checkBox.setText(R.string.str_do_not_show_this_message_again);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					DebugLog.log("isChecked: " + isChecked);
					SharedPreferences.Editor edit = preferences.edit();
					if (isChecked) {
						edit.putInt("show_open_video_message", 0).commit();
					} else {
						edit.putInt("show_open_video_message", 1).commit();
					}
				}
			});
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.str_choose_application);
			builder.setMessage(R.string.str_open_video_suggestion_message)
				   .setView(checkBoxView)
				   .setCancelable(false)
			       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri data = Uri.parse(currentFile.getHttpPath());
							ConfigDebugToast.show(FileDetail.this, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG);
							DebugLog.log("http Link: " + currentFile.getHttpPath());
							String type = mMimeTypes.getMimeType(currentFile.getName());
							intent.setDataAndType(data, type);
							startActivityForResult(intent, REQUEST_STREAMING_EXTERNAL_PLAYER);
			           }
			       }).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.parse(currentFile.getHttpPath());
			ConfigDebugToast.show(FileDetail.this, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG);
			DebugLog.log("http Link: " + currentFile.getHttpPath());
			String type = mMimeTypes.getMimeType(currentFile.getName());
			intent.setDataAndType(data, type);
			startActivityForResult(intent, REQUEST_STREAMING_EXTERNAL_PLAYER);
		}
	}
	
	/**
	 * Asks before downloading a video opened on firmware not accepted for "3.8.0". On confirm it
	 * shows the progress dialog from the latest click, acquires a session and downloads on
	 * openinThread, whose success opens the copy through EVENT_OPEN_IN. The click parameter is
	 * named dialogg, so dialog inside the listener still refers to the progress dialog field.
	 */
	private void showConfirmDownloadAndOpenDialog() {
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
		confirmDialog.setTitle(R.string.appName);
		confirmDialog.setMessage(R.string.str_confirm_video_download);
		confirmDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogg, int which) {
				try {
					fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
					fileName.setText(currentFile.getName());
					progress.setProgress(0);
					dialog.show();
					downloadFlag = true;
					ListController.isloading = true;
					
					openinThread = new Thread(new Runnable() {
						@Override
						public void run() {
							if (downloadFlag) {
								mDownloadProgress = 0;
								updateProgress();
								session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
								downloadFile = ListController.downloadFilefromServer(session, currentFile);
								downloadFlag = false;
								ListController.isloading = false;
								if (downloadFile == null) {
									progressHandler.post(download_failed);
								}
								
								if (downloadFile != null) {
									dismissDownloadDialogHandler.sendEmptyMessage(EVENT_OPEN_IN);
								}
							}
						}
					});
					openinThread.start();
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});
		confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		confirmDialog.show();
	}
	
	/**
	 * Receives a worker's success message on the main thread, with what set to the action code.
	 * After launching the follow-up screen, it fills the bar, interrupts the worker threads and
	 * dismisses the progress dialog. On any exception it dismisses the dialog and, when no app
	 * could handle the intent, tells the user to check for a suitable player.
	 */
	private Handler dismissDownloadDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what) {
				case EVENT_OPEN_IN: {
					Intent intentOpenIn = new Intent(Intent.ACTION_VIEW);
					Uri dataOpenIn = FileUtils.getUri(downloadFile);
					String typeOpenIn = mMimeTypes.getMimeType(downloadFile.getName());
					intentOpenIn.setDataAndType(dataOpenIn, typeOpenIn);
					startActivity(intentOpenIn);
					finish();
					break;
				}
				case EVENT_SHARE_FILE: {
					Intent it = new Intent(Intent.ACTION_SEND);
					it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_Title) + " - " + filename);
					it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_Title) + " - " + filename);
					it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + downloadFile.getAbsolutePath()));
					it.setType("message/rfc822");
					startActivity(Intent.createChooser(it, getString(R.string.str_choose_email_client)));
					finish();
					break;
				}
				default: {
					// A video downloaded by Open plays in VLCPlayerActivity for a result and this
					// screen stays open, so onActivityResult can offer showOpenAppConfirm if the
					// player fails; every other code opens the copy externally and finishes.
					if (msg.what == EVENT_OPEN && filetype.equals(CommonResource.VIDEO_TYPE)) {
						Intent intent = new Intent();
						intent.putExtra("server", SelServer);
						intent.setClass(FileDetail.this, VLCPlayerActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(FileUtils.getUri(downloadFile));
						startActivityForResult(intent, REQUEST_DOWNLOAD_FILE_VIDEO_PLAYER);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri data = FileUtils.getUri(downloadFile);
						String type = mMimeTypes.getMimeType(downloadFile.getName());
						intent.setDataAndType(data, type);
						// Registers the local copy together with its NAS folder through
						// NasFileList.monitorFile before opening it.
						NasFileList.monitorFile(filePath, downloadFile.getAbsolutePath());
						startActivity(intent);
						finish();
					}
					break;
				}
				}
				if(progress!=null){
				    progress.setProgress(100);
				}
				if (openThread != null) {
					openThread.interrupt();
					
				}
				if (openinThread != null) {
					openinThread.interrupt();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			catch(Exception ex) {
				DebugLog.log(ex);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (ex instanceof ActivityNotFoundException) {
					Toast.makeText(FileDetail.this, R.string.str_please_check_you_have_appropriate_video_player, Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * Deletes one file or folder on the NAS behind a cancelable spinner. Dismissing the spinner
	 * cancels the task, which then skips onPostExecute and leaves the user on this screen. A
	 * completed task always moves to the background task list, whatever the delete result.
	 */
	public class AsyncDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState>
	{
		private ProgressDialog		mProgressDialog;
		private NasDaemonTaskState	mResult	= new NasDaemonTaskState();
		private String				mName;					// folder name or file name
		private String				mPath;
		
		public AsyncDeleteTask(String Name, String Path)
		{
			mName = Name;
			mPath = Path;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try {
				// Indeterminate, and cancelable by the back key but not by touching outside; its
				// dismiss listener calls cancel(true). A failure while showing it cancels the
				// task.
				mProgressDialog = ProgressDialog.show(FileDetail.this, null, getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						AsyncDeleteTask.this.cancel(true);
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
				cancel(true);
			}
		}
		
		@Override
		protected NasDaemonTaskState doInBackground(Void... params)
		{
			try {
				// For status 1 or 6, the delete is registered with BackgroundTaskManager under the
				// returned pid and source folder, and the folder's cache entry, keyed by the
				// URL-encoded path, is removed. An exception is logged, and the current mResult is
				// returned, which is still the fresh state if deletePath threw.
				mResult = ListController.deletePath(session, mPath, mName, null);
				
				if (mResult.getStatus() == 1 || mResult.getStatus() == 6) {
					ArrayList<String> fileList = new ArrayList<String>();
					fileList.add(mName);
					BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
							.setSession(LegacySession.toQCL(session))
							.setStartTime(TimeHelper.getDateTimeNow())
							.setPid(mResult.getPid())
							.setSource(mPath)
							.setFileList(fileList)
							.setState(mResult)
							.build();
					BackgroundTaskManager.getInstance().add(task);
					CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(mPath, "UTF-8"));
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}
			return mResult;
		}
		
		@Override
		protected void onCancelled()
		{
			DebugLog.log("onCancelled() called");
			// Dismisses only while the spinner is up and the activity is not finishing.
			if (mProgressDialog != null && mProgressDialog.isShowing() && !FileDetail.this.isFinishing()) {
				DebugLog.log("mProgressDialog.dismiss()");
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(NasDaemonTaskState result)
		{
			super.onPostExecute(result);
			// Dismissing here also fires the listener's cancel(true), which has no effect on a
			// task that has already finished.
			if (mProgressDialog != null && mProgressDialog.isShowing() && !FileDetail.this.isFinishing())
			{
				DebugLog.log("mProgressDialog.dismiss()");
				mProgressDialog.dismiss();
			}
			
			Intent intent = new Intent(FileDetail.this, BackgroundTaskListActivity.class);
			intent.putExtra("server", SelServer);
			startActivity(intent);
			finish();
		}
	}
}
