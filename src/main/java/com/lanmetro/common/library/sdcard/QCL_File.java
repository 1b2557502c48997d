/*
 * Extends File so that a path on a removable volume, outside the app's own folder there, works
 * through a DocumentFile under the longest matching folder the user granted. Such paths are
 * created, written, renamed and deleted that way, while other paths use the plain File calls.
 * shouldGetPermission decides the route, getPermissionInfo picks the grant, and document() joins
 * the two to find the DocumentFile. delete, renameTo and getInputStream try the file API first and
 * fall back to the document; createNewFile, mkdirs and getOutputStream choose the route up front.
 */
package com.lanmetro.common.library.sdcard;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A local file that also works on a removable volume, where writing goes through the folder
 * the user granted (see {@link QCL_SAFFunc}).
 */
public class QCL_File extends File {

    /**
     * Needed for every volume and grant lookup; getParentFile passes it on to the parent.
     */
    private final Context mContext;

    public QCL_File(Context context, String path) {
        super(path);
        mContext = context;
    }

    public QCL_File(Context context, String parent, String name) {
        super(parent, name);
        mContext = context;
    }

    public QCL_File(Context context, File file) {
        super(file.getPath());
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public QCL_File getParentFile() {
        // Overridden so the parent keeps the context and its volume-aware behaviour.
        String parent = getParent();
        return parent == null ? null : new QCL_File(mContext, parent);
    }

    /** Whether the file lies on a removable volume, outside the app's own folder there. */
    public boolean shouldGetPermission() {
        String path = getAbsolutePath();
        for (QCL_StorageInfo info : QCL_SAFFunc.getStorageInfo(mContext)) {
            if (info.mStorageType == QCL_StorageInfo.StorageType.ExternalSD && QCL_StorageHelper.isHasSubPath(path, info.mAbsolutePath)) {
                // Files under the app's own Android/data folder on that volume skip the grant.
                // Example: with the volume at /storage/1234-ABCD, a file in its
                // Android/data/<package> folder gives false, and /storage/1234-ABCD/DCIM/x gives
                // true.
                return !QCL_StorageHelper.isHasSubPath(path, info.mAbsolutePath + "/Android/data/" + mContext.getPackageName());
            }
        }
        // Reached for paths on no removable volume in the storage list.
        return false;
    }

    /** The granted folder that holds this file, or null. */
    public QCL_ExternalStoragePermissionInfo getPermissionInfo() {
        String path = getAbsolutePath();
        QCL_ExternalStoragePermissionInfo best = null;
        for (QCL_ExternalStoragePermissionInfo info : QCL_SAFFunc.getExternalStoragePermissionInfo(mContext)) {
            // The longest match wins: with grants for /storage/1234-ABCD and
            // /storage/1234-ABCD/Download, a file in Download gets the second.
            if (QCL_StorageHelper.isHasSubPath(path, info.mAbsolutePath)
                    && (best == null || info.mAbsolutePath.length() > best.mAbsolutePath.length())) {
                best = info;
            }
        }
        return best;
    }

    /** Writing needs a folder grant that is missing. */
    public boolean needGrantSafPermission() {
        return shouldGetPermission() && getPermissionInfo() == null;
    }

    /** Reading needs a folder grant that is missing (the file API can't read it). */
    public boolean needGrantSafReadPermission() {
        // A missing grant blocks reading only if the file API also cannot read the file.
        return needGrantSafPermission() && !canRead();
    }

    /** 1 the file exists, 0 it doesn't, -1 it can't be checked for want of a folder grant. */
    public int existsAndPermission() {
        if (exists()) return 1;
        // Checked only after exists() fails: with a grant missing, the file's absence is not
        // confirmed, so -1 is returned instead of 0.
        if (needGrantSafPermission()) return -1;
        return 0;
    }

    private DocumentFile document(boolean create) {
        // Null for paths on the plain file route; create is passed on to findDocument with the
        // chosen grant.
        return shouldGetPermission() ? QCL_SAFFunc.findDocument(mContext, getPermissionInfo(), getAbsolutePath(), create) : null;
    }

    @Override
    public boolean createNewFile() throws IOException {
        if (!shouldGetPermission()) return super.createNewFile();
        // Returns false for an existing file, as File.createNewFile does.
        if (exists()) return false;
        return document(true) != null;
    }

    @Override
    public boolean mkdirs() {
        if (!shouldGetPermission()) return super.mkdirs();
        if (exists()) return false;
        // Calls findDocument directly with an extra true argument, unlike the document(true) call
        // createNewFile uses.
        return QCL_SAFFunc.findDocument(mContext, getPermissionInfo(), getAbsolutePath(), true, true) != null;
    }

    @Override
    public boolean delete() {
        // The plain delete runs first, so files the file API can remove never need the document
        // lookup.
        if (super.delete()) return true;
        DocumentFile doc = document(false);
        return doc != null && doc.delete();
    }

    @Override
    public boolean renameTo(File dest) {
        if (super.renameTo(dest)) return true;
        DocumentFile doc = document(false);
        // The document route only renames in place: dest must share this file's parent, or the
        // result is false even with a grant.
        return doc != null && getParent() != null && getParent().equals(dest.getParent()) && doc.renameTo(dest.getName());
    }

    /** Reads from the given byte offset. */
    public InputStream getInputStream(long start) throws IOException {
        InputStream in;
        try {
            in = new FileInputStream(this);
        } catch (FileNotFoundException e) {
            // Falls back to the granted document only when the plain open fails; the first
            // FileNotFoundException is rethrown if no document or stream is found.
            DocumentFile doc = document(false);
            if (doc == null) throw e;
            in = mContext.getContentResolver().openInputStream(doc.getUri());
            if (in == null) throw e;
        }
        long left = start;
        // skip may move fewer bytes than asked, so it loops; it stops at the first skip that moves
        // nothing, so the stream can sit short of start without an error.
        while (left > 0) {
            long n = in.skip(left);
            if (n <= 0) break;
            left -= n;
        }
        return in;
    }

    public OutputStream getOutputStream(boolean append) throws IOException {
        // Paths that need no grant open directly; append chooses between adding to the file and
        // truncating it.
        if (!shouldGetPermission()) return new FileOutputStream(this, append);
        OutputStream out = QCL_SAFFunc.openExternalStorageDocumentFile(mContext, getPermissionInfo(), getAbsolutePath(), append);
        // A null stream from the document route becomes a FileNotFoundException, as a failed plain
        // open would be.
        if (out == null) throw new FileNotFoundException(getAbsolutePath());
        return out;
    }
}
