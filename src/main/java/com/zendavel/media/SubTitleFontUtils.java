package com.zendavel.media;

import android.content.Context;

import java.io.File;

/**
 * Picks the font VLC draws subtitles with: the first of the system's fonts that covers CJK text,
 * else its default sans font.
 */
public class SubTitleFontUtils {
    private static final String[] CANDIDATES = {
            "/system/fonts/NotoSansCJK-Regular.ttc",
            "/system/fonts/DroidSansFallback.ttf",
            "/system/fonts/Roboto-Regular.ttf",
    };

    private static SubTitleFontUtils sInstance;
    private String mFontPath;

    private SubTitleFontUtils() {
    }

    public static synchronized SubTitleFontUtils getInstance(Context context) {
        if (sInstance == null) sInstance = new SubTitleFontUtils();
        return sInstance;
    }

    public synchronized void initialize() {
        for (String candidate : CANDIDATES) {
            if (new File(candidate).isFile()) {
                mFontPath = candidate;
                return;
            }
        }
        mFontPath = null;
    }

    /** The subtitle font file, or null to leave VLC's own choice. */
    public synchronized String getFontPath() {
        return mFontPath;
    }
}
