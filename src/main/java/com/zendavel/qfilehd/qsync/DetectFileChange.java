/*
 * Detects entries added under a folder by saving recursive "ls -aR" listings to hidden files in
 * the app's external files directory and comparing successive listings. createBeforeCompareFile
 * seeds a baseline; each doCompare moves the last current listing into the before slot, writes a
 * fresh current one, and stops when their CRC32 values match or either is zero. Otherwise both
 * listings are parsed into path sets, shared paths are removed from both, and each remaining
 * current path goes to the listener.
 */
package com.zendavel.qfilehd.qsync;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class DetectFileChange {
    private static DetectFileChange ourInstance = null;
    /**
     * Joined to the name from createUnitFileName and appended to getAppFolder, so the leading
     * slash acts as the path separator.
     */
    private final static String BEFORE_RESULT_PATH = "/.b";
    private final static String CURRENT_RESULT_PATH = "/.c";
    /**
     * Refilled from the listings on each doCompare that gets past the CRC check; after compareList
     * each holds only paths unique to its side.
     */
    private Set<String> mBeforeSet = new HashSet<>();
    private Set<String> mAfterSet = new HashSet<>();
    private FileContentUpdateListener mFileContentUpdateListener;
    private Context mContext = null;
    /**
     * The context and listener from the first call are kept for good; later arguments are ignored.
     */
    public static DetectFileChange getInstance(Context context, FileContentUpdateListener listener) {
        if(ourInstance == null) {
            ourInstance = new DetectFileChange(context, listener);
        }
        return ourInstance;
    }

    private DetectFileChange(Context context, FileContentUpdateListener fileContentUpdateListener) {
        this.mFileContentUpdateListener = fileContentUpdateListener;
        mContext = context;
    }

    /**
     * A null or empty path gives "", so the listing names become just "/.b" and "/.c". A trailing
     * slash is dropped first, so "/a/b/" and "/a/b" name the same listings.
     */
    protected String createUnitFileName(String mManagedPath) {
        if(mManagedPath == null || mManagedPath.isEmpty()) {
            return "";
        }
        if(mManagedPath.endsWith("/")) {
            mManagedPath = mManagedPath.substring(0, mManagedPath.length() - 1);
        }
        return CommonResource.getFileName(mManagedPath);

    }

    protected String getCurrentFileName(String mManagedPath) {
        return CURRENT_RESULT_PATH+createUnitFileName(mManagedPath);
    }

    protected String getBeforeFileName(String mManagedPath) {

        return BEFORE_RESULT_PATH+createUnitFileName(mManagedPath);
    }

    /**
     * Seeds the baseline for the first doCompare; returns silently without storage permission, for
     * a null or empty path, or when the folder does not exist.
     */
    protected void createBeforeCompareFile(String mManagedPath) {
        if(!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
            DebugLog.log("[SYNC] - Does not has storage permission");
            return;
        }
        if(mManagedPath == null || mManagedPath.isEmpty()) {
            return;
        }
        if(mManagedPath.endsWith("/")) {
            mManagedPath = mManagedPath.substring(0, mManagedPath.length() - 1);
        }
        File originFile = new File(mManagedPath);
        if (!originFile.exists()) {
            return;
        }
        try {
            String beforeFile = getBeforeFileName(mManagedPath);
            File beforeFileObject = new File(getAppFolder()+beforeFile);
            try {
                // do_exec appends rather than overwrites, so without this delete the new snapshot
                // would follow the old one in the same file.
                if (beforeFileObject.exists()) {
                    FileUtils.forceDelete(beforeFileObject);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            do_exec(new String[]{"ls", "-aR", mManagedPath}, getAppFolder()+beforeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, the next doCompare writes only a current listing, reads a before CRC of zero and
     * returns, so reporting resumes from the call after that.
     */
    protected void deleteAllCompareFile(String mManagedPath) {
        if(!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
            DebugLog.log("[SYNC] - Does not has storage permission");
            return;
        }
        String beforeFile = getBeforeFileName(mManagedPath);
        File beforeFileObject = new File(getAppFolder()+beforeFile);
        if (beforeFileObject.exists()) {
            try {
                if (beforeFileObject.exists()) {
                    FileUtils.forceDelete(beforeFileObject);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String currentFile = getCurrentFileName(mManagedPath);
        File currentFileObject = new File(getAppFolder()+currentFile);
        if (currentFileObject.exists()) {
            try {
                if (currentFileObject.exists()) {
                    FileUtils.forceDelete(currentFileObject);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only checks that the before listing exists, with no permission check, so it can be true
     * while listing is blocked.
     */
    protected boolean hasBeforeCompareFile(String mManagedPath) {
        String beforeFileName = getBeforeFileName(mManagedPath);
        File beforeFilet = new File(getAppFolder()+beforeFileName);
       if (beforeFilet.exists()) {
           return true;
       } else {
           return false;
       }
    }

    protected void doCompare(String Folder) {

        try {
                if(!DynamicPermissionManager.getInstance().hasStoragePermission(mContext)) {
                    DebugLog.log("[SYNC] - Does not has storage permission");
                    return;
                }
                long start_time = System.currentTimeMillis();
                getCurrentFileList(Folder);
                String mDeviceFileName = createUnitFileName(Folder);

                // getFileCRC returns 0 when a listing can't be read, so zero means missing rather
                // than a real checksum; equal values are taken to mean the listing did not change.
                long beforeFileCRC = getFileCRC(getAppFolder() +getBeforeFileName(Folder));
                long currentFileCRC = getFileCRC(getAppFolder() +getCurrentFileName(Folder));
                if (beforeFileCRC == currentFileCRC) {
                    return;
                } else if(beforeFileCRC == 0 || currentFileCRC == 0) {
                    return;
                }else {

                    // Example: before holding /d/a and current holding /d/a and /d/b leaves only
                    // /d/b in mAfterSet for printResult to report.
                    mBeforeSet = generateList(getAppFolder() + getBeforeFileName(Folder)) ;
                    mAfterSet = generateList(getAppFolder() + getCurrentFileName(Folder));
                    compareList();
                    printResult();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call compares against the previous call's listing, or against the
     * createBeforeCompareFile seed when no current listing existed yet.
     */
    private void getCurrentFileList(String Folder) {

        if(Folder == null || Folder.isEmpty()) {
            return;
        }
        try {
            if(Folder.endsWith("/")) {
                Folder = Folder.substring(0, Folder.length() - 1);
            }
            File file = new File(Folder);
            if (!file.exists()) {
                return;
            }
            String deviceFile = createUnitFileName(Folder);
            File beforeFile = new File(getAppFolder()+getBeforeFileName(Folder));
            File currentFile = new File(getAppFolder()+getCurrentFileName(Folder));
            if (currentFile.exists()) {
                // the previous listing becomes the "before" listing
                try {
                    // FileUtils.moveFile fails when the destination exists, so the old before
                    // listing is deleted first.
                    if (beforeFile.exists()) {
                        FileUtils.forceDelete(beforeFile);
                    }
                    FileUtils.moveFile(currentFile, beforeFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            do_exec(new String[]{"ls", "-aR", Folder}, getAppFolder()+getCurrentFileName(Folder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FileUtils.checksumCRC32 throws for a missing or unreadable file; that is logged and 0
     * returned.
     */
    private long getFileCRC(String fileName) {

        File file = new File(fileName);
        long originCrc = 0;
        try {
            originCrc = FileUtils.checksumCRC32(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return originCrc;
    }

    /**
     * Returns null when the listing file is missing; a read failure leaves no lines and gives an
     * empty set.
     */
    private Set<String> generateList(String fileName) {

        Set<String> mRetSet = new HashSet<String>();
        File file = new File(fileName);
        if(!file.exists())
            return null;
        List<String> mLines = new ArrayList<String>();
        try {
            mLines = FileUtils.readLines(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // "ls -aR" prints a "dir:" header line before each directory's entries
        String mHeader = "";
            try {
                for (String line : mLines) {
                    if(line.equals("")){
                        continue;
                    }
                    else if (line.endsWith(":")) {
                        // Any line ending in a colon is taken as a header, and entries before the
                        // first header are prefixed only with "/".
                        mHeader = line.substring(0, line.length() - 1);
                    } else {
                        // Example: header "/d" and line "x.txt" give "/d/x.txt"; with -a the "."
                        // and ".." lines also become entries such as "/d/.".
                        String tmp = mHeader + "/" + line;
                        mRetSet.add(tmp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        mLines.clear();

        return mRetSet;
    }

    /**
     * Removing each path found in both sets from both leaves mBeforeSet with paths that
     * disappeared and mAfterSet with paths that appeared.
     */
    private void compareList() {

        Iterator it = mBeforeSet.iterator();
        while (it.hasNext()) {
            if(mAfterSet.remove(it.next())) {
                DebugLog.log("0907 compareList remove iterator:"+it.toString());
                it.remove();
            }
        }
    }

    /**
     * Only added paths are reported, not removed ones. isDirectory is read from the filesystem at
     * notification time, so a path already gone reports false.
     */
    private void printResult() {
        DebugLog.log("0907 printResult mAfterSet.size():" + mAfterSet.size());
        if(mAfterSet == null || mAfterSet.size() == 0){
            DebugLog.log(" DetectFileChange, mAfterSet == null || mAfterSet.size() == 0");
            return;
        }
        Iterator<String> it = mAfterSet.iterator();
        while (it.hasNext()) {
            String uploadFile = it.next();
            DebugLog.log("0907 printResult new uploadFile:"+uploadFile);
            if (mFileContentUpdateListener != null) {
                File file = new File(uploadFile);
                mFileContentUpdateListener.notifyFileContentChanged(uploadFile,file.isDirectory());
            }
        }
    }

    /**
     * Reads the command's standard output line by line until it ends and appends each line plus a
     * newline to the result file, creating the file if absent.
     */
    private void do_exec(String[] cmd, String RESULT_PATH) {
        for (int i=0; i < cmd.length; i++) {
        }

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedWriter fileWriter = new BufferedWriter(new FileWriter(RESULT_PATH,true));
            String line = null;
            while((line=in.readLine()) != null) {
                fileWriter.append(line);
                fileWriter.newLine();
            }

            fileWriter.flush();
            fileWriter.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives an empty string when there is no context or external files directory, so listing paths
     * such as "/.b" plus the name then resolve from the filesystem root.
     */
    private String getAppFolder() {
        String mPathStr = "";
        try {
            if(mContext != null && mContext.getExternalFilesDir(null) != null) {
                mPathStr = mContext.getExternalFilesDir(null).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPathStr;
    }
    /**
     * Checks WRITE_EXTERNAL_STORAGE for the calling process or this app, separately from the
     * DynamicPermissionManager check that the listing methods use.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds Android/data/<package> under external storage, creating missing directories, and
     * returns null only when that creation fails.
     */
    @SuppressWarnings("SameParameterValue")
    private static File getExternalOfflineFileDestDir(Context context) {
        File external = new File(Environment.getExternalStorageDirectory(), "Android");
        File data = new File(external, "data");
        File offlineFiles = new File(data, context.getPackageName());
        if (!offlineFiles.exists()) {
            if (!offlineFiles.mkdirs()) {
                return null;
            }
        }
        return offlineFiles;
    }

}
