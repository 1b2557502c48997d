package com.lanmetro.common.library.sdcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage Access Framework access to removable volumes: the volumes, the folders the user granted,
 * and writing, deleting and renaming files in them through their document tree.
 */
public class QCL_SAFFunc {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String PRIMARY_VOLUME = "primary";

    public static String getInternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isInternalStorageRoot(String path) {
        return path != null && trimSlash(path).equals(trimSlash(getInternalStorageRoot()));
    }

    /** The internal storage, then each mounted removable volume. */
    public static List<QCL_StorageInfo> getStorageInfo(Context context) {
        List<QCL_StorageInfo> list = new ArrayList<>();
        list.add(new QCL_StorageInfo(getInternalStorageRoot(), PRIMARY_VOLUME, QCL_StorageInfo.StorageType.InternalSD));
        if (context == null) return list;
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String path = dirs[i].getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            if (cut <= 0) continue;
            String root = path.substring(0, cut);
            list.add(new QCL_StorageInfo(root, new File(root).getName(), QCL_StorageInfo.StorageType.ExternalSD));
        }
        return list;
    }

    /** The granted folders, from the persisted document-tree permissions that allow writing. */
    public static List<QCL_ExternalStoragePermissionInfo> getExternalStoragePermissionInfo(Context context) {
        List<QCL_ExternalStoragePermissionInfo> list = new ArrayList<>();
        if (context == null) return list;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (!permission.isWritePermission()) continue;
            String path = getAbsolutePath(context, permission.getUri(), true);
            if (!path.isEmpty()) list.add(new QCL_ExternalStoragePermissionInfo(path, permission.getUri()));
        }
        return list;
    }

    /** The file path of a document (or, with isTree, a document-tree) URI of the external storage provider; "" when unknown. */
    public static String getAbsolutePath(Context context, Uri uri, boolean isTree) {
        if (uri == null || !EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) return "";
        String docId;
        try {
            docId = isTree ? DocumentsContract.getTreeDocumentId(uri) : DocumentsContract.getDocumentId(uri);
        } catch (IllegalArgumentException e) {
            return "";
        }
        int colon = docId.indexOf(':');
        String volume = colon < 0 ? docId : docId.substring(0, colon);
        String relative = colon < 0 ? "" : docId.substring(colon + 1);
        String root = null;
        for (QCL_StorageInfo info : getStorageInfo(context)) {
            if (info.mUUID.equalsIgnoreCase(volume)) root = info.mAbsolutePath;
        }
        if (root == null) root = "/storage/" + volume;
        return relative.isEmpty() ? root : root + "/" + relative;
    }

    private static Intent treeIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (path != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri initial = initialUri(path);
            if (initial != null) intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
        }
        return intent;
    }

    private static Uri initialUri(String path) {
        for (QCL_StorageInfo info : getStorageInfo(null)) {
            if (QCL_StorageHelper.isHasSubPath(path, info.mAbsolutePath)) {
                return DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, PRIMARY_VOLUME + ":");
            }
        }
        String[] parts = trimSlash(path).split("/");
        if (parts.length >= 3 && "storage".equals(parts[1])) {
            return DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, parts[2] + ":");
        }
        return null;
    }

    public static void chooseDocumentFolderForPermission(Activity activity, int requestCode) {
        activity.startActivityForResult(treeIntent(null), requestCode);
    }

    public static void chooseDocumentFolderForPermission(Activity activity, int requestCode, String path) {
        activity.startActivityForResult(treeIntent(path), requestCode);
    }

    public static void chooseDocumentFolderForPermission(Fragment fragment, int requestCode, String path) {
        fragment.startActivityForResult(treeIntent(path), requestCode);
    }

    /** Keeps read and write access to the picked folder across restarts. */
    public static boolean setDocumentFolderPermission(Context context, Uri treeUri) {
        if (context == null || treeUri == null) return false;
        try {
            context.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The document of a path below the granted folder; with create, missing folders and the file are made. */
    static DocumentFile findDocument(Context context, QCL_ExternalStoragePermissionInfo info, String path, boolean create) {
        return findDocument(context, info, path, create, false);
    }

    /** As above; with folder, the last name is made as a folder. */
    static DocumentFile findDocument(Context context, QCL_ExternalStoragePermissionInfo info, String path, boolean create, boolean folder) {
        if (info == null || !QCL_StorageHelper.isHasSubPath(path, info.mAbsolutePath)) return null;
        DocumentFile doc = DocumentFile.fromTreeUri(context, info.mTreeUri);
        String rest = trimSlash(path.substring(Math.min(path.length(), trimSlash(info.mAbsolutePath).length())));
        if (rest.isEmpty()) return doc;
        String[] names = rest.split("/");
        for (int i = 0; i < names.length && doc != null; i++) {
            if (names[i].isEmpty()) continue;
            DocumentFile next = doc.findFile(names[i]);
            if (next == null && create) {
                next = i == names.length - 1 && !folder ? doc.createFile("application/octet-stream", names[i]) : doc.createDirectory(names[i]);
            }
            doc = next;
        }
        return doc;
    }

    public static OutputStream openExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String filePath, boolean append) {
        DocumentFile doc = findDocument(context, info, filePath, true);
        if (doc == null) return null;
        try {
            return context.getContentResolver().openOutputStream(doc.getUri(), append ? "wa" : "wt");
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static boolean deleteExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String folderPath, String fileName) {
        DocumentFile doc = findDocument(context, info, join(folderPath, fileName), false);
        return doc != null && doc.delete();
    }

    public static boolean renameExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String folderPath, String fileName, String newName) {
        DocumentFile doc = findDocument(context, info, join(folderPath, fileName), false);
        return doc != null && doc.renameTo(newName);
    }

    private static String join(String folder, String name) {
        return folder.endsWith("/") ? folder + name : folder + "/" + name;
    }

    private static String trimSlash(String path) {
        String p = path;
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        return p;
    }
}
