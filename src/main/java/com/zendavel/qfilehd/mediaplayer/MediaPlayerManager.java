package com.zendavel.qfilehd.mediaplayer;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.zendavel.media.QnapPlayListPlayerFragment;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.mediaplayer.component.MediaPlayerStatusListener;
import com.zendavel.qfilehd.multizone.OutputDeviceInfo;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One playback manager per media type ("audio", "video", "photo"): the server and session it
 * plays from, its now-playing list and its output mode (0 plays on this device, 4 the cast
 * device), the file it plays with its type (1 photo, 3 audio) and its status (0 none, 1 playing,
 * 2 paused, 3 stopped), the direction of the last step through the list (1 on to the next, 2
 * back, 0 a jump), and the handler and status listener of the player screen that shows it.
 */
public class MediaPlayerManager {

    private static final HashMap<String, MediaPlayerManager> sInstances = new HashMap<>();

    private final String mType;
    private Context mContext = null;
    private QCL_Server mServer = null;
    private QCL_Session mSession = null;
    private final ArrayList<FileItem> mNowPlayingList = new ArrayList<>();
    private int mOutputMode = 0;
    /** The audio player service's notification (AudioPlayerService.NOTIFICATION_AUDIO_SERVICE_ID). */
    private static final int NOTIFICATION_AUDIO_SERVICE_ID = 111111;
    private static final int STATUS_NONE = 0;
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_PAUSED = 2;
    private static final int STATUS_STOPPED = 3;
    private static final int STATUS_PREPARING = 4;
    /** notifyChange type: the now-playing list changed. */
    private static final int CHANGE_MEDIA_LIST = 65536;
    private int mSlideDirection = 0;
    private MediaPlayerStatusListener mStatusListener = null;
    private FileItem mCurrentPlaybackFile = null;
    private int mCurrentPlaybackFileType = 0;
    private int mPlayerStatus = STATUS_STOPPED;
    private Handler mHandlerCallback = null;
    private OutputDeviceInfo mOutputDeviceInfo = null;
    /** The player fragment that streams the video here (null: none is streaming). */
    private QnapPlayListPlayerFragment mStreamingPlayerFragment = null;
    /** The edge of the photo thumbnail that VIEW_PHOTO_RULE_LOW shows. */
    private static final int PHOTO_THUMBNAIL_SIZE = 640;

    private MediaPlayerManager(String type) {
        mType = type;
    }

    /**
     * Returns the manager of the type, made on first use. A non-null context, server or session
     * replaces the one it holds.
     */
    public static synchronized MediaPlayerManager initialize(Context context, QCL_Server server, QCL_Session session, String type) {
        MediaPlayerManager manager = sInstances.get(type);
        if (manager == null) {
            manager = new MediaPlayerManager(type);
            sInstances.put(type, manager);
        }
        if (context != null)
            manager.mContext = context;
        if (server != null)
            manager.mServer = server;
        if (session != null)
            manager.mSession = session;
        return manager;
    }

    public static MediaPlayerManager initialize(Context context, QCL_Server server, String type) {
        return initialize(context, server, null, type);
    }

    /** The manager of the type, made on first use with nothing to play from yet. */
    public static MediaPlayerManager getInstance(String type) {
        return initialize(null, null, null, type);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setSession(QCL_Session session) {
        mSession = session;
    }

    public ArrayList<FileItem> getNowPlayingList() {
        return mNowPlayingList;
    }

    public void clearNowPlayingList() {
        mNowPlayingList.clear();
    }

    /** Back to playing on this device (output mode 0), nothing playing. */
    public void reset() {
        mOutputMode = 0;
        mCurrentPlaybackFile = null;
        updatePlayerStatus(STATUS_STOPPED);
    }

    /** The player screen's handler (null: none is showing). */
    public void setHandlerCallback(Handler handler) {
        mHandlerCallback = handler;
    }

    /**
     * Plays list from current: fileType 1 photos, 3 audio; on the cast device (output mode 4)
     * when castConnected, else here. serverName: the unique id of the server the files are on.
     */
    public void playbackSongList(ArrayList<FileItem> list, FileItem current, boolean castConnected, String serverName, int fileType) {
        mNowPlayingList.clear();
        if (list != null)
            mNowPlayingList.addAll(list);
        mCurrentPlaybackFile = current != null ? current : (mNowPlayingList.isEmpty() ? null : mNowPlayingList.get(0));
        mCurrentPlaybackFileType = fileType;
        mOutputMode = castConnected ? 4 : 0;
        mSlideDirection = 0;
        if (mStatusListener != null)
            mStatusListener.notifyChange(CHANGE_MEDIA_LIST);
        updatePlayerStatus(mCurrentPlaybackFile != null ? STATUS_PLAYING : STATUS_STOPPED);
    }

    public void setOnPlayerStatusChangeListener(MediaPlayerStatusListener listener) {
        mStatusListener = listener;
    }

    private void updatePlayerStatus(int status) {
        mPlayerStatus = status;
        if (mStatusListener != null)
            mStatusListener.onPlayerStatusChanged(status);
    }

    public FileItem getCurrentPlaybackFile() {
        return mCurrentPlaybackFile;
    }

    public void setCurrentPlaybackFileType(int fileType) {
        mCurrentPlaybackFileType = fileType;
    }

    /** Plays (on) the current file. */
    public void play() {
        if (mCurrentPlaybackFile != null)
            updatePlayerStatus(STATUS_PLAYING);
    }

    /** Plays item (one of the now-playing list), reached in slideDirection (0 a jump, 1 next, 2 back). */
    public void play(FileItem item, int slideDirection) {
        if (item == null)
            return;
        mCurrentPlaybackFile = item;
        mSlideDirection = slideDirection;
        updatePlayerStatus(STATUS_PLAYING);
    }

    public void pause() {
        if (mPlayerStatus == STATUS_PLAYING)
            updatePlayerStatus(STATUS_PAUSED);
    }

    /** The file after the current one (after the last: the first). */
    public void next() {
        step(1);
    }

    /** The file before the current one (before the first: the last). */
    public void previous() {
        step(-1);
    }

    private void step(int delta) {
        if (mNowPlayingList.isEmpty())
            return;
        int index = mNowPlayingList.indexOf(mCurrentPlaybackFile);
        int size = mNowPlayingList.size();
        index = index < 0 ? 0 : ((index + delta) % size + size) % size;
        play(mNowPlayingList.get(index), delta > 0 ? 1 : 2);
    }

    /** Back to the first file of the list, without playing it. */
    public void resetToFirstPlaybackFile() {
        mCurrentPlaybackFile = mNowPlayingList.isEmpty() ? null : mNowPlayingList.get(0);
        mSlideDirection = 0;
    }

    public int getSlideDirection() {
        return mSlideDirection;
    }

    public boolean isNowPlayinglistReady() {
        return !mNowPlayingList.isEmpty();
    }

    /** Whether the player has a status to act on (it is neither idle nor still preparing). */
    public boolean isPlayerStatusReady() {
        return mPlayerStatus != STATUS_NONE && mPlayerStatus != STATUS_PREPARING;
    }

    /** Whether item is the file now loaded (same path and name). */
    public boolean iSamesAudio(FileItem item) {
        if (item == null || mCurrentPlaybackFile == null)
            return false;
        return String.valueOf(item.getPath()).equals(String.valueOf(mCurrentPlaybackFile.getPath()))
                && String.valueOf(item.getName()).equals(String.valueOf(mCurrentPlaybackFile.getName()));
    }

    public int getPlayerStatus() {
        return mPlayerStatus;
    }

    public int getCurrentPlaybackFileType() {
        return mCurrentPlaybackFileType;
    }

    /** Takes the audio player's notification away. */
    public void hideNotificationBar() {
        if (mContext == null)
            return;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
    }

    public int getOutputMode() {
        return mOutputMode;
    }

    public void setOutputMode(int outputMode) {
        mOutputMode = outputMode;
    }

    /**
     * Plays on outputMode (0 this device, 4 the cast device) to deviceInfo (null: none chosen).
     * playerState 0: the player screen closes, so playback stops.
     */
    public void switchOutputMode(int outputMode, OutputDeviceInfo deviceInfo, int playerState) {
        mOutputMode = outputMode;
        mOutputDeviceInfo = deviceInfo;
        if (playerState == 0)
            updatePlayerStatus(STATUS_STOPPED);
    }

    public QnapPlayListPlayerFragment getStreaningPlayerFragment() {
        return mStreamingPlayerFragment;
    }

    /** Stops the video streamed here (before its output moves elsewhere). */
    public void stopVideoStreamingPlay() {
        if (mStreamingPlayerFragment != null)
            mStreamingPlayerFragment.stop();
        updatePlayerStatus(STATUS_STOPPED);
    }

    /** Moves playback of fileType (1 photo, 3 audio) to the cast device (true) or back here. */
    public void localStreamingPlaybackAndChromecastSwitch(boolean toChromecast, int fileType) {
        mOutputMode = toChromecast ? 4 : 0;
        mCurrentPlaybackFileType = fileType;
    }

    /**
     * The address a photo is shown from: VIEW_PHOTO_RULE_HIGH the full-size file,
     * VIEW_PHOTO_RULE_LOW a 640 px thumbnail; any other rule gives "".
     */
    public String generateDownloadUrlByPreference(QCL_Session session, FileItem item) {
        if (SystemConfig.VIEW_PHOTO_RULE == SystemConfig.VIEW_PHOTO_RULE_HIGH)
            return generateOriginalSizeDownloadUrl(session, item);
        if (SystemConfig.VIEW_PHOTO_RULE != SystemConfig.VIEW_PHOTO_RULE_LOW || item == null)
            return "";
        if (session == null)
            return CommonResource.getLocalFileUrl(item, true);
        String url = "";
        try {
            String folder = getPhotoFolderPath(item);
            url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/"
                    + CommonResource.getCgiType(session.getServer(), folder)
                    + "func=get_thumb&sid=" + CommonResource.getCgiConnectSid(session, folder)
                    + "&path=" + ListController.replaceBlank(URLEncoder.encode(folder, "UTF-8"))
                    + "&name=" + ListController.replaceBlank(URLEncoder.encode(item.getName(), "UTF-8"))
                    + "&size=" + PHOTO_THUMBNAIL_SIZE;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return url;
    }

    /** The download address of the full-size photo (without a session: the local file). */
    public String generateOriginalSizeDownloadUrl(QCL_Session session, FileItem item) {
        if (item == null)
            return "";
        if (session == null)
            return CommonResource.getLocalFileUrl(item, true);
        return ListController.DownloadPath(session, getPhotoFolderPath(item), item.getName());
    }

    /** A found file's own folder, else the folder being browsed. */
    private static String getPhotoFolderPath(FileItem item) {
        return item.getSearchPath() != null ? item.getSearchPath() : CommonResource.getCurrentFolderPath();
    }
}
