/*
 * Lets the user browse local storage volumes (internal storage, external SD and USB) and pick a
 * folder. The root list is built synchronously from the storage info list. Entering a subfolder,
 * going up or refreshing runs a GetFolderListThread, which fills the shared mFolderList under
 * mFolderListLock, sorts it and then posts updateFolderView to the UI thread through a callback.
 * The loader threads, the folder waiting on the DCIM prompt and the DCIM flag live in the view
 * model; callbacks are detached in unRegisterVMCallback and reattached in onCreate. Picking a DCIM
 * root folder can first show a dialog, whose "yes" answer replays onClickSubFolder.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.ChooseFolderWithPermission;
import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.comparator.naturalSort.QCL_NaturalOrderComparator;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.sdcard.QCL_StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class FolderSelectorFragmentLocal extends FolderSelectorFragmentAbs
{
    /**
     * Dialog id that routes getDialogCustomView and both button-listener lookups to this class's
     * DCIM handlers instead of the superclass's.
     */
    private static final int DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY = 395611;
    /**
     * Replaced by a new, unchecked checkbox each time createDontShowAgainView builds the DCIM
     * dialog's view; both dialog listeners read its state when a button is tapped.
     */
    private CheckBox mDCIMUseAutoUploadDlgCheckBox;
    /**
     * Assigned in onAttach; onCreate reads it through registerCallback, so onAttach must run
     * first.
     */
    private FolderSelectorFragmentLocalVM mVM;

    /**
     * Keeps the loader threads and the DCIM decision on the view model rather than the fragment;
     * registerCallback expects that a thread stored here may already exist when onCreate runs.
     */
    public static final class FolderSelectorFragmentLocalVM extends BasisInterface.FragmentUtils.BasisViewModel
    {
        /**
         * Folder the user tapped when the DCIM dialog was shown; the dialog's negative listener
         * passes it back to onClickSubFolder.
         */
        private FolderSelectorInfo mSelectFolderInfo;

        /**
         * Loader for descending into a folder; onRefreshFolder interrupts it before starting the
         * parent loader, and onClickSubFolder interrupts the parent loader before starting this
         * one.
         */
        private GetFolderListThread mGetSubFolderListThread;
        private GetFolderListThread mGetParentFolderListThread;
        /**
         * Set true once the user answers "yes" to the DCIM prompt, so the replayed
         * onClickSubFolder skips the dialog; onClickParentFolder resets it, so the prompt can
         * appear again after going up.
         */
        private boolean mIsDCIMUsingQsync = false;

        @Override
        public void unRegisterVMCallback()
        {
            super.unRegisterVMCallback();

            // Detaching the callbacks does not stop the threads; a thread that finishes later sees
            // a null callback and skips both onThreadStart and onThreadCompleted.
            if(mGetSubFolderListThread != null) mGetSubFolderListThread.setCallback(null);
            if(mGetParentFolderListThread != null) mGetParentFolderListThread.setCallback(null);
        }
    }

    /**
     * Non-static inner thread that lists the subdirectories of one local folder into the
     * fragment's shared mFolderList, then reports through its callback.
     */
    private final class GetFolderListThread extends Thread
    {
        /**
         * Only used by interrupt, which cancels it.
         */
        private QBW_CommandResultController mCtx = new QBW_CommandResultController();
        /**
         * Volatile because the UI thread writes it through setParam and interrupt while the worker
         * reads it.
         */
        private volatile boolean mCancel;
        private String serverUniqueId;
        private FolderSelectorInfo selectFolderInfo;

        private IThreadCallback iThreadCallback;

        public GetFolderListThread(String name)
        {
            super(name);
        }

        /**
         * Clears the cancel flag, so it must be called before every start, including when an
         * existing thread object is reused.
         */
        public void setParam(@NonNull String serverUniqueId, @NonNull FolderSelectorInfo selectFolderInfo)
        {
            this.serverUniqueId = serverUniqueId;
            this.selectFolderInfo = selectFolderInfo;

            this.mCancel = false;
        }

        public void setCallback(@Nullable IThreadCallback iThreadCallback)
        {
            this.iThreadCallback = iThreadCallback;
        }

        @Override
        public void run()
        {
            super.run();

            if (iThreadCallback != null)
            {
                iThreadCallback.onThreadStart(0, 0, selectFolderInfo, serverUniqueId);
            }

            String realPath = selectFolderInfo.getRealPath();
            QCL_File folder = new QCL_File(getContext(), realPath);

            // Clearing, filling and sorting all happen while holding mFolderListLock, so
            // getRootList and onRefreshFolder, which take the same lock, cannot interleave their
            // adds or clears with this listing.
            synchronized(mFolderListLock)
            {
                // Checked after the lock is acquired: an interrupt that arrived while this thread
                // waited leaves the list untouched and returns without any completion callback.
                if(mCancel) return;
                mFolderList.clear();
                selectFolderInfo.getDisplayDir();
                if(folder.exists())
                {
                    // listFiles returns null on an I/O error, so that case yields an empty list
                    // rather than an exception.
                    File[] files = folder.listFiles();
                    if(files != null)
                    {
                        for (File listFile : files)
                        {
                            // Plain files are skipped; only directories are offered for selection.
                            if (listFile.isDirectory())
                            {
                                String displayName = listFile.getName();
                                String realName = listFile.getName();
                                String relativePath = SyncUtils.formatDir(listFile.getPath());

                                FolderSelectorInfo info = new FolderSelectorInfo(displayName, realName, displayName, relativePath, true);
                                // Returns false in this class, so this branch runs only if a
                                // subclass overrides it; in that case a folder is hidden only when
                                // it is paired with a remote dir and that remote dir is in the
                                // blacklist, while unpaired folders stay.
                                if(isFilterFolderBySelectiveSyncRule())
                                {
                                    String remoteDir = FolderSyncPairManager.getInstance(mContext).getFolderSyncRemoteDir(serverUniqueId, SyncUtils.formatDir(listFile.getPath()));
                                    if (!TextUtils.isEmpty(remoteDir))
                                    {
                                        boolean isPathInBlackList = FilterDirManager.getInstance(mContext).isPathInBlackList(serverUniqueId, SyncUtils.formatDir(remoteDir), false);
                                        if (isPathInBlackList)
                                        {
                                            continue;
                                        }
                                    }
                                }

                                mFolderList.add(info);
                            }
                        }
                    }
                }

                // Sorts by getDisplayName, so "img2" comes before "img10", where a plain string
                // sort would put "img10" first.
                if (mFolderList != null && mFolderList.size() > 0)
                {
                    //Natural order (1 < 5 <10 < 50 < 100)
                    QCL_NaturalOrderComparator comparator = new QCL_NaturalOrderComparator(FolderSelectorInfo.class, "getDisplayName", 0);
                    Collections.sort(mFolderList, comparator);
                }
            }

            // Read outside the lock. The top of the breadcrumb stack is passed only when the stack
            // holds two or more entries; with zero or one entries prevFolderInfo is null.
            Stack<FolderSelectorInfo> folderInfoStack = getFolderFileListInterface().getFolderInfoStack();
            FolderSelectorInfo prevFolderInfo = (folderInfoStack != null && folderInfoStack.size() > 1) ? folderInfoStack.get(folderInfoStack.size() - 1) : null;

            // The listing loop itself never checks mCancel, so an interrupt during listing or
            // sorting still lets mFolderList fill, but this check suppresses the completion
            // callback.
            if (iThreadCallback != null && !mCancel)
            {
                // objects[0] is the listed folder and objects[1] the previous breadcrumb, matching
                // the casts in both callback factories.
                iThreadCallback.onThreadCompleted(0,0, selectFolderInfo, prevFolderInfo);
            }
        }

        @Override
        public void interrupt()
        {
            // Does not wait for the thread; it only marks it cancelled, so the next start creates
            // a fresh thread instead of reusing this one.
            super.interrupt();
            this.mCancel = true;
            if(mCtx != null) mCtx.cancel();
        }
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder)
    {
        return super.createConfig(builder)
                .setLayoutRes(getLayoutId())
                .setToolbarTitle(getString(R.string.selectFolder));
    }

    protected void doOnViewCreated(View rootView, Bundle savedInstanceState)
    {
        // The same request code is handled by the REQUEST_CODE_MANAGE_EXTERNAL_STORAGE case of
        // onBasisActivityResult.
        registerActivityResultLauncher(DynamicPermissionManager.REQUEST_CODE_MANAGE_EXTERNAL_STORAGE);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        mVM = obtainViewModel(FolderSelectorFragmentLocalVM.class, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerCallback();
    }

    private void registerCallback()
    {
        // Each thread is null until it is first started; a surviving thread gets a fresh callback
        // bound to this fragment instance.
        if(mVM.mGetSubFolderListThread != null) mVM.mGetSubFolderListThread.setCallback(getSubFolderListThreadCallback());
        if(mVM.mGetParentFolderListThread != null) mVM.mGetParentFolderListThread.setCallback(getParentFolderListThreadCallback());
    }

    protected void doOnViewDestroyed() {}

    @Override
    public void init()
    {
        if(mFileListView != null)
        {
            // Folder rows use ViewHolderLocalDir with the folder_selector_listview_item layout.
            mFileListView.registerCustomViewType(QBU_FolderView.ViewType.VIEW_TYPE_FOLDER.ordinal(), 1, R.layout.folder_selector_listview_item, ViewHolderLocalDir.class);
        }
    }

    @Override
    String getDialogTitle()
    {
        return getString(R.string.selectFolder);
    }

    @Override
    String getBreadCrumbRootDisplayText()
    {
        return getString(R.string.local_storage);
    }

    @Override
    <T extends View> T getSeparatorView(int position)
    {
        ImageView imageView = new ImageView(getContext());
        imageView.setId(position);
        imageView.setImageResource(R.drawable.icon_arrow_right_light);
        imageView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.qbu_iconTintColor)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        // Divides a pixel dimension by density and uses the result as pixels. If the dimension
        // were 16dp at density 2, getDimension gives 32 and the margin becomes 16 px.
        int margin = (int)(this.getResources().getDimension(R.dimen.qbu_preference_item_padding_side) / this.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);

        imageView.setLayoutParams(params);
        return (T)imageView;
    }

    @Override
    boolean getRootList(String serverUniqueId, boolean isEnterSubFolder)
    {
        List<QCL_StorageInfo> storageInfoList = QCL_SAFFunc.getStorageInfo(getActivity());

        for(QCL_StorageInfo storageInfo : storageInfoList)
        {
            switch (storageInfo.mStorageType)
            {
                case InternalSD:
                {
                    // Internal storage gets the localized label, while removable volumes below are
                    // labelled by their UUID.
                    FolderSelectorInfo folderInfo = new FolderSelectorInfo(getString(R.string.internal_storage), getString(R.string.internal_storage), "", SyncUtils.formatDir(storageInfo.mAbsolutePath), true);
                    synchronized (mFolderListLock)
                    {
                        mFolderList.add(folderInfo);
                    }

                    break;
                }

                case ExternalSD:
                case USB:
                {
                    FolderSelectorInfo folderInfo = new FolderSelectorInfo(storageInfo.mUUID, storageInfo.mUUID, "", SyncUtils.formatDir(storageInfo.mAbsolutePath), true);
                    synchronized (mFolderListLock)
                    {
                        mFolderList.add(folderInfo);
                    }

                    break;
                }

                default:
                    break;
            }
        }

        Stack<FolderSelectorInfo> folderInfoStack = getFolderFileListInterface().getFolderInfoStack();
        FolderSelectorInfo prevFolderInfo = (folderInfoStack.size() > 0) ? folderInfoStack.lastElement() : null;
        FolderSelectorInfo selectFolderInfo = null;
        // The root list has no selected folder, so null is passed together with the current top of
        // the breadcrumb stack.
        updateFolderView(isEnterSubFolder, selectFolderInfo, prevFolderInfo, mFolderList);
        return true;
    }

    @Override
    void onLongClickListItem() {}

    @Override
    FolderSelectorInfo getCustomProcessFolderUpLayer(FolderSelectorInfo currentFolderInfo)
    {
        return null;
    }

    @Override
    boolean onClickSubFolder(final FolderSelectorInfo selectFolderInfo)
    {
        final List<String> excludeFolderList = excludeFolderList();
        if(excludeFolderList != null)
        {
            for(String excludeFolder : excludeFolderList)
            {
                // This is a prefix match. With the exclude entry
                // "/storage/emulated/0/Android/data", selecting
                // "/storage/emulated/0/Android/data/x" is also rejected.
                if(selectFolderInfo.getRealPath().startsWith(excludeFolder) == true)
                {
                    Toast.makeText(getContext(), getString(R.string.cannot_select_folder), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        // 如果發現使用者選到 DCIM，就要跳出對話窗告知使用者需要改用 App 內建的 "Camera Photos/Videos(auto-upload)" 選項。
        String primarySDCardRoot = SyncUtils.formatDir(QCL_StorageHelper.getSDRoot(getContext(), true));
        // Only an exact match with the DCIM folder of the primary or secondary SD root counts, so
        // a subfolder such as DCIM/Camera does not trigger the prompt.
        String primarySDCardDCIMFolder = SyncUtils.formatPath(true, primarySDCardRoot, "DCIM");
        String secondarySDCardRoot = SyncUtils.formatDir(QCL_StorageHelper.getSDRoot(getContext(), false));
        String secondarySDCardDCIMFolder = SyncUtils.formatPath(true, secondarySDCardRoot, "DCIM");
        // The listeners of the same dialog write the don't-show-again key in this preferences
        // file.
        SharedPreferences sharedPrefs = getContext().getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);

        boolean isSelectDCIM = selectFolderInfo.getRealPath().equals(primarySDCardDCIMFolder) || selectFolderInfo.getRealPath().equals(secondarySDCardDCIMFolder);
        boolean isDCIMDlgDontShowAgainChecked = sharedPrefs.getBoolean("preferences_dcim_use_autoupload_dlg_dont_show_again", false);
        // The dialog needs all three conditions: no "yes" answer yet in this view model, an exact
        // DCIM match, and the preference not set.
        if(mVM.mIsDCIMUsingQsync == false && isSelectDCIM == true && isDCIMDlgDontShowAgainChecked == false)
        {
            String message = getString(R.string.message_to_recommand_user_using_auto_upload_for_dcim_folder, getString(R.string.app_name));
            // The "no" label is wired to the positive listener, which only saves the checkbox. The
            // "yes" label is wired to the negative listener, which continues into DCIM.
            QBU_DialogManagerV2.showMessageDialog_2Btn
                    (
                            getContext(),
                            DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY,
                            null,
                            message,
                            Gravity.NO_GRAVITY,
                            getDialogCustomView(DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY),
                            true,
                            R.string.no,
                            getDialogPositiveOnClickListener(DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY),
                            true,
                            R.string.yes,
                            getDialogNegativeOnClickListener(DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY),
                            true,
                            true,
                            null
                    );

            // The folder is stored and false returned, so nothing opens until the user answers.
            mVM.mSelectFolderInfo = selectFolderInfo;
            return false;
        }

        // Stops the other loader's callback; both threads write the same mFolderList, and a stale
        // parent listing would otherwise redraw the view.
        if(mVM.mGetParentFolderListThread != null) mVM.mGetParentFolderListThread.interrupt();

        // An alive, uncancelled thread is kept and only retargeted by setParam and setCallback;
        // any other state gets a new thread, which is NEW and is started below.
        if(mVM.mGetSubFolderListThread == null || mVM.mGetSubFolderListThread.isAlive() == false || mVM.mGetSubFolderListThread.mCancel == true)
        {
            mVM.mGetSubFolderListThread = new GetFolderListThread("GetSubFolderList");
        }
        mVM.mGetSubFolderListThread.setParam(mServerUniqueId, selectFolderInfo);
        mVM.mGetSubFolderListThread.setCallback(getSubFolderListThreadCallback());

        if(mVM.mGetSubFolderListThread.getState() == Thread.State.NEW || mVM.mGetSubFolderListThread.getState() == Thread.State.TERMINATED)
        {
            mVM.mGetSubFolderListThread.start(); // this is a background thread to get folder list
            return false;
        }

        return true; // thread is still running
    }

    /**
     * The posted update passes the shared mFolderList itself, entering the folder (true) with no
     * previous breadcrumb.
     */
    private IThreadCallback getSubFolderListThreadCallback()
    {
        IThreadCallback callback = new IThreadCallback()
        {
            @Override
            public void onThreadStart(){}

            @Override
            public void onThreadCompleted(int id, int type, Object... objects)
            {
                final FolderSelectorInfo selectFolderInfo = (FolderSelectorInfo) objects[0];

                runOnUiThread(new IRunOnUiThreadCallback()
                {
                    @Override
                    public void run()
                    {
                        updateFolderView(true, selectFolderInfo, null, mFolderList);
                    }
                });
            }

            @Override
            public void onThreadCompletedUI(){}

            @Override
            public void onCancelled(){}
        };

        return callback;
    }

    @Override
    boolean onClickParentFolder(final FolderSelectorInfo selectFolderInfo)
    {
        mVM.mIsDCIMUsingQsync = false;
        // Going up resets the DCIM flag, so the prompt can show again for a later DCIM selection.
        return onRefreshFolder(selectFolderInfo, false);
    }

    @Override
    boolean onRefreshCurrentFolder(FolderSelectorInfo selectFolderInfo)
    {
        // With isRefreshCurrentFolder true, onRefreshFolder always reloads through the parent
        // loader and never falls back to the root list.
        return onRefreshFolder(selectFolderInfo, true);
    }

    @Override
    boolean onGoToTargetFolder(String serverUniqueId, String selectFolderDir)
    {
        QCL_File targetFolder = new QCL_File(mContext, selectFolderDir);
        if(targetFolder.exists() == false)
        {
            synchronized (mFolderListLock)
            {
                mFolderList.clear();
            }
            getRootList(serverUniqueId, true);

            return false;
        }

        String rootFolderRelativePath = "";
        FolderSelectorInfo rootFolderInfo = null;

        List<QCL_StorageInfo> storageInfoList = QCL_SAFFunc.getStorageInfo(getActivity());
        // The first volume whose formatted path is a prefix of the target pushes its root entry
        // and stops the loop.
        for(QCL_StorageInfo storageInfo : storageInfoList)
        {
            rootFolderRelativePath = SyncUtils.formatDir(storageInfo.mAbsolutePath);
            switch (storageInfo.mStorageType)
            {
                case InternalSD:
                    rootFolderInfo = new FolderSelectorInfo(getString(R.string.internal_storage), getString(R.string.internal_storage), "", rootFolderRelativePath, true);
                    break;

                case ExternalSD:
                case USB:
                    rootFolderInfo = new FolderSelectorInfo(storageInfo.mUUID, storageInfo.mUUID, "", rootFolderRelativePath, true);
                    break;

                default:
                    break;
            }

            if(selectFolderDir.startsWith(rootFolderRelativePath))
            {
                updateFolderView(true, rootFolderInfo, null, null);
                break;
            }
        }

        List<FolderSelectorInfo> folderListNeededToOpen = new ArrayList<FolderSelectorInfo>();
        FolderSelectorInfo selectFolderInfo = new FolderSelectorInfo(targetFolder.getName(), targetFolder.getName(), targetFolder.getName(), SyncUtils.formatDir(targetFolder.getPath()), true);

        QCL_File currentFolder = targetFolder;
        String parent = targetFolder.getParent();
        // Walks upward until the parent, after formatDir on both sides, equals the volume root, or
        // getParent returns null at the filesystem top. In the example, Music is collected and the
        // walk stops at "/storage/emulated/0".
        while(parent != null)
        {
            if(SyncUtils.formatDir(rootFolderRelativePath).equals(SyncUtils.formatDir(parent)))
            {
                break;
            }

            currentFolder = new QCL_File(mContext, parent);

            FolderSelectorInfo folderInfoNeededToOpen = new FolderSelectorInfo(currentFolder.getName(), currentFolder.getName(), currentFolder.getName(), SyncUtils.formatDir(currentFolder.getPath()), true);
            folderListNeededToOpen.add(folderInfoNeededToOpen);

            parent = currentFolder.getParent();
        }

        // The ancestors are pushed in reverse list order, farthest ancestor first.
        Collections.reverse(folderListNeededToOpen);
        for(FolderSelectorInfo folderInfo : folderListNeededToOpen)
        {
            // Each ancestor is pushed with a null list, only to extend the breadcrumb stack.
            updateFolderView(true, folderInfo, null, null);
        }

        // Opening the target through onClickSubFolder applies the exclusion and DCIM rules to it;
        // its return value is ignored.
        onClickSubFolder(selectFolderInfo);
        return true;
    }

    /**
     * Clears mFolderList first. Going up to the root, or having no selection or stack, or a stack
     * of exactly one entry, rebuilds the root list synchronously and returns false. Otherwise it
     * follows the same thread protocol as onClickSubFolder with the parent loader, returning true
     * only when a running thread is reused.
     */
    private boolean onRefreshFolder(final FolderSelectorInfo selectFolderInfo, boolean isRefreshCurrentFolder)
    {
        synchronized (mFolderListLock)
        {
            mFolderList.clear();
        }

        Stack<FolderSelectorInfo> folderInfoStack = getFolderFileListInterface().getFolderInfoStack();
        if(isRefreshCurrentFolder == false && (selectFolderInfo == null || folderInfoStack == null || folderInfoStack.size() == 1))
        {
            getRootList(mServerUniqueId, false);
        }
        else
        {
            if(mVM.mGetSubFolderListThread != null) mVM.mGetSubFolderListThread.interrupt();

            if(mVM.mGetParentFolderListThread == null || mVM.mGetParentFolderListThread.isAlive() == false || mVM.mGetParentFolderListThread.mCancel == true)
            {
                mVM.mGetParentFolderListThread = new GetFolderListThread("GetParentFolderList");
            }

            mVM.mGetParentFolderListThread.setParam(mServerUniqueId, selectFolderInfo);
            mVM.mGetParentFolderListThread.setCallback(getParentFolderListThreadCallback());

            if(mVM.mGetParentFolderListThread.getState() == Thread.State.NEW || mVM.mGetParentFolderListThread.getState() == Thread.State.TERMINATED)
            {
                mVM.mGetParentFolderListThread.start();
                return false;
            }

            return true; // thread is still running
        }

        return false;
    }

    private IThreadCallback getParentFolderListThreadCallback()
    {
        IThreadCallback callback = new IThreadCallback()
        {
            @Override
            public void onThreadStart(){}

            @Override
            public void onThreadCompleted(int id, int type, Object... objects)
            {
                final FolderSelectorInfo selectFolderInfo = (FolderSelectorInfo) objects[0];
                final FolderSelectorInfo prevFolderInfo = (FolderSelectorInfo) objects[1];

                runOnUiThread(new IRunOnUiThreadCallback()
                {
                    @Override
                    public void run()
                    {
                        // Leaving a folder (false) passes the previous breadcrumb that the worker
                        // read from the stack.
                        updateFolderView(false, selectFolderInfo, prevFolderInfo, mFolderList);
                    }
                });
            }

            @Override
            public void onThreadCompletedUI(){}

            @Override
            public void onCancelled(){}
        };

        return callback;
    }

    @Override
    void OnNotifyDataEndReached(int size) {}

    boolean isFilterFolderBySelectiveSyncRule()
    {
        // Disables selective-sync filtering in GetFolderListThread unless a subclass overrides it.
        return false;
    }

    @Override
    boolean notHasPermission(String selectFolderDir)
    {
        QCL_File folder = new QCL_File(mContext, selectFolderDir);
        // A folder that does not exist returns false; true needs an existing folder that requires
        // permission and has no stored permission info.
        if(folder.exists() == true && folder.shouldGetPermission() == true && folder.getPermissionInfo() == null)
        {
            return true;
        }
        return false;
    }

    @Override
    boolean isShowAddFolderIcon()
    {
        return true;
    }

    @Override
    void onAddFolder(CharSequence inputText, FolderSelectorInfo currentFolderInfo)
    {
        // A null current folder does nothing. Example: under "/storage/emulated/0/Music/" with
        // input "Live", the joined path is created and then opened through onClickSubFolder, so
        // exclusion and DCIM checks still apply.
        if(currentFolderInfo != null)
        {
            String dir = SyncUtils.formatPath(true, currentFolderInfo.getRealPath(), inputText.toString());
            QCL_File newFolder = new QCL_File(mContext, dir);
            if(newFolder.exists() == false)
            {
                if(newFolder.mkdirs() == true)
                {
                    onClickSubFolder(new FolderSelectorInfo(inputText.toString(), inputText.toString(), inputText.toString(), SyncUtils.formatDir(newFolder.getPath()), true));
                }
                else
                {
                    Toast.makeText(getContext(), R.string.create_new_folder_fail, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(getContext(), mContext.getString(R.string.folder_exist_notify), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For request code 101 with RESULT_OK and a confirmed permission, the pending add-folder
        // listener runs once and is then cleared, so a later result cannot fire it again.
        super.onBasisActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case 101:
                if(resultCode == Activity.RESULT_OK)
                {
                    boolean isGetPermissionSuc = ChooseFolderWithPermission.identifyUserSelectFolderPermission(this.getActivity(), ChooseFolderWithPermission.getPermissionChooseFolder(), requestCode, resultCode, data);
                    if(isGetPermissionSuc == true)
                    {
                        View.OnClickListener listener = ChooseFolderWithPermission.getAddFolderListener();
                        if(listener != null)
                        {
                            listener.onClick(null);

                            ChooseFolderWithPermission.setAddFolderListener(null);
                        }
                    }
                }
                break;

            case DynamicPermissionManager.REQUEST_CODE_MANAGE_EXTERNAL_STORAGE:
                // While the manage-storage permission is still missing, the request is shown again
                // every time this result arrives.
                if(DynamicPermissionManager.isGetManageExternalStoragePermission() == false)
                {
                    DynamicPermissionManager.getManageExternalStoragePermission(FolderSelectorFragmentLocal.this, getDialogPositiveOnClickListener(DynamicPermissionManager.DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION));
                }
                break;
        }
    }

    @Override
    List<String> excludeFolderList()
    {
        /** 不顯示 App 專屬資料夾 */
        String internalStoragePath = QCL_SAFFunc.getInternalStorageRoot();
        // Holds one entry, app-specific data under the internal root; onClickSubFolder rejects any
        // path starting with it.
        String excludeFolder = internalStoragePath + "/Android/data";

        return Arrays.asList(excludeFolder);
    }

    @Override
    List<Integer> disableSelectButtonByFolderLayer()
    {
        return Arrays.asList(0, 1); // folder layers whose 'select' button is disabled
    }

    @Override
    int getLayoutId()
    {
        return R.layout.folder_selector_layout;
    }

    @Override
    String getNasRealPath(FolderSelectorInfo folderSelectorInfo)
    {
        return ""; // N/A
    }

    @Override
    boolean isShowBackItem()
    {
        return false; // not use key back
    }

    private View createDontShowAgainView(Context context)
    {
        LinearLayout dontShowAgainViewContainer = new LinearLayout(context);
        dontShowAgainViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        dontShowAgainViewContainer.setPadding(40, 20, 20, 20);

        mDCIMUseAutoUploadDlgCheckBox = new CheckBox(context);
        mDCIMUseAutoUploadDlgCheckBox.setChecked(false);

        TextView textView = new TextView(context);
        textView.setText(getString(R.string.qbu_eol_dont_show));
        textView.setTextSize(16);
        textView.setPadding(10, 0, 0, 0);

        dontShowAgainViewContainer.addView(mDCIMUseAutoUploadDlgCheckBox);
        dontShowAgainViewContainer.addView(textView);

        return dontShowAgainViewContainer;
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId)
    {
        DialogInterface.OnClickListener listener = null;
        switch(dialogId)
        {
            case DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY:
                listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The "no" button path only saves the preference when checked; it neither
                        // navigates nor sets the DCIM flag.
                        if(mDCIMUseAutoUploadDlgCheckBox != null && mDCIMUseAutoUploadDlgCheckBox.isChecked() == true)
                        {
                            SharedPreferences sharedPrefs = getContext().getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putBoolean("preferences_dcim_use_autoupload_dlg_dont_show_again", true).apply();
                        }
                    }
                };
                break;

            default:
                listener = super.getDialogPositiveOnClickListener(dialogId);
                break;
        }
        return listener;
    }

    @Override
    public DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId)
    {
        DialogInterface.OnClickListener listener = null;
        switch(dialogId)
        {
            case DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY:
                listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The flag must be set before the replay below, otherwise onClickSubFolder
                        // would show the same dialog again.
                        mVM.mIsDCIMUsingQsync = true;

                        if(mDCIMUseAutoUploadDlgCheckBox != null && mDCIMUseAutoUploadDlgCheckBox.isChecked() == true)
                        {
                            SharedPreferences sharedPrefs = getContext().getSharedPreferences("qsync_preferences", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putBoolean("preferences_dcim_use_autoupload_dlg_dont_show_again", true).apply();
                        }

                        // continue
                        onClickSubFolder(mVM.mSelectFolderInfo);
                    }
                };
                break;

            default:
                listener = super.getDialogNegativeOnClickListener(dialogId);
                break;
        }
        return listener;
    }

    @Override
    public View getDialogCustomView(int dialogId)
    {
        View view = null;
        switch(dialogId)
        {
            case DIALOG_ID_USING_ANOTHER_AUTO_UPLOAD_WAY:
                // A fresh checkbox view is built for each dialog, replacing
                // mDCIMUseAutoUploadDlgCheckBox.
                view = createDontShowAgainView(getContext());
                break;

            default:
                view = super.getDialogCustomView(dialogId);
                break;
        }

        return view;
    }
}
