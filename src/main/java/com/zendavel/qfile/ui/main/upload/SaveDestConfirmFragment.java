/*
 * Lets the user confirm saving files shared into the app into a local folder that a paired sync
 * server watches. The view model is created in onAttach with a callback that moves each of its
 * events onto the UI thread: a parsed file list fills the content, a boolean shows or hides the
 * progress dialog, and a finished save shows a toast and closes the activity. doOnViewCreated
 * registers the folder-selector launcher, restores the last destination saved for the current
 * server, and then asks the view model to parse the hosting activity's intent. Picking a folder
 * returns through onBasisActivityResult, and pressing back asks for confirmation before closing.
 */
package com.zendavel.qfile.ui.main.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.destination.BaseConfirmDestinationFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector.FolderSelectorActivity;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector.FolderSelectorInfo;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.sdcard.QCL_File;

import java.io.File;
import java.util.List;

public class SaveDestConfirmFragment extends BaseConfirmDestinationFragment implements BasisInterface.FragmentUtils<SaveDestConfirmFragment> {

    /**
     * Created in onAttach, so it already exists when doOnViewCreated and init use it.
     */
    private SaveItemConfirmVM mVM;
    /**
     * Used both to show the leave dialog and to pick the branch in
     * getDialogPositiveOnClickListener.
     */
    private final static int DIALOG_ID_1 = 4670041;
    /**
     * Registered in doOnViewCreated with request code 310 and handed to the folder selector, so it
     * must exist before onDestinationClick runs.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    @Override
    protected void doOnViewDestroyed() {

    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setToolbarTitleRes(R.string.save_to_qsync_paired_folder);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The view model calls back from its own worker threads, so each event is posted with
        // runOnUiThread before it touches dialogs, views or the activity.
        mVM = obtainViewModel(this, SaveItemConfirmVM.class, new ViewModelCallback() {
            @Override
            public void callbackToUI(int callbackID, Object... object) {
                SaveDestConfirmFragment.this.runOnUiThread(SaveDestConfirmFragment.this, new Runnable() {
                    @Override
                    public void run() {

                        switch (callbackID) {
                            case SaveItemConfirmVM.CALLBACK_ID_1: {
                                // The view model builds this list by wrapping each parsed item's
                                // path in a File.
                                List<File> mFileList = (List<File>) object[0];
                                mVM.setContent(mFileList);
                                break;
                            }

                            case SaveItemConfirmVM.CALLBACK_ID_2: {
                                // True when parsing or copying starts, and false when it ends,
                                // fails or is cancelled.
                                boolean b = (boolean) object[0];
                                if (b) {
                                    QBU_DialogManagerV2.showColorfulProgressDialog(getContext(), true, true, null, null);
                                } else {
                                    QBU_DialogManagerV2.closeColorfulProgressDialog(getContext());
                                }
                                break;
                            }

                            case SaveItemConfirmVM.CALLBACK_ID_3: {
                                Object[] args = new Object[1];
                                // The single format argument is the destination folder path sent
                                // with the completion event.
                                args[0] = (String) object[0];//selectPath
                                Toast.makeText(context, getString(R.string.saved_to_sync_folder, args), Toast.LENGTH_LONG).show();
                                // Closing the activity ends the share flow once the copy thread
                                // has reported back.
                                requireActivity().finish();
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _onDetach(this.getClass());
    }

    @Override
    protected void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // The same code 310 is checked in onBasisActivityResult.
        resultLauncher = registerActivityResultLauncher(this, 310);

        init();

        // Runs after init, so the destination state is set before the parsed file list arrives.
        mVM.startParseUriThread(getActivity().getIntent());

    }


    private void init() {
        binding.setAction(getString(R.string.save));

        // Preferences are stored per server: for a server id "abc" the file is
        // "by_server_pref_abc". The key is the one that onActionClick in the view model writes.
        String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
        mVM.getShowDestinationRegion().setValue(true);
        mVM.getTitle().setValue(server.getName());

        SharedPreferences pref = getContext().getSharedPreferences("by_server_pref_" + serverUniqueId, 0);
        String destinationFolderPath = pref.getString("preferences_save_to_paired_folder_select_folder", "");
        // The action is enabled and the path marked verified only when a saved folder exists on
        // disk. An empty or stale path shows the prompt with a setting hint and leaves canDoAction
        // as it was.
        if(TextUtils.isEmpty(destinationFolderPath)){
            mVM.getDisplayPath().setValue(QfileApplication.mAppContext.getString(R.string.please_select_a_folder));
            mVM.getHintStringRes().setValue(R.string.setting);


        }else {
            QCL_File registeredFile = new QCL_File(getContext(), destinationFolderPath);
            if(registeredFile.exists()){
                mVM.getDisplayPath().setValue(destinationFolderPath);
                mVM.getHintStringRes().setValue(R.string.edit);
                mVM.getCanDoAction().setValue(true);
                mVM.getPathVerified().setValue(true);


            }else {
                mVM.getDisplayPath().setValue(QfileApplication.mAppContext.getString(R.string.please_select_a_folder));
                mVM.getHintStringRes().setValue(R.string.setting);


            }

        }

        // The configuration region stays hidden on this screen.
        mVM.getShowConfiguration().setValue(false);
    }

    @Override
    public BaseDestinationConfirmViewModel getVm() {
        return mVM;
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(requestCode == 310){
            if (data != null) {
                // The selector returns a FolderSelectorInfo under "SELECT_FOLDER". Its real path
                // is checked on disk before it is accepted.
                FolderSelectorInfo selectFolder = (FolderSelectorInfo) data.getSerializableExtra("SELECT_FOLDER");
                data.getIntExtra("SELECT_FOLDER_TYPE", -1);
                QCL_File registeredFile = new QCL_File(getContext(), selectFolder.getRealPath());
                if(registeredFile.exists()){
                    // The display path and hint use postValue and so apply on a later main-loop
                    // pass, while pathVerified is set at once.
                    mVM.getDisplayPath().postValue(selectFolder.getRealPath());
                    mVM.getPathVerified().setValue(true);
                    mVM.getHintStringRes().postValue(R.string.edit);
                }else {
                    Toast.makeText(getContext(), getString(R.string.error_file_does_not_exists), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    public void onDestinationClick() {
        String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        SharedPreferences pref = getContext().getSharedPreferences("by_server_pref_" + serverUniqueId, 0);
        String destinationFolderPath = pref.getString("preferences_save_to_paired_folder_select_folder", "");
         // The folder saved for this server is passed as the starting location. The selector is
         // limited to local folders under a custom root tied to the server id.
         FolderSelectorActivity.openSelector(SaveDestConfirmFragment.this, resultLauncher, FolderSelectorActivity.SELECTOR_TYPE.TYPE_LOCAL_CUSTOM_ROOT, serverUniqueId, getString(R.string.str_ok), destinationFolderPath);

    }

    @Override
    public boolean doOnBackPress() {
        // Returning true consumes the back press, so the screen closes only if the user confirms
        // in the dialog.
        showLeaveUploadDialog();
        return true;
    }

    private void showLeaveUploadDialog() {
        // Shows a two-button confirm/cancel dialog with an empty title and the cancel-task
        // question. Only the positive button's listener has an action here.
        QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                DIALOG_ID_1,
                "",
                getString(R.string.ask_to_cancel_task),
                0,
                null,
                true,
                R.string.confirm,
                getDialogPositiveOnClickListener(DIALOG_ID_1),
                true,
                R.string.cancel,
                getDialogNegativeOnClickListener(DIALOG_ID_1),
                false,
                false,
                null
        );
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only DIALOG_ID_1 has an action; any other id makes the click do nothing.
                switch (dialogId){
                    case DIALOG_ID_1:{
                        getActivity().finish();
                        break;
                    }
                }

            }
        };
    }
}
