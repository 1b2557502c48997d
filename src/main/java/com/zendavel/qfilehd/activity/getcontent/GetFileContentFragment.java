/*
 * Lists folders and files so the user can pick content, either from a local download folder (no
 * server) or through a server session, and records picked files in the parent activity's
 * mSelectFileMap. init turns the activity's current path into the segment stack
 * mLinkedCurrentFolderPath and starts a BackgroundOperationTask; its operation fills mTaskFileList
 * off the UI thread, and onPostExecute sorts the list, may prepend virtual folder entries, then
 * setFileList fills the grid's folder and file groups. Folder taps, breadcrumb taps and back
 * presses build a new path and hand navigation to the parent activity instead of reloading here.
 * The "more" label pages in further results with BackgroundGetMoreFileTask, and paging counters
 * are static fields shared by every instance.
 */
package com.zendavel.qfilehd.activity.getcontent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.sharefolderunlock.ShareFolderUnlockSetting;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.controller.LocalFileListController;
import com.zendavel.qfilehd.controller.SystemController;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.imageprocess.QBU_ImageLoadExtraSetting;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.base.ui.widget.recycleview.QBU_DisplayConfig;
import com.lanmetro.base.ui.widget.recycleview.QBU_RecycleView;
import com.lanmetro.base.ui.widget.recycleview.gridlsitview.QBU_HeaderGridListViewV2;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.utility.QBW_NetworkUtil;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class GetFileContentFragment extends QBU_BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Size of the first page requested from the server and the value showCount is reset to;
     * DEFAULT_SHOW_MORE_ITEM_COUNT is the step added to showStart by each "more" tap, so after two
     * taps showStart is 1000.
     */
    private static final int DEFAULT_SHOW_ITEM_COUNT = 500;
    private static final int DEFAULT_SHOW_MORE_ITEM_COUNT = 500;
    private Activity mActivity = null;
    /**
     * The same object as mActivity, cast once. It holds the caches that this fragment fills and
     * reuses: share folders, remote folders, team folders, external disks, cloud device icons and
     * system info. It also holds the selection map, so selections outlive this fragment.
     */
    private GetFileContentActivity mParentActivity = null;
    private QCL_Server mServer = null;
    /**
     * Stays null while browsing locally and is set on the worker thread by
     * doListNASItemsInCurrentPath; the image loading listener checks it for null to pick local
     * thumbnails over server URLs.
     */
    private QCL_Session session = null;
    private View mRootView = null;
    private RelativeLayout noticeTextViewLayout = null;
    private TextView numberofFiles = null;
    /**
     * Path string that is listed and used to build selection keys for server items;
     * initViewComponents rebuilds it by joining mLinkedCurrentFolderPath, and turns an empty
     * result into "/".
     */
    private String currentPath = "";
    private QBW_CommandResultController mCommandResultController = null;
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    private QBU_HeaderGridListViewV2 mGridListView;
    protected ArrayList<FileItem> mFileList = null;
    private LinearLayout listViewLayout = null;
    private String mDownloadFolderPath = null;
    /**
     * Breadcrumb stack whose elements each begin with "/" (the first local element is the whole
     * root path), so joining them gives the path. On a server, size 0 means the share root, which
     * selects the share-folder branch of the listing.
     */
    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
    /**
     * Set when a refresh or a "more" fetch begins and cleared when BackgroundOperationTask
     * finishes or is cancelled.
     */
    private boolean refreshFlag = false;
    /**
     * View types returned by registerViewModeLayoutMapping in init; they stay 0 until the grid is
     * set up.
     */
    private int fileItemViewType = 0;
    private int folderItemViewType = 0;
    private ActionMode mActionMode = null;
    private boolean mMultiSelectFromLongClick = false;
    /**
     * Starts as single pick. Each list load and each resume moves it to multi pick through
     * pickModeClickProcess, and hiding the fragment sets it back to single.
     */
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
    private int mSelectCount = 0;
    private int mFileCount = 0;
    /**
     * When true, getCurrentFileDisplayCount widens showCount to showStart plus one page, so a full
     * reload covers every page already shown.
     */
    private boolean mKeepCurrnetPos = false;
    /**
     * Paging state is static, so it is shared by all instances and outlives the fragment.
     * resetCountInfo, gotoSelectFolder and enterRefreshEvent put it back to the first page.
     * showStart is the offset of the last requested page, showCount is the size of a full reload,
     * totalItem is the total reported by the last listing, and setFileList compares cacheCount
     * with totalItem.
     */
    public static int resumePosition = -1;
    public static int showStart = 0;
    public static int showCount = DEFAULT_SHOW_ITEM_COUNT;
    public static int totalItem = 0;
    public static int cacheCount = 0;
    /**
     * Every folder item is added with folderItemConfig and every file item with fileItemConfig;
     * the two differ only in the second constructor flag.
     */
    private QBU_DisplayConfig folderItemConfig = new QBU_DisplayConfig(false, false);
    private QBU_DisplayConfig fileItemConfig = new QBU_DisplayConfig(false, true);
    /**
     * Only one listing task is kept. Every navigation path cancels it before starting another or
     * handing off, so a late result cannot overwrite the new folder's list.
     */
    public BackgroundOperationTask mBackgroundTask = null;
    /**
     * Ids of the two header groups made in init; setFileList and the more task pick between them
     * by item type.
     */
    private int folderGroupId;
    private int fileGroupId;
    private boolean mIsHidden = false;
    protected SystemInfo mSystemInfo = null;
    /**
     * Copy of the locked folder whose unlock screen was started from singleEvent; onActivityResult
     * reads it back to clear its lock flag and enter it.
     */
    private FileItem selectedUnlockSharefolder = null;

    /**
     * Compared with currentPath to add the team-root entry and to shorten the breadcrumb.
     * QsyncFolderClickEvent pushes it as one stack element, and appending mTeamFolderRootName to
     * it gives mTeamFolderPath.
     */
    public final static String mQsyncFolderPath = "/home/.Qsync";
    public final static String mTeamFolderPath = "/home/.Qsync/.qtf_TeamFolder";
    public final static String mTeamFolderRootName = "/.qtf_TeamFolder";
    /**
     * Prefix of an item's original path that marks a remote folder; gotoSelectFolder rebuilds the
     * whole stack from such a path instead of appending the name.
     */
    public static final String mRemoteFolderStartPath = "/remote:";
    /**
     * Cache-root status values compared in doListNASItemsInCurrentPath. A listed status is kept as
     * mErrorCode, an unlisted non-success status becomes CACHEMOUNT_UNKNOWN_ERROR, and
     * CACHEMOUNT_UPLOAD_FAIL is chosen when the status is fine but uploads failed.
     */
    public static final int CACHEMOUNT_EXCEED_QUOTA = 5071;
    public static final int CACHEMOUNT_INSUFFICIENT_SPACE = 5070;
    public static final int CACHEMOUNT_NETWORK_ERROR = 6000;
    public static final int CACHEMOUNT_NETWORK_INTERFACE_DOWN = 9003;
    public static final int CACHEMOUNT_AUTHENTICARION_ERROR = 4031;
    public static final int CACHEMOUNT_SERVER_ERROR = 5000;
    public static final int CACHEMOUNT_TOO_MANY_REQUEST = 4290;
    public static final int CACHEMOUNT_CERTIFICATE_VERIFY_ERROR = 4950;
    public static final int CACHEMOUNT_REQUEST_TIME_TOO_SKEWED = 4080;
    public static final int CACHEMOUNT_UPLOAD_FAIL = 92000;
    public static final int CACHEMOUNT_UNKNOWN_ERROR = 92001;
    public static final int CACHEMOUNT_STATUS_SUCCESS = 2000;

    @Override
    public String getActionBarTitleString()
    {
        return "";
    }

    @Override
    public String getActionBarSubtitleString()
    {
        return null;
    }

    /**
     * Finds the views, registers grid layouts and listeners, builds the path stack and starts the
     * first listing. It returns true even after an exception or an unusable local root, so the
     * caller always treats the fragment as initialised; in those cases the grid simply stays
     * empty.
     */
    @Override
    protected boolean init(ViewGroup rootView)
    {
        try
        {
            mRootView = rootView;
            mActivity = getActivity();

            // Assumes the host is GetFileContentActivity; any other host throws here, and the
            // catch below leaves the fragment without a listing.
            mParentActivity = (GetFileContentActivity) mActivity;

            mServer = ((GetFileContentActivity) mActivity).getServer();

            if(getArguments() == null)
            {
                DebugLog.log("0930 bundle == null");
            }

            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filelist_swipeRefresh);
            if(mSwipeRefreshLayout != null)
            {
                mSwipeRefreshLayout.setOnRefreshListener(this);
            }

            numberofFiles = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.FileNumbers);
            noticeTextViewLayout = (RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);
            mGridListView = (QBU_HeaderGridListViewV2) mRootView.findViewById(com.zendavel.qfile.R.id.fileContentListView);
            listViewLayout = (LinearLayout) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);

            // The paging fields are static and may still hold a previous instance's values, so
            // they are reset before anything reads them.
            resumePosition = -1;
            resetCountInfo();

            if(mGridListView != null)
            {
                mGridListView.prepare();
                // Column count is worked out once, from the orientation at init time, through
                // getFolderViewColumns.
                mGridListView.setColumnCount(getFolderViewColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
                // Each holder class is paired with a layout, and each layout is mapped to the same
                // layout for both view modes, so switching display mode does not change how these
                // items look.
                int gridItemViewLayout = mGridListView.registerLayoutPair(GridListHolder.class, com.zendavel.qfile.R.layout.qbu_custom_list_file_item);
                int gridFolderViewLayout = mGridListView.registerLayoutPair(GridFolderHolder.class, R.layout.qbu_base_grid_folder_item);

                fileItemViewType = mGridListView.registerViewModeLayoutMapping(gridItemViewLayout, gridItemViewLayout);
                folderItemViewType = mGridListView.registerViewModeLayoutMapping(gridFolderViewLayout, gridFolderViewLayout);

                // Folders and files go into separate header groups with empty titles. setFileList
                // chooses the group by type, so folders show above files whatever the sort order.
                folderGroupId = mGridListView.addHeaderGroup("", folderItemViewType, new QBU_DisplayConfig(false, false), null);
                fileGroupId = mGridListView.addHeaderGroup("", fileItemViewType, new QBU_DisplayConfig(false, true), null);

                mGridListView.setDisPlayMode(1);

                // Taps go to singleEvent with the adapter position. Only folder-type items act
                // there, so file selection arrives through the OnItemSelectListener below instead.
                mGridListView.setOnItemClickListener(new QBU_RecycleView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        singleEvent.onItemClick(null, null, position, 0);
                    }
                });

                // Chooses each row's icon. Folder types get fixed drawables, or a cloud icon
                // through the image loader for remote-protocol folders. Photo, audio and video
                // items get thumbnails where allowed, and other items get their type icon. Any
                // exception is only printed, so the view keeps whatever it showed before.
                mGridListView.setOnImageLoadingListener(new QBU_RecycleView.OnImageLoadingListener() {
                    @Override
                    public void onImageLoadingRequest(int position, ImageView imageView, Object dataObj) {
                        try {
                            FileItem fileItem = null;

                            if (dataObj != null) {
                                fileItem = (FileItem) dataObj;
                            }

                            if (fileItem != null) {
                                if (CommonResource.isFolderType(fileItem.getType())) {
                                    // A folder counts as remote if its type is REMOTE_FOLDER_TYPE,
                                    // or, on a server for which QneHelpUtils.isQNEServer is true,
                                    // if it is a plain folder with a non-empty remote protocol.
                                    if (fileItem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE) || (QneHelpUtils.isQNEServer(mServer) && fileItem.getType().equals(CommonResource.FOLDER_TYPE) && !fileItem.getRemoteProtocol().isEmpty())) {
                                        if (!CommonResource.isRemoteCloudDefaultIcon(fileItem.getRemoteProtocol())) {
                                            ImageLoader cloudDeviceIconImageLoader = CommonResource.getImageLoaderInstance(getActivity().getApplicationContext());
                                            DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
                                                    .showStubImage(com.zendavel.qfile.R.drawable.ico_remote)
                                                    .showImageForEmptyUri(com.zendavel.qfile.R.drawable.ico_remote)
                                                    .showImageOnFail(com.zendavel.qfile.R.drawable.ico_remote)
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(true)
                                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                                    .build();

                                            // The icon URL comes from the parent activity's link
                                            // for this protocol, which depends on the cloud device
                                            // list the share-root listing stores on the parent.
                                            String iconUrl = CommonResource.generateCloudDeviceIconUrl(session, mParentActivity.getCloudDeviceIconLink(fileItem.getRemoteProtocol(), 50));
                                            cloudDeviceIconImageLoader.displayImage(iconUrl, imageView, iconOptions);
                                        } else {
                                            imageView.setImageResource(com.zendavel.qfile.R.drawable.ico_remote);
                                        }
                                    } else if (fileItem.getType().equals(CommonResource.FOLDER_TYPE)) {
                                        // Name-based icons apply only when the server reports
                                        // isQGenie. Names are lowercased first, so "USB" and "usb"
                                        // both get the USB icon.
                                        if (mActivity != null && mServer != null && mServer.isQGenie() && fileItem.getName() != null) {
                                            if (fileItem.getName().toLowerCase().equals("qsync")) {
                                                imageView.setImageResource(R.drawable.qbu_ic_filetype_qsyncfolder);
                                            } else if (fileItem.getName().toLowerCase().equals("sd")) {
                                                imageView.setImageResource(R.drawable.qbu_ic_filetype_sd);
                                            } else if (fileItem.getName().toLowerCase().equals("usb")) {
                                                imageView.setImageResource(com.zendavel.qfile.R.drawable.ico_usb);
                                            } else {
                                                imageView.setImageResource(R.drawable.qbu_ic_filetype_folder);
                                            }
                                        } else if (CommonResource.isRecycleBinFolder(fileItem.getName()) && !QneHelpUtils.isQNEServer(session.getServer())) {
                                            imageView.setImageResource(R.drawable.qbu_ic_filetype_recyclebin);
                                        } else if (CommonResource.isQsyncShareByOther(fileItem.getQsyncShareId())) {
                                            imageView.setImageResource(R.drawable.qbu_ic_filetype_sharefolder);
                                        } else if (CommonResource.ICON_TYPE_ISO.equals(fileItem.getIconType())) {
                                            imageView.setImageResource(R.drawable.qbu_ic_filetype_iso);
                                        } else if (CommonResource.ICON_TYPE_EXTERNAL_USB.equals(fileItem.getIconType())) {
                                            imageView.setImageResource(R.drawable.qbu_ic_filetype_usbdrive);
                                        } else if (CommonResource.ICON_TYPE_MTP.equals(fileItem.getIconType())) {
                                            imageView.setImageResource(R.drawable.qbu_ic_filetype_mobile);
                                        } else if (CommonResource.ICON_TYPE_ODD.equals(fileItem.getIconType())) {
                                            imageView.setImageResource(R.drawable.qbu_ic_filetype_cd);
                                        } else if (fileItem.isEncryption()) {
                                            if (fileItem.isLock()) {
                                                imageView.setImageResource(com.zendavel.qfile.R.drawable.ic_encrypt_shared_folder);
                                            } else {
                                                imageView.setImageResource(com.zendavel.qfile.R.drawable.ic_decrypt_shared_folder);
                                            }
                                        } else {
                                            imageView.setImageResource(R.drawable.qbu_ic_filetype_folder);
                                        }
                                    } else if (fileItem.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                        imageView.setImageResource(com.zendavel.qfile.R.drawable.ico_cachemount);
                                    } else if (fileItem.getType().equals(CommonResource.MY_FAVORITE_FOLDER_TYPE)) {
                                        imageView.setImageResource(R.drawable.qbu_ic_filetype_folder);
                                    } else if (fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                                        imageView.setImageResource(R.drawable.qbu_ic_filetype_qsyncfolder);
                                    } else if (fileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
                                        imageView.setImageResource(R.drawable.qbu_ic_filetype_teamfolders);
                                    } else if (fileItem.getType().equals(CommonResource.TEAM_FOLDER_TYPE)) {
                                        imageView.setImageResource(R.drawable.qbu_ic_filetype_folder);
                                    } else {
                                        imageView.setImageResource(R.drawable.qbu_ic_filetype_folder);
                                    }
                                } else if (fileItem.getType().equals(CommonResource.PHOTO_TYPE) ||
                                        fileItem.getType().equals(CommonResource.AUDIO_TYPE) ||
                                        fileItem.getType().equals(CommonResource.VIDEO_TYPE)) {
                                    // A null session means local files. Photos and videos ask the
                                    // downloader for MediaStore thumbnails first, with source type
                                    // 0 and 1 respectively. Disc caching is off for all three
                                    // types because the source is already on the device.
                                    if (session == null) {
                                        if (fileItem.getType().equals(CommonResource.PHOTO_TYPE)) {
                                            DisplayImageOptions localImageOptions = new DisplayImageOptions
                                                    .Builder().extraForDownloader(new QBU_ImageLoadExtraSetting.Builder()
                                                    .useMediaStoreThumbFirst(true)
                                                    .withSourceType(0)
                                                    .build())
                                                    .showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(false)
                                                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                                    .build();

                                            String imageUrl = CommonResource.generateUrl(null, fileItem, currentPath);
                                            CommonResource.getImageLoaderInstance(getActivity().getApplicationContext()).displayImage(imageUrl, imageView, localImageOptions);

                                        } else if (fileItem.getType().equals(CommonResource.VIDEO_TYPE)) {
                                            DisplayImageOptions localImageOptions = new DisplayImageOptions
                                                    .Builder().extraForDownloader(new QBU_ImageLoadExtraSetting.Builder()
                                                    .useMediaStoreThumbFirst(true)
                                                    .withSourceType(1)
                                                    .build())
                                                    .showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(false)
                                                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                                    .build();

                                            String imageUrl = CommonResource.generateUrl(null, fileItem, currentPath);
                                            CommonResource.getImageLoaderInstance(getActivity().getApplicationContext()).displayImage(imageUrl, imageView, localImageOptions);

                                        } else if (fileItem.getType().equals(CommonResource.AUDIO_TYPE)) {
                                            DisplayImageOptions localImageOptions = new DisplayImageOptions.Builder()
                                                    .showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(false)
                                                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                                    .build();

                                            String imageUrl = CommonResource.generateUrl(null, fileItem, currentPath);
                                            CommonResource.getImageLoaderInstance(getActivity().getApplicationContext()).displayImage(imageUrl, imageView, localImageOptions);

                                        }
                                    } else {
                                        // A static type icon replaces the server thumbnail when
                                        // any check fails: the thumbnail setting is off, the path
                                        // is inside a folder matched by isInMPTorODDFolder or
                                        // isInISOFolder, the remote folder doesn't support thumbs,
                                        // or system info reports thumbnail other than 1.
                                        if (SystemConfig.DISPLAY_PHOTO_THUMB != 1
                                                || CommonResource.isInMPTorODDFolder(currentPath, mParentActivity.getShareFolderList())
                                                || CommonResource.isInISOFolder(currentPath, mParentActivity.getShareFolderList())
                                                || !CommonResource.isSupportRemoteThumb(fileItem, currentPath, mParentActivity.getRemoteFolderList())
                                                || (mSystemInfo != null && mSystemInfo.getThumbnail() != 1)) {

                                            imageView.setImageDrawable(MultiIconUtil.getIconFilterDrawable(fileItem, getActivity()));
                                        } else {

                                            DisplayImageOptions localImageOptions = new DisplayImageOptions.Builder()
                                                    .showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
                                                    .cacheInMemory(true)
                                                    .cacheOnDisc(true)
                                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                                    .build();

                                            String imageUrl = CommonResource.generateUrl(session, fileItem, currentPath);
                                            // For isToGoBox sessions the image loader is skipped.
                                            // The type icon is shown, and for photo items it is
                                            // replaced by the bitmap the item already carries, if
                                            // any.
                                            if (session != null && session.isToGoBox()) {
                                                imageView.setImageDrawable(MultiIconUtil.getIconFilterDrawable(fileItem, getActivity()));
                                                if (fileItem.getType() == CommonResource.PHOTO_TYPE
                                                        && fileItem.getThumbnail() != null) {
                                                    imageView.setImageBitmap(fileItem.getThumbnail());
                                                }
                                            } else {
                                                CommonResource.getImageLoaderInstance(getActivity().getApplicationContext())
                                                        .displayImage(imageUrl,
                                                                imageView, localImageOptions);
                                            }
                                        }

                                    }
                                } else {
                                    imageView.setImageDrawable(MultiIconUtil.getIconFilterDrawable(fileItem, getActivity()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Folders navigate just as a tap does. When the parent doesn't support multiple
                // picks, a file is stored and processDone finishes the pick at once. Otherwise the
                // event goes to onUpdateItemCheckedStatusEvent with id 1 to select or 0 to
                // deselect.
                mGridListView.setOnItemSelectListener(new QBU_RecycleView.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(int position, boolean isSelect, Object data) {
                        if (position >= 0 && position < mFileList.size()) {
                            FileItem fileItem = mFileList.get(position);
                            String checkPath = "";
                            if (CommonResource.isFolderType(fileItem.getType())) {
                                singleEvent.onItemClick(null, null, position, 0);
                            } else {
                                if (!mParentActivity.supportMultiple) {
                                    if (mServer == null) {
                                        // Selection key: a local item uses its own path, a server
                                        // item uses currentPath. The same formula appears in
                                        // setFileList, the more task and
                                        // onUpdateItemCheckedStatusEvent, so check marks survive
                                        // reloads; "/Public" with "a.jpg" gives "/Public/a.jpg".
                                        checkPath = fileItem.getPath() + File.separator + fileItem.getName();
                                    } else {
                                        checkPath = currentPath + File.separator + fileItem.getName();
                                    }

                                    // Only an absent key is inserted, and a copy of the item is
                                    // stored, so a second tap leaves the first stored copy in
                                    // place.
                                    if (mParentActivity.mSelectFileMap.get(checkPath) == null) {
                                        mParentActivity.mSelectFileMap.put(checkPath, new FileItem(fileItem));
                                    }

                                    mParentActivity.processDone();
                                } else {
                                    onUpdateItemCheckedStatusEvent.onItemClick(null, null, position, isSelect ? 1 : 0);
                                }
                            }
                        }
                    }
                });
            }

            mDownloadFolderPath = ((GetFileContentActivity) mActivity).getRealFolderPath();
            currentPath = ((GetFileContentActivity) mActivity).getCurrentPath();

            // The local root must exist or be creatable. isDirectory is checked again after a
            // failed mkdirs, so a directory that exists anyway still counts as usable.
            boolean dir_flag = true;
            if(mServer == null)
            {
                // With no local root there is nothing to list, so init returns without starting a
                // task and the grid stays empty.
                if(TextUtils.isEmpty(mDownloadFolderPath))
                {
                    return true;
                }

                File fp = new File(mDownloadFolderPath);
                if(!fp.exists())
                {
                    if(!fp.mkdirs())
                    {
                        if(fp.isDirectory())
                        {
                            dir_flag = true;
                        }
                        else
                        {
                            dir_flag = false;
                        }
                    }
                }
                if(!dir_flag)
                {
                    Toast.makeText(mActivity, R.string.str_no_available_storage, Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Local stack: the whole root path first, then one "/segment" for each non-empty
                // component left after removing the root from currentPath. Root "/sdcard/Download"
                // with currentPath "/sdcard/Download/a/b" gives ["/sdcard/Download", "/a", "/b"].
                mLinkedCurrentFolderPath.add(mDownloadFolderPath);
                String stempFolderPath = currentPath.replace(mDownloadFolderPath, "");
                LinkedList<String> temp_list = new LinkedList<String>();
                String[] pathItem = stempFolderPath.split("/");
                for (int i = 0; i < pathItem.length; i++) {
                    if (pathItem[i].length() > 0) {
                        temp_list.add("/" + pathItem[i]);
                    }
                }

                mLinkedCurrentFolderPath.addAll(temp_list);
            }
            else
            {
                // An empty path on a server means the share root. The stack is cleared, and its
                // size of 0 makes doListNASItemsInCurrentPath list share folders.
                if(TextUtils.isEmpty(currentPath))
                {
                    currentPath = "";
                    mLinkedCurrentFolderPath.clear();
                }
                else
                {
                    if(mServer.getHostType() == 32L)
                    {
                        String remotePath = currentPath.replaceAll("^[\\w]+\\:\\/\\/", "");
                        String remoteProtocolType = CommonResource.getMatchedString("^[\\w]+\\:\\/\\/", currentPath);
                        QneHelpUtils.createLinkFolderPath(mLinkedCurrentFolderPath, remotePath, remoteProtocolType);
                    }
                    else {
                        String stempFolderPath = currentPath.replace("qtf://", "@qtf+temp_");
                        String[] pathItem = stempFolderPath.split("/");
                        for (int i = 0; i < pathItem.length; i++) {
                            if (pathItem[i].length() > 0) {
                                String tmpPath = pathItem[i].replace("@qtf+temp_", "qtf://");
                                mLinkedCurrentFolderPath.add("/" + tmpPath);
                            }
                        }
                    }

                }
            }

            // Cancels any earlier listing so two tasks can't race to set mFileList.
            if(mBackgroundTask != null)
            {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }

            if(currentPath != null)
            {
                mBackgroundTask = new BackgroundOperationTask(currentPath, null);
                // The operation name is the key of the task's operation map; local listing is
                // chosen only when there is no server.
                String[] currentOperation = {mServer == null ? "doListLocalItemsInCurrentPath" : "doListNASItemsInCurrentPath"};
                mBackgroundTask.execute(currentOperation);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void deinit()
    {

    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    protected boolean hasFragmentOptionsMenu()
    {
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig)
    {

    }

    @Override
    protected int getIdFragmentContentLayout()
    {
        return com.zendavel.qfile.R.layout.hd_get_content_list;
    }

    /**
     * Reports the back key as handled and does nothing else; navigation on back is done in
     * processBackPressed.
     */
    public boolean keyDownEvent(int keyCode, KeyEvent event)
    {
        DebugLog.log("0621 frg keyDownEvent ");
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Builds the segment stack for the chosen child folder and passes it to the activity's
     * goToSelectFolder; no listing happens here. It returns true even if building the stack
     * throws.
     */
    private boolean gotoSelectFolder (FileItem fileItem)
    {
        try
        {
            LinkedList<String> temp_currentPath_list = new LinkedList<String>();
            temp_currentPath_list.addAll(mLinkedCurrentFolderPath);
            if(mServer == null)
            {
                temp_currentPath_list.add("/" + fileItem.getName());
            }
            else
            {
                if(!fileItem.getOriginalPath().startsWith(mRemoteFolderStartPath) && !fileItem.getOriginalPath().startsWith("qtf://"))
                {
                    temp_currentPath_list.add("/" + fileItem.getName());
                }
            }

            // reset
            showStart = 0;
            // Paging goes back to the first page so the child folder starts at offset 0.
            showCount = DEFAULT_SHOW_ITEM_COUNT;
            resumePosition = -1;

            if(mBackgroundTask != null)
            {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }

            String newcurrentPath = "";
            for(String tempString: mLinkedCurrentFolderPath)
            {
                newcurrentPath += tempString;
            }

            if(newcurrentPath.equals(""))
            {
                newcurrentPath = "";
            }

            LinkedList<String> temp_list = new LinkedList<String>();
            if(temp_currentPath_list != null && temp_currentPath_list.size() > 0)
            {
                for(int i=0;i < temp_currentPath_list.size(); i++)
                {
                    temp_list.add(temp_currentPath_list.get(i));
                }
            }

            if(mServer != null)
            {
                boolean isQGenieRemote = mServer.getHostType() == 32L;
                // A remote folder replaces the whole stack with its original path split on "/";
                // "/remote:x/y" becomes ["/remote:x", "/y"].
                if(fileItem.getOriginalPath().startsWith(mRemoteFolderStartPath))
                {
                    String remoteFolderIn = fileItem.getOriginalPath();
                    temp_list.clear();
                    String[] pathItem = remoteFolderIn.split("/");
                    for(int i = 0; i < pathItem.length; i++)
                    {
                        if (pathItem[i].length() > 0) {
                            temp_list.add("/" + pathItem[i]);
                        }
                    }
                }
                else
                {
                    if (currentPath.equals(mTeamFolderPath))
                    {
                        temp_list.add("/" + fileItem.getOriginalPath());
                    }
                    else if (isQGenieRemote) {
                        // For host type 32, QneHelpUtils.createLinkFolderPath gets the list built
                        // so far together with the child's original path without its scheme, and
                        // the scheme on its own.
                        String remoteFolderIn = fileItem.getOriginalPath();
                        String remotePath = remoteFolderIn.replaceAll("^[\\w]+\\:\\/\\/", "");
                        String remoteProtocolType = CommonResource.getMatchedString("^[\\w]+\\:\\/\\/", remoteFolderIn);
                        QneHelpUtils.createLinkFolderPath(temp_list, remotePath, remoteProtocolType);
                    }
                }
            }

            // Navigation is left to the host through IDrawerSetInfo. If mActivity is null nothing
            // happens, and the method still returns true.
            if(mActivity != null) {
                ((IDrawerSetInfo) mActivity).goToSelectFolder(temp_list, 0, "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    private int getFolderViewColumns(boolean isLandscape){
        // With a slide menu that stays visible in landscape, fewer columns fit; if the resources
        // gave 6 and 2, landscape would use 4 columns and portrait 6.
        int defaultColumnCount = getResources().getInteger(R.integer.qbu_folder_view_grid_span_count);
        // Need update span settings to match slide menu fix layout strategy;
        if(getActivity() instanceof QBU_MainFrameWithSlideMenu &&
                isLandscape &&
                ((QBU_MainFrameWithSlideMenu) getActivity()).willFixSlideMenuDisplayOnLandscapeMode()){
            return defaultColumnCount - getResources().getInteger(R.integer.qbu_fix_slide_menu_existing_substraction_span_count);
        }else{
            return defaultColumnCount;
        }
    }

    /**
     * Row holder for files; it adds a size line and a time line to the base holder's binding.
     */
    public static class GridListHolder extends QBU_GraphViewHolder
    {
        public TextView mDuration = null;
        public TextView mSize = null;

        public GridListHolder(View layout)
        {
            super(layout);
            mSize = (TextView) layout.findViewById(com.zendavel.qfile.R.id.qbu_base_item_media_size_info);
            mDuration = (TextView) layout.findViewById(com.zendavel.qfile.R.id.qbu_base_item_media_time_info);
        }

        @Override
        public void extraDataBind(Object dataObj)
        {
            if(dataObj == null)
                return;

            FileItem fileItem = (FileItem) dataObj;
            if(fileItem == null)
            {
                return;
            }

            try {
                // The size string is parsed as a long. A null or non-numeric size throws and is
                // shown as "0KB" instead of breaking the bind.
                mSize.setText(QCL_FileSizeConvert.convertToStringRepresentation(itemView.getContext(), Long.parseLong(fileItem.getSize())));
            }catch (Exception ex){
                DebugLog.log(ex);
                mSize.setText("0KB");
            }

            if (mDuration != null) {
                mDuration.setText(fileItem.getTime() + "\n");
            }
        }
    }

    /**
     * Folder holder. It greys the title of a remote or cache-mount folder whose connect status is
     * 0 and sets black otherwise; both colours are set every time because holders are reused.
     */
    public static class GridFolderHolder extends QBU_GraphViewHolder
    {
        public TextView mTitle = null;

        public GridFolderHolder(View layout)
        {
            super(layout);
            mTitle = (TextView) layout.findViewById(R.id.qbu_base_item_tittle);
        }

        @Override
        public void extraDataBind(Object dataObj)
        {
            if(dataObj == null)
                return;

            FileItem fileItem = (FileItem) dataObj;
            if (fileItem == null) {
                return;
            }

            if (mTitle != null) {
                if ((fileItem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)
                        || fileItem.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) && fileItem.getRemoteConnectStatus() == 0) {
                    mTitle.setTextColor(Color.GRAY);
                } else {
                    mTitle.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /************************************************
     *  Background Tasks
     *************************************************/
    public interface doBackgroundOperation
    {
        /**
         * One unit of work run by BackgroundOperationTask.doInBackground on the worker thread;
         * implementations leave their result in the task's mTaskFileList.
         */
        public void invoke();
    }

    /**
     * Lists one path in the background. onPreExecute updates the breadcrumb and shows a progress
     * dialog, doInBackground runs the named operation, and onPostExecute hands the list to
     * setFileList or shows the empty notice. The path is fixed at construction, and each instance
     * runs once, as AsyncTask requires.
     */
    private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
    {
        /**
         * Compared with CommonResource.getTempFileListStatus() and kept in mErrorCode; of these,
         * only PERMISSION_DENIED leads to a dialog in onPostExecute.
         */
        public static final int SUCCESS = 0;
        public static final int PERMISSION_DENIED = 4;
        public static final int PERMISSION_FILE_NOT_EXIST = 5;
        public static final int REMOTEFOLDER_PERMISSION_DENIED = 46;
        public static final int REMOTE_SERVER_CONNECT_FAILED = 39;
        public static final int CONNECT_SERVER_TIMEOUT = 99999;
        private static final int STATUS_FAIL = -1;
        private static final int STATUS_RENAME_FAIL = 0;
        private static final int STATUS_FAIL_NO_PERMISSION = 4;
        private static final int STATUS_DELETE_FAIL_NO_PERMISSION = 14;
        private static final int STATUS_DELETE_FAIL = 15;
        private static final int STATUS_DELETE_SUCCESS = 16;
        private static final int STATUS_SUCCESS = 1;
        private static final int STATUS_FILE_EXIST = 20;
        private static final int STATUS_CACHEMOUNT_RENAME_FAIL = 80;
        private static final int STATUS_REMOTE_FOLDER_QUOTA_OR_PERMISSION_ERROR = 46;
        /**
         * When true, the progress dialog is skipped and initViewComponents runs in onPostExecute
         * instead of onPreExecute.
         */
        private boolean mSilentMode = false;
        private String mCurrentPath = "";
        private Bundle mBundle = null;
        private Dialog mProgressDialog;

        /**
         * Maps the operation names passed to execute() to their implementations; a name missing
         * from the map makes doInBackground fail and return null.
         */
        private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
        private ArrayList<FileItem> mTaskFileList = null;
        private int mErrorCode = SUCCESS;

        public BackgroundOperationTask(String path, Bundle bundle)
        {
            mCurrentPath = path;
            mBundle = bundle;
            mOperationMap.put("doListNASItemsInCurrentPath", new doListNASItemsInCurrentPath());
            mOperationMap.put("doListLocalItemsInCurrentPath", new doListLocalItemsInCurrentPath());
        }

        /**
         * Runs on the UI thread before the work. The dialog can be cancelled with back but not by
         * an outside touch, and dismissing it cancels the task. When onPostExecute dismisses it
         * after completion, that cancel has no effect because the task has already finished.
         */
        @Override
        protected void onPreExecute() {
            DebugLog.log("onPreExecute() called");
            super.onPreExecute();
            try {
                if (!mSilentMode) {

                    // Rebuilds currentPath and the breadcrumb before the work starts, so the new
                    // location shows while loading and the image listener uses the right path.
                    initViewComponents();

                    mProgressDialog = QBU_DialogManagerV2.showTransparentDialog(mActivity, false, true, "");
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            cancel(true);
                        }
                    });
                }
            } catch (Exception e) {
                DebugLog.log(e);
                cancel(true);
            }
            DebugLog.log("onPreExecute() left");
        }

        /**
         * Reuses or creates the shared command result controller, then runs the operation.
         * Exceptions are logged rather than rethrown, so the result may be null, and onPostExecute
         * then treats it as empty.
         */
        @Override
        protected ArrayList<FileItem> doInBackground(String... currentOperation)
        {
            try {
                if (currentOperation[0] != null) {
                    if (mCommandResultController == null) {
                        mCommandResultController = new QBW_CommandResultController();
                    } else {
                        mCommandResultController.reset();
                    }

                    DebugLog.log("currentOperation: " + currentOperation[0]);
                    mOperationMap.get(currentOperation[0]).invoke();
                } else {
                    DebugLog.log("Shall not happen! currentOperation[0] is null!");
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
            if(mTaskFileList != null)
            {
                DebugLog.log("BackgroundOperationTask.this.mTaskFileList.size(): " + mTaskFileList.size());
            }
            return mTaskFileList;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }

        /**
         * Closes the dialog and clears refreshFlag without touching the grid, so the previous list
         * stays on screen after a cancel.
         */
        @Override
        protected void onCancelled()
        {
            DebugLog.log("onCancelled() called");
            if(!mSilentMode)
            {
                if(mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
            refreshFlag = false;
            super.onCancelled();
        }

        /**
         * Sorts and shows the result, or shows the empty notice. It then updates the selection
         * title, and for PERMISSION_DENIED it shows a warning. Any exception is printed, so a
         * failure here can leave the dialog open.
         */
        @Override
        protected void onPostExecute(ArrayList<FileItem> fileList)
        {
            DebugLog.log("onPostExecute() called");
            super.onPostExecute(fileList);
            try {
                mSwipeRefreshLayout.setRefreshing(false);
                if (!isCancelled()) {
                    if (fileList != null) {
                        DebugLog.log("fileList.size(): " + fileList.size());
                    }
                    if (mSilentMode) {
                        initViewComponents();
                    }

                    // Virtual entries are put at index 0 after sorting, so they stay first
                    // whatever the sort settings.
                    if (fileList != null && fileList.size() > 0) {
                        sortingFile(fileList);
                        if (session != null && !session.isToGoBox()) {
                            // The task's own path is checked against both "/" and "", because a
                            // server root is stored as "" by init but rewritten to "/" by
                            // initViewComponents after this task was built.
                            if (this.mCurrentPath.equals("/") || this.mCurrentPath.equals("")) {
                                // A QSYNC_FOLDER_TYPE entry is added at the share root only when
                                // the session has a non-empty Qsync sid; the team-root entry needs
                                // the session firmware to pass the 4.3.0 check. Neither is added
                                // for isToGoBox sessions.
                                if (session.getQsyncSid() != null && session.getQsyncSid().length() > 0) {
                                    FileItem qsyncFolderFileItem = new FileItem();
                                    qsyncFolderFileItem.setName(CommonResource.QSYNC_FOLDERNAME);
                                    qsyncFolderFileItem.setType(CommonResource.QSYNC_FOLDER_TYPE);
                                    fileList.add(0, qsyncFolderFileItem);
                                }
                            } else if (this.mCurrentPath.equals(mQsyncFolderPath) && session != null && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
                                FileItem qsyncFolderFileItem = new FileItem();
                                qsyncFolderFileItem.setName(getActivity().getString(R.string.accepted_team_folder));
                                qsyncFolderFileItem.setType(CommonResource.TEAM_ROOT_FOLDER_TYPE);
                                fileList.add(0, qsyncFolderFileItem);
                            }
                        }
                        setFileList(fileList, 0);
                    } else {
                        // An empty or null result shows the notice, and multi pick is still
                        // switched on so the action mode appears even with nothing listed.
                        initNoFileNoticeView();
                        if (currentPickMode == PickMode.MODE_SINGLE_PICK) {
                            mMultiSelectFromLongClick = false;
                            pickModeEvent.onClick(null);
                            mGridListView.setActionMode(true);
                        }
                    }

                    updateSelectUI();

                    refreshFlag = false;

                    // The file count and the options menu are refreshed only when no action mode
                    // is held.
                    if(mActionMode == null)
                    {
                        mFileCount = fileList != null ? fileList.size() : 0;
                        mActivity.invalidateOptionsMenu();
                    }

                    DebugLog.log("resumePosition: " + resumePosition);
                    if (!mSilentMode) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            DebugLog.log("mProgressDialog.dismiss()");
                            mProgressDialog.dismiss();
                        }
                    }

                    if(mErrorCode == PERMISSION_DENIED)
                    {
                        QBU_MessageDialog.show(mActivity, R.string.warning, R.string.str_permission_denied);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        /************************************************
         *  Background Operations
         *************************************************/

        private class doListLocalItemsInCurrentPath implements doBackgroundOperation
        {
            /**
             * Lists a local folder through LocalFileListController. On a device where
             * QCL_BoxServerUtil.isTASDevice is true, the folder is first made readable.
             */
            @Override
            public void invoke()
            {
                if(QCL_BoxServerUtil.isTASDevice())
                {
                    CommonResource.makeFolderCanRead(mCurrentPath);
                }
                mTaskFileList = LocalFileListController.getFileListInFolder(mCurrentPath, mActivity, null);
            }
        }

        /**
         * Gets a session and fetches system info once per parent activity, then lists one of three
         * ways: the team folder root (stack of three ending in "/.qtf_TeamFolder"), a regular
         * folder (any other non-empty stack) or the share root (empty stack). Exceptions are
         * printed and leave mTaskFileList as it was.
         */
        private class doListNASItemsInCurrentPath implements doBackgroundOperation
        {
            @Override
            public void invoke()
            {
                try
                {
                    if(mCommandResultController == null)
                    {
                        mCommandResultController = new QBW_CommandResultController();
                    }
                    else
                    {
                        mCommandResultController.reset();
                    }

                    // The fragment's session field is written here on the worker thread and read
                    // later on the UI thread by onPostExecute and the image listener.
                    session = QBW_SessionManager.getSingletonObject().acquireSession(mServer, mCommandResultController);
                    mParentActivity.setSession(session);
                    // System info is fetched only the first time and then cached on the parent
                    // activity for later fragments.
                    if(mParentActivity.getSystemInfo() == null)
                    {
                        mSystemInfo = SystemController.getSystemStatus(session);
                        mParentActivity.setSystemInfo(mSystemInfo);
                    }
                    else
                    {
                        mSystemInfo = mParentActivity.getSystemInfo();
                    }

                    if(session != null)
                    {
                        if(mLinkedCurrentFolderPath.size() > 0)
                        {

                            if(mLinkedCurrentFolderPath.size() == 1)
                            {

                            }
                            else
                            {
                                if(mLinkedCurrentFolderPath.size() == 2 && mLinkedCurrentFolderPath.get(0).equals("/home") && mLinkedCurrentFolderPath.get(1).equals("/.Qsync"))
                                {

                                }
                            }
                            // team folder
                            if(mLinkedCurrentFolderPath.size() == 3 && mLinkedCurrentFolderPath.get(2).equals("/.qtf_TeamFolder"))
                            {
                                // Uses a copy of the parent's cached team folder list when there
                                // is one; otherwise it fetches with argument 1 and caches the
                                // result. The total is the list size, or 0 for a null or empty
                                // list.
                                if (mParentActivity.getTeamFolderList() != null && mParentActivity.getTeamFolderList().size() > 0)
                                {
                                    ArrayList<FileItem> temlist = new ArrayList<FileItem>();
                                    temlist.addAll(mParentActivity.getTeamFolderList());
                                    mTaskFileList = temlist;
                                }
                                else
                                {
                                    mTaskFileList = ListController.getTeamFolderList(session, mServer, mActivity, 1, serverRequestFailedHandler);
                                    mParentActivity.setTeamFolderList(mTaskFileList);

                                }
                                setTotal(mTaskFileList != null && mTaskFileList.size() > 0 ? mTaskFileList.size() : 0);
                            }
                            else
                            {
                                // The same sorting preferences as sortingFile are sent to the
                                // server, so the pages the server returns follow the order the
                                // first page is sorted into locally.
                                int sortingType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
                                int sortingDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
                                // The cache-mount check is skipped for paths inside a remote
                                // folder that is not a cache-mount folder.
                                boolean isNeedCacheMountCheck = !isInRemoteNotCacheMount(currentPath);
                                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, 0, getCurrentFileDisplayCount(), serverRequestFailedHandler, isNeedCacheMountCheck, sortingType, sortingDirection);
                                // The total and the status codes below are read from
                                // CommonResource after the call, so they describe the most recent
                                // listing request.
                                setTotal(CommonResource.getTempFileTotalSize());

                                // Maps the list status to mErrorCode; any other status leaves it
                                // at SUCCESS.
                                if(CommonResource.getTempFileListStatus() == PERMISSION_DENIED)
                                {
                                    mErrorCode = PERMISSION_DENIED;
                                }
                                else if(CommonResource.getTempFileListStatus() == PERMISSION_FILE_NOT_EXIST) {
                                    mErrorCode = PERMISSION_FILE_NOT_EXIST;
                                }
                                else if(CommonResource.getTempFileListStatus() == REMOTEFOLDER_PERMISSION_DENIED)
                                {
                                    mErrorCode = REMOTEFOLDER_PERMISSION_DENIED;
                                }
                                else if(CommonResource.getTempFileListStatus() == REMOTE_SERVER_CONNECT_FAILED)
                                {
                                    mErrorCode = REMOTE_SERVER_CONNECT_FAILED;
                                }
                                else if(CommonResource.getTempFileListStatus() == CONNECT_SERVER_TIMEOUT)
                                {
                                    mErrorCode = CONNECT_SERVER_TIMEOUT;
                                }

                                // Cache-root status is checked only one level below the root and
                                // only when the listing succeeded. Both 0 and 2000 count as fine;
                                // then a positive upload-failure count sets
                                // CACHEMOUNT_UPLOAD_FAIL.
                                if(mLinkedCurrentFolderPath.size()  == 1 && mErrorCode == SUCCESS)
                                {
                                    int cachemountStatus = CommonResource.getFileListInfo().getCache_root_status();
                                    if(cachemountStatus != 0 && cachemountStatus != 2000)
                                    {
                                        if(cachemountStatus == CACHEMOUNT_NETWORK_ERROR ||
                                                cachemountStatus == CACHEMOUNT_AUTHENTICARION_ERROR ||
                                                cachemountStatus == CACHEMOUNT_SERVER_ERROR ||
                                                cachemountStatus == CACHEMOUNT_TOO_MANY_REQUEST ||
                                                cachemountStatus == CACHEMOUNT_CERTIFICATE_VERIFY_ERROR ||
                                                cachemountStatus == CACHEMOUNT_NETWORK_INTERFACE_DOWN ||
                                                cachemountStatus == CACHEMOUNT_INSUFFICIENT_SPACE ||
                                                cachemountStatus == CACHEMOUNT_REQUEST_TIME_TOO_SKEWED ||
                                                cachemountStatus == CACHEMOUNT_EXCEED_QUOTA)
                                        {
                                            mErrorCode = cachemountStatus;
                                        }
                                        else
                                        {
                                            mErrorCode = CACHEMOUNT_UNKNOWN_ERROR;
                                        }
                                    }
                                    else if(CommonResource.getFileListInfo().getUpload_failed_count() > 0)
                                    {
                                        mErrorCode = CACHEMOUNT_UPLOAD_FAIL;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // External disks are fetched only while the parent's list is null or
                            // empty; when the first call returns null, the SMB variant is tried.
                            if(session != null && !session.isToGoBox())
                            {
                                if(!(mParentActivity.getExternalDiskList() != null && mParentActivity.getExternalDiskList().size() != 0))
                                {
                                    ArrayList<DiskInfo> externalDeviceList = new ArrayList<DiskInfo>();
                                    externalDeviceList = ListController.getExternalStorageDeviceList(session, mServer, getActivity());
                                    if(externalDeviceList == null)
                                        externalDeviceList = ListController.getExternalStorageDeviceListSMB(session, mServer, getActivity());
                                    mParentActivity.setExternalDiskList(externalDeviceList);
                                }
                            }

                            // Uses a copy of the cached share folder list when there is one,
                            // otherwise fetches it, and stores the resulting list back on the
                            // parent.
                            if (mParentActivity.getShareFolderList() != null && mParentActivity.getShareFolderList().size() != 0) {
                                ArrayList<FileItem> temlist = new ArrayList<FileItem>();
                                temlist.addAll(mParentActivity.getShareFolderList());
                                mTaskFileList = temlist;
                            } else {
                                mTaskFileList = ListController.getShareRootFolderList(session, mServer, mActivity, serverRequestFailedHandler, true, mParentActivity.getExternalDiskList());
                            }
                            setTotal(CommonResource.getTempFileTotalSize());
                            mParentActivity.setShareFolderList(mTaskFileList);

                            // add remote folder list
                            if (QneHelpUtils.isQNEServer(session.getServer())
                                    || QCL_FirmwareParserUtil.validNASFWversion("4.2.0", session.getFirmwareVersion())) {
                                // Remote folders are added only when QneHelpUtils.isQNEServer is
                                // true or the firmware passes the 4.2.0 check. System status is
                                // fetched again here and is separate from mSystemInfo.
                                ArrayList<FileItem> remoteFolderList = new ArrayList<FileItem>();
                                SystemInfo systemInfo = SystemController.getSystemStatus(session);
                                if (mParentActivity.getRemoteFolderList() != null && mParentActivity.getRemoteFolderList().size() != 0) {
                                    remoteFolderList.addAll(mParentActivity.getRemoteFolderList());
                                } else {
                                    remoteFolderList = ListController.getVolumeList(session, mServer, mActivity, systemInfo);
                                    mParentActivity.setRemoteFolderList(remoteFolderList);
                                }

                                // With cache-mount support, a share folder whose name matches a
                                // cache-mount remote's display name gets that remote's data merged
                                // in, and only the remote entries that are not cache mounts are
                                // appended. Without support, every remote entry is appended.
                                if (systemInfo != null && systemInfo.supportCacheMount()) {
                                    for (FileItem fileItem : mTaskFileList) {
                                        for (FileItem remoteFileItem : remoteFolderList) {
                                            if (remoteFileItem.getRemoteIsCacheMount() == 0) {
                                                continue;
                                            }
                                            try {
                                                if (fileItem.getName().equals(remoteFileItem.getRemoteDisplay())) {
                                                    CommonResource.updateCacheMountData(fileItem, remoteFileItem);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    if (remoteFolderList != null && remoteFolderList.size() > 0) {
                                        for (FileItem fileItem : remoteFolderList) {
                                            if (fileItem.getRemoteIsCacheMount() == 0) {
                                                mTaskFileList.add(fileItem);
                                            }
                                        }
                                    }
                                } else {
                                    mTaskFileList.addAll(remoteFolderList);
                                }
                                // Overwrites the total set a few lines up, so it counts the
                                // appended remote entries as well.
                                totalItem = mTaskFileList.size();
                                // Cloud device icons and team folders are fetched only while the
                                // parent has none; the image listener and the team-folder branch
                                // read them later.
                                if (mParentActivity.getCloudDeviceList() == null || mParentActivity.getCloudDeviceList().size() == 0) {
                                    mParentActivity.setCloudDeviceList(ListController.getRemoteVolumeIconList(session, mServer, mActivity, systemInfo));
                                }

                                if (mParentActivity.getTeamFolderList() == null || mParentActivity.getTeamFolderList().size() == 0) {
                                    mParentActivity.setTeamFolderList(ListController.getTeamFolderList(session, mServer, mActivity, 1, serverRequestFailedHandler));
                                }
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True for a path inside a remote folder that isn't under a cache-mount folder in the parent's
     * remote list.
     */
    public boolean isInRemoteNotCacheMount(String path) {
        return CommonResource.isRemoteFolder(path) && !CommonResource.isInCacheMountFolder(path, mParentActivity.getRemoteFolderList());
    }

    public void setTotal(int total) {
        totalItem = total;
    }

    /**
     * Puts the static paging fields back to the first page; resumePosition -1 means no saved
     * scroll position.
     */
    private void resetCountInfo() {
        showStart = 0;
        showCount = GetFileContentFragment.DEFAULT_SHOW_ITEM_COUNT;
        resumePosition = -1;
        cacheCount = 0;
    }

    /**
     * Normally returns the page size. When mKeepCurrnetPos is set it widens the request to every
     * page shown so far, e.g. showStart 1000 gives 1500.
     */
    private int getCurrentFileDisplayCount() {
        if (mKeepCurrnetPos) {
            showCount = showStart + DEFAULT_SHOW_MORE_ITEM_COUNT;
        }
        return showCount;
    }

    /**
     * Writes "shown/total, More" into the count label. While CommonResource's current folder is
     * mQsyncFolderPath on a non-isToGoBox session that passes the 4.3.0 check, both numbers are
     * one higher to count the prepended team-root entry; 500 of 1234 then shows "501/1235".
     */
    private void updateFileNum(int showCount, int totalItem) {
        try {
            if (numberofFiles != null) {
                if (CommonResource.getCurrentFolderPath().equals(mQsyncFolderPath) && session != null && !session.isToGoBox() && QCL_FirmwareParserUtil.validNASFWversion("4.3.0", session.getFirmwareVersion())) {
                    numberofFiles.setText(String.valueOf(showCount + 1) + "/" + String.valueOf(totalItem + 1)
                            + ", " + mActivity.getResources().getString(R.string.menu_more));
                } else {
                    numberofFiles.setText(String.valueOf(showCount) + "/" + String.valueOf(totalItem)
                            + ", " + mActivity.getResources().getString(R.string.menu_more));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the given list object as mFileList, so later pages appended by the more task go into
     * the same list. It writes a folder and file summary or a paged "more" label, then rebuilds
     * the grid from scratch. A null list would throw at the log line before the null check.
     */
    private void setFileList (ArrayList<FileItem> fileList, int startIndex) {
        int folderCount = 0;
        int fileCount = 0;
        mFileList = fileList;
        DebugLog.log("fileList.size() :" + fileList.size());
        if (fileList != null && fileList.size() > 0) {
            for (FileItem fileItem : fileList) {
                // The summary counts these six types as folders, while grid placement below uses
                // CommonResource.isFolderType.
                if (fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)
                        || fileItem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)
                        || fileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)
                        || fileItem.getType().equals(CommonResource.TEAM_FOLDER_TYPE)
                        || fileItem.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                    folderCount++;
                } else {
                    fileCount++;
                }
            }

            String str = "";
            int itemcount = 0;
            String strExtend = "";
            // The summary uses singular or plural labels; startIndex 0 with 3 folders and 1 file
            // gives "3 folders, 1 file". startIndex is added only to the folder count.
            if (folderCount > 0) {
                itemcount = startIndex + folderCount;
                strExtend = folderCount > 1 ? " " + mActivity.getResources().getString(R.string.folders) : " " + mActivity.getResources().getString(R.string.folder);
                str = itemcount + strExtend;
                if (fileCount > 0) {
                    itemcount = fileCount;
                    strExtend = fileCount > 1 ? " " + mActivity.getResources().getString(R.string.files) : " " + mActivity.getResources().getString(R.string.file);
                    str += ", " + itemcount + strExtend;
                }
            } else if (fileCount > 0) {
                itemcount = fileCount;
                strExtend = fileCount > 1 ? " " + mActivity.getResources().getString(R.string.files) : " " + mActivity.getResources().getString(R.string.file);
                str = itemcount + strExtend;
            }

            // Local listing: the summary is shown without a click handler when cacheCount is
            // non-zero and equals totalItem, when showCount exceeds totalItem, or when totalItem
            // is at most showCount. Otherwise the label reads "more" and gets no listener.
            if (mServer == null) {

                if(((cacheCount == totalItem) || (showCount > totalItem)) && (cacheCount != 0))
                {
                    numberofFiles.setText(str);
                    numberofFiles.setOnClickListener(null);
                }
                else if(totalItem <= showCount)
                {
                    numberofFiles.setText(str);
                    numberofFiles.setOnClickListener(null);
                }
                else
                {
                    numberofFiles.setText("more");
                }
            } else {

                // Server listing: the clickable "more" label appears only when the total is beyond
                // the page just requested. Total 1234 with showStart 0 gives 1234 > 500, so the
                // label reads "500/1234, More" and moreEvent is attached.
                if(((cacheCount == totalItem) || (showCount > totalItem)) && (cacheCount != 0))
                {
                    numberofFiles.setText(str);
                    numberofFiles.setOnClickListener(null);
                    numberofFiles.setFocusable(false);
                }
                else if(totalItem <= (showStart + DEFAULT_SHOW_MORE_ITEM_COUNT))
                {
                    numberofFiles.setText(str);
                    numberofFiles.setOnClickListener(null);
                    numberofFiles.setFocusable(false);
                }
                else
                {
                    updateFileNum(showCount, totalItem);
                    numberofFiles.setOnClickListener(moreEvent);
                    numberofFiles.setFocusable(true);
                }
            }

            numberofFiles.setPadding(0, 10, 0, 0);

            // The grid is cleared and refilled. Multi pick is forced on every load so the action
            // mode and check boxes are active.
            if (mGridListView != null) {
                mGridListView.clearAllChild();
                if (currentPickMode == PickMode.MODE_SINGLE_PICK) {
                    mMultiSelectFromLongClick = false;
                    pickModeEvent.onClick(null);
                    mGridListView.setActionMode(true);
                }

                if (mFileList != null && mFileList.size() != 0) {
                    if (mGridListView != null) {
                        FileItem file_temp;
                        for (int i = 0; i < mFileList.size(); i++) {
                            file_temp = mFileList.get(i);
                            if (CommonResource.isFolderType(file_temp.getType())) {
                                if (file_temp.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)) {
                                    mGridListView.addItem(CommonResource.getFolderDisplayName(file_temp.getName()), false, file_temp, folderItemConfig, folderGroupId);
                                } else {
                                    mGridListView.addItem(file_temp.getName(), false, file_temp, folderItemConfig, folderGroupId);
                                }
                            } else {
                                // Files are added pre-checked when their selection key is already
                                // in the parent's map, so choices made elsewhere show up here.
                                String checkPath = "";
                                if (mServer == null) {
                                    checkPath = file_temp.getPath() + File.separator + file_temp.getName();
                                } else {
                                    checkPath = currentPath + File.separator + file_temp.getName();
                                }
                                boolean isSelect = isFileSelect(checkPath);
                                mGridListView.addItem(file_temp.getName(), isSelect, file_temp, fileItemConfig, fileGroupId);
                            }
                        }
                    }
                    mGridListView.notifyDataSetChanged(false);
                    mGridListView.setVisibility(View.VISIBLE);

                    if (listViewLayout != null) {
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    initNoFileNoticeView();
                }
            }

            DebugLog.log("files: " + str);
        }
    }

    /**
     * Sorts in place using the saved preferences: type 0 by name, 1 by time, 2 by size (both as
     * strings) and 3 by extension. Ties are broken by name. Lists with fewer than two items are
     * left untouched, and a sort exception is only logged.
     */
    protected void sortingFile(ArrayList<FileItem> fileList) {
        if(fileList != null && fileList.size() > 1) {
            final int fileSortType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
            final int fileSortDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
            try {
                Collections.sort(fileList, new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem fileItem1, FileItem fileItem2) {
                        int compare_result = 0;
                        // QSYNC_FOLDER_TYPE items always compare as greater and return before the
                        // direction flip, so they end up last in either direction.
                        if (fileItem1.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                            return 1;
                        }
                        if (fileItem2.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                            return -1;
                        }
                        // Only FOLDER_TYPE counts as a folder here and goes before everything
                        // else. The final flip for a non-zero direction also reverses that,
                        // putting folders after files.
                        boolean isFileItem1Folder = fileItem1.getType().equals(CommonResource.FOLDER_TYPE);
                        boolean isFileItem2Folder = fileItem2.getType().equals(CommonResource.FOLDER_TYPE);
                        if (isFileItem1Folder != isFileItem2Folder) {
                            compare_result = isFileItem1Folder ? -1 : 1;
                        } else {
                            switch (fileSortType) {
                                case 0:
                                    compare_result = QCL_HelperUtil.compareString(fileItem1.getName(), fileItem2.getName());
                                    break;
                                case 1:
                                    compare_result = QCL_HelperUtil.compareString(fileItem1.getTime(), fileItem2.getTime());
                                    break;
                                case 2:
                                    compare_result = QCL_HelperUtil.compareString(fileItem1.getSize(), fileItem2.getSize());
                                    break;
                                case 3: //extension name compare
                                    if (isFileItem1Folder && isFileItem2Folder) {
                                        compare_result = 0;
                                        break;
                                    }
                                    // Names without a dot or ending in a dot count as having no
                                    // extension and sort before names that have one; "b" comes
                                    // before "a.txt". Two such names compare equal here and fall
                                    // back to the name comparison.
                                    String fileItem1Name = fileItem1.getName();
                                    String fileItem2Name = fileItem2.getName();
                                    int index1 = fileItem1Name.lastIndexOf('.');
                                    int index2 = fileItem2Name.lastIndexOf('.');
                                    if (index1 == -1 && index2 == -1) {
                                        compare_result = 0;
                                        break;
                                    } else if ((index1 + 1 == fileItem1Name.length()) && ((index2 + 1) == fileItem2Name.length())) {
                                        compare_result = 0;
                                        break;
                                    } else if ((index1 == -1) || ((index1 + 1) == fileItem1Name.length())) {
                                        compare_result = -1;
                                    } else if ((index2 == -1) || ((index2 + 1) == fileItem2Name.length())) {
                                        compare_result = 1;
                                    } else {
                                        String filefileItem1Type = fileItem1Name.substring(index1 + 1);
                                        String fileItem2Type = fileItem2Name.substring(index2 + 1);
                                        compare_result = QCL_HelperUtil.compareString(filefileItem1Type, fileItem2Type);
                                    }
                                    break;

                                default:
                                    break;
                            }

                            if (compare_result == 0) {
                                compare_result = QCL_HelperUtil.compareString(fileItem1.getName(), fileItem2.getName());
                            }
                        }

                        return fileSortDirection == 0 ? compare_result : compare_result * (-1);
                    }
                });
            } catch (Exception e) {
                DebugLog.log("Exception: " + e.toString());
            }
        }
    }

    /**
     * Looks the views up again each time, then hides the list and shows the "no files or folders"
     * notice.
     */
    private void initNoFileNoticeView()
    {
        DebugLog.log("show no file notice");
        listViewLayout = (LinearLayout)mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListLayout);
        noticeTextViewLayout = (RelativeLayout)mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeFileNoticeLayout);
        TextView noticeText = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.NoSuchTypeofFileTextView);
        noticeText.setText(R.string.no_files_or_folders);
        if(listViewLayout != null)
        {
            listViewLayout.setVisibility(View.INVISIBLE);
        }

        if(noticeTextViewLayout != null)
        {
            noticeTextViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list layout and hides the empty notice; the reverse of initNoFileNoticeView.
     */
    private void initListView()
    {
        DebugLog.log("show listview");
        if(listViewLayout != null)
        {
            listViewLayout.setVisibility(View.VISIBLE);
        }

        if(noticeTextViewLayout != null)
        {
            noticeTextViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Joins the stack into currentPath, turns an empty result into "/", shows the list, stores the
     * path on the activity and redraws the breadcrumb.
     */
    private void initViewComponents()
    {
        String newcurrentPath = "";
        for(String tempString: mLinkedCurrentFolderPath)
        {
            newcurrentPath += tempString;
        }

        if(newcurrentPath.equals(""))
        {
            currentPath = "/";
        }
        else
        {
            currentPath = newcurrentPath;
        }

        initListView();

        try
        {
            ((GetFileContentActivity) getActivity()).setCurrentPath(currentPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // setPath reads currentPath, so it must run after the path is rebuilt above.
        setPath();
    }

    /**
     * Fills four breadcrumb TextViews from currentPath. A longer path shows only its last four
     * segments, and every visible segment gets pathEvent as its click handler. Only a
     * missing-resource exception is caught.
     */
    private void setPath()
    {
        int[] pathId = new int[]
                {
                        com.zendavel.qfile.R.id.CurrentPath, com.zendavel.qfile.R.id.CurrentPath2, com.zendavel.qfile.R.id.CurrentPath3, com.zendavel.qfile.R.id.CurrentPath4
                };

        try
        {
            if(mServer == null)
            {
                // Locally the root path is shown under the download-folder label. Root
                // "/sdcard/Download" with currentPath "/sdcard/Download/a" and label "Download"
                // gives route ["", "Download", "a"], so slot 1 shows "Download", slot 2 shows "a"
                // and slots 3 and 4 are hidden.
                String rootFolderPath = mDownloadFolderPath;
                String tempCurrentPath = currentPath;
                if (mServer == null) {
                    tempCurrentPath = currentPath.replace(rootFolderPath, "/" + mActivity.getResources().getString(R.string.qbu_download_folder));
                }
                DebugLog.log("tempCurrentPath = " + tempCurrentPath);
                String[] route = tempCurrentPath.split("/");

                for (int i = 1; i <= pathId.length; i++) {
                    TextView currentPathText = (TextView) mRootView.findViewById(pathId[i - 1]);

                    if (route.length > 1 && i < route.length) {
                        currentPathText.setVisibility(View.VISIBLE);

                        if ((i) < (route.length - 2)) {
                            currentPathText.setFocusable(true);
                        } else {
                            currentPathText.setFocusable(false);
                        }

                        if (pathId.length >= (route.length - 1)) {
                            currentPathText.setText(route[i]);

                            if ((i) < (pathId.length - 2)) {
                                currentPathText.setFocusable(true);
                            } else {
                                currentPathText.setFocusable(false);
                            }
                        } else {
                            // When the path has more segments than slots, the last four are shown:
                            // with seven route entries, slots 1 to 4 take entries 3 to 6.
                            int routeindex = route.length - pathId.length + i - 1;
                            currentPathText.setText(route[routeindex]);
                        }

                        currentPathText.setOnClickListener(pathEvent);
                    } else {
                        currentPathText.setVisibility(View.INVISIBLE);
                        currentPathText.setFocusable(false);
                    }
                }
            }
            else
            {
                String tempCurrentPath = new String(currentPath);
                if (mQsyncFolderPath.length() > 0) {
                    if (tempCurrentPath.startsWith(mQsyncFolderPath)) {
                        tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
                    }
                }
                if (tempCurrentPath.startsWith("/Qsync")) {
                    tempCurrentPath = tempCurrentPath.replace("/.qtf_TeamFolder", File.separator + getString(R.string.accepted_team_folder));
                }
                if(tempCurrentPath == null || tempCurrentPath.length()<= 0)
                {
                    tempCurrentPath = "/";
                }
                String[] route = tempCurrentPath.replaceAll("^[\\w]+\\:\\/\\/", "/").replace("qtf://", "@qtf+temp_").split("/");
                for (int i=0;i<pathId.length;i++)
                {
                    TextView currentPathText = (TextView)mRootView.findViewById(pathId[i]);
                    // Slot 0 is always handled. If the route fits, slot 0 hides itself and the
                    // separate RootPath view shows instead. Otherwise slot 0 shows a segment and
                    // RootPath hides. "/a/b" gives route ["", "a", "b"]: RootPath, then "a", then
                    // "b", with slot 3 hidden.
                    if ((i==0) || (route != null && route.length>0 && i < route.length))
                    {
                        currentPathText.setVisibility(View.VISIBLE);
                        if ((i ) < (route.length-1))
                        {
                            currentPathText.setFocusable(true);
                        }else
                        {
                            currentPathText.setFocusable(false);
                        }

                        // Long server paths show the last four entries: with six route entries,
                        // slots 0 to 3 take entries 2 to 5.
                        if (pathId.length < route.length){
                            int routeindex = route.length - pathId.length + i;
                            String pathName = getRemoteFolderDisplayName(route[routeindex]).replace("@qtf+temp_", "qtf://");
                            if(pathName.startsWith("qtf://")) {
                                pathName = CommonResource.getTeamFolderDisplayName(pathName, mParentActivity.getRemoteFolderList());
                            }
                            currentPathText.setText(pathName);
                            if (i == 0)
                            {
                                currentPathText.setVisibility(View.VISIBLE);
                                View root = mRootView.findViewById(com.zendavel.qfile.R.id.RootPath);
                                root.setVisibility(View.GONE);
                                root.setFocusable(false);
                            }
                            if ((i ) <  (pathId.length-1))
                            {
                                currentPathText.setFocusable(true);
                            }
                            else
                            {
                                currentPathText.setFocusable(false);
                            }
                        }
                        else
                        {
                            if (i == 0)
                            {
                                currentPathText.setText("/");
                                currentPathText.setVisibility(View.GONE);
                                currentPathText.setFocusable(false);
                                View root = mRootView.findViewById(com.zendavel.qfile.R.id.RootPath);
                                root.setVisibility(View.VISIBLE);
                                root.setFocusable(true);
                                root.setOnClickListener(pathEvent);
                            }
                            else
                            {
                                String pathName = getRemoteFolderDisplayName(route[i]).replace("@qtf+temp_", "qtf://");
                                if(pathName.startsWith("qtf://")) {
                                    pathName = CommonResource.getTeamFolderDisplayName(pathName, mParentActivity.getRemoteFolderList());
                                }
                                currentPathText.setText(pathName);
                            }
                        }

                        currentPathText.setOnClickListener(pathEvent);
                    }
                    else
                    {
                        currentPathText.setVisibility(View.INVISIBLE);
                        currentPathText.setFocusable(false);
                    }
                }
            }
        }
        catch(Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both listeners go through pickModeClickProcess, which only moves single pick to multi pick.
     */
    private View.OnClickListener pickModeEvent = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            pickModeClickProcess(false);
        }
    };

    private View.OnClickListener pickModeFromMultiSelectEvent = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            pickModeClickProcess(true);
        }
    };

    /**
     * Pull-to-refresh reloads only a local listing, after the permission check with request code
     * 200; with a server the click does nothing. A granted permission resets paging and starts a
     * fresh local listing task.
     */
    private View.OnClickListener enterRefreshEvent = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if(mServer == null)
            {
                DynamicPermissionManager.getInstance().checkPermission(getActivity(), 200, new QBU_DynamicPermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        refreshFlag = true;
                        resumePosition = -1;

                        showStart = 0;
                        showCount = DEFAULT_SHOW_ITEM_COUNT;
                        cacheCount = 0;
                        if (mBackgroundTask != null) {
                            mBackgroundTask.cancel(true);
                            mBackgroundTask = null;
                        }

                        mBackgroundTask = new GetFileContentFragment.BackgroundOperationTask(currentPath, null);
                        String[] currentOperation = {mServer == null ? "doListLocalItemsInCurrentPath" : "doListNASItemsInCurrentPath"};
                        mBackgroundTask.execute(currentOperation);
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<Integer> deniedPermissions) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * Works out how many stack segments the tapped breadcrumb drops, stores the resulting path on
     * the activity and calls jumpToSelectFolder with that count. Tapping the last shown segment,
     * or the last slot, does nothing.
     */
    private View.OnClickListener pathEvent = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if(mServer != null && QBW_NetworkUtil.needCheckNetwork(mServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity()))
            {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }

            int[] pathId = new int[]
                    {
                            com.zendavel.qfile.R.id.CurrentPath, com.zendavel.qfile.R.id.CurrentPath2, com.zendavel.qfile.R.id.CurrentPath3, com.zendavel.qfile.R.id.CurrentPath4
                    };
            int i, layer = 0;
            int index = v.getId();
            // The RootPath view counts as slot 0.
            if(index == com.zendavel.qfile.R.id.RootPath)
            {
                index = com.zendavel.qfile.R.id.CurrentPath;
            }
            PickMode temppickMode = currentPickMode;
            String newcurrentPath = "";
            DebugLog.log("1115 mDownloadFolderPath :" + mDownloadFolderPath);
            DebugLog.log("1115 currentPath :" + currentPath);
            int removeLayerCount = 0;
            LinkedList<String> temp_list = new LinkedList<String>();
            if(mServer == null)
            {
                String rootFolderPath = mDownloadFolderPath;
                String tempCurrentPath = currentPath;
                if (mServer == null) {
                    tempCurrentPath = tempCurrentPath.replace(rootFolderPath, "/" + mActivity.getResources().getString(R.string.qbu_download_folder));
                }
                String[] route = tempCurrentPath.split("/");

                // Locally layer is the slot index plus one, matching setPath's 1-based slots. With
                // a path that fits, path_from_download is the label plus the first layer segments;
                // otherwise it is offset so the tapped segment ends the path.
                for (i = 0; i < pathId.length; i++) {
                    if (index == pathId[i]) {
                        break;
                    }
                    layer++;
                }

                layer = layer + 1;

                if ((layer) >= (pathId.length)) {
                    return;
                } else {
                    // get parent folder
                    String path_from_download = "";
                    int pathindex = 0;
                    if ((pathId.length) >= (route.length - 1)) {

                        if ((layer) == (route.length - 1)) {
                            return;
                        } else {
                            for (i = 0; i < layer; i++) {
                                pathindex = i + 1;
                                path_from_download += "/" + route[pathindex];
                            }
                        }
                    } else {
                        for (i = 0; i < ((route.length - 1) - (pathId.length) + layer); i++) {
                            pathindex = i + 1;
                            path_from_download += "/" + route[pathindex];
                        }
                    }
                    String[] route_temp = path_from_download.split("/");

                    int layerTemp = mLinkedCurrentFolderPath.size();

                    temp_list.clear();
                    // The new stack is the root plus the segments after the label. Stack [root,
                    // "/a", "/b"] with slot 0 tapped gives path "/Download", so the new stack is
                    // [root] and removeLayerCount is 2.
                    temp_list.add(mDownloadFolderPath);

                    for (i = 2; i < route_temp.length; i++) {
                        temp_list.add("/" + route_temp[i]);
                    }
                    DebugLog.log("1115 layerTemp :" + layerTemp);
                    DebugLog.log("1115 mLinkedCurrentFolderPath.size() :" + temp_list.size());
                    removeLayerCount = removeLayerCount + (layerTemp - temp_list.size());
                    for (String tempString : temp_list) {
                        newcurrentPath += tempString;
                    }

                    if (newcurrentPath.equals("")) {
                        newcurrentPath = "/";
                    }
                }
            }
            else
            {
                String tempCurrentPath = new String(currentPath);
                if (mQsyncFolderPath != null && mQsyncFolderPath.length() > 0) {
                    if (tempCurrentPath.startsWith(mQsyncFolderPath)) {
                        tempCurrentPath = tempCurrentPath.replace(mQsyncFolderPath, "/Qsync");
                    }

                }
                if(tempCurrentPath == null || tempCurrentPath.length()<= 0)
                {
                    tempCurrentPath = "/";
                }
                String[] route = tempCurrentPath.split("/");
                resumePosition = -1;

                for(i=0;i<pathId.length;i++)
                {
                    if(index == pathId[i])
                    {
                        break;
                    }
                    layer++;
                }

                // On a server layer is the 0-based slot. For a path that fits, one stack element
                // is removed for each route entry after the tapped one: "/a/b/c" with slot 1
                // tapped removes two, leaving ["/a"]. Tapping RootPath removes three, and the
                // empty result becomes "/".
                if(layer >= pathId.length)
                {
                    return;
                }
                else
                {
                    LinkedList<String> temp_currentPath_list = new LinkedList<String>();
                    temp_list.addAll(mLinkedCurrentFolderPath);
                    if(mLinkedCurrentFolderPath != null && temp_list.size()>0)
                    {
                        for(i=0;i < temp_list.size(); i++)
                        {
                            temp_currentPath_list.add(temp_list.get(i));
                        }
                    }

                    if(pathId.length >= route.length)
                    {
                        if((layer + 1) == route.length)
                        {
                            return;
                        }
                        else
                        {
                            for(i = (layer + 1); i < route.length; i++)
                            {
                                try
                                {
                                    temp_currentPath_list.removeLast();
                                    removeLayerCount ++;
                                }
                                catch(NoSuchElementException e)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {

                        // For a long path, pathId.length − (layer + 1) elements are removed, so
                        // tapping slot 0 keeps the stack up to the segment shown in that slot. A
                        // stack shorter than the route stops the removal without error.
                        for(i = pathId.length; i > layer + 1 ; i--)
                        {
                            try
                            {
                                temp_currentPath_list.removeLast();
                                removeLayerCount ++;
                            }
                            catch(NoSuchElementException e)
                            {
                                break;
                            }

                        }
                    }

                    for(String tempString: temp_currentPath_list)
                    {
                        newcurrentPath += tempString;
                    }

                    if(newcurrentPath.equals(""))
                    {
                        newcurrentPath = "/";
                    }
                }
            }

            // The running listing is cancelled before handing off so its result can't land on the
            // old folder.
            if(mBackgroundTask != null)
            {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }

            // The path must be set on the activity before jumpToSelectFolder, which receives only
            // the number of layers to drop.
            mParentActivity.setCurrentPath(newcurrentPath);
            DebugLog.log("1115 newcurrentPath :" + newcurrentPath);
            DebugLog.log("1115 removeLayerCount :" + removeLayerCount);

            mParentActivity.jumpToSelectFolder(removeLayerCount);
        }
    };

    /**
     * Looks up the shown name of a path segment in the parent's remote folder list.
     */
    public String getRemoteFolderDisplayName(String displayName){
        return CommonResource.getRemoteFolderDisplayName(displayName, false, mParentActivity.getRemoteFolderList());
    }

    /**
     * Checks the network for server listings, then moves showStart forward one page and fetches
     * from there. From showStart 0 the request covers items 500 to 999.
     */
    private View.OnClickListener moreEvent = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            QCL_Server originalServer = mServer;
            if(mServer != null)
            {
                if(QBW_NetworkUtil.needCheckNetwork(originalServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity()))
                {
                    Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                    return;
                }

            }

            refreshFlag = true;
            showStart = showStart + DEFAULT_SHOW_MORE_ITEM_COUNT;
            new BackgroundGetMoreFileTask(currentPath, showStart).execute(new String[]{});
        }
    };

    /**
     * Fetches one further page at mStart and appends it to the grid without clearing it. On
     * success the label shows the new count or the final summary; on failure onPostExecute moves
     * showStart back.
     */
    private class BackgroundGetMoreFileTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
    {
        private ArrayList<FileItem> mTaskFileList = null;
        private String mCurrentPath = "";
        private int mStart = 0;
        private int mCount = DEFAULT_SHOW_ITEM_COUNT;

        public BackgroundGetMoreFileTask(String path, int start) {
            mCurrentPath = path;
            mStart = start;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The label shows "loading" and loses its listener, so another tap can't start a
            // second fetch while this one runs.
            numberofFiles.setText(getString(R.string.loading));
            numberofFiles.setOnClickListener(null);
            numberofFiles.setFocusable(false);
        }

        @Override
        protected ArrayList<FileItem> doInBackground(String... currentOperation)
        {
            // Only a non-empty stack is paged; at the share root nothing is fetched and the null
            // result goes down the failure path.
            if(mLinkedCurrentFolderPath.size() > 0)
            {
                int sortingType = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
                int sortingDirection = mActivity.getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);

                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, mActivity, mStart, mCount, serverRequestFailedHandler, true, sortingType, sortingDirection);
                setTotal(CommonResource.getTempFileTotalSize());
            }
            return mTaskFileList;
        }

        /**
         * Restores the count label and its "more" listener when the fetch is cancelled.
         */
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            updateFileNum(showStart + showCount, totalItem);
            numberofFiles.setOnClickListener(moreEvent);
            numberofFiles.setFocusable(true);
        }

        @Override
        protected void onPostExecute(ArrayList<FileItem> fileList)
        {
            super.onPostExecute(fileList);
            try {
                int folderCount = 0;
                int fileCount = 0;
                String strExtend = "";
                // Appends to mFileList, which is the list setFileList stored, publishes it with
                // CommonResource.setFileList and counts folders and files over the whole list for
                // the summary.
                if (fileList != null && fileList.size() > 0) {
                    if (fileList.size() > 0) {
                        if (mFileList != null) {

                            mFileList.addAll(fileList);
                            CommonResource.setFileList(mFileList);

                            for (FileItem tempitem : mFileList) {
                                if (tempitem.getType().equals(CommonResource.FOLDER_TYPE)
                                        || tempitem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)
                                        || tempitem.getType().equals(CommonResource.REMOTE_FOLDER_TYPE)
                                        || tempitem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)
                                        || tempitem.getType().equals(CommonResource.TEAM_FOLDER_TYPE)
                                        || tempitem.getType().equals(CommonResource.CACHEMOUNT_FOLDER_TYPE)) {
                                    folderCount++;
                                } else {
                                    fileCount++;
                                }
                            }

                            String str = "";
                            int itemcount = 0;
                            if (folderCount > 0) {
                                itemcount = folderCount;
                                strExtend = folderCount > 1 ? " " + mActivity.getResources().getString(R.string.folders) : " " + mActivity.getResources().getString(R.string.folder);
                                str = itemcount + strExtend;
                                if (fileCount > 0) {
                                    itemcount = fileCount;
                                    strExtend = fileCount > 1 ? " " + mActivity.getResources().getString(R.string.files) : " " + mActivity.getResources().getString(R.string.file);
                                    str += ", " + itemcount + strExtend;
                                }
                            } else if (fileCount > 0) {
                                itemcount = fileCount;
                                strExtend = fileCount > 1 ? " " + mActivity.getResources().getString(R.string.files) : " " + mActivity.getResources().getString(R.string.file);
                                str = itemcount + strExtend;
                            }

                            // With mStart 500, a page of 500 and a total of 1234, the total
                            // exceeds 1000, so the label reads "1000/1234, More" and stays
                            // clickable.
                            if (totalItem <= mStart + mCount) {
                                numberofFiles.setText(str);
                                numberofFiles.setOnClickListener(null);
                                numberofFiles.setFocusable(false);
                            } else {
                                updateFileNum(mStart + mCount, totalItem);
                                numberofFiles.setOnClickListener(moreEvent);
                                numberofFiles.setFocusable(true);
                            }
                            numberofFiles.setPadding(0, 10, 0, 0);
                        }

                        // The new page keeps the server's order, which used the same sorting
                        // preferences; it is not sorted locally.
                        if (mGridListView != null) {
                            FileItem file_temp;
                            for (int i = 0; i < fileList.size(); i++) {
                                file_temp = fileList.get(i);
                                if (CommonResource.isFolderType(file_temp.getType())) {
                                    // Unlike setFileList, folders with a remote protocol on a
                                    // QneHelpUtils.isQNEServer server also get their name
                                    // formatted here.
                                    if (file_temp.getType().equals(CommonResource.REMOTE_FOLDER_TYPE) || (QneHelpUtils.isQNEServer(mServer) && !file_temp.getRemoteProtocol().isEmpty())) {
                                        mGridListView.addItem(CommonResource.getFolderDisplayName(file_temp.getName()), false, file_temp, folderItemConfig, folderGroupId);
                                    } else {
                                        mGridListView.addItem(file_temp.getName(), false, file_temp, folderItemConfig, folderGroupId);
                                    }
                                } else {
                                    String checkPath = "";
                                    if (mServer == null) {
                                        checkPath = file_temp.getPath() + File.separator + file_temp.getName();
                                    } else {
                                        checkPath = currentPath + File.separator + file_temp.getName();
                                    }
                                    boolean isSelect = isFileSelect(checkPath);
                                    mGridListView.addItem(file_temp.getName(), isSelect, file_temp, fileItemConfig, fileGroupId);
                                }
                            }
                            mGridListView.notifyDataSetChanged(false);
                            mGridListView.setVisibility(View.VISIBLE);
                            if (listViewLayout != null) {
                                listViewLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // A failed or empty fetch steps back to the previous page and puts the "more"
                    // link back so the user can try again.
                    showStart = mStart - DEFAULT_SHOW_MORE_ITEM_COUNT;
                    updateFileNum(showStart + showCount, totalItem);
                    numberofFiles.setOnClickListener(moreEvent);
                    numberofFiles.setFocusable(true);
                }
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes mQsyncFolderPath as one element. From the share root the stack becomes
     * ["/home/.Qsync"], and the next init splits that path into ["/home", "/.Qsync"].
     */
    private View.OnClickListener QsyncFolderClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (QBW_NetworkUtil.needCheckNetwork(mServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }

            LinkedList<String> temp_currentPath_list = new LinkedList<String>();
            if (mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0) {
                for (int i = 0; i < mLinkedCurrentFolderPath.size(); i++) {
                    temp_currentPath_list.add(mLinkedCurrentFolderPath.get(i));
                }
            }
            temp_currentPath_list.add(mQsyncFolderPath);
            if (mActivity != null) {
                ((IDrawerSetInfo) mActivity).goToSelectFolder(temp_currentPath_list, 0, "");
            }
        }
    };

    /**
     * Pushes mTeamFolderRootName, so from ["/home", "/.Qsync"] the joined path equals
     * mTeamFolderPath, and the next listing sees a three-element stack ending in
     * "/.qtf_TeamFolder" and uses the team-folder branch.
     */
    private View.OnClickListener TeamFolderClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (QBW_NetworkUtil.needCheckNetwork(mServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                return;
            }

            LinkedList<String> temp_currentPath_list = new LinkedList<String>();
            if (mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0) {
                for (int i = 0; i < mLinkedCurrentFolderPath.size(); i++) {
                    temp_currentPath_list.add(mLinkedCurrentFolderPath.get(i));
                }
            }
            temp_currentPath_list.add(mTeamFolderRootName);
            if (mActivity != null) {
                ((IDrawerSetInfo) mActivity).goToSelectFolder(temp_currentPath_list, 0, "");
            }

        }
    };

    /**
     * Uses the id argument as the check state: 1 adds a copy of the item under its selection key,
     * any other value removes the key. The map is created on first use, and the action mode title
     * is updated with the new count.
     */
    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
        {
            if((mFileList != null && (position < 0 || position >= mFileList.size())) || mParentActivity == null)
            {
                return;
            }
            if(mParentActivity.mSelectFileMap == null)
            {
                mParentActivity.mSelectFileMap = new ConcurrentHashMap<String, FileItem>();
            }
            DebugLog.log("0624 mSelectFileMap 1:" + mParentActivity.mSelectFileMap.size());
            FileItem fileItem = mFileList.get(position);
            String checkPath = "";
            if (mServer == null) {
                checkPath = fileItem.getPath() + File.separator + fileItem.getName();
            } else {
                checkPath = currentPath + File.separator + fileItem.getName();
            }
            if (id == 1) {
                if (mParentActivity.mSelectFileMap.get(checkPath) == null) {
                    mParentActivity.mSelectFileMap.put(checkPath, new FileItem(fileItem));
                }
            } else {
                if (mParentActivity.mSelectFileMap.get(checkPath) != null) {
                    mParentActivity.mSelectFileMap.remove(checkPath);
                }
            }
            DebugLog.log("0624 mSelectFileMap 2:" + mParentActivity.mSelectFileMap.size());
            selectCountChanged(mParentActivity.mSelectFileMap.size());
        }
    };

    AdapterView.OnItemClickListener singleEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
            if (position >= 0 && position < mFileList.size()) {
                try {
                    if (mServer != null && QBW_NetworkUtil.needCheckNetwork(mServer) && !QCL_NetworkCheck.networkIsAvailable(getActivity())) {
                        Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
                        return;
                    }
                    FileItem fileItem = mFileList.get(position);
                    if (fileItem == null) {
                        return;
                    }

                    // The virtual QSYNC and team-root entries go to their own handlers; other
                    // folder types either open or ask for unlock, and files are ignored.
                    if (fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)) {
                        QsyncFolderClickEvent.onClick(arg1);
                    } else if (fileItem.getType().equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)) {
                        TeamFolderClickEvent.onClick(arg1);
                    } else if (CommonResource.isFolderType(fileItem.getType())) {

                        // Cleared on each folder tap so a stale unlock target can't be used.
                        selectedUnlockSharefolder = null;

                        // locked encrypted share folder: ask to unlock first
                        if(fileItem.isEncryption() && fileItem.isLock()){
                            // A locked encrypted folder needs unlocking first. Unlock starts
                            // ShareFolderUnlockSetting for result with request code 115, which
                            // onActivityResult matches; Cancel just closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(com.zendavel.qfile.R.string.appName);
                            builder.setMessage(com.zendavel.qfile.R.string.str_this_folder_is_locked);
                            builder.setPositiveButton(com.zendavel.qfile.R.string.str_unlock, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {

                                        selectedUnlockSharefolder = new FileItem(fileItem);
                                        Intent intent = ShareFolderUnlockSetting.createIntent(getActivity(), mServer, fileItem.getName(), fileItem);
                                        mActivity.startActivityForResult(intent, 115);

                                    } catch (Exception e) {
                                        DebugLog.log(e);
                                    }
                                }
                            });

                            builder.setNegativeButton(com.zendavel.qfile.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                }
                            });
                            builder.show();
                        }
                        else{
                            gotoSelectFolder(fileItem);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives failures from the list controllers: msg.obj is the exception and the data bundle
     * may carry a "response" string. The error text goes to ConfigDebugToast and the log. Messages
     * without an exception message are dropped. The no-argument Handler binds to the thread that
     * constructs the fragment.
     */
    public Handler serverRequestFailedHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (mActivity == null)
            {
                return;
            }
            Exception tempException = (Exception) msg.obj;
            String errorString = "";
            if (tempException != null && tempException.getMessage() != null)
            {
                try
                {
                    errorString = mActivity.getString(R.string.error_generic) + tempException.getMessage();
                    Bundle bundle = msg.getData();
                    if (bundle != null)
                    {
                        String response = bundle.getString("response");
                        if (response != null)
                        {
                            errorString += " response: " + response;
                        }
                    }
                    ConfigDebugToast.show(mActivity, errorString, Toast.LENGTH_LONG);
                    DebugLog.log(errorString);
                }
                catch (Exception e)
                {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        }
    };

    /**
     * Empties the parent's selection map, or creates it if it is missing.
     */
    protected void resetSelectList()
    {
        if(mParentActivity != null)
        {
            if(mParentActivity.mSelectFileMap != null)
            {
                mParentActivity.mSelectFileMap.clear();
            }
            else
            {
                mParentActivity.mSelectFileMap = new ConcurrentHashMap<String, FileItem>();
            }
        }
    }

    /**
     * Only reports whether the key is back; it has no other effect.
     */
    public boolean keyDownUp(int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Goes up one level by dropping the last stack element, cancelling the listing and handing the
     * joined path to the activity's processBackPressed. An empty stack returns false, and on a
     * server also finishes the activity. Stack ["/home", "/.Qsync"] leads to "/home".
     */
    @Override
    public boolean processBackPressed()
    {
        resumePosition = -1;
        try {
            if(mLinkedCurrentFolderPath == null)
                return false;

            LinkedList<String> temp_list = new LinkedList<String>();
            temp_list.addAll(mLinkedCurrentFolderPath);
            // remove the tail element of mLinkedCurrentFolderPath
            if (mServer == null) {
                if (temp_list.size() <= 0) {
                    return false;
                }
                temp_list.removeLast();
            } else {
                if (temp_list.size() <= 0) {
                    mActivity.finish();
                    return false;
                }
                temp_list.removeLast();

            }

            if (mBackgroundTask != null) {
                mBackgroundTask.cancel(true);
                mBackgroundTask = null;
            }
            // This local variable shadows the field, so the fragment's currentPath is left
            // unchanged and only the activity receives the new path.
            String currentPath = "";
            for (String tempString : temp_list) {
                currentPath += tempString;
            }
            DebugLog.log("1118 currentPath :" + currentPath);
            try {
                ((GetFileContentActivity) getActivity()).setCurrentPath(currentPath);
                ((GetFileContentActivity) getActivity()).processBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * True when the key is in the parent's selection map; a missing map is created and the answer
     * is false.
     */
    private boolean isFileSelect(final String fileName) {
        boolean isSelect = false;
        if (mParentActivity == null) {
            return false;
        }

        if (mParentActivity.mSelectFileMap == null) {
            mParentActivity.mSelectFileMap = new ConcurrentHashMap<String, FileItem>();
            return isSelect;
        }

        if (mParentActivity.mSelectFileMap.get(fileName) != null) {
            isSelect = true;
        }
        return isSelect;
    }

    /**
     * Shows the current selection count in the action mode title, creating the map if needed.
     */
    private void updateSelectUI() {
        try {
            if (mParentActivity.mSelectFileMap == null) {
                mParentActivity.mSelectFileMap = new ConcurrentHashMap<String, FileItem>();
            }

            selectCountChanged(mParentActivity.mSelectFileMap.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the single-to-multi transition exists; once in multi pick, further calls leave the mode
     * as it is.
     */
    private void pickModeClickProcess(boolean isFromUser) {
        switch (currentPickMode) {
            case MODE_SINGLE_PICK:
                currentPickMode = PickMode.MODE_MULTI_PICK;
                showMultiSelectMode();
                break;
            default:
                break;
        }
    }

    /**
     * Takes the action mode from the parent activity and titles it with 1 after a long press,
     * otherwise with the size of the selection map.
     */
    private void showMultiSelectMode() {
        try {
            int selectCount = 0;
            if (mMultiSelectFromLongClick) {
                selectCount = 1;
            } else {
                selectCount = mParentActivity.mSelectFileMap.size();
            }
            mActionMode = mParentActivity.getActionMode();
            selectCountChanged(selectCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing the held action mode ends the multi-select UI.
     */
    private void showSingleSelectMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * With no action mode nothing happens and the count isn't stored. A count of 0 or less shows
     * the "select file" title; otherwise the formatted count, e.g. 3, is shown.
     */
    private void selectCountChanged(int count) {
        try {
            if (mActionMode == null) {
                return;
            }
            mSelectCount = count;

            if (mSelectCount <= 0) {
                mActionMode.setTitle(com.zendavel.qfile.R.string.str_select_file);

            } else {
                mActionMode.setTitle(String.format(getString(com.zendavel.qfile.R.string.str_selected), mSelectCount));
            }

            mActionMode.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection state driven by pickModeClickProcess and onHiddenChanged.
     */
    private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK
    }

    /**
     * Hiding resets to single pick, so the next load or resume switches back to multi pick and
     * fetches the action mode again.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        mIsHidden = hidden;
        if (mIsHidden) {
            currentPickMode = PickMode.MODE_SINGLE_PICK;
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Handles the unlock screen's result for request code 115. On success the matching row is
     * marked unlocked and redrawn, and the folder is opened; any other result shows an "unable to
     * unlock" dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 115) {
            try
            {
                if(resultCode == Activity.RESULT_OK)
                {

                    try
                    {
                        //update check UI
                        int index = -1;
                        // Matches by name only and stops at the first item with that name.
                        if (!TextUtils.isEmpty(selectedUnlockSharefolder.getName()))
                        {
                            for(int i=0;i<mFileList.size();i++)
                            {
                                FileItem tmpFileItem = mFileList.get(i);
                                if (!TextUtils.isEmpty(tmpFileItem.getName()) && tmpFileItem.getName().equals(selectedUnlockSharefolder.getName()))
                                {
                                    tmpFileItem.setLock(false);
                                    index = i;
                                    break;
                                }
                            }
                        }

                        if(index > -1)
                        {
                            if(mGridListView != null)
                            {
                                mGridListView.notifyItemChanged(index);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }


                    // Opens the unlocked folder even when no row matched above, because navigation
                    // uses the stored copy.
                    gotoSelectFolder(selectedUnlockSharefolder);
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(com.zendavel.qfile.R.string.appName);
                    builder.setMessage(com.zendavel.qfile.R.string.str_unable_to_unlock_the_folder);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.show();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops the spinner at once and reuses the refresh click; with a server no reload follows.
     */
    @Override
    public void onRefresh()
    {
        if(mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        enterRefreshEvent.onClick(null);
    }

    /**
     * On each resume in single pick, switches to multi pick and turns on the grid's action mode so
     * check boxes are shown.
     */
    @Override
    public void onResume() {
        if(currentPickMode == PickMode.MODE_SINGLE_PICK) {
            mMultiSelectFromLongClick = false;
            pickModeClickProcess(true);
            mGridListView.setActionMode(true);
        }
        super.onResume();
    }
}
