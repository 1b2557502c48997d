/*
 * Runs the confirmation flow for removing a NAS from sync. showDlg opens a plain confirm dialog
 * when the server has no pair folders. When it has some, it opens a single-choice dialog to keep
 * or delete the device's files, and choosing deletion opens a second confirmation. Each dialog
 * takes its confirm listener from the caller's QBU_DialogCallback by dialog ID.
 * getDialogPositiveOnClickListener builds a listener that turns that ID and choice into
 * RemoveNasProcessVM.doRemoveNas, and the chosen option passes between dialogs through that view
 * model.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.Context;
import android.content.DialogInterface;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;

import java.util.List;

public final class RemoveNasProcessDlg {
    /**
     * Dialog IDs tell the shared confirm listener which dialog was confirmed.
     */
    public static final int DIALOG_ID_DELETE_SYNC_NO_OPTION = 1583041;
    public static final int DIALOG_ID_DELETE_SYNC_WITH_OPTION = 1583042;
    public static final int DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE = 1583043;

    /**
     * qfileDeleteServer only switches the title and message to the wording for removing the server
     * from the app; a null or empty pair list counts as no pairs.
     */
    public void showDlg(Context context, QBU_DialogCallback dialogCallback, boolean qfileDeleteServer, String serverUniqueId){
        List<String> remotePathList = FolderSyncPairManager.getInstance(context).getPairFolderRemoteList(serverUniqueId);
        if (remotePathList == null || remotePathList.isEmpty()) {
            showDlgDeleteSyncNoOption(context, dialogCallback, qfileDeleteServer);
        } else {
            showDlgDeleteSyncWithOption(context, dialogCallback, qfileDeleteServer);
        }
    }

    /**
     * The view model is fetched from the shared store at click time, so the confirm dialog reads
     * the option index stored by the earlier step from the same instance.
     */
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(final Context context, final QBU_DialogCallback dialogCallback, final int dialogId){
        return  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isDeleteLocalFiles;
                RemoveNasProcessVM mVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(RemoveNasProcessVM.class);
                switch (dialogId) {
                    case DIALOG_ID_DELETE_SYNC_NO_OPTION:
                        // With no pair folders, removal is requested with local-file deletion set
                        // to true.
                        mVM.doRemoveNas(true);
                        break;
                    case DIALOG_ID_DELETE_SYNC_WITH_OPTION:
                        // option 0 keeps the files on the device; other options need a second confirmation
                        if (which == 0) {
                            mVM.doRemoveNas(false);
                        } else {
                            showDlgDeleteSyncConfirmDelete(context, dialogCallback, which);
                        }
                        break;
                    case DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE:
                        // Any saved index other than 0 deletes the device's files, matching the
                        // option that led to this confirmation.
                        isDeleteLocalFiles = mVM.getRemoveDialogOptionSelectIndex() != 0;
                        mVM.doRemoveNas(isDeleteLocalFiles);
                        break;
                }
            }
        };

    }

    private void showDlgDeleteSyncNoOption(Context context, QBU_DialogCallback dialogCallback, boolean qfileDeleteServer) {
        String title = context.getString(R.string.remove_nas);
        String msg = context.getString(R.string.do_you_want_to_remove_this_nas_from_qsync, context.getString(R.string.app_name));
        if(qfileDeleteServer){
            title = context.getString(R.string.confrimDelete);
            msg = context.getString(R.string.how_do_you_want_to_remove_this_nas_from_qfile);
        }

        // Confirm routes back through dialogCallback under DIALOG_ID_DELETE_SYNC_NO_OPTION; no
        // listener is given for cancel.
        QBU_DialogManagerV2.showMessageDialog_2Btn(context, DIALOG_ID_DELETE_SYNC_NO_OPTION,
                title,
                msg,
                0,
                null,
                true,
                R.string.confirm,
                dialogCallback.getDialogPositiveOnClickListener(DIALOG_ID_DELETE_SYNC_NO_OPTION),
                true,
                R.string.cancel,
                null,
                true,
                true,
                null);
    }

    private void showDlgDeleteSyncWithOption(Context context, QBU_DialogCallback dialogCallback, boolean qfileDeleteServer) {
        String title = context.getString(R.string.remove_nas);
        String msg = context.getString(R.string.how_do_you_want_to_remove_this_nas_from_qsync) +
                "\n\n" +
                context.getString(R.string.select_what_you_want_to_do);
        if(qfileDeleteServer){
            title = context.getString(R.string.confrimDelete);
            msg = context.getString(R.string.how_do_you_want_to_remove_this_nas_from_qfile) +
                    "\n\n" +
                    context.getString(R.string.select_qsync_for_delete_server_option_from_qfile);
        }
        // Option 0 keeps the files and is preselected, and option 1 deletes them; the confirm
        // listener receives the choice as which.
        QBU_DialogManagerV2.showSingleChoiceDialog(context, DIALOG_ID_DELETE_SYNC_WITH_OPTION,
                title,
                msg,
                new String[]{context.getString(R.string.delete_folder_pair_but_keep_files_on_device),
                        context.getString(R.string.delete_folder_pair_but_delete_all_files_on_device)},
                0,
                true,
                R.string.confirm,
                R.string.cancel,
                null,
                dialogCallback.getDialogPositiveOnClickListener(DIALOG_ID_DELETE_SYNC_WITH_OPTION),
                null,
                true,
                true);

    }

    private void showDlgDeleteSyncConfirmDelete(Context context, QBU_DialogCallback dialogCallback, int optionIndex) {
        // The option is stored before the dialog opens because the confirm listener reads it from
        // the view model rather than from this call.
        QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(RemoveNasProcessVM.class).setRemoveDialogOptionSelectIndex(optionIndex);
        QBU_DialogMgr.getInstance()
                .createDialog(context, QBU_DialogDef.MessageDialog)
                .setDialogId(DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE)
                .setTitle(context.getString(R.string.confrimDelete))
                .setMessage("" + context.getString(R.string.delete_folder_pair_double_confrim_message))
                .setPositiveBtnClickListener(dialogCallback.getDialogPositiveOnClickListener(DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE))
                .setShowPositiveBtn(true)
                .setPositiveBtnStringResId(R.string.str_yes)
                .setShowNegativeBtn(true)
                .setNegativeBtnStringResId(R.string.no)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setCancelListener(null)
                .show();
    }
}
