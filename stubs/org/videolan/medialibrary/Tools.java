// Stand-in for VLC's medialibrary module (org.videolan.medialibrary.Tools), which no registry serves:
// the time formatting the player uses.
package org.videolan.medialibrary;

import java.util.Locale;

public final class Tools {
    private Tools() {
    }

    /** "[-]h:mm:ss" for an hour or more, else "[-]m:ss". */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        long seconds = Math.abs(millis) / 1000;
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        String text = h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
        return negative ? "-" + text : text;
    }
}
