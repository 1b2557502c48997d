/*
 * Shows used and available storage on a NAS for one root folder of its sync pairs, which the user
 * picks from a dropdown. The fragment reads a server ID and a start path from its arguments and
 * hands them to its view model. The view model builds two index-aligned lists of root folders, one
 * of real paths and one of display labels, and asks FolderSyncPairManager for the sizes of the
 * selected folder. Results come back as numbered callbacks that toggle a progress dialog and fill
 * two size fields. The path whose sizes last arrived is saved per server and becomes the next
 * default.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.common_type.ServerPref;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class NasStorageUsageFragment extends BasisFragment {
    /**
     * Callback ID for showing or hiding the progress dialog; its single argument is a boolean.
     */
    private static final int CALLBACK_ID_1 = 3902731;
    /**
     * Callback ID that delivers the size result as a long array read from the first callback
     * argument.
     */
    private static final int CALLBACK_ID_2 = 3902732;
    private NasStorageUsageFragmentVM mVM;

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder
                .setLayoutRes(R.layout.fragment_nas_storage_usage)
                .setToolbarTitleRes(R.string.nas_storage_usage)
                ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {

        // Arguments are optional: without BundleData both values stay null and the fallbacks below
        // apply.
        BundleData bundleData = (BundleData) SimplifyUtils.Fragments.getBundleDataParcelable(this);
        String serverUniqueID = null;
        String startRemotePath = null;
        if (bundleData != null) {
            serverUniqueID = bundleData.serverUniqueId;
            startRemotePath = bundleData.startRemotePath;
        }

        // An empty or null server ID falls back to the server Qsync currently reports as valid;
        // setServer must run before prepareRemoteData, which reads mServer.
        serverUniqueID = TextUtils.isEmpty(serverUniqueID) ? QsyncStatusShared.getInstance().getQsyncValidServerUniqueId() : serverUniqueID;
        mVM.setServer(serverUniqueID);
        // A null start path is passed on as an empty string, so prepareRemoteData falls back to
        // the saved per-server path or the first root folder.
        if (TextUtils.isEmpty(startRemotePath)) {
            mVM.prepareRemoteData("");
        } else {
            mVM.prepareRemoteData(startRemotePath);
        }

        //region DropDown Menu
        setExposedDropdownMenu(mVM.mRemoteRootDisplayPathList);
        //endregion DropDown Menu
    }

    /**
     * Fills the dropdown from an array copy of the display-label list and wires text changes back
     * to the view model. The adapter is the non-filtering ArrayAdapterExt, so every label stays
     * listed whatever the field contains.
     */
    private void setExposedDropdownMenu(List<String> remoteRootPathList) {
        String[] menuItemList = remoteRootPathList.toArray(new String[0]);
        ArrayAdapterExt<String> adapter = new ArrayAdapterExt<>(
                getContext(),
                android.R.layout.simple_list_item_1,
                menuItemList);
        AutoCompleteTextView exposeText = getView().findViewById(R.id.autoCompleteTextView);

        exposeText.setAdapter(adapter);
        // Every text change, typed or set by code, is forwarded as a display label;
        // setSelectRemoteDisplayData ignores text that matches no label.
        exposeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mVM.setSelectRemoteDisplayData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The watcher is already attached, so setting the initial text here also reaches
        // setSelectRemoteDisplayData and starts a size request for that entry.
        selectExposedDropdownMenu(mVM.getRemotePathSelectIndex());

        TextInputLayout layout = getView().findViewById(R.id.paired_folder_remote_list_layout);
        layout.setHint(R.string.paired_sync_folder);
    }

    /**
     * Shows the entry at index without filtering; an index at or beyond the adapter's count leaves
     * the field unchanged.
     */
    private void selectExposedDropdownMenu(int index) {
        AutoCompleteTextView exposeText = getView().findViewById(R.id.autoCompleteTextView);
        ListAdapter listAdapter = exposeText.getAdapter();
        if (index < listAdapter.getCount() && listAdapter.getItem(index) != null) {
            exposeText.setText(listAdapter.getItem(index).toString(), false);
        }
    }

    @Override
    protected void doOnViewDestroyed() {
        // The view model is released from the shared store only when isDestroyOnly() is true;
        // otherwise it and its lists stay available to the next view.
        if (isDestroyOnly()) {
            QBU_ViewModelStoreOwnerManager.getInstance().release(NasStorageUsageFragmentVM.class);
        }

    }

    @Override
    public void onCreateViewModel() {
        super.onCreateViewModel();
        // Callbacks are wrapped in runOnUiThread, so the view work below runs on the UI thread
        // whichever thread raised them.
        mVM = obtainViewModel(NasStorageUsageFragmentVM.class, (callbackID, object) -> {
            runOnUiThread(this, () -> {
                switch (callbackID) {
                    case CALLBACK_ID_1:
                        boolean isProgressShow = (boolean) object[0];
                        showProgressDialog(this, isProgressShow, true, true, null);
                        break;
                    case CALLBACK_ID_2:
                        long[] returnSize = (long[]) object[0];
                        // A null result leaves both size fields unchanged.
                        if (returnSize != null) {
                            int[] textViewId = new int[]{
                                    R.id.remote_use_total_size,
                                    R.id.remote_available_total_size
                            };
                            // Element i goes to textViewId[i], so element 0 fills the used-size
                            // field and element 1 the available-size field, each formatted from
                            // bytes into readable units.
                            for (int i = 0; i < returnSize.length; i++) {
                                TextView textView = getView().findViewById(textViewId[i]);
                                if (textView != null) {
                                    textView.setText(QCL_FileSizeConvert.bytesToHuman(getContext(), returnSize[i]));
                                }
                            }
                        }

                        break;
                }
            });
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the view model's root-folder lists each time the fragment returns to the
        // foreground, so pair changes made elsewhere are picked up.
        updateRemoteData();
    }

    private void updateRemoteData() {
        mVM.updateUniqueRemoteRootPathList(mVM.mServer.getUniqueID());
    }


    /**
     * Parcelable arguments for this fragment: the server to show and the remote path to select
     * first. Either may come back null, which doOnViewCreated treats like empty.
     */
    public static class BundleData implements Parcelable {
        public String serverUniqueId = "";

        public String startRemotePath = "";

        public BundleData(String serverUniqueId, String startRemotePath){
            this.serverUniqueId = serverUniqueId;
            this.startRemotePath = startRemotePath;
        }

        /**
         * Reads in the same order writeToParcel writes; changing one order without the other swaps
         * the two values.
         */
        protected BundleData(Parcel in) {
            serverUniqueId = in.readString();
            startRemotePath = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serverUniqueId);
            dest.writeString(startRemotePath);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BundleData> CREATOR = new Creator<BundleData>() {
            @Override
            public BundleData createFromParcel(Parcel in) {
                return new BundleData(in);
            }

            @Override
            public BundleData[] newArray(int size) {
                return new BundleData[size];
            }
        };
    }
    /**
     * ArrayAdapter whose filter returns no results and publishes nothing, so text in the
     * AutoCompleteTextView never narrows the list.
     */
    private class ArrayAdapterExt<T> extends ArrayAdapter<T> {

        public ArrayAdapterExt(Context context, int resource, T[] objects) {
            super(context, resource, objects);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    return null;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                }
            };
        }
    }

    /**
     * Keeps the server, the two root-folder lists and the selected index across view recreation.
     * Both lists are built with the same length and order, so one index addresses a path and its
     * label.
     */
    public static class NasStorageUsageFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {
        private QCL_Server mServer;
        /**
         * Static, so every instance of this view model shares the lock; it guards the lists and
         * the index against concurrent use from the size callback.
         */
        private static final Object mRemoteRootPathListLock = new Object();

        private void setServer(String serverUniqueID) {
            mServer = SimplifyUtils.General.getServer(serverUniqueID);
        }

        /**
         * Refreshes the lists, then picks a start entry. An empty start path becomes the saved
         * per-server path, and a path not among the roots becomes the first root. With no pair
         * folders nothing is selected and no sizes are requested.
         */
        private void prepareRemoteData(String startSelectRemotePath) {
            String serverUniqueID = mServer.getUniqueID();
            updateUniqueRemoteRootPathList(serverUniqueID);
            if (mRemoteRootPathList.size() > 0) {
                if (TextUtils.isEmpty(startSelectRemotePath)) {
                    startSelectRemotePath = getSelectiveRemotePath(serverUniqueID);
                }
                if (!mRemoteRootPathList.contains(startSelectRemotePath)) {
                    startSelectRemotePath = mRemoteRootPathList.get(0);
                }
                startSelectRemotePath = startSelectRemotePath.startsWith("qtf://") ? "/home/.Qsync/" : startSelectRemotePath;

                setSelectRemoteData(startSelectRemotePath);
            }
        }

        /**
         * Accepts only a listed path; it sets the shared index and starts an asynchronous size
         * lookup that reports through mGetRemoteSizeInfoThreadCallback.
         */
        private void setSelectRemoteData(String remotePath) {
            synchronized (mRemoteRootPathListLock) {
                if (mRemoteRootPathList.contains(remotePath)) {
                    mRemotePathSelectIndex = mRemoteRootPathList.indexOf(remotePath);
                    FolderSyncPairManager.getInstance(applicationContext).getRemoteUseAndTotalSize(applicationContext, remotePath, mServer, false, mGetRemoteSizeInfoThreadCallback);
                }
            }
        }

        /**
         * Maps a label to its path by index; for example, the /Qsync label at index 0 selects
         * /home/.Qsync/. The nested call re-enters the same lock, which Java monitors allow.
         */
        private void setSelectRemoteDisplayData(String remoteDisplayPath) {
            synchronized (mRemoteRootPathListLock) {
                if (mRemoteRootDisplayPathList.contains(remoteDisplayPath)) {
                    mRemotePathSelectIndex = mRemoteRootDisplayPathList.indexOf(remoteDisplayPath);
                    setSelectRemoteData(mRemoteRootPathList.get(mRemotePathSelectIndex));
                }
            }
        }

        /**
         * Real remote root paths, used for size requests and for the saved preference.
         */
        private List<String> mRemoteRootPathList = new ArrayList<>();
        /**
         * Labels shown in the dropdown, index-aligned with mRemoteRootPathList.
         */
        private List<String> mRemoteRootDisplayPathList = new ArrayList<>();

        private void updateUniqueRemoteRootPathList(String serverUniqueId) {
            HashSet<String> set = new HashSet<String>();
            FolderSyncPairManager.getInstance(applicationContext).getPairFolderInfoList(serverUniqueId).forEach(item -> {
                if (!item.isTeamFolderUnderQsync) {
                    String folderPath = SyncUtils.getRootFolder(item.remotePath);
                    folderPath = folderPath.startsWith("qtf://") ? "/home/.Qsync/" : folderPath;
                    set.add(folderPath);
                }
            });

            synchronized (mRemoteRootPathListLock) {
                // The Qsync home is pinned first with its own label, and the other roots follow in
                // natural order. Example: roots /Public/, /home/.Qsync/ and /Multimedia/ give the
                // paths [/home/.Qsync/, /Multimedia/, /Public/] and the labels [formatted /Qsync,
                // /Multimedia/, /Public/].
                if (set.contains("/home/.Qsync/")) {
                    set.remove("/home/.Qsync/");
                    List<String> data = new ArrayList<>(set);
                    Collections.sort(data, new NaturalOrderComparator());
                    mRemoteRootPathList.clear();
                    mRemoteRootPathList.add("/home/.Qsync/");
                    mRemoteRootPathList.addAll(data);
                    mRemoteRootDisplayPathList.clear();
                    mRemoteRootDisplayPathList.add(SyncUtils.formatDir("/Qsync"));
                    mRemoteRootDisplayPathList.addAll(data);
                } else {
                    // Without the Qsync home, both lists get the same entries sorted by the same
                    // comparator, so they stay aligned.
                    mRemoteRootPathList = new ArrayList<>(set);
                    mRemoteRootDisplayPathList = new ArrayList<>(set);
                    Collections.sort(mRemoteRootPathList, new NaturalOrderComparator());
                    Collections.sort(mRemoteRootDisplayPathList, new NaturalOrderComparator());
                }

                // Moves the index to the saved path if it is listed; otherwise the previous index
                // is kept.
                String selectRemotePath = getSelectiveRemotePath(serverUniqueId);
                for (int i = 0; i < mRemoteRootPathList.size(); i++) {
                    if (mRemoteRootPathList.get(i).equals(selectRemotePath)) {
                        mRemotePathSelectIndex = i;
                    }
                }
            }
        }

        private int mRemotePathSelectIndex = 0;

        int getRemotePathSelectIndex() {
            return mRemotePathSelectIndex;
        }

        /**
         * Writes the path into the server's preference item, creating an empty item when the
         * server has none yet.
         */
        private void setSelectiveRemotePath(String serverUniqueId, String remotePath) {
            ServerPref.PrefItem prefItem = SettingsManager.getInstance().getServerPrefItem(serverUniqueId);
            if (prefItem == null) {
                // Same empty entry that SettingsManager.initServerPref adds for a new server.
                prefItem = new ServerPref.PrefItem();
            }
            prefItem.selectiveRemotePath = remotePath;
            SettingsManager.getInstance().updateServerPrefItem(serverUniqueId, prefItem);
        }

        /**
         * Returns the saved path unchanged, or an empty string when the server has no preference
         * item.
         */
        private String getSelectiveRemotePath(String serverUniqueId) {
            ServerPref.PrefItem serverPrefItem = SettingsManager.getInstance().getServerPrefItem(serverUniqueId);
            return serverPrefItem != null ? serverPrefItem.selectiveRemotePath : "";
        }

        /**
         * Drives the progress dialog: start shows it, and completion, UI completion and
         * cancellation each hide it.
         */
        private final IThreadCallback mGetRemoteSizeInfoThreadCallback = new IThreadCallback() {
            @Override
            public void onThreadStart() {
                callbackToUI(CALLBACK_ID_1, true);
            }

            @Override
            public void onThreadCompletedUI() {
                callbackToUI(CALLBACK_ID_1, false);
            }

            @Override
            public void onThreadCompleted(int opResult, int progress, Object... args) {
                synchronized (mRemoteRootPathListLock) {
                    // Saves the path at the index current when the result arrives, not necessarily
                    // the one the request was made for.
                    setSelectiveRemotePath(mServer.getUniqueID(), mRemoteRootPathList.get(mRemotePathSelectIndex)); //save last browsed remote path
                }
                callbackToUI(CALLBACK_ID_1, false);
                // The completion arguments are passed on unchanged for the fragment to read as the
                // size array.
                callbackToUI(CALLBACK_ID_2, args);
            }

            @Override
            public void onCancelled() {
                callbackToUI(CALLBACK_ID_1, false);
            }
        };
    }
}
