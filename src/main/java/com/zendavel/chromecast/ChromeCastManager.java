/*
 * Keeps the app's cast state in one process-wide instance: selected device, chosen media, player
 * state, position, duration and volume, and tells registered listeners of each change. loadMedia,
 * play, pause, stop and seek act only while a device is selected; otherwise they go to fail, which
 * calls onFailed only after updateFailControl(true). The duration is copied when the media is set,
 * so setMediaDuration comes before setPlayMediaContent, then loadMedia and startRefreshTimer.
 * clearMediaState and disconnect reset the state. Listeners that are MediaCastListenerImpl get the
 * detailed callbacks; plain Cast.Listener objects get only onVolumeChanged.
 */
package com.zendavel.chromecast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's single Cast session: the selected receiver, the media sent to it and its volume, with
 * listeners told of each change. Media is loaded only while a receiver is connected; without one a
 * load is reported through onFailed (when failures are reported).
 */
public class ChromeCastManager {
    /**
     * Operation codes passed to onFailed: LOAD from loadMedia, CONTROL from play, pause, stop and
     * seek.
     */
    public static final int OPERATION_LOAD = 1;
    public static final int OPERATION_CONTROL = 2;

    private static ChromeCastManager sInstance;

    private final String mApplicationId;
    private Context mContext;
    /**
     * Copy-on-write, so the timer thread can loop over listeners while another thread adds or
     * removes one; each loop sees a snapshot.
     */
    private final List<Cast.Listener> mListeners = new CopyOnWriteArrayList<>();
    private final RemoteMediaPlayer mRemoteMediaPlayer = new RemoteMediaPlayer();
    private CastDevice mSelectedDevice;
    /**
     * An empty MediaInfo, so getSelectedMedia does not return null before media is chosen;
     * clearMediaState puts it back.
     */
    private MediaInfo mSelectedMedia = new MediaInfo("", "", null, 0);
    private boolean mReportFailures;
    private boolean mUiVisible;
    /**
     * Held as 0..1, while setVolume takes percent.
     */
    private double mVolume = 1.0;
    private long mMediaDuration;
    private long mPosition;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private Timer mRefreshTimer;

    private ChromeCastManager(Context context, String applicationId) {
        mContext = context;
        mApplicationId = applicationId;
    }

    /**
     * The first call creates the instance; later calls return it and ignore their arguments, so
     * the application id is fixed by the first call. Synchronized so two threads cannot each
     * create one.
     */
    public static synchronized ChromeCastManager initialize(Context context, String applicationId) {
        if (sInstance == null) sInstance = new ChromeCastManager(context, applicationId);
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** Whether failed loads and controls are reported to the listeners. */
    public void updateFailControl(boolean reportFailures) {
        mReportFailures = reportFailures;
    }

    /** The route (Cast) button is shown only while a receiver is known. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) item.setVisible(mSelectedDevice != null);
        return item;
    }

    public void onUiVisibilityChanged(boolean visible) {
        mUiVisible = visible;
    }

    public void setCastListener(MediaCastListenerImpl listener) {
        addCastListener(listener);
    }

    public void addCastListener(Cast.Listener listener) {
        // Null and an already registered listener (by equals) are ignored, so a listener is told
        // of each change once.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        mListeners.remove(listener);
    }

    public boolean isApplicationConnected() {
        return mSelectedDevice != null;
    }

    public String getConnectDeviceName() {
        return mSelectedDevice == null ? "" : mSelectedDevice.getFriendlyName();
    }

    /** The receiver's volume, 0..1. */
    public double getDeviceVolume() {
        return mVolume;
    }

    /** Sets the receiver's volume in percent (0..100). */
    public void setVolume(double percent) {
        // Clamped to 0..100 and then scaled: 150 gives 1.0, 42 gives 0.42, -5 gives 0.0.
        mVolume = Math.max(0, Math.min(100, percent)) / 100.0;
        for (Cast.Listener listener : mListeners) {
            listener.onVolumeChanged();
            // A MediaCastListenerImpl receives both the plain callback and the one carrying the
            // new 0..1 value.
            if (listener instanceof MediaCastListenerImpl) ((MediaCastListenerImpl) listener).onVolumeChanged(mVolume);
        }
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return mRemoteMediaPlayer;
    }

    public MediaInfo getSelectedMedia() {
        return mSelectedMedia;
    }

    /** Makes the item the media to cast; contentType 1 marks a file of this device. */
    public void setPlayMediaContent(CastMediaItem item, int contentType) {
        String mime = item.getMimeaType() == null ? "" : item.getMimeaType();
        // A MIME type starting with "image" gives photo metadata and one starting with "audio"
        // gives a music track; anything else, such as "video/mp4" or "", gives movie.
        int type = mime.startsWith("image") ? MediaMetadata.MEDIA_TYPE_PHOTO
                : mime.startsWith("audio") ? MediaMetadata.MEDIA_TYPE_MUSIC_TRACK : MediaMetadata.MEDIA_TYPE_MOVIE;
        MediaMetadata metadata = new MediaMetadata(type);
        metadata.putString(MediaMetadata.KEY_TITLE, item.getTitle());
        // The current mMediaDuration is copied into this MediaInfo; a later setMediaDuration does
        // not change it.
        mSelectedMedia = new MediaInfo(item.getFileUrl(), mime, metadata, mMediaDuration);
    }

    public void setMediaDuration(long duration) {
        mMediaDuration = duration;
    }

    public long getMediaDuration() {
        return mMediaDuration;
    }

    public void loadMedia(boolean autoPlay, long position) {
        if (!isApplicationConnected()) {
            fail("No Cast device is connected", OPERATION_LOAD);
            return;
        }
        // After the load, the start position is stored and the state becomes playing or paused
        // according to autoPlay, which notifies the listeners.
        mRemoteMediaPlayer.load(mSelectedMedia);
        mPosition = position;
        setPlayerState(autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    public void play() {
        control(MediaStatus.PLAYER_STATE_PLAYING);
    }

    public void pause() {
        control(MediaStatus.PLAYER_STATE_PAUSED);
    }

    public void stop() {
        control(MediaStatus.PLAYER_STATE_IDLE);
    }

    public void seek(long position) {
        if (isApplicationConnected()) {
            // Taken under the same lock as the timer's increment, so a seek and a tick do not
            // interleave.
            synchronized (this) {
                mPosition = position;
            }
        } else fail("No Cast device is connected", OPERATION_CONTROL);
    }

    /** Reports the playback position to the listeners every second. */
    public synchronized void startRefreshTimer() {
        // Any earlier timer is cancelled first, so at most one timer runs.
        cancelRefreshTimer();
        // A daemon thread, so the timer does not keep the JVM alive on its own.
        mRefreshTimer = new Timer("cast-refresh", true);
        mRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (ChromeCastManager.this) {
                    // The position moves 1000 ms per tick only while playing: three ticks from
                    // 5000 give 8000. It is not capped at the duration.
                    if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) mPosition += 1000;
                }
                for (Cast.Listener listener : mListeners) {
                    // Position and duration are narrowed to int, so millisecond values above
                    // Integer.MAX_VALUE (about 24.8 days) wrap around.
                    if (listener instanceof MediaCastListenerImpl) {
                        ((MediaCastListenerImpl) listener).updateSeekbar((int) mPosition, (int) mMediaDuration);
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * Synchronized with startRefreshTimer so a start and a cancel on different threads don't leave
     * a timer running unseen.
     */
    public synchronized void cancelRefreshTimer() {
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    public void clearMediaState() {
        cancelRefreshTimer();
        // Resets to the empty media and idle state without notifying listeners.
        mSelectedMedia = new MediaInfo("", "", null, 0);
        mMediaDuration = 0;
        mPosition = 0;
        mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    }

    public void disconnect() {
        // The media state is cleared even with no device selected; onDeviceDisconnected is sent
        // only when one was.
        clearMediaState();
        if (mSelectedDevice == null) return;
        mSelectedDevice = null;
        for (Cast.Listener listener : mListeners) {
            if (listener instanceof MediaCastListenerImpl) ((MediaCastListenerImpl) listener).onDeviceDisconnected();
        }
    }

    private void control(int state) {
        // The new state reaches the listeners only while connected; otherwise the call becomes a
        // CONTROL failure.
        if (isApplicationConnected()) setPlayerState(state);
        else fail("No Cast device is connected", OPERATION_CONTROL);
    }

    private void setPlayerState(int state) {
        mPlayerState = state;
        for (Cast.Listener listener : mListeners) {
            if (listener instanceof MediaCastListenerImpl) ((MediaCastListenerImpl) listener).updateMediaStatus(state);
        }
    }

    private void fail(String message, int operation) {
        // With failure reporting off, the failure is dropped silently.
        if (!mReportFailures) return;
        for (Cast.Listener listener : mListeners) {
            // The status code is always -1 here.
            if (listener instanceof MediaCastListenerImpl) ((MediaCastListenerImpl) listener).onFailed(message, -1, operation);
        }
    }
}
