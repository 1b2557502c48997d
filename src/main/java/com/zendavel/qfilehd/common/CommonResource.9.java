package com.zendavel.qfilehd.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.controller.VideoTranscodeController;
import com.zendavel.qfilehd.mediaplayer.MediaPlayerManager;
import com.zendavel.qfilehd.mediaplayer.NativeVideoPlayerActivity;
import com.zendavel.qfilehd.mediaplayer.VideoPlayer;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.talraren.filemanager.util.MimeTypeParser;
import org.talraren.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers that choose a video player and launch playback or casting. The support maps and
 * the remember flag are static, so every caller shares them.
 */
public class CommonResource {
	public static String VIDEO_TYPE = "video";
	public static HashMap<String, String> SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> CHROMECAST_SUPPORT_VIDEO_TYPE_LIST = new HashMap<String, String>();

    private static ChromeCastManager mCastManager		= null;
    private static boolean isRememberVideoSelect		= false;

    /**
     * Order of checks: a connected cast session wins first and skips both the stored player and
     * the dialog. Next comes a stored player choice. Only then is the selection dialog shown.
     */
    public static void showVideoPlayerSelectDlg(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){
		try {
            // A null session counts as admin. The result is passed on as the string "1" or "0".
            boolean isAdmin = (session == null) || session.isAdmin();
            final SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Activity.MODE_PRIVATE);
            final int selectedPreviousVideoPlayer = preferences.getInt("video_playback_player", getVideoPlayerDefaultValue());
            final ChromeCastManager castManager = QfileApplication.getCastManager(activity);

            String adminValue	= "0";
            if( isAdmin )
                adminValue	= "1";

            // The cast path applies only when casting is allowed for this session and the cast
            // application is connected. Otherwise it falls through to local playback.
            if( canEnableChromecastFunction(session) ) {
                if (castManager != null && castManager.isApplicationConnected()) {
                    // Resolution 0 plays the file as is, so the lowercased file extension must be
                    // in the cast list. Otherwise the format check runs instead of casting.
                    if (videoInfo.getResolution() == 0) {
                        if (CHROMECAST_SUPPORT_VIDEO_TYPE_LIST.get(fileItem.getExtention().toLowerCase()) == null) {
                            checkChromecastVideoFormat(activity, session, fileItem, videoInfo);
                            return;
                        }
                    } else {
                        // At a non-zero resolution only real-time transcoding needs the format
                        // check. Any other stream is cast straight away.
                        if (videoInfo.isRealTimeTranscode()) {
                            checkChromecastVideoFormat(activity, session, fileItem, videoInfo);
                            return;
                        }
                    }

                    playwithVLC(activity, session, fileItem, videoInfo, false);
                    return;
                }
            }

            final String strQfileAdmin = adminValue;

			// The webm entry is put again on every call. Repeating put with the same key and value
			// leaves the map unchanged.
			if (Build.VERSION.SDK_INT >= 14)
                SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.put("webm", VIDEO_TYPE);//Add webm format support in native palyer

            // Stored player: 0 built-in player, 1 system player, 2 other apps, 3 ask every time.
            // The system player is skipped when it can't play this file.
            boolean usePreviousPlayer = true;
			// Only the system player (1) is checked against the file. If fileItem or videoInfo is
			// null, usePreviousPlayer stays true and the stored choice is used.
			if( selectedPreviousVideoPlayer == 1
                    && fileItem != null && videoInfo != null
                    && (SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.get(fileItem.getExtention()) == null
                    || videoInfo.isRealTimeTranscode()) ){
				usePreviousPlayer = false;
			}

			// 3 always opens the dialog. A stored 1 that can't play this file also opens it. Any
			// other value, including negative ones or values above 3, plays at once; all but 0 and
			// 1 go to other apps.
			if(selectedPreviousVideoPlayer != 3
					&& (selectedPreviousVideoPlayer >= 3 || usePreviousPlayer) ){
                if(selectedPreviousVideoPlayer == 0){
					playwithVLC(activity, session, fileItem, videoInfo, false);

				}else if(selectedPreviousVideoPlayer == 1){
                    NativeVideoPlayerActivity.setVideoInfo(fileItem, session, videoInfo, getCurrentFolderPath(), adminValue);
                    Intent intent = new Intent();
                    intent.setClass(activity, NativeVideoPlayerActivity.class);
                    activity.startActivity(intent);

                } else{
					streamingVideoWithOtherApps(activity, session, fileItem, videoInfo);
				}
                return;
			}

            // The system player row is offered only for an extension in the support list,
            // lowercased here, and only when no real-time transcoding is needed.
            boolean showNativePlayerSelect = false;
            if(fileItem != null && videoInfo != null
                    && SYSTEM_PLAYER_SUPPORT_VIDEO_TYPE_LIST.get( fileItem.getExtention().toLowerCase() ) != null){
                if(!videoInfo.isRealTimeTranscode()){
                    showNativePlayerSelect = true;
                }
            }

			// Maps each dialog row to the stored player code. Rows shift when the system row is
			// left out: the rows are then codes [0, 2], so row 1 stores 2.
			final ArrayList<Integer> playerChoiseList = new ArrayList<>();
            final ArrayList<HashMap<String, String>> arrayChoiceList = new ArrayList<>();
			String strVLCPlayer			= activity.getResources().getString(R.string.appName);
			HashMap<String, String> map = new HashMap<>();
            map.put("item_master_info", strVLCPlayer);
            arrayChoiceList.add(map);
            playerChoiseList.add(0);

			String strNativePlayer		= activity.getResources().getString(com.zendavel.media.R.string.android_system_native_player);
            if(showNativePlayerSelect){
                map = new HashMap<>();
                map.put("item_master_info", strNativePlayer);
                arrayChoiceList.add(map);
                playerChoiseList.add(1);
            }
			// Reset before showing the dialog, so a tick left from an earlier dialog is not
			// applied to this one.
			isRememberVideoSelect = false;

			String strOtherPlayer		= activity.getResources().getString(com.zendavel.media.R.string.other_video_player);
            map = new HashMap<>();
            map.put("item_master_info", strOtherPlayer);
            arrayChoiceList.add(map);
            playerChoiseList.add(2);

			final String strVLCPlayerFinal	= strVLCPlayer;
			final String strNativePlayerFinal	= strNativePlayer;
            QBU_DialogManagerV2.showMultiItemDialog(activity,
                    activity.getResources().getString(com.zendavel.media.R.string.please_select_the_video_player),
                    arrayChoiceList,
                    true,
                    false,
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                            if(arg1){
                                isRememberVideoSelect = true;
                            }else{
                                isRememberVideoSelect = false;
                            }
                        }


                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(QBU_DialogMgr.getInstance()!=null)
                                QBU_DialogMgr.getInstance().closeDialog();
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            QBU_UtilViewHolder holder = (QBU_UtilViewHolder)v.getTag();
                            // A row view without a holder tag counts as row 0, the built-in
                            // player.
                            int which = 0;
                            if(holder!= null){
                                which = holder.position;
                            }

                            SharedPreferences.Editor editor = preferences.edit();
                            if( isRememberVideoSelect ) {
                                // The choice is saved only while the checkbox is ticked. commit
                                // writes at once, so the next call skips the dialog.
                                editor.putInt("video_playback_player", playerChoiseList.get(which)).commit();
                            }
                            if(QBU_DialogMgr.getInstance()!=null)
                                QBU_DialogMgr.getInstance().closeDialog();

                            // Playback is chosen by comparing the row's label text, not by
                            // playerChoiseList. The label strings must stay distinct.
                            if(arrayChoiceList.get(which).containsValue(strVLCPlayerFinal)){
                                playwithVLC(activity, session, fileItem, videoInfo, false);

                            }else if(arrayChoiceList.get(which).containsValue(strNativePlayerFinal)){
                                NativeVideoPlayerActivity.setVideoInfo(fileItem, session, videoInfo, getCurrentFolderPath(), strQfileAdmin);
                                Intent intent = new Intent();
                                intent.setClass(activity, NativeVideoPlayerActivity.class);
                                activity.startActivity(intent);
                            } else{
                                streamingVideoWithOtherApps(activity, session, fileItem, videoInfo);
                            }
                        }
                    }
            );

		}  catch (ActivityNotFoundException e) {
			// Thrown when no activity handles a launch intent. The user gets a hint toast. Other
			// exceptions are only logged.
			DebugLog.log(e);
			Toast.makeText(activity, com.zendavel.media.R.string.str_open_video_suggestion_message, Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			DebugLog.log(e);
		}
	}

    /**
     * Warns before handing the stream to an external app unless the user turned the notice off.
     * Dismissing the dialog without OK starts nothing.
     */
    public static void streamingVideoWithOtherApps(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){
        SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Activity.MODE_PRIVATE);
        // 1 is the default and shows the notice. Any other stored value skips it.
        int isShowDialog = preferences.getInt("show_open_video_message", 1);
        if( isShowDialog == 1 ) {
            View layout = View.inflate(activity, R.layout.checkbox_framelayout, null);
            final SharedPreferences finalPreferences = preferences;
            CheckBox mCheckbox = (CheckBox)layout.findViewById(com.zendavel.media.R.id.checkbox);
            mCheckbox.setText(com.zendavel.media.R.string.str_do_not_show_this_message_again);
            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    DebugLog.log("isChecked: " + isChecked);
                    SharedPreferences.Editor editor = finalPreferences.edit();
                    if( isChecked ) {
                        // The checkbox writes the preference as soon as it is toggled, not when OK
                        // is pressed.
                        editor.putInt("show_open_video_message", 0).commit();
                    }else {
                        editor.putInt("show_open_video_message", 1).commit();
                    }
                }
            });
            AlertDialog.Builder alert_box= new AlertDialog.Builder(activity);
            alert_box.setTitle(com.zendavel.media.R.string.str_choose_application);
            alert_box.setMessage(com.zendavel.media.R.string.str_open_video_suggestion_message)
                    .setView(layout)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            videoPlaybackStartActivity(activity, session, fileItem, videoInfo);
                        }
                    })
                    .show();
        }else {
            videoPlaybackStartActivity(activity, session, fileItem, videoInfo);
        }
    }

    /**
     * Same as the full overload with fromShareLink false.
     */
    public static void playwithVLC(Activity activity,final QCL_Session session,FileItem item, VideoInfo videoInfo, boolean isJump){
        playwithVLC(activity, session, item, videoInfo, isJump, false);
    }

    /**
     * Plays with the built-in VideoPlayer. On TAS devices it plays through the gallery movie
     * activity instead. A null activity only dismisses the progress dialog.
     */
    public static void playwithVLC(Activity activity,final QCL_Session session,FileItem item, VideoInfo videoInfo, boolean isJump, boolean fromShareLink){
        if (activity == null) {
            dismissLoadingProgressDialog();
            return;
        }
        try {
			// Every exit below dismisses this progress dialog again, including the TAS path and
			// the catch block.
			showLoadingProgressDialog(activity);
	        boolean isAdmin = true;
	        if(session != null){
	        	isAdmin	= session.isAdmin();
	        }
	        String isAdminStr = "0";
	        if(isAdmin){
	        	isAdminStr = "1";
	        }
	        MimeTypeParser mtp = new MimeTypeParser();
	        XmlResourceParser in = activity.getResources().getXml(R.xml.mimetypes);
	    	MimeTypes mime_types;
	        try {
	            mime_types = mtp.fromXmlResource(in);            
	        } catch (XmlPullParserException e) {
	        	DebugLog.log(e);
	        	mime_types		= null;
	        } catch (IOException e) {
	        	DebugLog.log(e);
	        	mime_types		= null;
	        }

	        String data	= videoInfo.getMediaURL();

	        ConfigDebugToast.show(activity, "http Link: " + data, Toast.LENGTH_LONG);
	        DebugLog.log("http Link: " + data);

	        String mimeType = null;
	        // Resolution 0 takes the MIME type from the file name. Otherwise it is "video/mp4", or
	        // "video/flv" for real-time transcoding.
	        if( videoInfo.getResolution() == 0 ) {
                if( mime_types != null )
                    mimeType = mime_types.getMimeType(item.getName());
                else
                    mimeType = "video/*";
            }else{
                if( !videoInfo.isRealTimeTranscode() )
                    mimeType = "video/mp4";
                else
                    mimeType = "video/flv";
            }
	        DebugLog.log("Mime type: " + mimeType);
	        videoInfo.setMimeType(mimeType);

	        if(QCL_BoxServerUtil.isTASDevice()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("*/*");
                final PackageManager packageManager = activity.getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                String address = "";
                // With no session, or a server using auto TV remote, the local transfer path is
                // used. The "real" variant applies when a real local path is set.
                if((session == null || (session != null && session.getServer() != null && session.getServer().isTVRemoteByAuto()))) {
                    String realDevicePath;
                    if (!getCurrentRealLoaclPath().isEmpty()) {
                        realDevicePath = QCL_BoxServerUtil.getTasLocalRealTransferPath((session != null ? session.getServer() : null), getCurrentFullFolderPath(item), false);
                    } else {
                        realDevicePath = QCL_BoxServerUtil.getTasLocalTransferPath((session != null ? session.getServer() : null), getCurrentFullFolderPath(item), false);
                    }
                    address = realDevicePath;
                    // With no session the media URL replaces the computed path.
                    if(session == null){
                        realDevicePath = videoInfo.getMediaURL();
                        if(!realDevicePath.startsWith("file:/")){
                            realDevicePath	= "file://" + realDevicePath;
                        }
                        address = realDevicePath;
                    }
                }else{
                    if (videoInfo != null) {
                        address = videoInfo.getMediaURL();
                    } else if (item != null) {
                        address = item.getHttpPath();
                    }
                }
                dismissLoadingProgressDialog();
                if(!list.isEmpty() && (address != null) && !address.isEmpty()) {
                    for (ResolveInfo resolveInfo : list) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        if (resolveInfo.activityInfo.packageName.toLowerCase().contains("com.android.gallery3d")) {
                            i.setDataAndType(QCL_Uri.parse(address,activity,i), mimeType);
                            i.setPackage("com.android.gallery3d");
                            i.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                            i.setAction(Intent.ACTION_MAIN);
                            activity.startActivity(i);
                            return;
                        }
                    }
                }
                return;
            }else if( isJump ) {
                mCastManager = QfileApplication.getCastManager(activity);
                if(mCastManager != null){
                    mCastManager.disconnect();
                }
                MediaPlayerManager mediaPlayerManager = MediaPlayerManager.initialize(activity, (session == null?null:session.getServer()), session, "video");
                if (mediaPlayerManager != null) {
                    mediaPlayerManager.setOutputMode(0);
                }
            }
	        ArrayList<Object> fileList	= new ArrayList<Object>();
	        fileList.add(item);
	        // VideoPlayer gets the item and video info through this static setter. Only the flags
	        // and the session travel in the intent extras.
	        VideoPlayer.setVideoInfo(item, session, videoInfo, getCurrentFolderPath(), isAdminStr, isJump);

	        String qnap_id = "";
	        if(session != null && session.getServer() != null){
	        	qnap_id = session.getServer().getUniqueID();
	        }
	    	dismissLoadingProgressDialog();

	    	Intent intent = new Intent();

	    	VideoPlayer.setIsFromQfile(true);
            intent.putExtra("fromQfile", true);
            intent.putExtra("from_sharelink", fromShareLink);
            intent.putExtra("session", session);

	        intent.setClass(activity, VideoPlayer.class);
	        activity.startActivity(intent);
		} catch (Exception e) {
			dismissLoadingProgressDialog();
			DebugLog.log(e);
		}
	}
	
    /**
     * Opens the stream in an external app through ACTION_VIEW. A QNE server supplies its own
     * content URL in place of the media URL.
     */
    private static void videoPlaybackStartActivity(Activity activity, final QCL_Session session,FileItem item, VideoInfo videoInfo){
        try {
        	MimeTypeParser mtp = new MimeTypeParser();
        	XmlResourceParser in = activity.getResources().getXml(R.xml.mimetypes);
        	MimeTypes mime_types;
            try {
                mime_types = mtp.fromXmlResource(in);                    	
            } catch (XmlPullParserException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            } catch (IOException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            }
            boolean isAdmin = true;
	        if(session != null){
	        	isAdmin	= session.isAdmin();
	        }
	        Intent intent = new Intent(Intent.ACTION_VIEW);

            String data = videoInfo.getMediaURL();

            if( session != null && QneHelpUtils.isQNEServer(session.getServer())){
                data = QneHelpUtils.getQNEContentUrl(session, item);
            }

            // No session means a local file. The scheme is added only when it is missing.
            if(session == null && !data.startsWith("file:/")){
                data = "file://" + data;
            }

            Uri uri = QCL_Uri.parse(data,activity,intent);
	        ConfigDebugToast.show(activity, "http Link: " + data, Toast.LENGTH_LONG);
            DebugLog.log(" data: " + uri);
	        String mimeType = null;

	        if( videoInfo.getResolution() == 0 ) {
                if( mime_types != null )
                    mimeType = mime_types.getMimeType(item.getName());
                else
                    mimeType = "video/*";
            }else {
                if( !videoInfo.isRealTimeTranscode() )
                    mimeType = "video/mp4";
                else
                    mimeType = "video/flv";
            }

	        // fall back to a generic video type
	        if(mimeType == null || mimeType.isEmpty() || mimeType.equals("*/*")){
	        	mimeType = "video/*";
	        }

            videoInfo.setMimeType(mimeType);
	        ArrayList<Object> fileList	= new ArrayList<Object>();
	        fileList.add(item);
	        VideoPlayer.setVideoInfo(item, session, videoInfo, getCurrentFolderPath(), isAdmin?"1":"0", false);

	        String qnap_id = "";
	        if(session != null && session.getServer() != null){
	        	qnap_id = session.getServer().getUniqueID();
	        }
            DebugLog.log("Mime type: " + mimeType);
            intent.setDataAndType(uri, mimeType);
            intent.putExtra("fromQfile", true);
	        VideoPlayer.setIsFromQfile(true);
            // The external player's result comes back to this activity's onActivityResult with
            // request code 12345.
            activity.startActivityForResult(intent, 12345);				    	        
		} catch (Exception e) {
			// Any failure, including no app for this URI and type, shows the "need an appropriate
			// application" toast.
			DebugLog.log(e);
			Toast.makeText(activity, com.zendavel.media.R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Hands an audio file to an external app. The MIME type is always "audio/mp3", whatever the
     * file's extension.
     */
    public static void audioPlaybackStartActivity(Activity activity,final QCL_Session session,FileItem item){
      try {
        	MimeTypeParser mtp = new MimeTypeParser();
        	XmlResourceParser in = activity.getResources().getXml(R.xml.mimetypes);
        	MimeTypes mime_types;
            try {
                mime_types = mtp.fromXmlResource(in);                    	
            } catch (XmlPullParserException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            } catch (IOException e) {
            	DebugLog.log(e);
            	mime_types		= null;
            }
            boolean isAdmin = true;
	        if(session != null){
	        	isAdmin	= session.isAdmin();
	        }
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        String data = item.getPath();
	        Uri uri = QCL_Uri.parse(data,activity,intent);
	        ConfigDebugToast.show(activity, "http Link: " + data, Toast.LENGTH_LONG);
	        DebugLog.log("playAudio http Link: " + data);
	        // Fixed type, so apps that accept only their own audio types may not be offered.
	        String mimeType = "audio/mp3";	        
            DebugLog.log("playAudio Mime type: " + mimeType);
            intent.setDataAndType(uri, mimeType);                    	
            activity.startActivityForResult(intent, 12345);				    	      
		} catch (Exception e) {
			DebugLog.log(e);
			Toast.makeText(activity, com.zendavel.media.R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
		}		
	}

    /**
     * Runs on a new thread so fetchCapability stays off the UI thread. Every dialog and playback
     * call goes back through runOnUiThread.
     */
    public static void streamingVideoPlaybackProcess(final Activity activity, final QCL_Session session, final FileItem fileItem, final VideoInfo videoInfo){

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                if (videoInfo.isRealTimeTranscode()) {
                    String transcodeMsg	= activity.getResources().getString(com.zendavel.media.R.string.on_the_fly_transcoding_will_use_additional_system_resources);
                    VideoTranscodeController.VideoTranscodeCapability videoTranscodeCapability	= VideoTranscodeController.fetchCapability(session);
                    // The codec pack hint is added only when hardware transcoding exists and
                    // Qtranscode is not installed.
                    if (videoTranscodeCapability.hasHardwareTranscodeSupport() && !videoTranscodeCapability.isQtranscodeInstalled() ) {
                        transcodeMsg	= transcodeMsg + "\n";
                        transcodeMsg	= transcodeMsg + activity.getResources().getString(com.zendavel.media.R.string.you_can_install_a_codexpack_to_improve_transcoding_performance);
                    }

                    final SharedPreferences preferences = activity.getSharedPreferences("qfile_preferences", Activity.MODE_PRIVATE);
                    // 1 is the default and shows the transcoding warning. 0 means the user chose
                    // not to be notified again.
                    int showDialogFlag = preferences.getInt("show_realtime_transcode_warning_message", 1);
                    final String checkboxDescriptor	= activity.getResources().getString(com.zendavel.media.R.string.do_not_notify_me_again);
                    if( showDialogFlag == 1 ) {
                        final String warningMessage = transcodeMsg;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QBU_DialogManagerV2.showMessageDialog2(
                                        activity,
                                        activity.getResources().getString(com.zendavel.media.R.string.on_the_fly_transcoding),
                                        warningMessage,
                                        true,
                                        checkboxDescriptor,
                                        new CompoundButton.OnCheckedChangeListener() {

                                            @Override
                                            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                SharedPreferences.Editor editor = preferences.edit();
                                                if (arg1) {
                                                    // Saved on toggle, so the choice sticks even if the
                                                    // user then presses Cancel.
                                                    editor.putInt("show_realtime_transcode_warning_message", 0).commit();
                                                } else {
                                                    editor.putInt("show_realtime_transcode_warning_message", 1).commit();
                                                }
                                            }
                                        },
                                        activity.getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Only OK continues to the NAS resource check.
                                                // Cancel has no listener, so playback stops there.
                                                streamingVideoCheckNASResourceState(activity, session, fileItem, videoInfo);

                                            }

                                        },
                                        activity.getResources().getString(R.string.cancel),
                                        null
                                );
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingProgressDialog();
                                streamingVideoCheckNASResourceState(activity, session, fileItem, videoInfo);
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingProgressDialog();
                            // Without real-time transcoding no warning is needed; the player
                            // choice follows directly.
                            showVideoPlayerSelectDlg(activity, session, fileItem, videoInfo);
                        }
                    });

                }
            }
        });
        thread.start();
    }
}
