/*
 * Plays one video in a full-screen view, taking the address either from an ACTION_VIEW intent or
 * from static fields that callers fill through the static setters before starting the activity.
 * onCreate picks the URL, optionally builds a quality menu from the transcoded copies recorded on
 * the FileItem, attaches the custom media controller and starts playback behind a waiting dialog.
 * Picking a quality runs the matching VideoPlaybackProcess, swaps the video URI and seeks back to
 * the saved position once it is prepared. The static sOpenPlayer, sResetMediaFragment and
 * sSkipPause fields let other code find, close or restart the player across an output switch.
 */
package com.zendavel.qfile.mediaplayer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfile.common.uicomponent.MediaControllerCustom;
import com.zendavel.qfile.common.uicomponent.VideoViewCustom;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.common.videoplaybackprocess.VideoPlaybackProcess;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Most setup is read from static fields in onCreate, so the setters must run before the activity
 * is launched; onDestroy clears part of that state again.
 */
public class VideoPlayer extends CommonActivity {

    private VideoViewCustom currentVideoCustom;
    private static FileItem currentVideoFile=null;                                              //內容當前播放的影片檔
    /**
     * A non-empty share link wins over currentVideoFile when the intent has no action.
     */
    private static String shareLink = null;
    /**
     * Read by the WebDav branch and passed to every VideoPlaybackProcess built for the quality
     * menu.
     */
    private static Session session = null;
    private boolean webDavTurnOn = false;
    private MediaControllerCustom mMediaCtrlCustom = null;
    /**
     * mCurrentFolderPath, mFileItem, mVideoInfo and mIsAdmin are set together by setVideoInfo,
     * feed getVideoResolutionTable, and are nulled in onDestroy.
     */
    private static String mCurrentFolderPath="";
    private static FileItem mFileItem=null;
    private static VideoInfo mVideoInfo=null;
    private static String mIsAdmin="";
    /**
     * Keyed by menu position: getVideoResolutionTable puts entry i here in the same step that adds
     * label i, so the controller's selected index maps straight to its process.
     */
    private HashMap<Integer, VideoPlaybackProcess> mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess> ();
    private OnVideoQualitySelectListener mOnVideoQualitySelectListener = new OnVideoQualitySelectListener();
    /**
     * Playback position in milliseconds, saved on quality change and in onPause, then restored by
     * changeSeekPosition once the new source is prepared.
     */
    private int mCurrentDuration = 0;
    private static boolean sIsFromQfile = false;
    /**
     * Copied from the static flag when the instance is built; an ACTION_VIEW intent overrides it
     * with its "fromQfile" extra.
     */
    private boolean mIsFromQfile = sIsFromQfile;
    private ProgressDialog mProgressDialog;
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    /** The player now open (null: none); closePlayer finishes it. */
    private static VideoPlayer sOpenPlayer = null;
    /** Set when its stream was stopped for an output switch: the next onResume opens it again. */
    private static boolean sResetMediaFragment = false;
    /** Set with it: the next onPause keeps the saved position, as the stopped stream has none. */
    private static boolean sSkipPause = false;


    /**
     * Built on the thread that creates the activity, so its messages run on the main thread where
     * dialogs may be shown.
     */
    private Handler progressDialogHandler = new Handler() {

        public void handleMessage(Message msg) {

            // Guards against a message handled off the main thread, where touching the dialog is
            // not allowed.
            if (Looper.myLooper() != Looper.getMainLooper()) {

                return;
            }
            switch (msg.what) {
                case PROGRESS_DIALOG_SHOW:
                    if (!(isFinishing())) {
                        // Any dialog already showing is dismissed first, so repeated SHOW messages
                        // (onCreate, onResume, quality change) leave only one dialog on screen.
                        if(mProgressDialog!=null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                            mProgressDialog=null;
                        }
                        CharSequence msgWait = getString(R.string.wating);
                        mProgressDialog = new ProgressDialog(VideoPlayer.this);
                        if(mProgressDialog != null){
                            mProgressDialog.setMessage(msgWait);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            mProgressDialog.show();
                        }
                    }
                    break;
                case PROGRESS_DIALOG_DISMISS:
                    if(mProgressDialog!=null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    // The reference is always cleared, even when the activity is finishing.
                    mProgressDialog=null;
                    break;
            }
        }
    };

    /**
     * Stores everything the quality menu needs; the session stored here is also the one used for
     * playback processes.
     */
    public static void setVideoInfo(FileItem fileItem, Session bindSession, VideoInfo videoInfo, String currentFilePath, String userInfo){
        mFileItem=fileItem;
        session=bindSession;
        mVideoInfo=videoInfo;
        mCurrentFolderPath=currentFilePath;
        mIsAdmin=userInfo;
    }

    /** The tablet's form: its QCL_Session; isJump (leaving a cast device) needs nothing here. */
    public static void setVideoInfo(FileItem fileItem, QCL_Session bindSession, VideoInfo videoInfo, String currentFilePath, String userInfo, boolean isJump){
        setVideoInfo(fileItem, LegacySession.toSession(bindSession), videoInfo, currentFilePath, userInfo);
    }

    /** Marks the next player as started from this app, so that it builds the quality menu. */
    public static void setIsFromQfile(boolean isFromQfile){
        sIsFromQfile = isFromQfile;
    }

    /**
     * Only used when the intent has no action and no share link is set; currentVideoFile must then
     * be non-null, since its HTTP path is read directly.
     */
    public static void setVideoFile(FileItem videoFile, Session bindSession){
        currentVideoFile=videoFile;
        session=bindSession;
    }

    public static void setShareLink(String link){
        shareLink = link;
    }

    /** The tablet's form of the session the next player plays from. */
    public static void setSession(QCL_Session bindSession){
        session = LegacySession.toSession(bindSession);
    }

    public static boolean isVideoPlayerOpen(){
        return sOpenPlayer != null;
    }

    /** Finishes the open player, if any (another player takes over the output). */
    public static void closePlayer(){
        if (sOpenPlayer != null) {
            sOpenPlayer.finish();
        }
    }

    public static void setResetMediaFragment(boolean reset){
        sResetMediaFragment = reset;
    }

    public static void setSkipPause(boolean skipPause){
        sSkipPause = skipPause;
    }

    /**
     * Registers itself as the open player first so closePlayer can reach it while it is still
     * loading.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOpenPlayer = this;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.video_player);
        // The waiting dialog stays up until onPrepared sends the dismiss message, or until the
        // activity is destroyed.
        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);

        //找到當前播放的videoView元件
        currentVideoCustom = (VideoViewCustom) findViewById(R.id.CurrentVideo);


        //當前影片連線的URL
        String mediaUrl = "";
        webDavTurnOn = false;

        /*
         * 透過Intent來設定當前播放的影片
         */
        Intent intent = getIntent();
        // URL choice: ACTION_VIEW uses the intent's data; no action uses shareLink, else the
        // file's WebDav or HTTP path; any other action leaves mediaUrl empty.
        if(intent != null){
            String action = intent.getAction();
            if (action != null) {
                if(action.equals(Intent.ACTION_VIEW)){
                    mediaUrl = getIntent().getDataString();
                    mIsFromQfile = getIntent().getBooleanExtra("fromQfile",false);
                }
            } else {
                // An empty string counts the same as null, so a cleared link falls through to
                // currentVideoFile.
                if(shareLink != null && !shareLink.equals("")){
                    mediaUrl = shareLink;
                } else {
                    if (webDavTurnOn) {
                        if (session != null) {
                            String[] c = currentVideoFile.getWebDavPath().split("://");
                            try {
                                String encodeURL = c[0] + "://"
                                        + URLEncoder.encode(session.getUsername(), "UTF-8") + ":"
                                        + URLEncoder.encode(session.getPassword(), "UTF-8") + "@"
                                        + c[1];

                                String printURLPath = c[0] + "://"
                                        + session.getUsername() + ":"
                                        + "*****" + "@"
                                        + c[1];

                                mediaUrl = encodeURL;
                                ConfigDebugToast.show(VideoPlayer.this, "WebDav Link: " +printURLPath , Toast.LENGTH_LONG);
                            } catch (UnsupportedEncodingException e) {
                                DebugLog.log(e);
                            }

                        } else {
                            mediaUrl = currentVideoFile.getWebDavPath();
                            ConfigDebugToast.show(VideoPlayer.this, "WebDav Link: " + mediaUrl, Toast.LENGTH_LONG);
                        }
                        DebugLog.log("WebDav Link: " + mediaUrl);
                    } else {
                        // The HTTP path is used as is, with no credentials added to it.
                        mediaUrl = currentVideoFile.getHttpPath();
                        ConfigDebugToast.show(VideoPlayer.this, "http Link: " + currentVideoFile.getHttpPath(), Toast.LENGTH_LONG);
                        DebugLog.log("http Link: " + currentVideoFile.getHttpPath());
                    }
                }
            }
        }
        DebugLog.log("mediaUrl: "+ mediaUrl);
        String[] nameItems=null;
        int videoSelectedIndex=0;
        // The quality menu is built only for playback started from this app and only when both the
        // file item and its video info were supplied.
        if(mIsFromQfile) {
            if(mFileItem != null && mVideoInfo != null ) {
                ArrayList<HashMap<String, String>> qualityChoices = getVideoResolutionTable(mIsAdmin, mCurrentFolderPath, mFileItem, mVideoInfo);
                if (qualityChoices != null) {
                    nameItems= convertToQualityList(qualityChoices);
                }
                if(nameItems !=null ) {
                    // A single label can only be the original-quality entry, so no resolution
                    // matching is needed.
                    if(nameItems.length == 1) {
                        videoSelectedIndex = 0;
                    } else {
                        videoSelectedIndex = getSelectResolutionIndex(nameItems);
                    }
                }
                DebugLog.log("qualityIndex:" + videoSelectedIndex);

            }

        }
        mMediaCtrlCustom = new MediaControllerCustom(this);
        mMediaCtrlCustom.setAnchorView(((FrameLayout) findViewById(R.id.videoViewContainer)));
        // With one label or none, the controller gets null listener and labels, so no quality
        // selector is offered.
        if(nameItems != null && nameItems.length > 1) {
            mMediaCtrlCustom.setVideoQualitySelectListener(mOnVideoQualitySelectListener, nameItems);
            mMediaCtrlCustom.setQualityIndex(videoSelectedIndex);
        } else {
            mMediaCtrlCustom.setVideoQualitySelectListener(null, null);
        }

        currentVideoCustom.setVideoURI(Uri.parse(mediaUrl));
        currentVideoCustom.setMediaController(mMediaCtrlCustom);

        // Runs after the first load and after each source change, closing the dialog and restoring
        // the saved position.
        currentVideoCustom.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                changeSeekPosition();
            }
        });

        // Any playback error ends the activity with result code 1; returning true marks it handled
        // so the completion listener is not also called.
        currentVideoCustom.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayer.this, R.string.nosupport_MPEG, Toast.LENGTH_LONG).show();
                DebugLog.logE("what = " + what + ", extra = " + extra);
                setResult(1);
                finish();
                return true;
            }
        });

        currentVideoCustom.requestFocus();
        // start is requested before preparation ends; VideoView-style views play once the source
        // becomes ready.
        currentVideoCustom.start();
        // Playing to the end closes the player rather than leaving the last frame on screen.
        currentVideoCustom.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayer.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stream stopped for an output switch is opened again at the saved position.
        if (sResetMediaFragment && currentVideoCustom != null) {
            sResetMediaFragment = false;
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
            currentVideoCustom.resume();
            currentVideoCustom.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer player may already have replaced the reference; only clear it when it still
        // points at this instance.
        if (sOpenPlayer == this) {
            sOpenPlayer = null;
        }
        // The dialog is dismissed here directly, so its window does not outlive the activity.
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        mProgressDialog=null;
        // These statics are cleared so a later player cannot reuse this file's menu data;
        // shareLink, currentVideoFile and sIsFromQfile are not reset here and carry into the next
        // launch unless a setter changes them.
        mFileItem=null;
        session=null;
        mVideoInfo=null;
        mCurrentFolderPath=null;
        mIsAdmin=null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is consumed once: one pause keeps the earlier saved position, later pauses
        // record the current one again.
        if (sSkipPause) {
            sSkipPause = false;
        } else if (currentVideoCustom != null) {
            mCurrentDuration = currentVideoCustom.getCurrentPosition();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once, then the key still goes to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            VideoPlayer.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridges the controller's quality menu to the playback processes built in
     * getVideoResolutionTable.
     */
    public class OnVideoQualitySelectListener implements MediaControllerCustom.VideoQualitySelectListener {

        public void onSelectQualityItem(int position) {
            DebugLog.log("onSelectQualityItem index:"+position);
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
            // If no process sits at this position, mVideoInfo stays as it is and its current URL
            // is loaded again.
            VideoPlaybackProcess videoItem = mVideoPlaybackResolutionMap.get(position);
            if(videoItem != null) {
                videoItem.enableStreamProcess(false);
                videoItem.process();
                mVideoInfo=videoItem.getVideoInfo();
            }
            // Saved before the source is swapped, because the view's position is lost once a new
            // URI is set.
            mCurrentDuration = currentVideoCustom.getCurrentPosition();

            // The new URL comes from the mVideoInfo just replaced; onPrepared then seeks and
            // closes the dialog shown above.
            changeVideoSource();
        }
    }

    /**
     * Maps the current resolution code to a label and returns the index of the matching menu
     * entry, falling back to the last entry.
     */
    private int getSelectResolutionIndex(String[] qualityChoices) {

        String selectedQuality="default";
        int selectedIndex=0;
        boolean isFindSelected = false;
        // Example: a code of 0x1004 stays 0x1004 after the OR and becomes 4 after the subtraction,
        // giving "720P"; a plain 4 gives the same result. Codes outside 1 to 5 keep "default".
        int videoResolution=mVideoInfo.getResolution() | 0x1000;  // clear the 0x1000 flag before matching
        switch (videoResolution-0x1000) {
            case 5:
                selectedQuality="1080P";
                break;
            case 4:
                selectedQuality="720P";
                break;
            case 3:
                selectedQuality="480P";
                break;
            case 2:
                selectedQuality="360P";
                break;
            case 1:
                selectedQuality="240P";
                break;
        }
        if(qualityChoices != null) {

            // There is no break, so when several labels contain the text the last one wins.
            for(int index=0;index<qualityChoices.length;index++) {
                if(qualityChoices[index].contains(selectedQuality)) {
                    selectedIndex=index;
                    isFindSelected=true;
                }
            }
            // The last entry is always the original-quality one added by getVideoResolutionTable.
            // Example: labels ["360P", original] with code 4 find no "720P", so index 1 is chosen.
            if(!isFindSelected) {
                selectedIndex=qualityChoices.length-1;   //select the last one
            }
        }
        return selectedIndex;
    }

    /**
     * mVideoInfo must be non-null here, since its URL is read with no check.
     */
    private void changeVideoSource(){
        DebugLog.log("change mediaUrl: "+ mVideoInfo.getMediaURL());
        String mediaUrl = mVideoInfo.getMediaURL();
        currentVideoCustom.setVideoURI(Uri.parse(mediaUrl));
        currentVideoCustom.start();
    }

    /**
     * Called from onPrepared: seeks to the saved position, or to the start when nothing was saved.
     */
    private void changeSeekPosition(){
        boolean isRTT=false;
        if(mVideoInfo != null) {
            isRTT=mVideoInfo.isRealTimeTranscode();
        }
        if(mCurrentDuration > 0) {
            // A real-time transcoded stream always restarts from 0, even after a quality change
            // mid-play.
            if(isRTT) {
                currentVideoCustom.seekTo(0);
            } else {
                currentVideoCustom.seekTo(mCurrentDuration);
            }
            return;
        }
        currentVideoCustom.seekTo(0);

    }

    /**
     * Flattens the label maps into the string array the controller shows, keeping list order.
     */
    private String[] convertToQualityList(ArrayList<HashMap<String, String>> qualityChoices) {// ArrayList<HashMap<String,String > > mapping
        ArrayList<String> qualityList = new ArrayList<String>();
        // Each map built by getVideoResolutionTable holds one entry, so array index i is the label
        // for process i in mVideoPlaybackResolutionMap.
        for(int i=0;i<qualityChoices.size();i++) {
            HashMap<String, String> choiceMap = qualityChoices.get(i);
            Iterator<Map.Entry<String, String>> itr = choiceMap.entrySet().iterator();
            while(itr.hasNext()) {
                final Map.Entry<String, String> entry = itr.next();
                String value = entry.getValue();
                qualityList.add(value);
                DebugLog.log("URL value:"+ value);
            }
        }
        String[] arrayQuality = new String[qualityList.size()];
        return qualityList.toArray(arrayQuality);
    }

    /**
     * Builds the quality labels from lowest to highest, then the original, and fills
     * mVideoPlaybackResolutionMap in the same order; the parameters take the static fields of the
     * same names.
     */
    private ArrayList<HashMap<String, String>> getVideoResolutionTable(String mIsAdmin,String mCurrentFolderPath, FileItem mFileItem, VideoInfo mVideoInfo) {// ArrayList<HashMap<String,String > > mapping
        // Without a folder path there is no menu: onCreate then gets null and plays the original
        // URL with no selector.
        if(mCurrentFolderPath==null || mCurrentFolderPath.equals("")) return null;
        boolean isAdmin=false;
        ArrayList<HashMap<String, String > >  arrayChoiceList=null;
        if(mIsAdmin!=null && mIsAdmin.equals("1")) isAdmin=true;
        arrayChoiceList = new ArrayList<HashMap<String, String>>();
        // The shorter side is taken as the source height, e.g. 1920x1080 gives 1080, so a tier is
        // offered only when the source is at least that tall.
        int oriResolution=Math.min(mFileItem.getWidth(),mFileItem.getHeight());
        boolean rttHWSupport=false;
        boolean isRTTSourceForm = true;
        // The check uses the app-wide current folder path from CommonResource, not the folder path
        // passed in.
        if(CommonResource.getCurrentFolderPath().contains("@Transcode")) isRTTSourceForm=false;

        boolean has240Transcoded=false;
        boolean has360Transcoded=false;
        boolean has480Transcoded=false;
        boolean has720Transcoded=false;
        boolean has1080Transcoded=false;
        HashMap<Integer,Integer> transcodedMaps=new HashMap<Integer,Integer>();

        // A tier counts as transcoded only when its flag is exactly "1".
        if(mFileItem.getVideoTranscoded240P() != null && !mFileItem.getVideoTranscoded240P().equals("") && mFileItem.getVideoTranscoded240P().equals("1")) {
            has240Transcoded=true;
            transcodedMaps.put(1,1);
        }
        if(mFileItem.getVideoTranscoded360P() != null && !mFileItem.getVideoTranscoded360P().equals("") && mFileItem.getVideoTranscoded360P().equals("1")) {
            has360Transcoded=true;
            transcodedMaps.put(2,2);
        }
        if(mFileItem.getVideoTranscoded480P() != null && !mFileItem.getVideoTranscoded480P().equals("") && mFileItem.getVideoTranscoded480P().equals("1")) {
            has480Transcoded=true;
            transcodedMaps.put(3,3);
        }
        if(mFileItem.getVideoTranscoded720P() != null && !mFileItem.getVideoTranscoded720P().equals("") && mFileItem.getVideoTranscoded720P().equals("1")) {
            has720Transcoded=true;
            transcodedMaps.put(4,4);
        }
        if(mFileItem.getVideoTranscoded1080P() != null && !mFileItem.getVideoTranscoded1080P().equals("") && mFileItem.getVideoTranscoded1080P().equals("1")) {
            has1080Transcoded=true;
            transcodedMaps.put(5,5);
        }

        int indexOf=0;
        HashMap<String,String> choiceList;
        //******************************
        //Preparing 240P choice
        //******************************
        if(has240Transcoded) {
            // Example: a 1280x720 file with 360P and 1080P copies gets 360P at index 0; 1080P is
            // skipped because 720 is below 1080, and the original takes index 1.
            if (oriResolution>=240) {
                choiceList= new HashMap<String,String>();
                String quality = "240P";
                choiceList.put("item_master_info",quality);
                arrayChoiceList.add(choiceList);
                // The first VideoInfo argument uses the same codes as getSelectResolutionIndex: 1
                // to 5 for 240P to 1080P, 0 for the original.
                mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(1, false)));
                indexOf++;
            }
        }
        else if(rttHWSupport&&isRTTSourceForm&&oriResolution>=240&&
                HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0&&isAdmin) {
            // Offered instead of a missing transcoded copy only when every condition above holds;
            // its label gets the on-the-fly-transcoding suffix and its VideoInfo gets true.
            String  quality = "240P";
            choiceList= new HashMap<String,String>();
            String realTimeTranscodingMsg=this.getString(R.string.on_the_fly_transcoding);
            choiceList.put("item_master_info",quality+" ("+realTimeTranscodingMsg+")");
            arrayChoiceList.add(choiceList);
            mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(1, true)));
            indexOf++;
        }

        //******************************
        //Preparing 360P choice
        //******************************
        if(has360Transcoded) {
            if(oriResolution>=360) {
                choiceList=new HashMap<String,String>();
                String quality="360P";
                choiceList.put("item_master_info",quality);
                arrayChoiceList.add(choiceList);
                mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(2, false)));
                indexOf++;
            }
        }
        else if(rttHWSupport&&isRTTSourceForm&&oriResolution>=360 &&
                HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0&&isAdmin) {
            String quality="360P";
            choiceList=new HashMap<String,String>();
            String realTimeTranscodingMsg=this.getString(R.string.on_the_fly_transcoding);
            choiceList.put("item_master_info", quality+" ("+realTimeTranscodingMsg+")");
            arrayChoiceList.add(choiceList);
            mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(2, true)));
            indexOf++;
        }

        //******************************
        //Preparing 480P choice
        //******************************
        if(has480Transcoded) {
            if(oriResolution>=480) {
                choiceList=new HashMap<String,String>();
                String quality="480P";
                choiceList.put("item_master_info",quality);
                arrayChoiceList.add(choiceList);
                mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(3, false)));
                indexOf++;
            }
        }
        else if(rttHWSupport&&isRTTSourceForm&&oriResolution>=480&&
                HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0&&isAdmin) {
            choiceList=new HashMap<String,String>();
            String quality="480P";
            String realTimeTranscodingMsg=this.getString(R.string.on_the_fly_transcoding);
            choiceList.put("item_master_info",quality+" ("+realTimeTranscodingMsg+")");
            arrayChoiceList.add(choiceList);
            mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(3, true)));
            indexOf++;
        }

        //******************************
        //Preparing 720P choice
        //******************************
        if(has720Transcoded) {
            if(oriResolution>=720) {
                choiceList=new HashMap<String,String>();
                String quality="720P";
                choiceList.put("item_master_info",quality);
                arrayChoiceList.add(choiceList);
                mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(4, false)));
                indexOf++;
            }
        }
        else if(rttHWSupport&&isRTTSourceForm&&oriResolution>=720&&
                HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0&&isAdmin) {
            choiceList=new HashMap<String,String>();
            String quality="720P";
            String realTimeTranscodingMsg=this.getString(R.string.on_the_fly_transcoding);
            choiceList.put("item_master_info",quality+" ("+realTimeTranscodingMsg+")");
            arrayChoiceList.add(choiceList);
            mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(4, true)));
            indexOf++;
        }

        //******************************
        //Preparing 1080P choice
        //******************************
        if(has1080Transcoded) {
            if(oriResolution>=1080) {
                choiceList=new HashMap<String,String>();
                String quality="1080P";
                choiceList.put("item_master_info",quality);
                arrayChoiceList.add(choiceList);
                mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(5, false)));
                indexOf++;
            }
        }
        else if(rttHWSupport&&isRTTSourceForm&&oriResolution>=1080 &&
                HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0&&isAdmin) {
            choiceList=new HashMap<String,String>();
            String quality="1080P";
            String realTimeTranscodingMsg=this.getString(R.string.on_the_fly_transcoding);
            choiceList.put("item_master_info",quality+" ("+realTimeTranscodingMsg+")");
            arrayChoiceList.add(choiceList);
            mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(5, true)));
            indexOf++;
        }

        //special case for firmware 4.1.0: a single real time transcoding choice
        if((rttHWSupport&&isRTTSourceForm&&isAdmin) && (HelperUtil.compareNASFWversion("4.1.0", session.getFirmwareVersion()) == 0)) {
            choiceList=new HashMap<String,String>();
            String realTimeTranscodingMsg=this.getString(R.string.on_the_fly_transcoding);
            choiceList.put("item_master_info",realTimeTranscodingMsg);
            arrayChoiceList.add(choiceList);
            mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(5, true)));
            indexOf++;
        }

        // The original-quality entry is always added last, so the list is never empty and the
        // fallback in getSelectResolutionIndex always points here.
        choiceList=new HashMap<String,String>();
        String quality1= getString(R.string.str_rule_video_quality_original);

        choiceList.put("item_master_info",quality1);
        arrayChoiceList.add(choiceList);
        // indexOf is not advanced after this last put, as no later entry uses it.
        mVideoPlaybackResolutionMap.put(indexOf, new VideoPlaybackProcess(this, session, mFileItem, new VideoInfo(0, false)));
        return arrayChoiceList;
    }
}
