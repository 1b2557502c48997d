/*
 * Builds one of two pages in code, with no layout file, and which page depends on the arguments.
 * onCreateView reads the arguments, fills the parallel mItemKeys/mItemNames lists from MediaStore
 * through loadAlbums or loadPhotos, and wraps mItemNames in an ArrayAdapter. onResume binds the
 * upload service, which the album page's Upload button needs. uploadCheckedPhotos reads the ticked
 * rows on the UI thread and queues them on a worker thread. It then returns to the UI thread in
 * showUploadTasks, which opens the task page and finishes the activity.
 */
package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A page of UploadPhotoGalleryActivity. Without arguments (or with KEY_GET_GALLERY_LIST true) it
 * lists the device's photo albums (MediaStore buckets); picking one opens it through the
 * activity's goToSelectFolder with the bucket id. An album page (KEY_GET_GALLERY_BUCKET_ID) lists
 * its photos to tick; Upload queues the ticked ones in the upload service for the NAS folder
 * KEY_UPLOAD_FROM_PATH (empty: the folder being browsed), opens the background task page and
 * closes the screen with RESULT_OK.
 */
public class UploadPhotoGalleryFragment extends Fragment {
    /**
     * Set in onCreateView; the worker thread in uploadCheckedPhotos also uses it, to add tasks and
     * to post back to the UI thread.
     */
    private Activity mActivity = null;
    /**
     * Defaults to true, so a fragment with no arguments, or a bundle lacking the key, shows the
     * album list.
     */
    private boolean mGalleryList = true;
    /**
     * Read only by loadPhotos, as the bucket the photo query is limited to.
     */
    private String mBucketId = "";
    /**
     * When empty, uploadCheckedPhotos falls back to CommonResource.getCurrentFolderPath().
     */
    private String mUploadFrom = "";
    /**
     * Comes from the "server" extra of the intent passed in the arguments, or else from the host
     * activity; while it stays null, Upload does nothing.
     */
    private QCL_Server mServer = null;
    private ListView mListView = null;
    /** Album page: the photos' paths; album list: the buckets' ids. */
    private final ArrayList<String> mItemKeys = new ArrayList<>();
    /**
     * Kept parallel to mItemKeys: row i shows mItemNames[i], and clicks and ticks read
     * mItemKeys[i] at the same index.
     */
    private final ArrayList<String> mItemNames = new ArrayList<>();
    /**
     * Null until onResume finds a running service or the binding connects, and set back to null on
     * disconnect.
     */
    private UploadService mUploadService = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            // The getBoolean default keeps the album list when only the other keys are present.
            mGalleryList = args.getBoolean(UploadPhotoGalleryActivity.KEY_GET_GALLERY_LIST, true);
            mBucketId = args.getString(UploadPhotoGalleryActivity.KEY_GET_GALLERY_BUCKET_ID, "");
            mUploadFrom = args.getString(UploadPhotoGalleryActivity.KEY_UPLOAD_FROM_PATH, "");
            // The launching intent travels as a parcelable inside the arguments; only its "server"
            // extra is read here.
            Intent intent = args.getParcelable(UploadPhotoGalleryActivity.KEY_INTENT);
            if (intent != null)
                mServer = intent.getParcelableExtra("server");
        }
        // Fallback for pages opened without the intent argument, such as album pages opened
        // through goToSelectFolder.
        if (mServer == null && mActivity instanceof IDrawerSetInfo)
            mServer = ((IDrawerSetInfo) mActivity).getServer();

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(mActivity);
        // Height 0 with weight 1 lets the list take the space the Upload button leaves free at the
        // bottom.
        layout.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (mGalleryList) {
            // The lists are filled before the adapter is made, because the adapter wraps
            // mItemNames itself.
            loadAlbums();
            mListView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, mItemNames));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // goToSelectFolder takes a list, so the album's bucket id is passed as a
                    // one-element list, with the row index and the album name.
                    LinkedList<String> uid = new LinkedList<>();
                    uid.add(mItemKeys.get(position));
                    ((IDrawerSetInfo) mActivity).goToSelectFolder(uid, position, mItemNames.get(position));
                }
            });
        } else {
            loadPhotos();
            // Multiple choice mode is what lets uploadCheckedPhotos read the ticks through
            // isItemChecked.
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mListView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, mItemNames));
            Button upload = new Button(mActivity);
            upload.setText(R.string.upload);
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadCheckedPhotos();
                }
            });
            layout.addView(upload, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses a service that is already running. Otherwise it starts and binds one, and the
        // field fills in asynchronously in onServiceConnected.
        mUploadService = CommonResource.getUploadService();
        if (mUploadService == null) {
            CommonResource.startUploadService(mActivity, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mUploadService = CommonResource.getUploadService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mUploadService = null;
                }
            });
        }
    }

    /** true: the activity's own back handling applies (this page keeps no state of its own). */
    public boolean needProecessInBasUI() {
        return true;
    }

    private void loadAlbums() {
        // The column order matters: the loop reads index 0 as the bucket id and index 1 as the
        // name.
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // Returns one row per image, sorted by album name, so the same bucket appears once for
            // each of its photos.
            cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                // Keeps the first row of each bucket and skips null ids. For example, three photos
                // in one album give a single entry. contains is a linear scan, so the cost grows
                // with photos times albums.
                if (bucketId != null && !mItemKeys.contains(bucketId)) {
                    mItemKeys.add(bucketId);
                    mItemNames.add(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            // A failed query leaves whatever rows were read before it, so the page may show a
            // partial list or none.
            DebugLog.log(e);
        } finally {
            // Closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
    }

    private void loadPhotos() {
        // The DATA column holds the file path, which uploadCheckedPhotos later turns into a File.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{mBucketId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                mItemKeys.add(cursor.getString(0));
                mItemNames.add(cursor.getString(1));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /** Queues on a worker thread, since the service may ask the NAS for its upload rule. */
    private void uploadCheckedPhotos() {
        // Without a bound service or a server, the tap silently does nothing.
        if (mUploadService == null || mServer == null)
            return;
        // For example, mUploadFrom "/Public/Photos" is used as it is, while "" or null means the
        // folder currently being browsed.
        final String targetPath = (mUploadFrom != null && !mUploadFrom.isEmpty()) ? mUploadFrom : CommonResource.getCurrentFolderPath();
        final String displayPath = CommonResource.transferRealtoDispalyPath(mActivity, targetPath);
        // The worker uses the service captured at tap time, even if a disconnect nulls the field
        // meanwhile.
        final UploadService service = mUploadService;
        final ArrayList<String> checkedPaths = new ArrayList<>();
        // Ticks are read on the UI thread before the worker starts; each checked index maps to a
        // path in mItemKeys.
        for (int i = 0; i < mItemKeys.size(); i++) {
            if (mListView.isItemChecked(i))
                checkedPaths.add(mItemKeys.get(i));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : checkedPaths) {
                    // For each photo a thumbnail upload task is added first, then the upload item,
                    // both with the same target and display path.
                    FileItem sourceFile = FileItem.valueOf(new File(path));
                    CommonResource.addThumbnailUploadTask(mActivity, mServer, sourceFile, targetPath, displayPath);
                    service.addUploadItem(mServer, sourceFile, targetPath, displayPath, true);
                }
                // Starting an activity and finishing this one are done back on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUploadTasks();
                    }
                });
            }
        }).start();
    }

    private void showUploadTasks() {
        // The screen stays open if the queue is empty, for example when nothing was ticked, or if
        // the activity is already closing.
        if (mUploadService == null || mUploadService.getUploadList().size() == 0 || mActivity.isFinishing())
            return;
        Intent intent = new Intent();
        // The extra tells QfileBackgroundTaskActivity which page to show.
        intent.putExtra("bg_task_page_type", 2);
        intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
        // CLEAR_TOP brings an existing task screen forward and closes whatever was stacked above
        // it, instead of adding a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        mUploadService.notificationInfo(true);
        // RESULT_OK tells the caller that uploads were queued before the screen closes.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }
}
