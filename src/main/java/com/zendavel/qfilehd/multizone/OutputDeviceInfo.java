package com.zendavel.qfilehd.multizone;

/**
 * The state of the output device that plays the media: whether it is active (on top), the app
 * and track type it plays, its player state and the device's name.
 */
public class OutputDeviceInfo {
    private final int active;
    private final String appType;
    private final String trackType;
    private final String playerState;
    private final String renderDeviceName;

    public OutputDeviceInfo(int active, String appType, String trackType, String playerState, String renderDeviceName) {
        this.active = active;
        this.appType = appType;
        this.trackType = trackType;
        this.playerState = playerState;
        this.renderDeviceName = renderDeviceName;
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

    public String getRenderDeviceName() {
        return renderDeviceName;
    }
}
