package org.talraren.filemanager.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

/** File helpers of the file manager. */
public class FileUtils {

    public static Uri getUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    /** The play length of a local media file in milliseconds; 0 when it can't be read. */
    public static long getLocalFileDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
