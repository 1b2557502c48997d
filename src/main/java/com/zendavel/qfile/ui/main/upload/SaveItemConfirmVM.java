/*
 * Turns a share or get-content intent into a list of items, each holding a URI, a resolved local
 * path and a display name, then copies the selected items into a chosen local folder.
 * ParseUriThread does the parsing off the main thread and hands its list back through a callback,
 * which stores it in mUriImportList and sends the UI the list as File objects. onActionClick
 * matches the user's selection back to those items, saves the chosen folder for the current
 * server, makes sure the transfer service exists (starting it if needed), and then runs
 * StoreToPairFolderThread. That thread copies each file, logs a sync event for every copy that
 * exists, and reports progress and completion through the three callback ids.
 */
package com.zendavel.qfile.ui.main.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import kotlin.Triple;

import org.apache.commons.io.FilenameUtils;

public class SaveItemConfirmVM extends BaseConfirmDestinationFragment.BaseDestinationConfirmViewModel implements BasisInterface.FragmentUtils.BasisVM {

    /**
     * Callback ids sent to the fragment: 1 carries the parsed File list, 2 turns the progress
     * dialog on (true) or off (false), and 3 reports the finished save with the destination
     * folder.
     */
    public static final int CALLBACK_ID_1 = 7206931;
    public static final int CALLBACK_ID_2 = 7206932;
    public static final int CALLBACK_ID_3 = 7206933;
    /**
     * Replaced wholesale when parsing completes. onActionClick later filters it by matching
     * filePath against the selected entries.
     */
    private List<ListItem> mUriImportList = new ArrayList<>();
    private ParseUriThread parseUriThread;

    /**
     * filePath and fileDisplayName default to "" instead of null, so later calls such as
     * filePath.equals and FilenameUtils.getName never receive null from here.
     */
    static class ListItem {
        public String filePath = "";
        public String fileDisplayName = "";
        public Uri uri;

        public ListItem(Uri uri, @Nullable String path, @Nullable String displayName) {
            this.uri = uri;
            if (path != null) filePath = path;
            if (displayName != null) fileDisplayName = displayName;
        }
    }

    private class ParseUriThread extends Thread implements IThreadCallback {

        private Context appContext = QfileApplication.mAppContext;
        private SyncUtils.BreakFlag mIsCancel = new SyncUtils.BreakFlag();

        /**
         * Set to true when the intent yields no usable item: the single URI fails, every URI in a
         * multiple send fails, or the get-content path is rejected.
         */
        private boolean uriParseFail = false;
        private List<ListItem> mFileList = new ArrayList<>();

        private Intent intent;
        private IThreadCallback callback;

        public ParseUriThread(Intent intentExtra, IThreadCallback callback) {
            this.intent = intentExtra;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();

            // Shows the progress dialog before any resolver queries start.
            onThreadStart();
            try {
                Intent intentExtra = this.intent;
                // A null action or missing extras throws here. The catch below swallows the
                // exception and the finally block still reports the items collected so far, so the
                // progress dialog is always closed.
                String action = intentExtra.getAction();
                //There is only one file to be upload.
                if (action.equals(Intent.ACTION_SEND)) {
                    Uri uri = (Uri) intentExtra.getExtras().getParcelable(Intent.EXTRA_STREAM);
                    uriParseFail = parseSingleUri(uri);
                    //There is multiple files to be upload.
                } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                    int pathNullNum = 0;
                    // If this list is null, the loop throws and the catch/finally path above
                    // handles it.
                    List<Uri> uriList = intentExtra.getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
                    for (Uri uri : uriList) {
                        boolean pathNull = parseSingleUri(uri);
                        if (pathNull) pathNullNum++;
                    }

                    // Failure is flagged only when every URI was skipped. For example, with 3 URIs
                    // of which 1 fails, pathNullNum is 1, and the other 2 stay in mFileList.
                    if (pathNullNum == uriList.size()) {

                        DebugLog.log("LaunchByOtherAppFragment@4, filePath:" + pathNullNum);
                        uriParseFail = true;
                    }

                } else if (action.equals(Intent.ACTION_GET_CONTENT)) {
                    // Get-content uses the intent's data URI instead of EXTRA_STREAM. The display
                    // name comes from the last segment of the resolved path rather than from a
                    // provider query.
                    Uri uri = intentExtra.getData();
                    String path = getFilePathFromUri(uri);
                    if (path == null || path.isEmpty() || isInAppDataDir(path)) {

                        DebugLog.log("LaunchByOtherAppFragment@5, filePath:" + path);
                        uriParseFail = true;
                    } else {

                        String displayName = FilenameUtils.getName(path);

                        mFileList.add(new ListItem(uri, path, displayName));

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so the callback always receives mFileList,
                // possibly empty.
                onThreadCompleted(0, 0, mFileList);
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
        }

        @Override
        public boolean isInterrupted() {
            return super.isInterrupted();
        }


        @Override
        public void onThreadStart() {
            if (callback != null) {
                callback.onThreadStart();
            }
        }

        @Override
        public void onThreadCompletedUI() {
            if (callback != null) {
                callback.onThreadCompletedUI();
            }
        }

        @Override
        public void onThreadCompleted(int badItemCount, int count, Object... variableObjects) {
            if (callback != null) {
                callback.onThreadCompleted(badItemCount, count, variableObjects);
            }
        }

        @Override
        public void onCancelled() {
            if (callback != null) {
                callback.onCancelled();
            }
        }

        /**
         * Returns true when the URI is skipped. An item is kept when either its path or its
         * display name is non-empty and the path is not inside the app's data directory. For
         * example, a content URI with no path but the name "a.jpg" is kept with filePath "".
         */
        private boolean parseSingleUri(Uri uri) {
            boolean pathNull = false;
            if (uri == null) return true;
            String path = getFilePathFromUri(uri);
            String displayName = queryName(appContext.getContentResolver(), uri);
            if(!SyncUtils.isStringNotEmpty(path) && !SyncUtils.isStringNotEmpty(displayName)){
                pathNull = true;
            }
            if (isInAppDataDir(path)) {
                pathNull = true;
            }

            if (!pathNull) {
                mFileList.add(new ListItem(uri, path, displayName));
            }
            return pathNull;
        }

    }

    protected void startParseUriThread(Intent intent) {
        // These callbacks run on the parse thread. The fragment moves each resulting event onto
        // the UI thread.
        parseUriThread = new ParseUriThread(intent, new IThreadCallback() {

            @Override
            public void onThreadStart() {
                callbackToUI(CALLBACK_ID_2, true);
            }

            @Override
            public void onThreadCompletedUI() {
                callbackToUI(CALLBACK_ID_2, false);
            }

            @Override
            public void onThreadCompleted(int badItemCount, int count, Object... variableObjects) {
                // This is the parse thread's mFileList, passed as the only variable argument.
                List<ListItem> list = (List<ListItem>) variableObjects[0];
                mUriImportList = list;
                // Each item becomes a File built from its filePath. onActionClick later matches
                // selections back to items by comparing File.getPath with filePath.
                List<File> displayFileList = mUriImportList.stream()
                        .map(listItem -> new File(listItem.filePath))
                        .collect(Collectors.toList());
                callbackToUI(CALLBACK_ID_1, displayFileList);
                // Closes the progress dialog that onThreadStart opened.
                callbackToUI(CALLBACK_ID_2, false);
            }

            @Override
            public void onCancelled() {
                callbackToUI(CALLBACK_ID_2, false);
            }
        });
        parseUriThread.start();
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. Appending the
     * separator stops a sibling such as "/data/x/pkg2/f" from matching the directory
     * "/data/x/pkg". An IOException counts as inside, so the item is rejected.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null || path.isEmpty()) return false;
        try {
            String dataDir = new File(QfileApplication.mAppContext.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            DebugLog.log(e);
            return true;
        }
    }

    protected void cancelParseUriThread() {
        // Does nothing if parsing was never started.
        if (parseUriThread!=null) parseUriThread.interrupt();
    }

    @Override
    public void onActionClick() {
       // The third element of each selected triple is cast to File. Its path identifies the chosen
       // item.
       List<? extends Triple<String, Integer, ?>> selectedFileList = getSelectedList().getValue();
       List<ListItem> mFileList = mUriImportList.stream()
               .filter(item->
                       selectedFileList.stream()
                               .anyMatch(selectedTriple->item.filePath.equals(((File)selectedTriple.getThird()).getPath()))
               )
                      .collect(Collectors.toList());
        // The chosen folder is the displayed path. It is saved under the same per-server key that
        // the fragment reads, so it is preselected next time.
        String selectPath = getDisplayPath().getValue();

        String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        SharedPreferences pref = applicationContext.getSharedPreferences("by_server_pref_" + serverUniqueId,0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("preferences_save_to_paired_folder_select_folder", selectPath);
        editor.apply();


        Boolean[] threadResult = {false};
        // Checks on the common pool whether the transfer service already exists. future.get then
        // blocks this thread until the answer arrives.
        CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(()->{

            return TransferManager.getInstance("SaveItemConfirmVM").getTransferService()!=null;
        });

        future.thenAccept(
                result->threadResult[0] = result
        );
        try {
            threadResult[0] = future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();

        }

        DebugLog.log("230928 - transferService is enabled:"+threadResult[0]);
        // With no service, the copy does not start here. It starts from onCompleted, and only when
        // initialization reports true. future2.get waits only until the supplier returns after
        // calling initialize.
        if(!threadResult[0]){
            QBU_DialogManagerV2.showColorfulProgressDialog(applicationContext, true, true, null, null);
            CompletableFuture<String> future2 = CompletableFuture.supplyAsync(()->{

                TransferManager.initialize("SaveItemConfirmVM", new IThreadComplete() {
                    @Override
                    public void onCompleted(Object result) {
                        boolean serverConnected = (boolean) result;
                        DebugLog.log("230928 - start service connected, result:"+serverConnected);
                        QBU_DialogManagerV2.closeColorfulProgressDialog(applicationContext);
                        if(serverConnected){
                            storeToPairFolder(mFileList, selectPath);
                        }
                    }
                });


                return "";
            });
            try {
                future2.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }else {
            storeToPairFolder(mFileList, selectPath);
        }

    }

    private void storeToPairFolder(List<ListItem> mFileList, String selectPath) {
        Set<String> serverUniqueIdSet = FolderSyncPairManager.getInstance(applicationContext).getPairFolderServerUniqueIdSet();
        // With no paired server, nothing is copied and no completion event is sent, so the screen
        // stays open.
        if(serverUniqueIdSet == null || serverUniqueIdSet.size() < 1) return;
        // The last server id in the set is used
        String serverUniqueId = "";
        for(String key : serverUniqueIdSet) {
            serverUniqueId = key;
        }
        // isFolder is false, so every item is copied as a single file.
        new StoreToPairFolderThread(mFileList, false, selectPath, serverUniqueId).start();

    }

    @Override
    public boolean cancelActionJob() {
        return false;
    }

    @Override
    public boolean onRemoveSelectedItem(Triple<String, Integer, ?> toBeRemoved) {
        return true;
    }

    /**
     * Resolution order: null or file scheme uses the URI path; content scheme tries QCL_Uri, then
     * the MediaStore DATA column, then segment stripping; any other scheme uses the URI path. A
     * null URI gives null.
     */
    private String getFilePathFromUri(Uri uri) {
        Context context = QfileApplication.mAppContext;
        if (null == uri) return null;
        String scheme = uri.getScheme();
        String data = null;
        if (null == scheme) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            File file = null;
            try {
                file = QCL_Uri.getFileFromUri(context, uri);
            } catch (Exception e) {
                DebugLog.log(e);
            }

            // A file resolved by QCL_Uri is used only if it exists on disk.
            if (file != null && file.exists()) {
                data = file.getPath();
                return data;
            }
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            boolean findCorrectUri = false;
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        // A row with no columns returns "" at once. The finally block still closes
                        // the cursor.
                        if (cursor.getColumnCount() == 0) {
                            return "";
                        }
                        data = cursor.getString(0);
                        findCorrectUri = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if (!findCorrectUri) {

                // Strip leading path segments until the remainder names an existing local file
                StringBuilder sb = new StringBuilder(uri.toString());
                sb.delete(0, uri.getScheme().length() + 3);
                while (sb.toString().contains("/")) {
                    sb.delete(0, sb.indexOf("/") + 1);
                    boolean exist = false;
                    try {
                        exist = new QCL_File(context, "/" + sb.toString()).exists();
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                    if (exist) {
                        break;
                    }
                }
                data = "/" + sb.toString();


            }
        } else {
            data = uri.getPath();
        }
        return data;
    }

    /**
     * Copies the items into its own list, so later changes to the caller's list do not affect the
     * copy.
     */
    private final class StoreToPairFolderThread extends Thread {
        private boolean isFolder;
        private String mSelectPath;
        private List<ListItem> listItems = new ArrayList<>();
        private String serverUniqueId;
        public StoreToPairFolderThread(List<ListItem> items, boolean isFolder, String selectPath, String serverUniqueId) {
            mSelectPath = selectPath;
            listItems.addAll(items);
            this.isFolder = isFolder;
            this.serverUniqueId = serverUniqueId;
        }

        @Override
        public void run() {
            super.run();
            Context context = applicationContext;
            ArrayList<qbox_get_sync_log.Data> localLogList = new ArrayList<>();
                try {
                    // One progress dialog covers the whole batch instead of each file.
                    callbackToUI(CALLBACK_ID_2, true);
                    for (int i = 0; i < listItems.size(); i++) {
                        String destPath;

                        String itemFilePath = listItems.get(i).filePath;
                        if(itemFilePath == null) itemFilePath = "";
                        destPath = SyncUtils.formatPath(isFolder, mSelectPath, FilenameUtils.getName(itemFilePath));

                       // If the source path can be opened for reading, the file is copied by path.
                       // Otherwise it is copied from the URI's content, and the destination is
                       // named after the provider's display name. An item with neither is only
                       // logged.
                       if(isCanUseFileCopy(new QCL_File(applicationContext, itemFilePath))){
                           SyncFileManager.getInstance(context).notTriggerEventCopy(itemFilePath, destPath, isFolder);

                       }else {

                           Uri uri = listItems.get(i).uri;
                           if(uri!=null){
                               destPath = SyncUtils.formatPath(isFolder, mSelectPath, FilenameUtils.getName(queryName(context.getContentResolver(), uri)));
                               SyncFileManager.getInstance(context).notTriggerEventCopyFromUri(context, uri, destPath);

                           }else {
                               DebugLog.log("Uri is null, path:"+itemFilePath);


                           }
                       }

                        // Adds a log entry only when the destination file exists, so items that
                        // failed to copy produce none.
                        insertUploadQsyncLog(context, localLogList, destPath);
                    }
                    // All entries are written in one insert after the loop. An exception mid-loop
                    // skips this insert, so the entries collected so far are dropped.
                    FolderSyncManager.getInstance(context).insertEventLogToDb("storeToPairFolder", localLogList, serverUniqueId);
                }catch (Exception e){
                    DebugLog.log(e);
                }finally {

                    // Runs whether or not the copy failed, together with closing the progress
                    // dialog.
                    if(listItems !=null) listItems.clear();

                    callbackToUI(CALLBACK_ID_2, false);
                }

            // Sent after the try block, so the fragment shows its saved toast and closes even when
            // the copy threw.
            callbackToUI(CALLBACK_ID_3, mSelectPath);
        }

        /**
         * Builds the entry from the destination file's size and last-modified time, plus the
         * remote directory that the pair manager maps to the destination path for this server.
         */
        private void insertUploadQsyncLog(Context context, ArrayList<qbox_get_sync_log.Data> localLogList, String destPath) {
            QCL_File file = new QCL_File(applicationContext, destPath);
            if(file.exists()) {
                String fileSize = String.valueOf(file.length());
                String fileLastModifyTime = String.valueOf(file.lastModified());
                String s1 = FolderSyncPairManager.getInstance(context).getFolderSyncRemoteDir(serverUniqueId, destPath);
                localLogList.add(new qbox_get_sync_log.Data(isFolder, 14, fileSize, fileLastModifyTime, "", s1, destPath, "", TransferTaskParam.SyncType.FOLDER_SYNC));
            }
        }

        /**
         * Opening a FileInputStream succeeds only for a readable file, and try-with-resources
         * closes it straight away. An empty path fails this check and falls back to the URI copy.
         */
        private boolean isCanUseFileCopy(QCL_File inputStream) {

            if(inputStream == null){
                return false;
            }

            try (FileInputStream fis = new FileInputStream(inputStream)) {
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

    }

    /**
     * For file URIs the name is the last path segment. Otherwise it is the DISPLAY_NAME of the
     * provider's first row. The result is "" when the query returns null, has no such column, or
     * has no rows.
     */
    private String queryName(ContentResolver resolver, Uri uri) {
        String name = "";
        if("file".equals(uri.getScheme()) || uri.toString().startsWith("file://")) {
            name = FilenameUtils.getName(uri.getPath());
        } else {
            Cursor returnCursor = resolver.query(uri, null, null, null, null);
            if (returnCursor != null) {
                try {
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0 && returnCursor.moveToFirst()) {
                        name = returnCursor.getString(nameIndex);
                    }
                } finally {
                    returnCursor.close();
                }
            }
        }

        return name;

    }
}
