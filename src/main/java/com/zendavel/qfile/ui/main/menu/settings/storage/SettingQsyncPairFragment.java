/*
 * Shows how much internal and external SD space Qsync uses against a user-chosen quota, and lets
 * the user change each quota. onResume asks the view model to start a worker thread. That thread
 * measures usage, stores usage and free space in SharedPreferences named after the server, then
 * calls back. The callback moves to the UI thread, where updateLocalStorageUI reads those values
 * back through getLocalStorageData and draws the percentages. Each quota row opens a single-choice
 * dialog; its positive listener writes the chosen size into the shared QsyncStorageInfo from
 * SettingsManager, saves it and starts the measurement again, so the usage rows redraw against the
 * new quota.
 */
package com.zendavel.qfile.ui.main.menu.settings.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.ExternalStorageManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.QsyncStorageInfo;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadComplete;
import com.zendavel.qfile.qsyncpro.settings.SettingsManager;
import com.zendavel.qfile.ui.base.BasisFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.util.QCL_FileSizeConvert;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingQsyncPairFragment extends BasisFragment {
    /**
     * Request codes compared only for equality: the dialog IDs pick the branch in
     * getDialogPositiveOnClickListener, and CALLBACK_ID_1 is the one callback that triggers a
     * redraw.
     */
    private static final int DIALOG_ID_EXTERNAL_SD_QUOTA = 5736013;
    private static final int DIALOG_ID_DEVICE_QUOTA = 5736014;
    private static final int CALLBACK_ID_1 = 5736011;

    private StorageAndCacheVm storageAndCacheVm;
    private LinearLayout mInternalStorageUsageView;
    private ViewGroup mInternalStorageQuotaView;
    private LinearLayout mExternalStorageUsageView;
    private ViewGroup mExternalStorageQuotaView;
    private LinearProgressIndicator mViewLocalUsageProgress;
    private LinearProgressIndicator mViewExternalUsageProgress;
    private TextView mViewLocalUsageTitle;
    private TextView mViewExternalUsageTitle;
    private TextView mViewLocalUsageSubTitle;
    private TextView mViewExternalUsageSubTitle;
    private TextView mViewLocalQuotaTitle;
    private TextView mViewExternalQuotaTitle;
    private TextView mViewLocalQuotaSubTitle;
    private TextView mViewExternalQuotaSubTitle;
    private SettingQsyncPairFragmentVM mVM;
    /**
     * Selection index that the quota math treats as unlimited. The dialog appends the unlimited
     * entry after the size options, so it sits at index size.length.
     */
    private static final int QUOTA_DLG_INFINITY_SELECT_INDEX = 4;

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder
                .setLayoutRes(R.layout.setting_stg_qsync_pair);
    }

    @Override
    public void onCreateViewModel() {
        // The view model is obtained with the parent fragment's class. Its callback may fire on
        // the worker thread, so the work is posted to the UI thread before any view is touched.
        mVM = obtainViewModel(
                getParentFragment().getClass(),
                SettingQsyncPairFragmentVM.class,
                new BasisInterface.FragmentUtils.ViewModelCallback() {
                    @Override
                    public void callbackToUI(int callbackID, Object... object) {
                        runOnUiThread(SettingQsyncPairFragment.this, new Runnable() {
                            @Override
                            public void run() {
                                // Any other callback ID is ignored.
                                if (callbackID == CALLBACK_ID_1) {
                                    updateLocalStorageUI();
                                }
                            }
                        });
                    }
                }
        );
        storageAndCacheVm =
                new ViewModelProvider(getParentFragment()).get(StorageAndCacheVm.class);
    }

    @Override
    protected void doOnViewCreated(View view, Bundle savedInstanceState) {
        // Each of the four rows is a container holding the same child ids. initUI searches inside
        // these, so these lookups must come first.
        mInternalStorageUsageView = view.findViewById(R.id.internal_storage_size_usage);
        mInternalStorageQuotaView = view.findViewById(R.id.internal_storage_quota);
        mExternalStorageUsageView = view.findViewById(R.id.external_storage_size_usage);
        mExternalStorageQuotaView = view.findViewById(R.id.external_storage_quota);

        // initUI must run before initQsyncQuota, which writes into the subtitle views found here.
        // Otherwise the null checks there would silently skip the text.
        initUI();
        initQsyncQuota();
    }

    @Override
    protected void doOnViewDestroyed() {

    }

    /**
     * Resolves the child views of each row by searching only inside that row, since all rows reuse
     * tv_title and related ids. Usage rows use tv_subtitle while quota rows use tv_subTitle.
     */
    private void initUI() {
        View tmpView = mInternalStorageUsageView;
        mViewLocalUsageProgress = tmpView.findViewById(R.id.progress_indicator);
        mViewLocalUsageTitle = tmpView.findViewById(R.id.tv_title);
        mViewLocalUsageSubTitle = tmpView.findViewById(R.id.tv_subtitle);

        tmpView = mInternalStorageQuotaView;
        mViewLocalQuotaTitle = tmpView.findViewById(R.id.tv_title);
        mViewLocalQuotaSubTitle = tmpView.findViewById(R.id.tv_subTitle);
        // Quota rows hide their icon spacer, if the layout has one.
        View view = tmpView.findViewById(R.id.iv_icon_space);
        if(view != null)
            view.setVisibility(View.GONE);

        tmpView = mExternalStorageUsageView;
        mViewExternalUsageProgress = tmpView.findViewById(R.id.progress_indicator);
        mViewExternalUsageTitle = tmpView.findViewById(R.id.tv_title);
        mViewExternalUsageSubTitle = tmpView.findViewById(R.id.tv_subtitle);

        tmpView = mExternalStorageQuotaView;
        mViewExternalQuotaTitle = tmpView.findViewById(R.id.tv_title);
        mViewExternalQuotaSubTitle = tmpView.findViewById(R.id.tv_subTitle);
        view = tmpView.findViewById(R.id.iv_icon_space);
        if(view != null)
            view.setVisibility(View.GONE);
    }

    /**
     * Redraws both usage rows from the values the worker thread stored. Index 0 is internal
     * storage and 1 is the external SD. The "available" shown is the quota left, capped by the
     * real free space on the device.
     */
    private void updateLocalStorageUI(){
        long usedize[]=new long[2];
        long available[]=new long[2];
        long deviceRemain[]=new long[2];
        int selectIndex[]=new int[2];

        mVM.getLocalStorageData(usedize,available,deviceRemain,selectIndex);
        String floatNUm;
        String tempString;

        long refineInternalQuota = 0L;
        // Unlimited: getLocalStorageData already set available to the device's free space, so that
        // is shown as the remaining space.
        if(selectIndex[0] == QUOTA_DLG_INFINITY_SELECT_INDEX){
            refineInternalQuota = available[0];
        }else {
            // Example: used 2 GB, quota 10 GB, device free 5 GB gives min(10 - 2, 5) = 5 GB
            // remaining. The total is then 7 GB and usage 2/7 = 28.57%. Used above quota gives 0
            // remaining, so the bar shows 100%.
            refineInternalQuota = usedize[0] > available[0] ? 0 : Math.min(available[0] - usedize[0], deviceRemain[0]);
        }
        long totalInternalSize = usedize[0] + refineInternalQuota;
        float internalUsagePercentage = 0f;
        // A zero total, for example no usage and no quota info, keeps 0% instead of dividing by
        // zero.
        if(totalInternalSize > 0) {
            internalUsagePercentage = Math.min(((float)usedize[0]) / ((float)totalInternalSize) * 100, 100);
        }
        floatNUm = mVM.floatForm(internalUsagePercentage);
        tempString = getString(R.string.device_space)+getString(R.string.template_used, floatNUm);
        mViewLocalUsageTitle.setText(tempString);
        // The progress bar is parsed back from the formatted text. That only works because
        // floatForm always uses a dot separator; "28.57" becomes 28.
        mViewLocalUsageProgress.setProgress(Float.valueOf(floatNUm).intValue());
        tempString = getString(
                R.string.template_used_and_available,
                QCL_FileSizeConvert.bytesToHuman(getContext(), usedize[0]),
                QCL_FileSizeConvert.bytesToHuman(getContext(), refineInternalQuota)
        );
        mViewLocalUsageSubTitle.setText(tempString);
        mViewLocalQuotaTitle.setText(getString(R.string.device_quota));

        long refineExternalQuota = 0L;
        if(selectIndex[1] == QUOTA_DLG_INFINITY_SELECT_INDEX){
            refineExternalQuota = available[1];
        }else {
            // With no SD card, available[1] and deviceRemain[1] stay 0. Remaining is then 0, so
            // the row shows 0% with nothing used, or 100% with leftover usage.
            refineExternalQuota = usedize[1] > available[1] ? 0 : Math.min(available[1] - usedize[1], deviceRemain[1]);
        }
        long totalExternalSize = usedize[1] + refineExternalQuota;
        float externalUsagePercentage = 0f;
        if(totalExternalSize > 0) {
            externalUsagePercentage = Math.min(((float)usedize[1]) / ((float)totalExternalSize) * 100, 100);
        }
        floatNUm = mVM.floatForm(externalUsagePercentage);
        tempString = getString(R.string.external_sd_space)+getString(R.string.template_used, floatNUm);
        mViewExternalUsageTitle.setText(tempString);
        mViewExternalUsageProgress.setProgress(Float.valueOf(floatNUm).intValue());
        tempString = getString(
                R.string.template_used_and_available,
                QCL_FileSizeConvert.bytesToHuman(getContext(), usedize[1]),
                QCL_FileSizeConvert.bytesToHuman(getContext(), refineExternalQuota)
        );
        mViewExternalUsageSubTitle.setText(tempString);
        mViewExternalQuotaTitle.setText(getString(R.string.external_sd_quota));

        // Also refreshes the external quota text, since the SD card may have been inserted or
        // removed since the last draw.
        updateExternalAndTotalSelectSizeDisplay();
    }

    /**
     * Fills the quota subtitles from the saved storage info and wires the click handlers. The
     * handlers are attached even when no storage info exists.
     */
    private void initQsyncQuota(){
        QsyncStorageInfo qsInfo = SettingsManager.getInstance().getQsyncStorageInfo();

        if(qsInfo != null){
            String titleString;
            // Unlimited is stored as select size equal to total size. The dialog listener writes
            // exactly that when the last entry is chosen.
            if(qsInfo.internalSDTotalSize == qsInfo.internalSDSelectSize){
                titleString = getString(R.string.unlimited);
            }else{
                titleString = QCL_FileSizeConvert.bytesToHuman(getContext(), qsInfo.internalSDSelectSize);
            }
            if(mViewLocalQuotaSubTitle != null){
                mViewLocalQuotaSubTitle.setText(titleString);
                mViewLocalQuotaSubTitle.setTextColor(getResources().getColor(R.color.textview_editable_item_text_color,null));
            }
            updateExternalAndTotalSelectSizeDisplay();
        }

        mInternalStorageQuotaView.setOnClickListener(deviceSpaceEvent);
        mExternalStorageQuotaView.setOnClickListener(externalSDSpaceEvent);
    }


    /**
     * Sets the external quota subtitle. A missing SD card shows a zero-byte size. Otherwise it
     * shows unlimited or the chosen size, with the same equality test as the internal row.
     */
    private void updateExternalAndTotalSelectSizeDisplay(){
        boolean hasExternalStorage = ExternalStorageManager.getInstance().isInsertExternalSD(getContext());
        QsyncStorageInfo qsInfo = SettingsManager.getInstance().getQsyncStorageInfo();
        SettingsManager.getInstance().getTotalQsyncAvailableSize(getContext());

        // The text is left unchanged only when a card is present but no storage info exists.
        if(mViewExternalQuotaSubTitle != null && (!hasExternalStorage || qsInfo != null)){
            String titleString;
            if(!hasExternalStorage){
                titleString = QCL_FileSizeConvert.bytesToHuman(getContext(), 0l);
            }else{
                // With an SD card inserted this branch runs only when qsInfo is present.
                if(qsInfo.externalSDTotalSize == qsInfo.externalSDSelectSize){
                    titleString = getString(R.string.unlimited);
                }else{
                    titleString = QCL_FileSizeConvert.bytesToHuman(getContext(), qsInfo.externalSDSelectSize);
                }
            }
            mViewExternalQuotaSubTitle.setText(titleString);
            mViewExternalQuotaSubTitle.setTextColor(getResources().getColor(R.color.textview_editable_item_text_color,null));
        }
    }

    /**
     * Opens the internal quota dialog. Its entries are the available size options in readable
     * form, followed by unlimited.
     */
    private View.OnClickListener deviceSpaceEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long totalSize = QCL_StorageHelper.getTotalSize(getContext(), true);
            long size[] = QsyncStorageInfo.createAvailableSizeOption(getContext(), true);
            List <String> list = new ArrayList<>();
            for(int i = 0 ; i < size.length; i++){
                list.add(QCL_FileSizeConvert.bytesToHuman(getActivity(), size[i]));
            }
            // Unlimited is always last, so the listener can recognise it by which being at least
            // size.length.
            list.add(getString(R.string.unlimited));
            QsyncStorageInfo qsInfo = SettingsManager.getInstance().getQsyncStorageInfo();
            // With no saved info the dialog preselects index 1. Otherwise it restores the index
            // saved from the last choice.
            int dialogSelectIndex = 1;
            if(qsInfo != null){
                dialogSelectIndex = qsInfo.internalSDDialogSelectIndex;
            }
            QBU_DialogManagerV2.showSingleChoiceDialog(
                    getContext(),
                    DIALOG_ID_DEVICE_QUOTA,
                    getString(R.string.quota),
                    "",
                    list.toArray(new String[0]),
                    dialogSelectIndex,
                    true, R.string.done, R.string.cancel, null,
                    getDialogPositiveOnClickListener(DIALOG_ID_DEVICE_QUOTA),
                    null,
                    true,
                    true);
        }
    };

    private View.OnClickListener externalSDSpaceEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long totalSize = QCL_StorageHelper.getTotalSize(getContext(), false);
            if(totalSize == -1){//no insert external sd
                Toast.makeText(getContext(), getString(R.string.external_sd_was_removed), Toast.LENGTH_LONG).show();
                return;
            }
            // Same list building as the internal dialog, but with options for the external SD.
            long size[] = QsyncStorageInfo.createAvailableSizeOption(getContext(), false);
            List <String> list = new ArrayList<>();
            for(int i = 0 ; i < size.length; i++){
                list.add(QCL_FileSizeConvert.bytesToHuman(getActivity(), size[i]));
            }
            list.add(getString(R.string.unlimited));
            QsyncStorageInfo qsInfo = SettingsManager.getInstance().getQsyncStorageInfo();
            int dialogSelectIndex = 1;
            if(qsInfo != null){
                dialogSelectIndex = qsInfo.externalSDDialogSelectIndex;
            }
            QBU_DialogManagerV2.showSingleChoiceDialog(
                    getContext(),
                    DIALOG_ID_EXTERNAL_SD_QUOTA,
                    getString(R.string.quota),
                    "",
                    list.toArray(new String[0]),
                    dialogSelectIndex,
                    true, R.string.done, R.string.cancel, null,
                    getDialogPositiveOnClickListener(DIALOG_ID_EXTERNAL_SD_QUOTA),
                    null,
                    true,
                    true);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh measurement on every resume. Usage and the SD state are redrawn when the
        // user comes back to this screen.
        mVM.getLocalStorageUsed();
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogId){
                    case DIALOG_ID_EXTERNAL_SD_QUOTA:
                    {
                        dialog.dismiss();

                        long totalSize = QCL_StorageHelper.getTotalSize(getContext(), false);
                        long size[] = QsyncStorageInfo.createAvailableSizeOption(getContext(), false);
                        QsyncStorageInfo qsInfo = SettingsManager.getInstance().getQsyncStorageInfo();
                        if(qsInfo != null){
                            qsInfo.externalSDDialogSelectIndex = which;
                            // An index past the options is the appended unlimited entry, so the
                            // whole card size is stored as the quota.
                            if(which < size.length) {
                                qsInfo.externalSDSelectSize = size[which];
                            }else{
                                qsInfo.externalSDSelectSize = totalSize;
                            }
                            // The total is saved together with the selection, so that
                            // initQsyncQuota's equality test can later tell unlimited apart from a
                            // fixed size.
                            qsInfo.externalSDTotalSize = totalSize;
                            // Saves the updated info; without this the choice would only live in
                            // memory.
                            SettingsManager.getInstance().writeJsonQsyncStorageInfo();
                        }
                        // Measures again so the usage row is redrawn with the new quota through
                        // the callback.
                        mVM.getLocalStorageUsed();
                    }
                        break;
                    case DIALOG_ID_DEVICE_QUOTA:
                    {
                        dialog.dismiss();

                        long totalSize = QCL_StorageHelper.getTotalSize(getContext(), true);
                        long size[] = QsyncStorageInfo.createAvailableSizeOption(getContext(), true);
                        QsyncStorageInfo qsInfo = SettingsManager.getInstance().getQsyncStorageInfo();
                        // The labels are rebuilt only to show the chosen entry's text. The list
                        // has the same order as the one shown in the dialog.
                        List<String> list = new ArrayList<>();
                        for(int i = 0 ; i < size.length; i++){
                            list.add(QCL_FileSizeConvert.bytesToHuman(getActivity(), size[i]));
                        }
                        list.add(getString(R.string.unlimited));
                        if(qsInfo != null){
                            qsInfo.internalSDDialogSelectIndex = which;
                            if(which < size.length) {
                                qsInfo.internalSDSelectSize = size[which];
                            }else{
                                qsInfo.internalSDSelectSize = totalSize;
                            }
                            qsInfo.internalSDTotalSize = totalSize;
                            SettingsManager.getInstance().writeJsonQsyncStorageInfo();
                        }
                        // The subtitle is updated even when no storage info exists, though nothing
                        // is saved in that case.
                        String selectItem = list.get(which);
                        if(mViewLocalQuotaSubTitle != null) {
                            mViewLocalQuotaSubTitle.setText(selectItem);
                            mViewLocalQuotaSubTitle.setTextColor(getResources().getColor(R.color.textview_editable_item_text_color,null));
                        }
                        mVM.getLocalStorageUsed();
                    }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs the measurement off the UI thread and shapes the stored results for the fragment.
     */
    public static class SettingQsyncPairFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {
        void getLocalStorageUsed() {
            // A null server id makes the thread use the currently valid Qsync server.
            new GetLocalStorageInfoThread(null, new IThreadComplete() {
                @Override
                public void onCompleted(Object object) {
                    // Runs on the worker thread after the preferences are written. The fragment
                    // therefore posts the redraw to the UI thread.
                    callbackToUI(CALLBACK_ID_1, new Object[]{null});
                }
            }).start();
        }

        private class GetLocalStorageInfoThread extends Thread {
            private final QCL_Server server;
            private IThreadComplete threadCallback;

            /**
             * The server is looked up when the thread is built, on the calling thread, not inside
             * run.
             */
            public GetLocalStorageInfoThread(String serverUniqueID, IThreadComplete threadCallback) {
                this.threadCallback = threadCallback;
                server = SimplifyUtils.General.getServer(TextUtils.isEmpty(serverUniqueID) ?
                        QsyncStatusShared.getInstance().getQsyncValidServerUniqueId() : serverUniqueID);
            }

            @Override
            public void run() {
                super.run();

                // Index 0 is internal and 1 is external, matching how getLocalStorageData reads
                // the values back.
                long[] localInternalExternalUseSizeArray = SettingsManager.getInstance().getInternalExternalQsyncUsageSizeByDu(
                        applicationContext,
                        server);
                long[] localInternalExternalAvailableSizeArray = new long[]{
                        QCL_StorageHelper.getTotalAvailableSize(applicationContext, true),
                        QCL_StorageHelper.getTotalAvailableSize(applicationContext, false)};
                long internalAvailableSize = localInternalExternalAvailableSizeArray[0];
                long internalUsageSize = localInternalExternalUseSizeArray[0];
                long externalAvailableSize = localInternalExternalAvailableSizeArray[1];
                long totalUsageSize = localInternalExternalUseSizeArray[0] + localInternalExternalUseSizeArray[1];
                // The preference file and key names must match the ones getLocalStorageData reads.
                // apply() updates the in-memory values at once, so the read that follows the
                // callback sees them even before the disk write ends.
                applicationContext.getSharedPreferences("by_server_pref_" + server.getUniqueID(), Context.MODE_PRIVATE)
                        .edit()
                        .putLong("preferences_local_use_total", totalUsageSize)
                        .putLong("preferences_local_use_value1", localInternalExternalUseSizeArray[0])
                        .putLong("preferences_local_use_value2", localInternalExternalUseSizeArray[1])
                        .putLong("preferences_local_available_value1",localInternalExternalAvailableSizeArray[0])
                        .putLong("preferences_local_available_value2",localInternalExternalAvailableSizeArray[1])
                        .apply();
                if (threadCallback != null) {
                    threadCallback.onCompleted(null);
                }
            }
        }

        /**
         * Fills caller arrays of length 2. Missing preference keys leave usage at 0. Missing
         * Qsync storage info leaves the quota fields at 0.
         */
        private void getLocalStorageData(long usedSize[],long availableSize[],long deviceRemain[],int selectIndex[]){
            // Reads from the preference file of the currently valid server, the same one the
            // thread writes when started with a null id.
            String deviceId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
            SharedPreferences infoPref = applicationContext.getSharedPreferences("by_server_pref_" + deviceId, Context.MODE_PRIVATE);
            if(infoPref.contains("preferences_local_use_value1")){
                usedSize[0] = infoPref.getLong("preferences_local_use_value1",0);
            }
            if(infoPref.contains("preferences_local_use_value2")){
                usedSize[1] = infoPref.getLong("preferences_local_use_value2",0);
            }

            String externalSDRoot = QCL_StorageHelper.getSDRoot(QfileApplication.mAppContext, false);
            QsyncStorageInfo qsInfo = SettingsManager.getInstance().getQsyncStorageInfo();
            if(qsInfo == null){
                return;
            }
            selectIndex[0] = qsInfo.internalSDDialogSelectIndex;
            selectIndex[1] = qsInfo.externalSDDialogSelectIndex;
            // Internal free space is measured on the app data directory. For the unlimited choice
            // it also becomes the quota.
            deviceRemain[0] = SettingStorageMainFragment.getExternalSDAvailableSpace(Environment.getDataDirectory().getPath());
            if(selectIndex[0] == QUOTA_DLG_INFINITY_SELECT_INDEX){
                availableSize[0] = deviceRemain[0];
            }else{
                availableSize[0] = qsInfo.internalSDSelectSize;
            }


            // With no SD root, deviceRemain[1] is left at 0 as well as availableSize[1].
            if(TextUtils.isEmpty(externalSDRoot)){//not insert external sd
                availableSize[1] = 0;
            }else{
                deviceRemain[1] = SettingStorageMainFragment.getExternalSDAvailableSpace(externalSDRoot);

                if(selectIndex[1] == QUOTA_DLG_INFINITY_SELECT_INDEX){
                    availableSize[1] = deviceRemain[1];
                }else{
                    availableSize[1] = qsInfo.externalSDSelectSize;
                }
            }

        }

        /**
         * Formats with at most two decimals and English symbols, so the result always uses a dot
         * and parses with Float.valueOf in any locale. For example, 28.571 becomes "28.57" and
         * 100.0 becomes "100".
         */
        String floatForm(double d)
        {
            DecimalFormat decimalFormat= new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
            // format to "x.##" form
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            return decimalFormat.format(d);
        }
    }
}
