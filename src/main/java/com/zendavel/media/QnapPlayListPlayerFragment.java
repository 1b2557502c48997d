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
}
