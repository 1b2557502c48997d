/*
 * Re-exposes the app's four extension-to-type maps under the common library's names.
 */
package com.lanmetro.common.library.datastruct;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;

import java.util.HashMap;

/** The common library's name of the app's extension-to-type tables ({@link CommonResourceQsync}). */
public class QCL_FileListDefineValue {
    /**
     * Each field holds the same map object as its source, not a copy, so an entry put through
     * either name is seen through both.
     */
    public static final HashMap<String, String> AUDIO_TYPE_LIST = CommonResourceQsync.AUDIO_TYPE_LIST;
    public static final HashMap<String, String> PHOTO_TYPE_LIST = CommonResourceQsync.PHOTO_TYPE_LIST;
    public static final HashMap<String, String> VIDEO_TYPE_LIST = CommonResourceQsync.VIDEO_TYPE_LIST;
    public static final HashMap<String, String> DOCUMENT_TYPE_LIST = CommonResourceQsync.DOCUMENT_TYPE_LIST;
}
