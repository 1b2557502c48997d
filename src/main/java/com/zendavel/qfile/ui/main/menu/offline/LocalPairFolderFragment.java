/*
 * Shows the local side of a paired sync folder as a file browser and adds folder creation, file
 * import from the system picker, quick sync and in-folder search on top of the inherited local
 * browser. The nested view model holds the paired server, the search-view flags and a thread
 * callback; worker threads report through that callback, which posts CALLBACK_ID_1 to the UI
 * thread, where the listing is refreshed. Import flows from the menu item to importFile, then
 * through the picker result into CopyUriTask, which copies each picked Uri into the current folder
 * and logs it as a sync event. Search state itself lives in the LocalFolderContents instance, and
 * menu visibility and the click guards read it together with the view model flags. onAttach must
 * obtain mVM before onCreate writes mVM.pairedServer.
 */
package com.zendavel.qfile.ui.main.menu.offline;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.data.file.FileItem;
import com.zendavel.qfile.model.filebrowser.LocalFolderContents;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.core.FolderSyncManager;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_sync_log;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.zendavel.qfile.ui.action.FileActionBottomSheetDialogArgs;
import com.zendavel.qfile.ui.action.FileActionDestinations;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.main.filebrowser.CreateFolderDialog;
import com.zendavel.qfile.ui.offlinefolder.LocalFileBrowserFragment;
import com.zendavel.qfile.ui.offlinefolder.LocalFileBrowserViewModel;
import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_ProgressViewModel;
import com.lanmetro.common.library.datastruct.QCL_Cancel;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LocalPairFolderFragment extends LocalFileBrowserFragment implements BasisInterface.FragmentUtils<LocalPairFolderFragment>, LocalFileTaskVM.LocalFileTaskVMCallback {
    /**
     * Obtained in onAttach, so it is non-null by the time onCreate and any later callback read it.
     */
    private LocalPairFolderFragmentVM mVM;
    /**
     * Request code registered with the picker launcher in onCreate and matched again in
     * onBasisActivityResult(int, int, Intent) to pick out import results.
     */
    private final static int RESULT_IMPORT_FILE = 0x105;
    /**
     * Only the one-argument constructor sets this; an instance created through the no-argument
     * constructor passes null to the view model factory.
     */
    private FileItem folder;
    private ActivityResultLauncher<Intent> chooserLauncher;
    private SearchViewExt mSearchViewExt;
    /**
     * Set to true in onStop and back to false in onSaveInstanceState, so doOnViewDestroyed
     * releases the search view only when no state save followed the stop.
     */
    private boolean mIsDestroyOnly;
    /**
     * The only callback id the UI switch in onAttach reacts to; the view model posts it when a
     * worker thread completes.
     */
    private final static int CALLBACK_ID_1 = 3014291;

    public LocalPairFolderFragment() {
    }

    public LocalPairFolderFragment(FileItem folder) {
        this.folder = folder;
    }

    /**
     * Ignores the requested modelClass and always builds a LocalFileBrowserViewModel for folder
     * with the second argument true; the unchecked cast holds only because getVm asks for that
     * exact class.
     */
    protected class LocalFileBrowserVmFactory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            LocalFileBrowserViewModel viewModel = new LocalFileBrowserViewModel(folder, true);
            return (T) viewModel;
        }
    }

    @Override
    public void onTaskComplete(int action) {
        // The listing is refreshed for every action code; codes other than 1 and 2 get the refresh
        // but no toast.
        contents.refresh(false);
        // 1: copy, 2: move
        if (action == 1) {
            Toast.makeText(getContext(), getString(R.string.copy_complete), Toast.LENGTH_LONG).show();
        } else if (action == 2) {
            Toast.makeText(getContext(), getString(R.string.move_complete), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mVM = obtainViewModel(this, LocalPairFolderFragmentVM.class, new BasisInterface.FragmentUtils.ViewModelCallback() {
            @Override
            public void callbackToUI(final int callbackID, final Object... object) {
                // callbackToUI is reached from CopyUriTask's worker thread, so the refresh is
                // posted to the UI thread; ids other than CALLBACK_ID_1 are ignored.
                runOnUiThread(LocalPairFolderFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        switch (callbackID) {
                            case CALLBACK_ID_1:
                                contents.refresh(false);
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves the paired server from the stored unique id; the result can be null, which the
        // import and sync paths check before use.
        mVM.pairedServer = SimplifyUtils.General.getServer(QsyncStatusShared.getInstance().getQsyncValidServerUniqueId());
        // The key "newFolderName" must match the key tested in onBasisActivityResult(String,
        // Intent) for the create-folder dialog result to be handled.
        registerFragmentResult(this, "newFolderName");
        chooserLauncher = registerActivityResultLauncher(this, RESULT_IMPORT_FILE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the contents are still in search mode as the view is rebuilt, search is re-entered
        // so the empty title and the listing match the active key.
        if (isInSearchMode()) {
            enterSearchMode(getSearchKey());
        }

        ((LocalFolderContents)contents).getSearchResultCountLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer listSize) {
                // Negative counts are ignored; outside search mode the result banner is hidden and
                // its text left as it was.
                if(listSize>=0) {
                    binding.setIsShowSearchResult(isInSearchMode());
                    if(isInSearchMode()) {
                        binding.setSearchResultText(getString(R.string.search_results_count, listSize.toString()));
                    }
                }
            }
        });
    }

    @Override
    protected void onPathLevelChange (int level) {
        // With a one-entry path the pair-folder empty state is shown and the breadcrumb is hidden;
        // deeper levels use the inherited behaviour.
        if(level==1){
            binding.setEmptyIconRes(R.drawable.icon_img_empty_no_data);
            binding.setEmptyTitle(getString(R.string.no_data));
            binding.setEmptySubTitle(getString(R.string.empty_offline_pair_folder_message));
            binding.setShowBreadCrumb(false);
        }else{
            super.onPathLevelChange(level);
        }
    }

    @Override
    protected void doOnViewDestroyed() {
        super.doOnViewDestroyed();
        // Skipped when a state save came after the stop, so the search view is kept for the
        // restored fragment.
        if(mIsDestroyOnly)
        {
            if(mSearchViewExt!=null)
                mSearchViewExt.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsDestroyOnly = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsDestroyOnly = false;
    }

    @Override
    public void onBasisActivityResult(String requestKey, final Intent data) {
        if (requestKey.equals("newFolderName")) {
            if (data != null && data.getExtras() != null) {
                // The current folder is assumed to be set; a null value would throw here.
                FileItem currentFolder = contents.getCurrentFolder().getValue();
                String newFolderName = data.getExtras().getString("newFolderName");
                // The name is appended with no separator added, so any separator has to come from
                // the formatted folder path.
                String newFolderPath = currentFolder.getFullPathStringFormatted() + newFolderName;
                // The toast and refresh happen only on success; a failed create gives no feedback.
                if(mVM.createFolder(newFolderPath)){
                    Toast.makeText(getContext(), getContext().getString(R.string.create_folder, newFolderName), Toast.LENGTH_LONG).show();
                    contents.refresh(false);
                }
            }
        }
    }
    
    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, and without a paired server nothing is copied. The task
        // runs on its own thread, and mVM.callback posts a refresh when it finishes.
        if(requestCode == RESULT_IMPORT_FILE && resultCode == Activity.RESULT_OK) {
            FileItem currentFolder = contents.getCurrentFolder().getValue();
            String destDir = currentFolder.getFullPathStringFormatted();
            if (mVM.pairedServer == null) {
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                return;
            }
            new LocalPairFolderFragmentVM.CopyUriTask(mVM.pairedServer.getUniqueID(), data, destDir, mVM.callback).start();
        }
    }

    @Override
    protected void doPrepareOptionMenu(Menu menu) {
        super.doPrepareOptionMenu(menu);
        // Stays empty when the current folder or its path is missing, because the exception is
        // caught; an empty path is then treated as the top level and hides actions.
        String folderPath = "";
        try {
            folderPath = ((FileItem) contents.getCurrentFolder().getValue()).getPath().getReal();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each listed item is made visible first and then hidden by the two rules below. For
        // example, a non-empty path in search mode leaves search and select visible and hides
        // sync, add folder and import.
        int[] hiddenActionList = {R.id.action_sync, R.id.action_search, R.id.file_action_add_folder, R.id.action_import, R.id.file_action_select};
        for (int actionId : hiddenActionList) {
            MenuItem action = menu.findItem(actionId);
            if (action != null) {
                action.setVisible(true);
                if (folderPath.isEmpty()) {
                    if (actionId==R.id.action_search || actionId == R.id.file_action_add_folder || actionId == R.id.action_import || actionId == R.id.file_action_select) {
                        action.setVisible(false);
                    }
                }
                if(isInSearchMode()) {
                    if(actionId==R.id.action_sync || actionId == R.id.file_action_add_folder || actionId == R.id.action_import) {
                       action.setVisible(false);
                    }
                }
            }
        }
        // prepareSearchViewMenuItem builds a new SearchViewExt on every menu preparation,
        // replacing the one held in mSearchViewExt.
        setSyncMenuIcon(getContext(), menu, mVM.pairedServer);
        prepareSearchViewMenuItem(menu);
    }

    @Override
    protected boolean doOnOptionItemSelected(int itemId) {
        // Handled items still fall through to the superclass, and its result is what gets
        // returned.
        if (itemId == R.id.file_action_add_folder) {
            QBU_DialogDestination dialogDestination = new QBU_DialogDestination(getFragmentTag(), CreateFolderDialog.class.getName(),
                    null, "", true);
            findDialogHost().navigateTo(dialogDestination);
        } else if (itemId == R.id.action_sync) {
            if (mVM.pairedServer != null) {
                // Starts a quick sync for the paired server only and then shows the started
                // notice; without a server only an error toast appears.
                SyncFileManager.getInstance(getContext()).doQuickSync(LocalPairFolderFragment.class, true, mVM.pairedServer.getUniqueID(), null);
                showStartQuickSync(getContext(), getView(), null);
            } else {
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
            }
        }
        else if(itemId == R.id.action_import){
            // Import always targets the folder currently shown.
            String destDir = ((FileItem) contents.getCurrentFolder().getValue()).getFullPathStringFormatted();
            importFile(destDir);
        }
        return super.doOnOptionItemSelected(itemId);
    }

    /**
     * A null path launches nothing. Multiple selection is allowed, so results can arrive as
     * ClipData, which CopyUriTask handles. A launch failure, such as no app able to handle the
     * intent, is logged and swallowed.
     */
    private void importFile(String path) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        if(path!=null) {
            Uri filePath = Uri.parse(path);
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            getContentIntent.setDataAndType(filePath, "*/*");

            try{
                if(chooserLauncher!=null)
                    chooserLauncher.launch(getContentIntent);
            }
            catch (Exception ex){
                ex.printStackTrace();
                DebugLog.log("Please install a File Manager.");
            }
        }
    }

    @Override
    public LocalFileBrowserViewModel getVm() {
        // A new provider is built on each call, but for the same owner and class ViewModelProvider
        // returns the stored instance, so the factory runs only on first creation.
        return new ViewModelProvider(LocalPairFolderFragment.this, new LocalFileBrowserVmFactory()).get(LocalFileBrowserViewModel.class);
    }
    @Override
    public void OnItemInfoClick(int position, View Anchor, Object attached) {
        if(attached instanceof FileItem)
        {
            FileItem file = (FileItem)attached;
            getFileActionVm().clearTaskData();
            getFileActionVm().setFiles(Arrays.asList(file));
            getFileActionVm().setEditPairFolderLocalPath(file.getFullPathStringFormatted());
            FileActionBottomSheetDialogArgs args = new FileActionBottomSheetDialogArgs();
            getDialogHost().navigateTo(FileActionDestinations.INSTANCE.showFileActionRootDialog(args));
        }
    }

    @Override
    public boolean onItemLongClick(int position, Object attached) {
        // While the search view is expanded and no query has been submitted, long clicks are left
        // unconsumed. At the top level they are consumed with no action; otherwise the superclass
        // handles them and true is returned whatever it reports.
        if(mVM.mIsViewExpand && !mVM.mIsSearchKeySubmit) return false;
        String folderPath = "";
        try {
            folderPath = ((FileItem) contents.getCurrentFolder().getValue()).getPath().getReal();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (folderPath.isEmpty()) {
            return true;
        } else {
            super.onItemLongClick(position, attached);
            return true;
        }
    }

    @Override
    public void onItemSelect(int position, boolean isSelect, Object attached) {
        // Same guard as long click: selection is ignored while the search view is expanded before
        // a submit.
        if(mVM.mIsViewExpand && !mVM.mIsSearchKeySubmit) return;
        super.onItemSelect(position, isSelect, attached);
    }

    private void prepareSearchViewMenuItem(Menu menu) {
        final View rootView = getView();
        // These callbacks keep the view model flags in step with the search view. Expand shows the
        // search mask, collapse hides it, and submit hides it, then marks the key as submitted
        // even when the query is rejected.
        mSearchViewExt = new SearchViewExt(getActivity(), menu, rootView, new SearchViewExt.ISearchViewCallback() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mVM.mIsViewExpand = true;
                FrameLayout searchMask = rootView.findViewById(R.id.search_mask);
                if(searchMask!=null) {
                    searchMask.setVisibility(View.VISIBLE);
                    mVM.mShowSearchMask = true;
                }

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mVM.mIsViewExpand = false;
                FrameLayout searchMask = rootView.findViewById(R.id.search_mask);
                if(searchMask!=null) {
                    searchMask.setVisibility(View.GONE);
                    mVM.mShowSearchMask = false;
                }

                // Collapsing while a search is active leaves search through the back-press
                // handling.
                if(isInSearchMode()){
                    doOnBackPress();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                FrameLayout searchMask = rootView.findViewById(R.id.search_mask);
                if(searchMask!=null) {
                    searchMask.setVisibility(View.GONE);
                    mVM.mShowSearchMask = false;
                }
                // The query is checked with the file-name validator; an invalid one shows a
                // warning and search mode is not entered.
                if (!CommonResourceQsync.validateFileName(query)) {
                    QBU_MessageDialog.show(getActivity(), R.string.str_warning, R.string.str_folder_name_is_empty);
                }
                else {
                    enterSearchMode(query);
                }
                mVM.mIsViewExpand = false;
                mVM.mIsSearchKeySubmit = true;

                // Returning false lets the SearchView carry out its default submit action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) { }

            @Override
            public void OnExitSearchMode() {
                // Clears the submit flag first, so the long-click and selection guards again
                // depend only on whether the view is expanded.
                mVM.mIsSearchKeySubmit = false;
                exitSearchMode();
            }
        });
        SearchView searchView = (SearchView) mSearchViewExt.initActionView();
        // When the menu is rebuilt during a search, the view is re-expanded and refilled with the
        // key without submitting it again.
        if(isInSearchMode()) {
            mSearchViewExt.expendSearchView();
            searchView.setQuery(getSearchKey(), false);
        }
    }

    @Override
    public void onItemOpen(FileItem file) {
        super.onItemOpen(file);
        // Opening an item always leaves search mode after the superclass has handled the open.
        exitSearchMode();
    }

    private void enterSearchMode(String key) {
        LiveData<FileItem> folder = contents.getCurrentFolder();
        // The search is scoped to the current folder's full path; with no folder LiveData the
        // scope path is empty.
        setSearchMode(true, key, (folder != null) ? folder.getValue().getFullPathString() : "");
        binding.setEmptyTitle(requireContext().getString(R.string.no_result_found));
        contents.refresh(false);
    }

    private void exitSearchMode() {
        setSearchMode(false, "", "");
        // Restores the level-based empty state that enterSearchMode overwrote, using the current
        // depth; this is skipped while the level list is unknown.
        if (contents.getFolderLevel().getValue() != null) {
            onPathLevelChange(contents.getFolderLevel().getValue().size());
        }
        contents.refresh(false);
    }

    /**
     * set search mode to contents
     **/
    protected void setSearchMode(boolean isInSearchMode, String key, String path) {
        ((LocalFolderContents)contents).setSearchMode(isInSearchMode, key, path);
    }

    private boolean isInSearchMode() {
        return ((LocalFolderContents)contents).isInSearchMode();
    }
    private String getSearchKey() {
        return ((LocalFolderContents)contents).getSearchKey();
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }
    @Override
    public boolean showChromeCastIcon() {
        return false;
    }

    /**
     * The package-private fields are read and written directly by the fragment and survive view
     * re-creation along with the view model.
     */
    public static class LocalPairFolderFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {
        QCL_Server pairedServer;
        boolean mIsViewExpand = false;
        boolean mShowSearchMask = false;
        boolean mIsSearchKeySubmit = false;
        /**
         * Reports only completion and ignores taskType, taskId and extra objects; the start and
         * cancel hooks do nothing.
         */
        private final IThreadCallback callback = new IThreadCallback() {
            @Override
            public void onThreadCompleted(int taskType, int taskId, Object... object) {
                LocalPairFolderFragmentVM.this.callbackToUI(CALLBACK_ID_1);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onThreadStart() {
            }

            @Override
            public void onThreadCompletedUI() {
            }
        };

        /**
         * Returns false for a null or empty path and when directory creation throws; otherwise
         * true.
         */
        public boolean createFolder(String newFolderPath) {
            if (!TextUtils.isEmpty(newFolderPath)) {
                QCL_File file = new QCL_File(QfileApplication.mAppContext, newFolderPath);
                try {
                    QCL_FileUtils.forceMkdir(file);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * Worker thread that copies the picked Uris into destDir and shows a progress dialog tied
         * to progressDialogCancel; run must not be called on the UI thread because it copies
         * synchronously.
         */
        static class CopyUriTask extends Thread {
            private String serverUniqueId;
            private Intent intentData;
            private String destDir;
            private IThreadCallback callback;
            private QCL_Cancel progressDialogCancel;

            CopyUriTask(String serverUniqueId, Intent intentData, String destDir, IThreadCallback callback) {
                this.serverUniqueId = serverUniqueId;
                this.intentData = intentData;
                this.destDir = destDir;
                this.callback = callback;
                this.progressDialogCancel = new QCL_Cancel();
            }

            @Override
            public void run() {
                super.run();
                // The progress view model is taken from the dialog manager's owner at the moment
                // the thread starts and is used for every per-file message.
                ViewModelStoreOwner ownerBeforeDialogUI = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                QBU_ProgressViewModel progressVM = new ViewModelProvider(ownerBeforeDialogUI).get(QBU_ProgressViewModel.class);
                try {
                    // The progress notification dialog is shown with progressDialogCancel, so
                    // interrupting the task cancels the dialog too.
                    QBU_DialogManagerV2.showProgressNotificationDialog(
                            BasisVM.applicationContext,
                            2000,
                            BasisVM.applicationContext.getString(R.string.subtitle_import),
                            BasisVM.applicationContext.getString(R.string.str_current_running),
                            "",
                            1,
                            true,
                            true,
                            false,
                            5664789,
                            BasisVM.applicationContext.getString(R.string.notifi_channel_name_import_file),
                            90105,
                            R.drawable.icon_upload,
                            R.string.hide,
                            null,
                            0,
                            null,
                            0,
                            null,
                            progressDialogCancel);

                    if (callback != null) {
                        // onThreadStart is called on this worker thread, not on the UI thread.
                        callback.onThreadStart();
                    }
                    Intent data = intentData;
                    // A single pick arrives in getData and a multiple pick in ClipData; when both
                    // are null nothing is copied, but the finally block still runs.
                    if (data.getData() == null) {
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0, count = clipData.getItemCount(); i < count; i++) {
                                Uri sourceUri = clipData.getItemAt(i).getUri();
                                String destPath = parseSingleUri(sourceUri);
                                // Files are copied one after another, and the dialog shows each
                                // destination path in turn.
                                progressVM.setDialogMessage(destPath);
                                copyFromUri(BasisVM.applicationContext, serverUniqueId, sourceUri, destPath);
                            }
                        }
                    } else {
                        Uri sourceUri = data.getData();
                        String destPath = parseSingleUri(sourceUri);
                        progressVM.setDialogMessage(destPath);
                        copyFromUri(BasisVM.applicationContext, serverUniqueId, sourceUri, destPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an exception or an empty pick, so the dialog is always
                    // closed and the completion callback always triggers a UI refresh.
                    progressVM.setDialogTerminated();
                    if (callback != null) {
                        callback.onThreadCompleted(0, 0, new Object[]{null});
                    }
                }
            }

            @Override
            public void interrupt() {
                // Besides setting the interrupt flag, this cancels the dialog's token; the copy
                // loop itself does not check for interruption.
                super.interrupt();

                progressDialogCancel.cancel();
            }

            private String parseSingleUri(Uri sourceUri){
                // The first entry of the returned info is used as the display name; when no info
                // comes back, the name passed on is empty.
                String[] fileInfo = QCL_Uri.getFileInfoFromContentUri(BasisVM.applicationContext, sourceUri);
                String sourceFileName = (fileInfo != null) ? toFileName(fileInfo[0]) : "";
                return SyncUtils.formatPath(destDir, sourceFileName);
            }

            /**
             * Keeps only the last path segment, so a display name such as "../x.txt" becomes
             * "x.txt" and "a/b/c.pdf" becomes "c.pdf"; "." and ".." become empty, and null stays
             * null.
             */
            private static String toFileName(String displayName) {
                if (displayName == null) {
                    return null;
                }
                String name = new File(displayName).getName();
                if (".".equals(name) || "..".equals(name)) {
                    return "";
                }
                return name;
            }
            private void copyFromUri(Context context, String serverUniqueId, Uri sourceUri, String destPath) {

                ArrayList<qbox_get_sync_log.Data> list = new ArrayList<>();
                // Copies without raising a sync event, then records one event log entry only if
                // the destination file now exists.
                SyncFileManager.getInstance(context).notTriggerEventCopyFromUri(context, sourceUri, destPath);

                QCL_File destFile = new QCL_File(context, destPath);
                // When the copy left no file, the list stays empty and the insert below still runs
                // with no entries.
                if (destFile.exists()) {
                    String fileSize = String.valueOf(destFile.length());
                    String localLastModifiedTime = String.valueOf(destFile.lastModified());
                    // The remote modification time is left empty, while size and local time are
                    // read from the copied file.
                    String remoteLastModifiedTime = "";
                    // The remote path is derived from the pair mapping for this server and the
                    // local destination path.
                    String remotePath = FolderSyncPairManager.getInstance(context).getFolderSyncRemoteDir(serverUniqueId, destPath);

                    qbox_get_sync_log.Data log = new qbox_get_sync_log.Data(
                            false,
                            14,
                            fileSize,
                            localLastModifiedTime,
                            remoteLastModifiedTime,
                            remotePath,
                            destPath,
                            "",
                            TransferTaskParam.SyncType.FOLDER_SYNC
                            );
                    list.add(log);
                }
                FolderSyncManager.getInstance(context).insertEventLogToDb("copyFromUri", list, serverUniqueId);
            }
        }
    }
}
