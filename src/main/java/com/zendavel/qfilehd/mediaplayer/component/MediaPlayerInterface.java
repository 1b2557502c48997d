package com.zendavel.qfilehd.mediaplayer.component;

import android.os.Handler;

import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.util.ArrayList;

/**
 * A media player of the tablet app, playing here or on another output (Chromecast): its play
 * list, transport, repeat and shuffle, volume, position, status and the download URLs of the
 * items it plays.
 */
public interface MediaPlayerInterface {
	void initController();

	void play();

	void play(FileItem fileItem);

	/** Plays the item from seekPos (ms). */
	void play(FileItem fileItem, int seekPos);

	void pause();

	void stop();

	void previous();

	void next();

	void reset();

	void release();

	void setRepeatMode(int mode);

	void setShuffleMode(int mode);

	void setPlayerStatusListener(MediaPlayerStatusListener listener);

	void setErrorListener(AudioErrorListener listener);

	boolean canSeek();

	int getPlayBackStatus();

	String getCurrentPlaybackPath();

	String getCurrentPlaybackTitle();

	long getPositionWithAppendOffset();

	long getDurationWithAppendOffset();

	/** Moves playback to the output chosen for the multi-zone. */
	void switchMultiZone();

	boolean isNowPlayinglistReady();

	int getMaxVolume();

	void setVolume(int level);

	void clearPlaylist();

	/** Seeks to playTime (ms); returns the position reached. */
	long seek(long playTime);

	int getPlayerStatus();

	int getRepeatMode();

	int getShuffleMode();

	int getDuration();

	int getCurrentPosition();

	int getCurrentVolume();

	FileItem getCurrentPlaybackFile();

	ArrayList<FileItem> getPlaylist();

	void changeAudioListData(int index, FileItem fileItem);

	void addPlaylistItems(ArrayList<FileItem> fileItemList, int action);

	void deletePlaylistItems(ArrayList<FileItem> fileItemList);

	boolean isPlaying();

	int getUrlCurrentOffset();

	boolean isPlayerStatusReady();

	/** The player screen's handler, told of status changes. */
	void setHandlerCallback(Handler handler);

	String generatePhotoOriginalSizeDownloadUrl(QCL_Session session, FileItem fi);

	String generatePhotoThumbnailDownloadUrl(QCL_Session session, FileItem fi, int width);

	String generateDownloadUrlByPreference(QCL_Session session, FileItem fi);

	String generateOriginalSizeDownloadUrl(QCL_Session session, FileItem fi);

	void initStatus();

	void deinitStatus();

	void connectDevice(String modelName, String deviceName);

	void disconnectDevice(String modelName, String deviceName);

	/** The user picked the video quality at index; playback goes on from playTime (ms). */
	void onSelectQualityItem(int index, long playTime, boolean reset);

	FileItem resetToFirstPlaybackFile();

	/** The direction of the last step through the list (1 next, 2 back, 0 a jump). */
	int getSlideDirection();
}
