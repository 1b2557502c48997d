package com.zendavel.media;

/** Where playback stands when it moves to another output: media length, position (ms) and volume. */
public class MultiZoneParam {
    private final long length;
    private final long playTime;
    private final int volume;

    public MultiZoneParam(long length, long playTime, int volume) {
        this.length = length;
        this.playTime = playTime;
        this.volume = volume;
    }

    public long getLength() {
        return length;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getVolume() {
        return volume;
    }
}
