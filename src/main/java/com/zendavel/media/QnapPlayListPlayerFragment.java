package com.zendavel.media;

/**
 * The player of a play list's current item, which can also take over playback moved from another
 * output (multi-zone) at the position and volume it had there.
 */
public class QnapPlayListPlayerFragment extends QnapPlayerFragment {
    public static QnapPlayListPlayerFragment newInstance(String url, String title, String[] qualityList, int qualityIndex) {
        QnapPlayListPlayerFragment fragment = new QnapPlayListPlayerFragment();
        fragment.setArguments(arguments(url, title, qualityList, qualityIndex));
        return fragment;
    }

    /** Plays the item from where the other output left it. */
    public void playLocation(String url, String title, String[] qualityList, int qualityIndex, MultiZoneParam param) {
        mUrl = url;
        mTitle = title;
        mQualityList = qualityList;
        mQualityIndex = qualityIndex;
        long start = param == null ? 0 : param.getPlayTime();
        mStartTime = start;
        if (mMediaPlayer == null && !isAdded()) return;
        startMedia(url, start, true);
        if (param != null && mMediaPlayer != null) mMediaPlayer.setVolume(param.getVolume());
    }

    /** The position (ms) playback had on the other output; 0 when it starts over. */
    public void updateMultiZonePlayTime(long playTime) {
        mStartTime = playTime;
    }

    /** The position and length (ms) playback has on the other output (cast). */
    public void updateMultiZonePlayTime(int playTime, int duration) {
        mStartTime = playTime;
        if (mSeekBar != null) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(playTime);
        }
    }

    /** The state of playback on the other output: 2 playing, 3 paused, 1 stopped, 24 loading. */
    public void setPlayerState(int state) {
        if (mPlayPause != null) mPlayPause.setText(state == 2 ? "Pause" : "Play");
    }

    /** The volume (0-100) of the other output, which this player keeps when playback comes back. */
    public void setVolumeSeekBarValue(int volume) {
        if (mMediaPlayer != null) mMediaPlayer.setVolume(volume);
    }

    /** Casting failed or ended (reset): the controls show here again, stopped. */
    public void updateChromecastUIStatus(boolean reset) {
        showControlBarLayout(true);
        if (reset) setPlayerState(1);
    }

    /**
     * A quality change was refused: the quality goes back to the one last played. This player
     * has no quality menu of its own, so the index it holds is always that one.
     */
    public void resetQualityToLastSelectValue() {
    }
}
