/*
 * Shows a server's folders as a checkable tree so the user can choose which ones sync, then stores
 * the choice as blacklist entries and applies it in the background. The tree starts from one root
 * built for the start path, and each later expansion submits an AddNodeRemoteFolderTask that lists
 * that folder and adds its subfolders as child nodes. On save, the checked and unchecked nodes are
 * compared with FilterDirManager's blacklist, the blacklist is updated on the spot, and
 * DoneSelectiveSyncThread then accepts team folders, rescans, and disables pair folders. The
 * thread pool, the running save thread and a per-server record of blocked folders live in
 * PairFolderSelectSyncFragmentVM. Pool jobs ask for tree refreshes through the view-model
 * callback, which moves the work onto the UI thread.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.core.FilterDirManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.KeepFileDateTimeDatabaseManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.BranchNode;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.RootNode;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.TreeNode;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.TreeView;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.TreeViewBinder;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview.TreeViewInterface;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview_app.BranchViewBinderCustom;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview_app.LeafViewBinderCustom;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.treeview_app.RootViewBinderCustom;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PairFolderSelectSyncFragment extends BasisFragment {
    /**
     * Argument keys read in doOnViewCreated; the KEY_ constants below are the separate keys used
     * for saved instance state.
     */
    public final static String INTENT_START_PATH = "PairFolderSelectSyncFragment.start_path";
    public final static String INTENT_SERVER_UNIQUE_ID = "PairFolderSelectSyncFragment.server_unique_id";
    private final static String KEY_START_PATH = "KEY_START_PATH";
    private final static String KEY_SERVER_UNIQUE_ID = "KEY_SERVER_UNIQUE_ID";
    private PairFolderSelectSyncFragmentVM mVM;
    /**
     * Both stay empty strings when neither the arguments nor the saved state supply them, so later
     * string calls never see null from these defaults.
     */
    private String mStartPath = "";
    private String mServerUniqueId = "";
    private Button mSelectDoneOkButton = null;
    private TreeView mTreeView;
    private RecyclerView recyclerView;


    /**
     * Only callback id that mViewModelCallback acts on: it refreshes the tree and may close the
     * progress dialog.
     */
    private final static int CALLBACK_ID_1 = 2590201;

    /**
     * Receives requests from TreeViewNotifyDataSetChanged, which pool jobs call from worker
     * threads; ids other than CALLBACK_ID_1 are ignored.
     */
    private final BasisInterface.FragmentUtils.ViewModelCallback mViewModelCallback = new BasisInterface.FragmentUtils.ViewModelCallback() {
        @Override
        public void callbackToUI(int callbackID, Object... params) {
            switch (callbackID) {
                case CALLBACK_ID_1:
                    // The first parameter must be a Boolean, since it is cast and unboxed here; it
                    // says whether to close the progress dialog after the refresh.
                    final boolean doCloseProgressDialog = (boolean) params[0];
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Hopped onto the UI thread because the request usually comes from an
                        // AddNodeRemoteFolderTask running in the pool.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the runnable, because the activity may be
                                // destroyed between posting and running.
                                if (activity != null && !activity.isDestroyed()) {
                                    mTreeView.notifyDataSetChanged();
                                    if (doCloseProgressDialog) {
                                        showProgressDialog(false, false, true, null);
                                    }
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Save handler, also called from the save menu item with a null view. It makes two passes over
     * the tree: checked nodes that are still blacklisted get unblocked, and unchecked nodes that
     * are not yet blacklisted get blocked. Both passes write to FilterDirManager and to the view
     * model's record at once. The heavier server work then goes to DoneSelectiveSyncThread.
     */
    private View.OnClickListener mSelectDoneOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context appContext = QfileApplication.mAppContext;
            String serverUniqueId = mServerUniqueId;
            ArrayList<String> itemCheckedPathList = new ArrayList<String>();
            ArrayList<String> newCheckedList = new ArrayList<String>();

            // First pass over checked items. A path counts as newly checked only if it is
            // currently blacklisted; for example, a checked folder that was never blocked causes
            // no change.
            List<QsyncItem> itemDataList = mTreeView.getItemDataList(true);
            for (QsyncItem data : itemDataList) {
                String path = getObjectItemPath(data);
                if (FilterDirManager.getInstance(appContext).isPathInBlackList(serverUniqueId, path, false)) { // delete all the skip list from checked
                    // When the newly checked path already has a pair record, its remote path is
                    // collected; that list becomes the thread's root list for the rescan.
                    PairFolderInfo curPairFolder = FolderSyncPairManager.getInstance(appContext).searchPairFolderInfo(serverUniqueId, path);
                    if (curPairFolder != null) {
                        itemCheckedPathList.add(curPairFolder.remotePath);
                    }
                    newCheckedList.add(path);
                    // The blacklist entry is removed here on the UI thread, before the thread
                    // starts, so the tree and the filter agree even if the thread later fails.
                    FilterDirManager.getInstance(appContext).deleteBlackList(serverUniqueId, path, null);
                    mVM.removeFromTempedBlockingFolderList(serverUniqueId, path);
                }
            }


            // Second pass, over unchecked items; only paths not yet blacklisted are inserted, so a
            // folder that stays unchecked is not written twice.
            itemDataList = mTreeView.getItemDataList(false);
            List<String> itemUnCheckedPathList = new ArrayList<String>();
            for (QsyncItem data : itemDataList) {
                String path = getObjectItemPath(data);
                if (!FilterDirManager.getInstance(appContext).isPathInBlackList(serverUniqueId, path, false)) { // insert all the unchecked into skip list
                    itemUnCheckedPathList.add(path);
                    FilterDirManager.getInstance(appContext).insertBlockPathNotDuplicated(serverUniqueId, path, path.startsWith("qtf://"), true, EnumUtil.DbBlackListAddBy.BY_SELECT_SYNC);
                    mVM.addToTempedBlockingFolderList(serverUniqueId, path);
                }
            }
            itemDataList.clear();
            // When neither pass found a change, the screen closes at once with no thread and no
            // fragment result.
            if (newCheckedList.size() <= 0 && itemUnCheckedPathList.size() <= 0) {
                SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                return;
            }
            // Stored in the view model so onSetCallbackListener can attach a fresh callback if the
            // fragment is recreated while the thread runs.
            mVM.mDoneSelectiveSyncThread = new DoneSelectiveSyncThread(serverUniqueId, itemCheckedPathList, newCheckedList, itemUnCheckedPathList);
            // The callback is set before start() so onThreadStart can show the progress dialog.
            mVM.mDoneSelectiveSyncThread.setThreadCallback(getDoneSelectiveSyncThreadCallback());
            mVM.mDoneSelectiveSyncThread.start();


        }
    };

    /**
     * Tree events; only onRefresh and toggleClickOpen do work, and the click, check and toggle
     * hooks are left empty.
     */
    private TreeViewInterface treeViewInterface = new TreeViewInterface() {
        @Override
        public void onRefresh() {
            TreeViewNotifyDataSetChanged(false);
        }

        @Override
        public void itemClick(TreeViewBinder.ViewHolder holder, View view, TreeNode treeNode) {

        }

        @Override
        public void checked(TreeViewBinder.ViewHolder holder, View view, boolean isChecked, TreeNode treeNode) {
        }

        @Override
        public void toggled(TreeViewBinder.ViewHolder holder, View view, boolean isExpand, TreeNode treeNode) {
        }

        @Override
        public void toggleClickOpen(TreeViewBinder.ViewHolder holder, View view, TreeNode treeNode) {
            // Rebuilds the pool if it was shut down, so an expansion after a shutdown can still
            // submit its job.
            mVM.initThreadPool();
            String serverUniqueId = mServerUniqueId;
            QBW_ServerController serverController = new QBW_ServerController(QfileApplication.mAppContext);
            QCL_Server server = serverController.getServer(serverUniqueId);
            String folderName = treeNode.getNodeName();
            // The job name is the server id followed by the node name; for example, server "s1"
            // and folder "Docs" give "s1Docs". While a job with that name is in the pool, further
            // taps submit nothing.
            String taskName = serverUniqueId + folderName;
            if (!mVM.mThreadPool.hasThreadByName(taskName)) {
                PairFolderSelectSyncFragment.AddNodeRemoteFolderTask jobFolder = new PairFolderSelectSyncFragment.AddNodeRemoteFolderTask(QfileApplication.mAppContext, server, treeNode, true);
                mVM.mThreadPool.SubmitJob(taskName, 0, jobFolder);
            }
        }
    };

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setLayoutRes(R.layout.fragment_pair_folder_select_sync)
                .setToolbarTitleRes(R.string.selective_synchronization)
                .setOptionMenuId(R.menu.fragment_pair_folder_add_actions);
    }

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        BasisFragment targetFragment = (BasisFragment) SimplifyUtils.General.findTargetFragment(getParentFragmentManager(), null, PairFolderAddFragment.class);
        mVM = obtainViewModel(targetFragment, PairFolderSelectSyncFragmentVM.class, mViewModelCallback);
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        this.mSelectDoneOkButton = (Button) view.findViewById(R.id.select_done_positive_button);
        Bundle intentBundle = getArguments();
        if (intentBundle != null) {
            if (intentBundle.containsKey(INTENT_START_PATH)) {
                this.mStartPath = intentBundle.getString(INTENT_START_PATH);
            }
            if (intentBundle.containsKey(INTENT_SERVER_UNIQUE_ID)) {
                this.mServerUniqueId = intentBundle.getString(INTENT_SERVER_UNIQUE_ID);
            }
        }
        init(savedInstanceState);
        if (this.mTreeView != null) {
            this.mTreeView.obtainViewModel(getActivity(), true);
            this.mTreeView.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.mStartPath = savedInstanceState.getString(KEY_START_PATH, "");
            this.mServerUniqueId = savedInstanceState.getString(KEY_SERVER_UNIQUE_ID, "");
        }
    }

    @Override
    public void onSetCallbackListener() {
        super.onSetCallbackListener();
        if (this.mVM.mDoneSelectiveSyncThread != null) {
            this.mVM.mDoneSelectiveSyncThread.setThreadCallback(getDoneSelectiveSyncThreadCallback());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_START_PATH, this.mStartPath);
        outState.putString(KEY_SERVER_UNIQUE_ID, this.mServerUniqueId);
        if (mTreeView != null) {
            this.mTreeView.obtainViewModel(getActivity(), false);
            this.mTreeView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isDestroyOnly()) {
            if (mTreeView != null) {
                mTreeView.removeAllTreeNode();
            }
        }
    }


    @Override
    protected void doOnViewDestroyed() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        super.doPrepareOptionMenu(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int menuItemId) {
        switch (menuItemId) {
            case android.R.id.home:
                SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                break;
            case R.id.action_save:
                mSelectDoneOnclickListener.onClick(null);
                break;
            default:
                break;
        }
        return super.doOnOptionItemSelected(menuItemId);
    }

    @Override
    public boolean doOnBackPress() {
        return false;
    }

    /**
     * Wires both buttons, builds the tree view with custom root, branch and leaf binders, and
     * makes sure the pool exists. The root is fetched only on a fresh start; after recreation the
     * tree comes from the restored state instead.
     */
    private void init(Bundle savedInstanceState) {
        if (this.mSelectDoneOkButton != null) {
            this.mSelectDoneOkButton.setOnClickListener(mSelectDoneOnclickListener);
        }
        // getView() is non-null here because init is called only from doOnViewCreated.
        Button selectDoneNegativeButton = (Button) getView().findViewById(R.id.select_done_negative_button);
        if (selectDoneNegativeButton != null) {
            selectDoneNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                }
            });
        }


        //create treeView
        this.mTreeView = new TreeView(recyclerView, getContext(), treeViewInterface, new RootViewBinderCustom(), new BranchViewBinderCustom(), new LeafViewBinderCustom());
        mVM.initThreadPool();

        // Uses mServerUniqueId and mStartPath, which doOnViewCreated has already filled from the
        // arguments.
        if (savedInstanceState == null) {
            getNasAssignedDir(this.mServerUniqueId, this.mStartPath);
        }
    }

    /**
     * Holds state shared across fragment instances: the job pool, the running save thread, and a
     * map from server id to the ordered set of folders blocked on this screen.
     */
    public static class PairFolderSelectSyncFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {

        private QCL_ThreadPool mThreadPool = null;
        private DoneSelectiveSyncThread mDoneSelectiveSyncThread = null;

        private HashMap<String, LinkedHashSet<String>> mTempedBlockingMap = new HashMap<String, LinkedHashSet<String>>();

        String mPrevSelectFolder = "";

        /**
         * Keeps the existing pool unless it is missing or shut down, so repeated calls from init
         * and toggleClickOpen reuse one pool.
         */
        void initThreadPool() {
            if (this.mThreadPool != null && !this.mThreadPool.isShutdown()) {
                return;
            }
            this.mThreadPool = new QCL_ThreadPool("PairFolderSelectSyncActivity", true);
        }

        void setPrevSelectFolder(String folder) {
            mPrevSelectFolder = folder;
        }

        /**
         * The path is normalised with SyncUtils.formatDir, so entries compare in one form; the
         * LinkedHashSet drops duplicates and keeps insertion order.
         */
        void addToTempedBlockingFolderList(String serverId, String folderPath) {
            folderPath = SyncUtils.formatDir(folderPath);
            LinkedHashSet<String> hashSet = this.mTempedBlockingMap.get(serverId);
            if (hashSet == null) {
                hashSet = new LinkedHashSet<String>();
                this.mTempedBlockingMap.put(serverId, hashSet);
            }
            hashSet.add(folderPath);
        }

        /**
         * Removes the folder and every entry that starts with it. For example, removing "/Docs/"
         * also drops "/Docs/Sub/". The iterator's remove is used because the set is changed while
         * it is walked.
         */
        void removeFromTempedBlockingFolderList(String serverId, String folderPath) {
            folderPath = SyncUtils.formatDir(folderPath);
            LinkedHashSet<String> hashSet = this.mTempedBlockingMap.get(serverId);
            if (hashSet != null) {
                Iterator<String> iterator = hashSet.iterator();
                while (iterator.hasNext()) {
                    String eachFolderPath = iterator.next();
                    if (eachFolderPath.startsWith(folderPath)) {
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * A null exceptPath makes the next method delete every recorded folder for the server.
         */
        void deleteAllTempedBlockingFolder(String serverId) {
            deleteAllTempedBlockingFolderExceptPath(serverId, null);
        }

        /**
         * Deletes from the FilterDirManager blacklist each recorded folder not under exceptPath,
         * and every folder when exceptPath is null or empty. The recorded set itself is left
         * unchanged.
         */
        void deleteAllTempedBlockingFolderExceptPath(String serverId, String exceptPath) {
            LinkedHashSet<String> hashSet = this.mTempedBlockingMap.get(serverId);
            if (hashSet != null) {
                Iterator<String> iterator = hashSet.iterator();
                while (iterator.hasNext()) {
                    String eachFolderPath = iterator.next();
                    if (TextUtils.isEmpty(exceptPath) || !eachFolderPath.startsWith(exceptPath)) {
                        FilterDirManager.getInstance(QfileApplication.mAppContext).deleteBlackList(serverId, eachFolderPath, null);
                    }
                }
            }
        }

    }

    /**
     * Applies a saved selection off the UI thread: new checks lead to team-folder acceptance and a
     * rescan, and new unchecks lead to clearing stored file times and disabling pair folders.
     */
    private static class DoneSelectiveSyncThread extends Thread {
        private ArrayList<String> newCheckedRootList;
        private ArrayList<String> newCheckedList;
        private String serverUniqueId;
        private List<String> itemUnCheckedPathList = null;
        private IThreadCallback threadCallback;

        public DoneSelectiveSyncThread(String serverUniqueId, final ArrayList<String> newCheckedRootList, final ArrayList<String> newCheckedList, final List<String> itemUnCheckedPathList) {
            this.serverUniqueId = serverUniqueId;
            this.newCheckedRootList = newCheckedRootList;
            this.newCheckedList = newCheckedList;
            this.itemUnCheckedPathList = itemUnCheckedPathList;
        }

        public void setThreadCallback(IThreadCallback threadCallback) {
            this.threadCallback = threadCallback;
        }

        @Override
        public void run() {
            // Thread was built without a Runnable, so super.run() does nothing here; the work is
            // in the body below.
            super.run();
            Context appContext = QfileApplication.mAppContext;

            try {
                if (this.threadCallback != null) {
                    this.threadCallback.onThreadStart();
                }
                QBW_ServerController serverController = new QBW_ServerController(appContext);
                QCL_Server server = serverController.getServer(serverUniqueId);
                // One session is acquired up front and used for every server call in this run.
                QCL_Session session = SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());


                if (newCheckedList.size() > 0) {
                    String folderName;
                    Iterator<String> iterator = newCheckedList.iterator();
                    while (iterator.hasNext()) {
                        folderName = iterator.next();
                        if (folderName.startsWith("qtf://")) {
                            TeamFolderManager.getInstance().OnAcceptTeamFolder(session, appContext, folderName, null);
                        }
                    }


                    // With no usable session the run returns early, skipping both the rescan and
                    // the unchecked-folder handling; the finally block still reports completion,
                    // so the screen still closes.
                    if (session == null || !session.isValid()) {
                        DebugLog.log("mSelectDoneOnclickListener session is null or not valid");
                        return;
                    }
                    // maxLogList is built index by index in the same order as newCheckedRootList,
                    // and ReScanFolderSync receives the two as parallel lists. Each root path must
                    // be a key in maxLogMap: a missing key makes the unboxing throw, which ends
                    // the run in the catch.
                    HashMap<String, Long> maxLogMap = FolderSyncPairManager.getInstance(appContext).getQsyncMaxLogMulti(session);
                    ArrayList<Long> maxLogList = new ArrayList<Long>();
                    for (String path : newCheckedRootList) {
                        long maxLog = maxLogMap.get(path);
                        maxLogList.add(maxLog);
                    }
                    SyncFileManager.getInstance(appContext).ReScanFolderSync(true, false, null, maxLogList, newCheckedRootList, newCheckedList);
                }


                if (itemUnCheckedPathList.size() > 0) {
                    KeepFileDateTimeDatabaseManager ksfManager = KeepFileDateTimeDatabaseManager.getInstance();
                    ksfManager.clearData(appContext, itemUnCheckedPathList, serverUniqueId);
                    ksfManager.insertFileDateTime(itemUnCheckedPathList);

                    for (String path : itemUnCheckedPathList) {
                        boolean isTeamFolder = path.startsWith("qtf://");
                        FolderSyncPairManager.getInstance(appContext).disablePairFolder(path, server, isTeamFolder);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (this.threadCallback != null) {
                    this.threadCallback.onThreadCompletedUI();
                }
            }
        }
    }

    /**
     * Builds the save thread's callback: it shows the progress dialog at start, and on completion
     * it closes the dialog, sets an OK fragment result and closes the screen.
     */
    private IThreadCallback getDoneSelectiveSyncThreadCallback() {
        return new IThreadCallback() {
            @Override
            public void onThreadStart() {
                showProgressDialog(true, false, true, null);
            }

            @Override
            public void onThreadCompleted(int status, int total, Object... parms) {
            }

            @Override
            public void onThreadCompletedUI() {
                showProgressDialog(false, false, true, null);
                setFragmentResult(5481, Activity.RESULT_OK, null);
                SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
            }

            @Override
            public void onCancelled() {
            }
        };
    }

    /**
     * Team folders of type 2 already carry a full path; for every other item the path is built
     * from its target path and name with SyncUtils.formatPath.
     */
    private String getObjectItemPath(QsyncItem dataBean) {
        if (dataBean.getTeamFolderType() == 2) {
            return dataBean.getPath();
        }
        return SyncUtils.formatPath(dataBean.isFolderType(), dataBean.getTargetPath(), dataBean.getName());
    }


    /**
     * Adds root nodes. With no assigned root it adds one node per folder from the server's
     * syncing-folder list; otherwise it adds a single node named by assignedRoot. Every node it
     * adds gets setChecked as its checked state.
     */
    private class AddNodeRemoteRootTask extends QCL_ThreadPool.QCL_Job {
        private Context context = null;
        private QCL_Server server = null;
        private boolean setChecked = true;
        private String assignedRoot = "";
        private QBW_CommandResultController ctx = new QBW_CommandResultController();

        private AddNodeRemoteRootTask() {
        }

        public AddNodeRemoteRootTask(Context context, QCL_Server server, boolean doCheckAll) {
            this.context = context;
            this.server = server;
            this.setChecked = doCheckAll;
        }

        public AddNodeRemoteRootTask(Context context, QCL_Server server, boolean doCheckAll, String assignedRoot) {
            this.context = context;
            this.server = server;
            this.setChecked = doCheckAll;
            this.assignedRoot = assignedRoot;
        }

        @Override
        public void onThreadStart(long threadId, int groupId, int priority) {
            showProgressDialog(true, false, true, null);
        }

        @Override
        public void interrupt(boolean hasParms) {
            if (hasParms) {
                this.ctx.cancel();
            }
        }

        @Override
        public Long call() throws Exception {
            QCL_Session session = null;
            session = SessionManager.getSingletonObject().acquireSession(this.server, this.ctx);
            if (this.assignedRoot.isEmpty()) {
                ArrayList<QsyncItem> syncingFolderList = CgiController.getSyncingFolderList(session, context, null, true, this.ctx);
                for (QsyncItem data : syncingFolderList) {
                    TreeNode<RootNode> rootNode = mTreeView.createRootNode(data.getName(), null);
                    rootNode.setChecked(setChecked);
                    mTreeView.addTreeNode(rootNode);
                }
            } else {
                TreeNode<RootNode> rootNode = mTreeView.createRootNode(this.assignedRoot, null);
                rootNode.setChecked(setChecked);
                mTreeView.addTreeNode(rootNode);
            }
            // The tree is refreshed through the tree view's thread-side notify, and the dialog is
            // closed straight from the pool thread rather than through the view-model callback.
            mTreeView.notifyDataSetChangedAtThread();
            showProgressDialog(false, false, true, null);
            return null;
        }

    }

    /**
     * Adds the one root node for the start path, backed by a folder QsyncItem, so later expansions
     * can read its path. Child folders are not listed here; they load when the user expands the
     * node.
     */
    private class AddNodeAssignRemotePathTask extends QCL_ThreadPool.QCL_Job {
        private Context context = null;
        private QCL_Server server = null;
        private boolean setChecked = true;
        private String assignedRoot = "";
        private QBW_CommandResultController ctx = new QBW_CommandResultController();

        public AddNodeAssignRemotePathTask(Context context, QCL_Server server, boolean doCheckAll, String assignedRoot) {
            this.context = context;
            this.server = server;
            this.setChecked = doCheckAll;
            this.assignedRoot = assignedRoot;
        }

        @Override
        public void onThreadStart(long threadId, int groupId, int priority) {
            showProgressDialog(true, false, true, null);
        }

        @Override
        public Long call() throws Exception {
            QsyncItem data = QsyncItem.newQsyncItem(true, "", this.assignedRoot);
            TreeNode<RootNode> rootNode = mTreeView.createRootNode(this.assignedRoot, data);
            FilterDirManager filterDirManager = FilterDirManager.getInstance(QfileApplication.mAppContext);
            // The root's checked state comes from the blacklist lookup, not from the doCheckAll
            // value given to the constructor.
            boolean checked = !filterDirManager.isPathInBlackListExcludeSelfPath(this.server.getUniqueID(), rootNode.getPath(), true);
            rootNode.setChecked(checked);
            mTreeView.addTreeNode(rootNode);

            mTreeView.notifyDataSetChangedAtThread();
            showProgressDialog(false, false, true, null);
            return null;
        }

        /**
         * Builds the subtree under treeNode depth first: each listed folder becomes an expanded
         * branch one level deeper, checked unless blacklisted, and is then listed in turn. A
         * cancelled command result stops the loop before the next request.
         */
        private long doParseNasFolderRecursive(final QCL_Session session, final TreeNode treeNode, final QBW_CommandResultController commandResult) {
            long[] totalCount = {0};
            long offset = 0;
            FilterDirManager filterDirManager = FilterDirManager.getInstance(QfileApplication.mAppContext);

            do {
                if (commandResult != null && commandResult.isCancelled()) {
                    DebugLog.log("commandResult is canceled");
                    break;
                }
                ArrayList<QsyncItem> fileList = CgiController.getFolderList(this.context, session, treeNode.getParentDir(), null, true, this.ctx);
                for (QsyncItem data : fileList) {
                    boolean checked = !filterDirManager.isPathInBlackList(this.server.getUniqueID(), data.getPath(), true);
                    TreeNode<BranchNode> branchNode = mTreeView.createBranchNode(data.getName(), data);
                    branchNode.setChecked(checked);
                    branchNode.setExpanded(true);
                    branchNode.setLevel(treeNode.getLevel() + 1);
                    if (treeNode != null) {
                        treeNode.addChild(branchNode);
                    }
                    doParseNasFolderRecursive(session, branchNode, this.ctx);
                }
                offset += 500;
            } while (offset < totalCount[0]);
            return totalCount[0];
        }
    }

    /**
     * Lists one expanded node's folder on the server, including team folders at the Qsync root,
     * and adds each subfolder as a child branch before asking for a refresh.
     */
    private class AddNodeRemoteFolderTask extends QCL_ThreadPool.QCL_Job {
        private Context context = null;
        private QCL_Server server = null;
        private TreeNode treeNode = null;
        private String folderName = "";
        private boolean setChecked = true;
        private QBW_CommandResultController ctx = new QBW_CommandResultController();

        private AddNodeRemoteFolderTask() {
        }

        public AddNodeRemoteFolderTask(Context context, QCL_Server server, TreeNode rootNode, boolean doCheckAll) {
            this.context = context;
            this.server = server;
            this.treeNode = rootNode;
            // The node path is kept as the request path unless the branch below rewrites it.
            this.folderName = rootNode.getPath();
            this.setChecked = doCheckAll;
        }

        @Override
        public void onThreadStart(long threadId, int groupId, int priority) {
            showProgressDialog(true, false, true, null);
        }

        @Override
        public void interrupt(boolean hasParms) {
            if (hasParms) {
                this.ctx.cancel();
            }
        }

        @Override
        public Long call() throws Exception {
            long[] totalCount = {0};
            QCL_Session session = null;

            String path = this.folderName;
            // Only paths strictly below "/home/.Qsync/" are rewritten; the Qsync root itself is
            // listed as is. Type-2 team folders are listed by their formatted target path, and
            // other items by their target path joined with their name.
            if (this.folderName.startsWith("/home/.Qsync/") && this.folderName.length() > "/home/.Qsync/".length()) {
                QsyncItem treeNodeData = (QsyncItem) this.treeNode.getValue().getData();
                if (treeNodeData != null && treeNodeData.getTeamFolderType() == 2) {
                    path = SyncUtils.formatDir(treeNodeData.getTargetPath());
                } else {
                    path = SyncUtils.formatPath(true, treeNodeData.getTargetPath(), treeNodeData.getName());
                }
            }
            ArrayList<QsyncItem> dataSet = new ArrayList<QsyncItem>();
            long offset = 0;
            session = SessionManager.getSingletonObject().acquireSession(this.server, this.ctx);
            // Pages of 500 are fetched, each starting at the number of items collected so far,
            // until the server's total is reached or a page comes back empty. For example, a total
            // of 1200 gives requests at
            // offsets 0, 500 and 1000.
            do {

                // Each request asks for at most 500 entries starting at offset.
                String jsonStr = CgiController.getFileList(context, session, path, offset, 500, null, true, 0, 0, true, true, null, null);
                int prevSize = dataSet.size();
                // totalCount is passed as a one-element array so the parser can report the
                // server's total, which the loop condition below compares against.
                dataSet.addAll(CgiController.JSONParser.parseFileList(jsonStr, totalCount, 1, path, "", session, null));
                if (dataSet.size() == prevSize) {
                    break;
                }
                offset = dataSet.size();
            } while (dataSet.size() < totalCount[0]);

            Set<String> sharedTeamFolderDispSet = null;
            // At the Qsync root the shared and accepted team-folder lists are fetched and saved to
            // preferences. Accepted team folders are added to the listing, and the shared display
            // set read back is used below to mark shared folders.
            if (this.treeNode.getPath().equals("/home/.Qsync/")) {
                ArrayList<QsyncItem> sharedTeamFolderItem = TeamFolderManager.getInstance().getSharedTeamFolderList(QfileApplication.mAppContext, session, "/home/.Qsync", new QBW_CommandResultController());
                TeamFolderManager.getInstance().updateSharedTeamFolderPref(QfileApplication.mAppContext, this.server.getUniqueID(), sharedTeamFolderItem);
                ArrayList<QsyncItem> acceptedTeamFolderItem = TeamFolderManager.getInstance().getAcceptTeamFolderList(QfileApplication.mAppContext, session, "", this.ctx);
                TeamFolderManager.getInstance().updateAcceptTeamFolderPref(QfileApplication.mAppContext, this.server.getUniqueID(), acceptedTeamFolderItem);
                dataSet.addAll(acceptedTeamFolderItem);
                sharedTeamFolderDispSet = TeamFolderManager.getInstance().getSharedTeamFolderDispSetPref(QfileApplication.mAppContext, this.server.getUniqueID(), "/home/.Qsync/");
            }
            // Natural order by name, so for example "f2" sorts before "f10".
            Collections.sort(dataSet, new NaturalOrderComparator(QsyncItem.class, "getName", 0));

            FilterDirManager filterDirManager = FilterDirManager.getInstance(QfileApplication.mAppContext);
            for (QsyncItem data : dataSet) {
                // Files are skipped; only folders become tree nodes.
                if (!data.isFolderType()) {
                    continue;
                }
                // Team-folder paths get a trailing slash; other paths are rebuilt from target path
                // and name, in the same form getObjectItemPath produces, so blacklist lookups
                // match on save.
                if (data.getPath().startsWith("qtf://")) {
                    data.setPath(data.getPath() + "/");
                } else {
                    data.setPath(SyncUtils.formatPath(data.isFolderType(), data.getTargetPath(), data.getName()));
                }

                // A folder is marked as team type 1 if it appears in the shared display set or its
                // type is the shared team-folder type.
                if (sharedTeamFolderDispSet != null &&
                        sharedTeamFolderDispSet.contains(SyncUtils.formatDir(data.getTargetPath() + data.getName()))) {
                    data.setTeamFolderType((byte) 1);
                }
                if (data.getType().equals(CommonResourceQsync.FOLDER_TYPE_TEAM_SHARED)) {
                    data.setTeamFolderType((byte) 1);
                }
                boolean checked = !filterDirManager.isPathInBlackList(this.server.getUniqueID(), data.getPath(), false);
                TreeNode<BranchNode> branchNode = mTreeView.createBranchNode(data.getName(), data);
                // A child is checked only if it is not blacklisted and its parent is checked; for
                // example, under an unchecked parent every child starts unchecked.
                branchNode.setChecked(checked && this.treeNode.isChecked());
                branchNode.setLevel(this.treeNode.getLevel() + 1);
                if (this.treeNode != null) {
                    this.treeNode.addChild(branchNode);
                }
            }

            // dataSet also counts files, so a branch is flagged as having no subfolders only when
            // the listing returned nothing at all.
            if (dataSet.size() == 0 && this.treeNode != null
                    && this.treeNode.getValue() instanceof BranchNode) {
                QsyncItem nodeData = (QsyncItem) this.treeNode.getValue().getData();
                nodeData.setHasSubFolder(false); // set no sub folder for this parent node
            }

            // Refreshes the tree on the UI thread and closes the progress dialog opened in
            // onThreadStart.
            TreeViewNotifyDataSetChanged(true);
            return null;
        }
    }

    private void insertBlockPathRecursive(List<TreeNode> childNodeList, String serverUinqueID) {
        if (childNodeList == null || childNodeList.size() == 0) {
            return;
        }
        for (TreeNode childNode : childNodeList) {
            FilterDirManager.getInstance(QfileApplication.mAppContext).insertBlockPathNotDuplicated(serverUinqueID, childNode.getPath(), childNode.getPath().startsWith("qtf://"), false, EnumUtil.DbBlackListAddBy.BY_SELECT_SYNC);
            insertBlockPathRecursive(childNode.getChildNodes(), serverUinqueID);
        }
    }

    /**
     * Submits a root task that lists all syncing folders and checks every one.
     */
    private void getNasSharedRootDir(String serverUniqueId) {
        QBW_ServerController serverController = new QBW_ServerController(QfileApplication.mAppContext);
        QCL_Server server = serverController.getServer(serverUniqueId);
        AddNodeRemoteRootTask jobRoot = new AddNodeRemoteRootTask(QfileApplication.mAppContext, server, true);
        mVM.mThreadPool.SubmitJob("Root", 0, jobRoot);
    }

    /**
     * Submits the start-path root job under the same "Root" job name used by getNasSharedRootDir.
     */
    private void getNasAssignedDir(String serverUniqueId, String assignedDir) {
        QBW_ServerController serverController = new QBW_ServerController(QfileApplication.mAppContext);
        QCL_Server server = serverController.getServer(serverUniqueId);
        AddNodeAssignRemotePathTask jobRoot = new AddNodeAssignRemotePathTask(QfileApplication.mAppContext, server, true, assignedDir);
        mVM.mThreadPool.SubmitJob("Root", 0, jobRoot);
    }

    /**
     * Turns a refresh request into a view-model callback; does nothing if the view model has not
     * been obtained yet.
     */
    private void TreeViewNotifyDataSetChanged(boolean doCloseProgressDialog) {
        if (mVM != null) {
            mVM.callbackToUI(CALLBACK_ID_1, doCloseProgressDialog);
        }
    }

    /**
     * Shows or closes the shared progress dialog using the application context, so calls from pool
     * threads and the save thread do not depend on an activity.
     */
    private void showProgressDialog(final boolean showProgressDialog, final boolean cancelable, final boolean isTouchOutside, final DialogInterface.OnDismissListener onDismissListener) {
        final Context appContext = QfileApplication.mAppContext;

        if (showProgressDialog) {
            QBU_DialogManagerV2.showColorfulProgressDialog(appContext, cancelable, isTouchOutside, null, null);
        } else {
            QBU_DialogManagerV2.closeColorfulProgressDialog(appContext);
        }
    }

}
