/*
 * Base for screens that follow ChromeCastManager. It extends Cast.Listener, so it can be
 * registered with addCastListener, and adds callbacks that do nothing until overridden. The
 * manager calls updateSeekbar on each timer tick, updateMediaStatus on each state change,
 * onVolumeChanged with the 0..1 volume, onDeviceDisconnected, and onFailed when failures are
 * reported.
 */
package com.zendavel.chromecast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

/** Callbacks of {@link ChromeCastManager} for a player screen; each does nothing unless overridden. */
public class MediaCastListenerImpl extends Cast.Listener {
    public void onRemoteMediaInvoke() {
    }

    public void onDeviceConnected(CastDevice device) {
    }

    public void onDeviceDisconnected() {
    }

    public void onRemoteMediaPlayerStatusUpdated(int status) {
    }

    public void onRemoteMediaPlayerMetadataUpdated(int status) {
    }

    public void updateSeekbar(int position, int duration) {
    }

    public void updateMediaStatus(int status) {
    }

    public void onVolumeChanged(double value) {
    }

    public void onMediaPlayEnd() {
    }

    public void onFailed(String message, int statusCode, int operation) {
    }
}
