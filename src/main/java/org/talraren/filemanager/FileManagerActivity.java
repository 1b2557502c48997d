/*
 * Shows a local folder as a list and lets the user walk it and act on a file. browse() is the one
 * entry point for changing folder. It cancels any running DirectoryScanner, clears its pending
 * result and starts a new scan. The result comes back through mHandler on the main thread into
 * show(), which builds a fresh adapter. A null folder is the storage-volume list, which is built
 * at once without a scan. mRoot is the upper limit that Back stops at, and subclasses move it by
 * overriding getStartFolder().
 */
package org.talraren.filemanager;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.transferstatus.UploadCenter;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.controller.FileUploadController;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;
import com.zendavel.qfilehd.common.SystemConfig;

import org.talraren.filemanager.util.MimeTypeParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses the local download folder (the "header" extra is the title): folders open in place,
 * files open in the app the system picks for their type (MODE 1), or are uploaded to the NAS
 * (MODE 0 and 4); Back goes up until the start folder.
 */
public class FileManagerActivity extends ListActivity {

    /**
     * This is set once in onCreate from getStartFolder(). It may be null, and onBackPressed
     * compares against it.
     */
    private File mRoot;
    /**
     * This follows every browse() call, including the null volume list, so it always names what
     * the list is showing.
     */
    private File mCurrent;
    private MimeTypes mMimeTypes;
    private DirectoryScanner mScanner;
    /**
     * The handler is bound to the main looper, so show() and setListAdapter run on the UI thread
     * even though the scan runs elsewhere.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DirectoryScanner.MESSAGE_SHOW_DIRECTORY_CONTENTS) show((DirectoryContents) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String header = getIntent().getStringExtra("header");
        if (header != null) setTitle(header);
        try {
            // If the table can't be read, mMimeTypes stays null. The scanner then gives every file
            // an empty type and the unknown icon.
            mMimeTypes = new MimeTypeParser().fromXmlResource(getResources().getXml(R.xml.mimetypes));
        } catch (Exception e) {
            DebugLog.log(e);
        }
        mRoot = getStartFolder();
        browse(mRoot);
    }

    /** The folder the screen starts in and never leaves upwards; null lists the storage volumes. */
    protected File getStartFolder() {
        // SystemConfig decides the path. SdCardManagerActivity overrides this to return null, so
        // it starts at the volume list instead.
        return new File(SystemConfig.getDownloadPath(this));
    }

    /** The folder shown, or null at the storage volumes. */
    protected File getCurrentFolder() {
        return mCurrent;
    }

    protected void browse(File folder) {
        mCurrent = folder;
        // The old scan is cancelled first and its queued result removed next. Without both steps,
        // a slow listing of the previous folder could arrive later and replace the new one.
        if (mScanner != null) mScanner.cancel = true;
        mHandler.removeMessages(DirectoryScanner.MESSAGE_SHOW_DIRECTORY_CONTENTS);
        if (folder == null) {
            show(volumes());
            return;
        }
        // The folder name is the title only when no "header" extra fixed it in onCreate.
        if (getIntent().getStringExtra("header") == null) setTitle(folder.getName());
        // The empty sdCardPath and the two false flags list every non-hidden folder and file,
        // writable or not.
        mScanner = new DirectoryScanner(folder, this, mHandler, mMimeTypes, "", false, false);
        mScanner.start();
    }

    private DirectoryContents volumes() {
        // This runs before StorageHelper.mPaths is read, so the list reflects the volumes at the
        // moment it is shown.
        com.zendavel.common.util.StorageHelper.determineStorageOptions();
        DirectoryContents contents = new DirectoryContents();
        contents.listSdCard = new ArrayList<>();
        contents.listDir = new ArrayList<>();
        contents.listFile = new ArrayList<>();
        for (String path : com.zendavel.common.util.StorageHelper.mPaths) {
            File volume = new File(path);
            // Each volume row is built with the same trailing true the scanner gives folders.
            // Clicking it therefore browses into the volume and does not try to open it.
            contents.listSdCard.add(new IconifiedText(volume.getAbsolutePath(), volume.getName(), "",
                    getResources().getDrawable(R.drawable.qbu_ic_filetype_sd), new java.util.Date(volume.lastModified()), true));
        }
        return contents;
    }

    private void show(DirectoryContents contents) {
        // Rows are ordered volumes first, then folders, then files. Folders and files are each
        // sorted by IconifiedText's natural order.
        List<IconifiedText> items = new ArrayList<>(contents.listSdCard);
        Collections.sort(contents.listDir);
        Collections.sort(contents.listFile);
        items.addAll(contents.listDir);
        items.addAll(contents.listFile);
        IconifiedTextListAdapter adapter = new IconifiedTextListAdapter(this);
        // No filter and no internal storage path are passed, so no row is renamed to "Internal
        // storage" here.
        adapter.setListItems(items, false, "");
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row is cast back to the IconifiedText that show() put in the adapter. Its path gives
        // the file or folder to act on.
        IconifiedText item = (IconifiedText) l.getAdapter().getItem(position);
        File file = new File(item.getPath());
        if (item.isDirectory()) {
            browse(file);
            return;
        }
        // With no MODE extra the default is 1, which opens the file in a viewer. Only 0 and 4 take
        // the upload branch.
        int mode = getIntent().getIntExtra("MODE", 1);
        if (mode == 0 || mode == 4) {
            // opened to upload (from the download folder, 0, or the SD card, 4): the file goes to
            // the NAS folder the file list shows, and the upload centre opens
            Server server = getIntent().getParcelableExtra("server");
            FileItem fileItem = FileUploadController.getGalleryMediaFileItem(file.getAbsolutePath());
            // If the upload service is not running, or the path gives no FileItem, nothing is
            // queued. The upload centre still opens and this screen still closes.
            if (CommonResource.getUploadService() != null && fileItem != null)
                CommonResource.getUploadService().addUploadItem(server, fileItem, CommonResource.getCurrentFolderPath(), true);
            startActivity(new Intent(this, UploadCenter.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("server", server));
            finish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(QCL_Uri.fromFile(file, this, intent), item.getMimeType().isEmpty() ? "*/*" : item.getMimeType());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, the error is logged and the click has no visible
            // effect.
            DebugLog.log(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen at the start folder, or at the volume list where mCurrent is
        // null.
        if (mCurrent == null || mCurrent.equals(mRoot)) {
            super.onBackPressed();
        } else {
            File parent = mCurrent.getParentFile();
            // When the start is the volume list (mRoot null) and the current folder is a volume,
            // Back returns to that list. For example, with "/storage/emulated/0" a volume, Back
            // goes to browse(null) rather than "/storage/emulated".
            browse(mRoot == null && isVolume(mCurrent) ? null : parent);
        }
    }

    /**
     * This compares the folder with each StorageHelper path using File.equals. A path given in a
     * different form (trailing slash) does not match.
     */
    private static boolean isVolume(File folder) {
        for (String path : com.zendavel.common.util.StorageHelper.mPaths) {
            if (new File(path).equals(folder)) return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the scan from posting a result to a screen that is being
        // destroyed.
        if (mScanner != null) mScanner.cancel = true;
        super.onDestroy();
    }
}
