/*
 * Holds a renderer's reported playback status as plain strings, each starting as "". Values are
 * filled one at a time through setters. setDmcPlayerStatus copies all nineteen fields from another
 * status in one step, so a caller's existing object can take a new status without its reference
 * being replaced. Only player state, app type and track type have getters here.
 */
package com.lanmetro.common.library.datastruct.multizone;

/** What a media renderer reported about its playback (all values as the NAS sent them, as text). */
public class QCL_DmcPlayerStatus {

    /**
     * Every field starts as "", but the setters accept null, so a field stays non-null only until
     * a caller passes null.
     */
    private String playerState = "";
    private String playMode = "";
    private String playlistTitle = "";
    private String appType = "";
    private String trackType = "";
    private String trackContentType = "";
    private String trackContent = "";
    /**
     * Track numbers and times stay as the text received; nothing here parses them, so a caller
     * comparing them must convert them first.
     */
    private String currTrack = "";
    private String totalTracks = "";
    private String currTime = "";
    private String totalTime = "";
    private String playListOwner = "";
    private String playListTag = "";
    private String deviceName = "";
    private String msg = "";
    private String mute = "";
    private String playerType = "";
    private String status = "";
    private String volume = "";

    public void setPlayerState(String playerState) {
        this.playerState = playerState;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public void setTrackContentType(String trackContentType) {
        this.trackContentType = trackContentType;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public void setCurrTrack(String currTrack) {
        this.currTrack = currTrack;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setPlayListOwner(String playListOwner) {
        this.playListOwner = playListOwner;
    }

    public void setPlayListTag(String playListTag) {
        this.playListTag = playListTag;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /** Takes over every value of other (used to hand a status back through a caller's object). */
    public void setDmcPlayerStatus(QCL_DmcPlayerStatus other) {
        // A null source leaves every current value as it was instead of clearing the fields.
        if (other == null) return;
        // Copies the string references; Strings are immutable, so sharing them is harmless, and a
        // later setter on either object replaces only its own field.
        playerState = other.playerState;
        playMode = other.playMode;
        playlistTitle = other.playlistTitle;
        appType = other.appType;
        trackType = other.trackType;
        trackContentType = other.trackContentType;
        trackContent = other.trackContent;
        currTrack = other.currTrack;
        totalTracks = other.totalTracks;
        currTime = other.currTime;
        totalTime = other.totalTime;
        playListOwner = other.playListOwner;
        playListTag = other.playListTag;
        deviceName = other.deviceName;
        msg = other.msg;
        mute = other.mute;
        playerType = other.playerType;
        status = other.status;
        // A field added to this class must also be copied here, or this method will keep the old
        // value for it.
        volume = other.volume;
    }

    /**
     * Returns the text as set, so it is "" if the status never reported it.
     */
    public String getPlayerState() {
        return playerState;
    }

    public String getAppType() {
        return appType;
    }

    public String getTrackType() {
        return trackType;
    }
}
