/*
 * Plays one stream URL with LibVLC in a view tree built in code: a full-size video layout, a
 * bottom control bar with a play/pause button and a seek bar, and a title on top. onCreate reads
 * the URL, title and quality list from the fragment arguments. onStart creates the player on first
 * use and starts the media at mStartTime, onStop saves the position into mStartTime and stops, and
 * onDestroy releases player and library. mStartTime is thus the shared resume point. Player events
 * update the controls and reach the host activity when it implements IPlayerCallback.
 */
package com.zendavel.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zendavel.media.vlc.util.VLC_ContextHelper;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.util.ArrayList;

/**
 * Plays one stream with LibVLC in a video layout, with a control bar (play/pause and position).
 * Player events go to the host activity when it implements {@link IPlayerCallback}.
 */
public class QnapPlayerFragment extends Fragment {
    protected static final String ARG_URL = "url";
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_QUALITY_LIST = "quality_list";
    protected static final String ARG_QUALITY_INDEX = "quality_index";

    /**
     * Created together by ensurePlayer and released together in onDestroy; mMediaPlayer is null
     * before the first onStart and after onDestroy, which is why the methods below check it.
     */
    protected LibVLC mLibVLC;
    protected MediaPlayer mMediaPlayer;
    private VLCVideoLayout mVideoLayout;
    private LinearLayout mControlBar;
    protected Button mPlayPause;
    protected SeekBar mSeekBar;
    private TextView mTitleView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected String mUrl = "";
    protected String mTitle = "";
    protected String[] mQualityList;
    protected int mQualityIndex;
    /**
     * Resume point in ms: set by changeLocation, refreshed from the player by onStop and stop, and
     * handed to startMedia by onStart.
     */
    protected long mStartTime;

    public static QnapPlayerFragment newInstance(String url, String title) {
        return newInstance(url, title, null, 0);
    }

    public static QnapPlayerFragment newInstance(String url, String title, String[] qualityList, int qualityIndex) {
        QnapPlayerFragment fragment = new QnapPlayerFragment();
        fragment.setArguments(arguments(url, title, qualityList, qualityIndex));
        return fragment;
    }

    /**
     * Packs the four values under the ARG_ keys that onCreate reads back; a null quality list is
     * stored and read back as null.
     */
    protected static Bundle arguments(String url, String title, String[] qualityList, int qualityIndex) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_QUALITY_LIST, qualityList);
        args.putInt(ARG_QUALITY_INDEX, qualityIndex);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, and the empty URL makes onStart start
        // nothing.
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(ARG_URL, "");
            mTitle = args.getString(ARG_TITLE, "");
            mQualityList = args.getStringArray(ARG_QUALITY_LIST);
            mQualityIndex = args.getInt(ARG_QUALITY_INDEX, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        mVideoLayout = new VLCVideoLayout(context);
        root.addView(mVideoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mControlBar = new LinearLayout(context);
        mControlBar.setOrientation(LinearLayout.HORIZONTAL);
        mControlBar.setBackgroundColor(0xCC000000);
        mPlayPause = new Button(context);
        mPlayPause.setText("Pause");
        mPlayPause.setOnClickListener(v -> togglePlay());
        mControlBar.addView(mPlayPause);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set from TimeChanged events arrives with fromUser
                // false and so never seeks the player back. Progress is in ms, like the max set
                // from LengthChanged.
                if (fromUser && mMediaPlayer != null) mMediaPlayer.setTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mControlBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Added after the video layout, so in the FrameLayout the control bar, and then the title,
        // are drawn over the video.
        root.addView(mControlBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setText(mTitle);
        root.addView(mTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ensurePlayer();
        // The player is created even without a URL, so a later changeLocation starts media at once
        // instead of only storing it; playback resumes from mStartTime, 0 on the first start.
        if (mUrl != null && !mUrl.isEmpty()) startMedia(mUrl, mStartTime, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            // The position is read before stop so the next onStart resumes there; the player is
            // kept with its views detached until onDestroy.
            mStartTime = mMediaPlayer.getTime();
            mMediaPlayer.stop();
            mMediaPlayer.detachViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            // The player goes before the LibVLC instance it was made from; both are nulled so a
            // later ensurePlayer builds fresh ones.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    /** Switches to another address of the same media (another quality), from the given time. */
    public void changeLocation(String location, long playbackTime, boolean autoPlay) {
        mUrl = location;
        mStartTime = playbackTime;
        // Before the first onStart there is no player, so the address and time are only stored,
        // and onStart then plays them with autoPlay taken as true.
        if (mMediaPlayer != null) startMedia(location, playbackTime, autoPlay);
    }

    public void showControlBarLayout(boolean show) {
        if (mControlBar != null) mControlBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mTitleView != null) mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
        IPlayerCallback callback = callback();
        if (callback != null) callback.hideActionBar(!show);
    }

    /** The playback position in ms. */
    public long getPlayTime() {
        return mMediaPlayer == null ? mStartTime : mMediaPlayer.getTime();
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mStartTime = mMediaPlayer.getTime();
            mMediaPlayer.stop();
        }
    }

    protected void ensurePlayer() {
        if (mMediaPlayer != null) return;
        ArrayList<String> options = new ArrayList<>();
        // requireContext throws when the fragment is not attached, so this must run while it is. A
        // subtitle font path, when the helper gives one, becomes libVLC's freetype font option;
        // the fragment's context is used only when VLC_ContextHelper has none.
        String font = SubTitleFontUtils.getInstance(requireContext()).getFontPath();
        if (font != null) options.add("--freetype-font=" + font);
        Context context = VLC_ContextHelper.getAppContext() != null ? VLC_ContextHelper.getAppContext() : requireContext();
        mLibVLC = new LibVLC(context, options);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this::onPlayerEvent);
    }

    protected void startMedia(String url, long startTime, boolean autoPlay) {
        ensurePlayer();
        if (mVideoLayout != null) {
            // Detaching first leaves the player attached to the layout once, whether this is a
            // repeated call or follows onStop, which detached it.
            mMediaPlayer.detachViews();
            mMediaPlayer.attachViews(mVideoLayout, null, true, false);
        }
        Media media = new Media(mLibVLC, Uri.parse(url));
        // The option is in seconds: 90500 ms gives ":start-time=90.5"; a time of 0 or less adds
        // nothing and plays from the beginning.
        if (startTime > 0) media.addOption(":start-time=" + (startTime / 1000.0));
        mMediaPlayer.setMedia(media);
        // setMedia keeps the player's own reference to the media, so this one is released at once.
        media.release();
        if (autoPlay) mMediaPlayer.play();
    }

    private void togglePlay() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
        else mMediaPlayer.play();
    }

    private IPlayerCallback callback() {
        // Null when the activity does not implement IPlayerCallback or the fragment is detached,
        // since a null activity fails instanceof.
        return getActivity() instanceof IPlayerCallback ? (IPlayerCallback) getActivity() : null;
    }

    protected void onPlayerEvent(MediaPlayer.Event event) {
        IPlayerCallback callback = callback();
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                // The label follows the events, not the clicks: togglePlay only asks the player,
                // and the text changes when Playing or Paused comes back.
                if (mPlayPause != null) mPlayPause.setText("Pause");
                if (callback != null) callback.onPlayerPlay();
                break;
            case MediaPlayer.Event.Paused:
                if (mPlayPause != null) mPlayPause.setText("Play");
                if (callback != null) callback.onPlayerPause();
                break;
            case MediaPlayer.Event.Stopped:
                if (callback != null) callback.onPlayerStop();
                break;
            case MediaPlayer.Event.EndReached:
                if (callback != null) callback.onPlayerEnd();
                break;
            case MediaPlayer.Event.EncounteredError:
                if (callback != null) callback.encounterError();
                break;
            case MediaPlayer.Event.Vout:
                // Only a Vout event reporting zero outputs reaches onVideoOut.
                if (event.getVoutCount() == 0 && callback != null) callback.onVideoOut();
                break;
            case MediaPlayer.Event.LengthChanged:
                // Length and time are long ms cast to int for the SeekBar, which holds for media
                // shorter than 2^31 ms, about 24.8 days.
                if (mSeekBar != null) mSeekBar.setMax((int) event.getLengthChanged());
                break;
            case MediaPlayer.Event.TimeChanged:
                if (mSeekBar != null) mSeekBar.setProgress((int) event.getTimeChanged());
                break;
            default:
                break;
        }
    }
}
