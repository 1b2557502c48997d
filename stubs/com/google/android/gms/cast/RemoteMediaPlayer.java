// Stand-in for Google Cast (com.google.android.gms.cast.RemoteMediaPlayer), which no registry serves.
// No Cast receiver exists on this machine: the player holds what it was asked to load and stays idle.
package com.google.android.gms.cast;

public class RemoteMediaPlayer {
    private MediaInfo mediaInfo;
    private MediaStatus mediaStatus = new MediaStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE);

    public void load(MediaInfo info) {
        mediaInfo = info;
        mediaStatus = new MediaStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_INTERRUPTED);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }
}
