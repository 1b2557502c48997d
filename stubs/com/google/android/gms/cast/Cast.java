// Stand-in for Google Cast (com.google.android.gms.cast.Cast, play-services-cast), which no registry
// serves. Only the listener type the app subclasses.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }
}
