package com.lanmetro.common.library.sdcard;

import android.net.Uri;

/** A folder of an external volume that the user granted through the document picker. */
public class QCL_ExternalStoragePermissionInfo {

    /** The granted folder as a file path, e.g. "/storage/1234-ABCD/Download". */
    public String mAbsolutePath = "";
    /** The tree URI the grant was given for. */
    public Uri mTreeUri;

    public QCL_ExternalStoragePermissionInfo(String absolutePath, Uri treeUri) {
        mAbsolutePath = absolutePath;
        mTreeUri = treeUri;
    }
}
