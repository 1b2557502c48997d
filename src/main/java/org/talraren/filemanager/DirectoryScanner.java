/*
 * Lists one folder on its own thread and delivers the result to a Handler, so the calling thread
 * only ever sees a finished DirectoryContents. The caller sets the public cancel flag to drop a
 * scan that is no longer wanted. The flag is read before each entry and again just before sending,
 * so a cancelled scan posts nothing. Folder rows get one shared folder icon. File rows get an icon
 * picked from the MIME type that MimeTypes maps their name to.
 */
package org.talraren.filemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists a local folder on a thread of its own and sends the handler
 * {@link #MESSAGE_SHOW_DIRECTORY_CONTENTS} with the {@link DirectoryContents}, unless
 * {@link #cancel} was set first. Hidden entries are left out; writableOnly leaves out folders that
 * can't be written, directoriesOnly leaves out files.
 */
public class DirectoryScanner extends Thread {

    /**
     * This is the Message.what value the receiving handler checks before it casts msg.obj to
     * DirectoryContents.
     */
    public static final int MESSAGE_SHOW_DIRECTORY_CONTENTS = 500;

    /**
     * It is volatile because the UI thread writes it while run() reads it on this thread, and each
     * new value must be seen there.
     */
    public volatile boolean cancel = false;

    private final File mDirectory;
    private final Context mContext;
    private final Handler mHandler;
    private final MimeTypes mMimeTypes;
    private final boolean mWritableOnly;
    private final boolean mDirectoriesOnly;

    public DirectoryScanner(File directory, Context context, Handler handler, MimeTypes mimeTypes, String sdCardPath,
                            boolean writableOnly, boolean directoriesOnly) {
        super("DirectoryScanner");
        mDirectory = directory;
        mContext = context;
        mHandler = handler;
        mMimeTypes = mimeTypes;
        mWritableOnly = writableOnly;
        mDirectoriesOnly = directoriesOnly;
    }

    @Override
    public void run() {
        DirectoryContents contents = new DirectoryContents();
        contents.listSdCard = new ArrayList<>();
        contents.listDir = new ArrayList<>();
        contents.listFile = new ArrayList<>();
        // A null directory, or a listFiles() that fails (not a folder, not readable), gives a null
        // array. The empty lists are then sent, not an error.
        File[] files = mDirectory == null ? null : mDirectory.listFiles();
        if (files != null) {
            // The icon is loaded once and shared by every folder row, so a folder costs no
            // drawable lookup of its own.
            Drawable folderIcon = mContext.getResources().getDrawable(R.drawable.qbu_ic_filetype_folder);
            for (File f : files) {
                // Returning here also skips the final send, so a scan cancelled mid-list delivers
                // nothing.
                if (cancel) return;
                String name = f.getName();
                // This check runs before the hidden-name skip because ".nomedia" itself starts
                // with "." and would otherwise never be seen.
                if (".nomedia".equals(name)) contents.noMedia = true;
                if (name.startsWith(".")) continue;
                Date date = new Date(f.lastModified());
                if (f.isDirectory()) {
                    // With writableOnly, a folder that can't be written is dropped. Files are not
                    // filtered by this flag.
                    if (mWritableOnly && !f.canWrite()) continue;
                    contents.listDir.add(new IconifiedText(f.getAbsolutePath(), name, "", folderIcon, date, true));
                } else if (!mDirectoriesOnly) {
                    String mimeType = mMimeTypes == null ? null : mMimeTypes.getMimeType(name);
                    // The info column is the size in bytes as text, for example "2048" for a 2 KiB
                    // file.
                    IconifiedText item = new IconifiedText(f.getAbsolutePath(), name, String.valueOf(f.length()),
                            mContext.getResources().getDrawable(iconOf(mimeType)), date, mimeType == null ? "" : mimeType, false);
                    contents.listFile.add(item);
                }
            }
        }
        // This second cancel check covers a cancel that arrived after the loop ended. A null
        // handler just means nobody gets the result.
        if (!cancel && mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_SHOW_DIRECTORY_CONTENTS, contents));
        }
    }

    /**
     * The type is lower-cased first, so "IMAGE/PNG" gets the image icon. Prefixes are checked
     * before suffixes and the first match wins. "application/pdf" reaches the pdf test, while null
     * or "" falls through to the unknown icon.
     */
    static int iconOf(String mimeType) {
        String type = mimeType == null ? "" : mimeType.toLowerCase(Locale.ROOT);
        if (type.startsWith("image/")) return R.drawable.qbu_ic_filetype_image;
        if (type.startsWith("video/")) return R.drawable.qbu_ic_filetype_video;
        if (type.startsWith("audio/")) return R.drawable.qbu_ic_filetype_audio;
        if (type.startsWith("text/")) return R.drawable.qbu_ic_filetype_text;
        if (type.endsWith("/pdf")) return R.drawable.qbu_ic_filetype_pdf;
        if (type.endsWith("/zip")) return R.drawable.qbu_ic_filetype_zip;
        return R.drawable.qbu_ic_filetype_unknow;
    }
}
