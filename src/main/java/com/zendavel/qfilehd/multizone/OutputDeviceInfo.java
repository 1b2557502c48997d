package com.zendavel.qfilehd.multizone;

/**
 * The state of the output device that plays the media: whether it is active (on top), the app
 * and track type it plays and its player state.
 */
public class OutputDeviceInfo {
    private final int active;
    private final String appType;
    private final String trackType;
    private final String playerState;

    public OutputDeviceInfo(int active, String appType, String trackType, String playerState) {
        this.active = active;
        this.appType = appType;
        this.trackType = trackType;
        this.playerState = playerState;
    }

    public int getActive() {
        return active;
    }

    public String getAppType() {
        return appType;
    }

    public String getTrackType() {
        return trackType;
    }

    public String getPlayerState() {
        return playerState;
    }
}
