package com.zendavel.qfilehd.common.util;

import android.content.Context;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.ListController;
import com.lanmetro.common.library.datastruct.QCL_Session;

import java.io.File;
import java.util.ArrayList;

/**
 * The cached folder listings (the raw replies the list controller stored with FileController):
 * parses them with the list controller's own parsers, and deletes them.
 */
public class CacheParse {

    /** The share-root listing (get_tree reply). */
    public static ArrayList<FileItem> parseRoot(String cached, QCL_Session session) {
        return ListController.parseShareRootFolder(session, cached, CommonResource.getExternalDiskList());
    }

    /** A folder listing (get_list reply); showHiddenFiles is the "show_hidden_files" setting. */
    public static ArrayList<FileItem> parse(String cached, QCL_Session session, int showHiddenFiles) {
        return parse(cached, session, CommonResource.getCurrentFolderPath(), showHiddenFiles);
    }

    public static ArrayList<FileItem> parse(String cached, QCL_Session session, String folderPath, int showHiddenFiles) {
        return ListController.parseFileListFolder(session, cached, folderPath, false, showHiddenFiles);
    }

    /** Deletes one cached listing, a file path under the cache folder. */
    public static boolean deleteCache(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes every cached listing: the whole content of the app's cache folder. */
    public static void deleteCache(Context context) {
        deleteContent(context.getCacheDir());
    }

    private static void deleteContent(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                deleteContent(f);
            f.delete();
        }
    }
}
