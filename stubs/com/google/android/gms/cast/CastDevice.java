// Stand-in for Google Cast (com.google.android.gms.cast.CastDevice), which no registry serves:
// a Cast receiver found on the network.
package com.google.android.gms.cast;

public class CastDevice {
    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
