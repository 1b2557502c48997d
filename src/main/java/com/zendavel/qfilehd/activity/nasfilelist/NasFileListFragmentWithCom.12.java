package com.zendavel.qfilehd.activity.nasfilelist;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.cast.CastDevice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.qfilehd.TOGODrive.thumbnail.ThumbnailUploader;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.PhotoPlayer;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.LinkedList;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private QCL_Session session = null;
    private ChromeCastManager mCastManager = null;
    /**
     * The list is shown in pages of 500 items starting at showStart.
     */
    public int showStart = 0;
    public int showCount = 500;
    private int mDoFilterList = 0;
    private boolean stopLoadingThumb = false;
    protected boolean mConnectCastManually;
    private boolean mCancelClickItemCastProcess;
    private Handler mCastProgressHandler;
    private FileItem currentFile;
    private String mSelectItemType;
    private boolean FilterList;
    private String mParentPath;
    private boolean mKeepCurrnetPos = false;
    private String mTempCurrentRealLocalPath;
    private LinkedList<String> mTempCurrentFolderPath;
    private boolean mIsHidden;

    @Override
    public void onFileInfoClick(boolean isQsyncFolder, int position, FileItem fileItem, Drawable collectionDrawable, QCL_Server qclServer, QCL_Session qclSession) {
        ((IDrawerSetInfo) mActivity).notifyFileInfoClick(isQsyncFolder,position,fileItem,collectionDrawable,qclServer,qclSession,CommonResource.isCanShowMultizone() && CommonResource.showMultizone);
    }

    private void startLoadingThumbnail() {
        // Thumbnails are fetched here only for ToGo box sessions, and stop applies the same
        // condition.
        if (session != null && session.isToGoBox()) {
            stopLoadingThumb = false;
            getThumb();
        }
    }

    /**
     * Sets only a flag that getThumb checks on entry. A request already in flight still finishes,
     * but no further item is started.
     */
    private void stopLoadingThumbnail() {
        if (session != null && session.isToGoBox()) {
            stopLoadingThumb = true;
        }
    }

    /**
     * Loads one missing photo thumbnail at a time. The loop starts a single request and breaks,
     * and every callback calls getThumb again, so the chain moves item by item until
     * stopLoadingThumb is set or no photo lacks a thumbnail.
     */
    private void getThumb() {
        if (stopLoadingThumb)
            return;
        for (final FileItem fileItem : mFileList) {
            if ((fileItem.getType() == CommonResource.PHOTO_TYPE) &&
                    (SystemConfig.DISPLAY_PHOTO_THUMB == 1) &&
                    (fileItem.getThumbnail() == null) && !fileItem.getDownloadThumbnailFail()) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                        .showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                        .showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                        .cacheInMemory(false)
                        .cacheOnDisc(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader imageLoader = CommonResource.getImageLoaderInstance(getActivity().getApplicationContext());
                // Requests roughly 80x80, the same bound the result is scaled to below.
                ImageSize tmpImgSize = new ImageSize(80, 80);
                imageLoader.loadImage(MultiSelectAdapter.generateUrl(session, fileItem), tmpImgSize, options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        thumbRetry();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        thumbRetry();
                    }
                    // Once the retry count reaches 2, the item is marked failed so later passes
                    // skip it. Otherwise the count grows and the next pass picks the same item
                    // again, because it still has no thumbnail and no fail mark.
                    private void thumbRetry() {
                        if (fileItem.getThumbRetryCount() == 2) {
                            fileItem.setThumbnail(null);
                            fileItem.setDownloadThumbnailFail(true);
                        } else {
                            fileItem.addThumbRetryCount();
                        }
                        getThumb();
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null or zero-sized bitmap is marked failed rather than retried, so the
                        // chain cannot keep requesting the same item.
                        if ((loadedImage == null) || (loadedImage.getWidth() == 0) || (loadedImage.getHeight() == 0)) {
                            fileItem.setThumbnail(null);
                            fileItem.setDownloadThumbnailFail(true);
                            getThumb();
                            return;
                        }
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();

                        if (width <= 80 && height <= 80) {
                            fileItem.setThumbnail(loadedImage);
                            fileItem.setDownloadThumbnailFail(false);
                        } else {
                            float scaleWidth;
                            float scaleHeight;
                            float scale;
                            Matrix matrix = new Matrix();
                            // Scales the longer side down to 80 and keeps the aspect ratio. For
                            // example, 400x200 gives a scale of 0.2 and a result of 80x40, and
                            // 150x300 gives about 0.267 and a result of 40x80.
                            if (width > height) {
                                scale = ((float) 80) / width;
                                scaleWidth = scale;
                                scaleHeight = scaleWidth;
                            } else {
                                scale = ((float) 80) / height;
                                scaleWidth = scale;
                                scaleHeight = scaleWidth;
                            }
                            matrix.postScale(scaleWidth, scaleHeight);
                            Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, false);
                            if (bitmap != null) {
                                fileItem.setThumbnail(bitmap);
                                fileItem.setDownloadThumbnailFail(false);
                                // Only bitmaps that were shrunk here are passed to the uploader.
                                // Images already within 80x80 are kept but not uploaded.
                                ThumbnailUploader thumbUploader = new ThumbnailUploader();
                                thumbUploader.startUploadThumb(fileItem, session);
                            } else {
                                fileItem.setThumbnail(null);
                                fileItem.setDownloadThumbnailFail(true);
                            }
                        }
                        // When the fragment has no activity, getThumb is not called again, so the
                        // chain stops after this item.
                        if(getActivity()!=null)
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        int itemIndex = mFileList.indexOf(fileItem);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    getThumb();
                                }
                            });
                        }
                    }
                });
                break;
            }
        }

    }

    private EjectBroadcast ejectBroadcast;

    /**
     * Runs on a worker thread and refreshes the session field first. ToGo box sessions without
     * admin rights never register. Any exception, for example when the fragment has no activity,
     * is only logged.
     */
    private void registerEjectBroadcastEvent() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    session = getSession();
                    if (session != null && session.isToGoBox() && !session.isAdmin())
                        return;

                    IntentFilter filter = new IntentFilter();
                    filter.addAction("eject_storage");
                    getActivity().registerReceiver(ejectBroadcast, filter);

                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }).start();
    }

    /**
     * Skips the same non-admin ToGo box case as registration so that the two calls stay paired.
     * Unregistering a receiver that was never registered throws, and that exception is caught and
     * logged.
     */
    private void unregisterEjectBroadcastEvent() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    session = getSession();
                    if (session != null && session.isToGoBox() && !session.isAdmin())
                        return;
                    getActivity().unregisterReceiver(ejectBroadcast);

                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }).start();
    }

    private void gotoPhotoPlayer() {
        if (currentFile == null)
            return;
        NasFileListActivity nasFileListActivity = (NasFileListActivity) this.mActivity;
        QCL_Server server = nasFileListActivity.getServer();
        // The server ID comes from the activity's server, then from the session's server, and
        // stays empty if neither exists.
        String serverName = "";
        if (server != null) {
            serverName = server.getUniqueID();
        } else {
            if (session != null) {
                if (session.getServer() != null) {
                    serverName = session.getServer().getUniqueID();
                }
            }
        }
        ArrayList<FileItem> photoList = ListController.getPhotoList(mFileList);
        PhotoPlayer.setPhotoList(photoList, currentFile);

        if (mPhotoPlayerManager != null) {
            mPhotoPlayerManager.setSession(session);
            mPhotoPlayerManager.playbackSongList(photoList, currentFile, mCastManager.isApplicationConnected(), serverName, 1);
        }
        Intent intent = new Intent();
        intent.putExtra("server", server);
        intent.putExtra("session", session);
        intent.setClass(mActivity, PhotoPlayer.class);
        // Request code 113 identifies the photo player result.
        mActivity.startActivityForResult(intent, 113);
    }

    private void gotoAudioPlayer() {

        if (currentFile == null)
            return;
        NasFileListActivity nasFileListActivity = (NasFileListActivity) this.mActivity;
        QCL_Server server = nasFileListActivity.getServer();
        String serverName = "";
        if (server != null) {
            serverName = server.getUniqueID();
        } else {
            if (session != null && session.getServer() != null) {
                serverName = session.getServer().getUniqueID();
            }
        }

        // If the same audio is already loaded and the status is not 3, the player screen is
        // reopened without restarting playback. Otherwise a new list is built from the current
        // files and played.
        if (mAudioPlayerManager != null && mAudioPlayerManager.iSamesAudio(currentFile) && (mAudioPlayerManager.getPlayerStatus() != 3)) {
            Intent intent = new Intent(mActivity, AudioPlayer.class);
            intent.putExtra("server", server);
            intent.putExtra("session", session);
            intent.setFlags(4194304);
            intent.putExtra("issameaudio", true);
            startActivity(intent);
        } else {
            ArrayList<FileItem> audioList = ListController.getAudioList(mFileList);
            AudioPlayer.setAudioList(audioList, currentFile);
            if (mAudioPlayerManager != null) {
                mAudioPlayerManager.playbackSongList(audioList, currentFile, mCastManager.isApplicationConnected(), serverName, 3);
            }
            Intent intent = new Intent();
            intent.setClass(mActivity, AudioPlayer.class);
            intent.putExtra("server", server);
            intent.putExtra("session", session);
            intent.putExtra("issameaudio", false);
            startActivity(intent);
        }
    }

    /**
     * Stores the media type and clears any earlier cancel before the dialog opens, so
     * onRemoteMediaInvoke sees this selection. Message 1 is sent here and message 2 is sent once
     * remote media is invoked.
     */
    private void showWaitCastProcessDlg(String selectType) {
        mSelectItemType = selectType;
        mCancelClickItemCastProcess = false;
        mCastProgressHandler = QBU_DialogManagerV2.getWaitingDialogHandler(getActivity(), "", false, new ProgressDlgOnKeyListener());
        mCastProgressHandler.sendEmptyMessage(1);
    }

    public class ProgressDlgOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Any key, including back, cancels the pending cast and drops the selected file.
            // Returning false leaves the key to the dialog's normal handling.
            mCancelClickItemCastProcess = true;
            currentFile = null;
            return false;
        }
    }

    /**
     * mSelectItemType must be set by showWaitCastProcessDlg before a file is cast, because equals
     * is called on it.
     */
    public class BaseChromecastListener extends MediaCastListenerImpl {

        @Override
        public void onRemoteMediaInvoke() {
            // Acts only on a cast the user started that was not cancelled from the wait dialog. In
            // any other case the cancel flag is cleared so the next invocation is not blocked.
            if (mConnectCastManually && !mCancelClickItemCastProcess && currentFile != null) {
                if (mCastProgressHandler != null) {
                    mCastProgressHandler.sendEmptyMessage(2);
                }
                if (mSelectItemType.equals(CommonResource.PHOTO_TYPE)) {
                    gotoPhotoPlayer();
                } else if (mSelectItemType.equals(CommonResource.VIDEO_TYPE)) {
                    CommonResource.startOnlineVideoStreamingProcess(mActivity, session, currentFile);
                } else if (mSelectItemType.equals(CommonResource.AUDIO_TYPE)) {
                    gotoAudioPlayer();
                }
            } else {
                mCancelClickItemCastProcess = false;
            }
        }

        @Override
        public void onDeviceConnected(CastDevice castDevice) {
            mConnectCastManually = true;
            if (mMultiZoneManager != null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(false);
            }
            // When a cast device connects, local playback of file type 3 is stopped and its list
            // and notification cleared before every player switches to output mode 4.
            if (mAudioPlayerManager.getCurrentPlaybackFileType() == 3) {
                mAudioPlayerManager.reset();
                mAudioPlayerManager.clearNowPlayingList();
                mAudioPlayerManager.hideNotificationBar();
            }

            CommonResource.setChromecastConnect(true);
            updateActionbarIcon();
            // Clearing the file keeps a pending cast action from firing after the connection state
            // changes.
            currentFile = null;

            mPhotoPlayerManager.setOutputMode(4);
            mVideoPlayerManager.setOutputMode(4);
            mAudioPlayerManager.setOutputMode(4);
        }

        @Override
        public void onDeviceDisconnected() {
            // On disconnect all players go back to output mode 0 and the device output menu is
            // shown again.
            mConnectCastManually = false;
            if (mMultiZoneManager != null) {
                mMultiZoneManager.setCanShowDeviceOutputMenu(true);
            }
            CommonResource.setChromecastConnect(false);
            updateActionbarIcon();
            currentFile = null;

            mPhotoPlayerManager.setOutputMode(0);
            mVideoPlayerManager.setOutputMode(0);
            mAudioPlayerManager.setOutputMode(0);
        }
    }

    @Override
    public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no choice mode the tap opens the item. In multi-select mode it toggles the item's
        // checked state, and the parent is passed as null.
        if (mListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            singleEvent.onItemClick(parent, view, position, id);
        } else {
            //multi mode
            onUpdateItemCheckedStatusEvent.onItemClick(null, view, position, id);
        }
    }

    @Override
    public boolean onFileItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            return onItemLongClickListener.onItemLongClick(parent, view, position, id);
        } else {
            //multi mode
            return false;
        }
    }

    public boolean checkNetwork() {
        boolean retvalue = true;
        // With no activity, null is passed as the server. The result is false only when a check is
        // needed and no network is available, and in that case a toast is shown.
        boolean needCheckNetwork = QBW_NetworkUtil.needCheckNetwork(mActivity != null? ((NasFileListActivity) mActivity).getServer() :null);
        if (needCheckNetwork && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
            Toast.makeText(mActivity, com.zendavel.media.R.string.noNetwork, Toast.LENGTH_LONG).show();
            retvalue = false;
        }
        return retvalue;
    }

    AdapterView.OnItemClickListener singleEvent;

    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;

    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFileListGridView != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            mFileListGridView.setColumnCount(getFolderViewColumns(isLandscape));
        }
    }

    public void setCurrentRealPathToCom() {

        if (mTempCurrentRealLocalPath != null && !mTempCurrentRealLocalPath.isEmpty()) {
            CommonResource.setCurrentRealLoaclPath(mTempCurrentRealLocalPath);
        }

    }

    /**
     * Stores a copy so that later changes to the caller's list do not reach CommonResource. A null
     * argument republishes the copy saved earlier, if any.
     */
    public void setCurrentFolderPathToCom(LinkedList<String> folderPath) {

        if (folderPath != null) {
            mTempCurrentFolderPath = new LinkedList<>();
            for (int pathCount = 0; pathCount < folderPath.size(); pathCount++) {
                mTempCurrentFolderPath.add(folderPath.get(pathCount));
            }
        }

        if (mTempCurrentFolderPath != null) {
            CommonResource.setCurrentFolderPath(mTempCurrentFolderPath);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        if (!hidden) {
            try{
                // Shared paths and the title are restored only when this fragment becomes visible
                // and is the top one.
                if(!((NasFileListActivity) mActivity).isCurrnetTopFragment(this)){
                    return;
                }
                setCurrentRealPathToCom();
                setCurrentFolderPathToCom(null);

                SharedPreferences settings = mActivity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
                // Reloads the list or grid choice, which may have changed while hidden. It
                // defaults to list view.
                mListViewType = settings.getBoolean("is list view", true);
                displayFilesByViewType();

                // The title is set only at the root folder without filtering. Filter modes 1 and 2
                // show the favorites title.
                if ((mParentPath == null || mParentPath.isEmpty()) && !FilterList && mActivity != null) {
                    if (mDoFilterList == 1 || mDoFilterList == 2) {
                        ((IDrawerSetInfo) mActivity).setTitle(getString(com.zendavel.media.R.string.qcl_my_favorite));
                    } else {
                        ((IDrawerSetInfo) mActivity).setTitle(getString(com.zendavel.qfile.R.string.appName));
                    }
                }
            }catch (Exception e){
                DebugLog.log(e);
            }
        }
    }

    private void listViewForMultiParameterSetting() {
    }

    private void listViewForSingleParameterSetting() {
    }

    public void requestDefaultFocus() {
    }

    /**
     * When the position is kept, the count is widened to cover everything up to one 500-item page
     * past showStart. For example, showStart 1000 gives a count of 1500.
     */
    private int getCurrentFileDisplayCount()
    {
        if (mKeepCurrnetPos)
        {
            showCount = showStart + 500;
        }

        return showCount;
    }

    /**
     * Segments are joined with no separator added. For example, "Public/" and "docs/" give
     * "Public/docs/". A null or empty path gives "".
     */
    public String getTempCurrentFolderPath() {
        if (mTempCurrentFolderPath != null && mTempCurrentFolderPath.size() != 0) {
            String tempCurrentFolderPath = "";
            for (String path : mTempCurrentFolderPath) {
                tempCurrentFolderPath = tempCurrentFolderPath + path;
            }
            return tempCurrentFolderPath;
        }
        return "";
    }
}
