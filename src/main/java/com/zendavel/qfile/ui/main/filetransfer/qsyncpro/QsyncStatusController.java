/*
 * Turns a pair-folder or auto-upload status into UI: an icon, a short row label with a color
 * resource, or a message dialog whose buttons lead to recovery actions. showMessageDialog picks
 * the title, message, buttons and dialog id for each status. The listeners built by
 * getDialogPositiveOnClickListener and getDialogNeutralOnClickListener switch on that id when
 * clicked. Values a click needs are stored in the shared QsyncStatusControllerVM while the dialog
 * is built: the selected server, a dialog-id-to-server map, the last connection error code and the
 * transfer type. Login retries go through openNasLoginHandler, whose one-shot observers re-show
 * errors or refresh buffered sessions.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.common.collect.BiMap;
import com.hadilq.liveevent.LiveEvent;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.broadcastreceiver.BatteryStateManager;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.database.QsyncTransferDatabaseManager;
import com.zendavel.qfile.qsyncpro.transferstatus.FileListDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusDefineValue;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManagerAutoUpload;
import com.zendavel.qfile.repository.filetransfer.TaskStatus;
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity;
import com.zendavel.qfile.ui.backgroundtask.QsyncTaskContentFragment;
import com.zendavel.qfile.ui.base.JavaCoroutineAgent;
import com.zendavel.qfile.ui.login.SimpleLoginVm;
import com.zendavel.qfile.ui.login.editserver.EditServerFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferCenterConfigMainFragment;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.zendavel.qfile.ui.main.filetransfer.SelectServerFragment;
import com.zendavel.qfile.ui.main.menu.settings.autoupload.dialog.AutoUploadTransferringStatusDialog;
import com.zendavel.qfile.ui.main.menu.settings.storage.SettingStorageMainFragment;
import com.zendavel.qfile.ui.util.StateDrawableBuilder;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.dialog.QBUI_DialogHost;
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogVM;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_ProgressViewModel;
import com.lanmetro.base.uiv2.widget.dialog.manager.builder.QBU_DialogBuilderBase;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.threadpool.QCL_ThreadPool;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

public class QsyncStatusController {

    /**
     * Delay in milliseconds between refreshes of the remaining-item count in an open dialog. A
     * dialog left open for ten seconds is recounted about ten times, because each pass counts,
     * updates and then sleeps this long.
     */
    private static final long PENDING_ITEM_UPDATE_INTERVAL = 1000L;

    /**
     * Each factory builds a state drawable through StateDrawableBuilder, passing the same icon in
     * both drawable slots and zero for the last two arguments, so the icon looks the same in every
     * state. A new drawable is built on every call rather than cached.
     */
    private static class DrawableStatus {

        private static Drawable getDrawableStatusInfo(Context context) {
            return StateDrawableBuilder.createDrawable(context,
                    R.drawable.icon_paired_folders_info_light,
                    R.drawable.icon_paired_folders_info_light,
                    0,
                    0);
        }

        private static Drawable getDrawableStatusPause(Context context) {
            return StateDrawableBuilder.createDrawable(context,
                    R.drawable.icon_paired_folders_pause_light,
                    R.drawable.icon_paired_folders_pause_light,
                    0,
                    0);
        }

        private static Drawable getDrawableStatusDisconnect(Context context) {
            return StateDrawableBuilder.createDrawable(context,
                    R.drawable.icon_paired_folders_disconnect,
                    R.drawable.icon_paired_folders_disconnect,
                    0,
                    0);
        }

        private static Drawable getDrawableStatusWaring(Context context) {
            return StateDrawableBuilder.createDrawable(context,
                    R.drawable.icon_paired_folders_warning_light,
                    R.drawable.icon_paired_folders_warning_light,
                    0,
                    0);
        }

        private static Drawable getDrawableStatusError(Context context) {
            return StateDrawableBuilder.createDrawable(context,
                    R.drawable.icon_paired_folders_failed_light,
                    R.drawable.icon_paired_folders_failed_light,
                    0,
                    0);
        }

        private static Drawable getDrawableStatusSynced(Context context) {
            return StateDrawableBuilder.createDrawable(context,
                    R.drawable.icon_paired_folders_success_light,
                    R.drawable.icon_paired_folders_success_light,
                    0,
                    0);
        }
    }

    /**
     * Result of getFileTransferItemStatus. textColor holds a color resource id such as
     * R.color.dn_mainBlue, not a resolved color value, so a caller must resolve it against a
     * context before applying it. pairFolderStatus is package-private and echoes the status the
     * text was built from.
     */
    public static class TransferItemStatusData {
        EnumUtil.PAIR_FOLDER_STATUS pairFolderStatus;
        public String message;
        public int textColor;

        public TransferItemStatusData(EnumUtil.PAIR_FOLDER_STATUS pairFolderStatus, String message, int color) {
            this.pairFolderStatus = pairFolderStatus;
            this.message = message;
            this.textColor = color;
        }
    }

    //show dialog
    private static final int DIALOG_ID_STATUS_PAUSE = 5505141;
    /**
     * These ids tag each dialog and are also the case labels that the positive and neutral click
     * listeners switch on. A dialog built with one id therefore gets that id's button behaviour
     * when pressed. A value equal to one of the RemoveNasProcessDlg ids would be caught by the
     * delegation switch in the positive listener before reaching these branches.
     */
    private static final int DIALOG_ID_HBS_WORKING = 5505142;
    private static final int DIALOG_ID_STATUS_SYNCING = 5505143;
    private static final int DIALOG_ID_SYNCED = 5505144;
    private static final int DIALOG_ID_STATUS_INFO = 5505145;
    private static final int DIALOG_ID_WARNING_STATUS = 5505146;
    private static final int DIALOG_ID_DISCONNECT_STATUS = 5505147;
    private static final int DIALOG_ID_LAUNCH_BACKGROUNDS_PAGE = 5505155;
    /**
     * DIALOG_ID_8, DIALOG_ID_NOT_INSTALL and DIALOG_ID_NOT_ENABLE have package visibility, unlike
     * most ids here, so other code in this package can show dialogs with them and still get the
     * matching click branches below.
     */
    static final int DIALOG_ID_8 = 5505148;
    private static final int DIALOG_ID_11 = 5505151;
    private static final int DIALOG_ID_14 = 5505154;
    private static final int DIALOG_ID_16 = 5505156;
    private static final int DIALOG_ID_17 = 5505157;
    private static final int DIALOG_ID_18 = 5505158;
    private static final int DIALOG_ID_LOGGED_OUT_DLG = 5505152;
    private static final int DIALOG_ID_ERROR_ACCESS_DENY = 5505153;
    private static final int DIALOG_ID_GOTO_QUOTA_SETTING = 5505163;
    static final int DIALOG_ID_NOT_INSTALL = 5505149;
    static final int DIALOG_ID_NOT_ENABLE = 5505150;
    private static final int DIALOG_ID_CONNECTION_ERROR_DLG = 5505164;
    private static final int DIALOG_ID_RETRY_LOGIN = 5505165;

    /**
     * Ids for the database-recovery wait, the two auto-upload pause dialogs and the auto-upload
     * completion dialog. The pause ids also decide which auto-upload task type the pending-item
     * counter queries in the private showMessageDialog.
     */
    private static final int DIALOG_ID_WAIT_FOR_RESUME_NAS_SERVICE = 5505159;
    private static final int DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_FOLDER = 5505160;
    private static final int DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_ALBUM = 5505161;
    private static final int DIALOG_ID_SYNCED_AUTO_UPLOAD = 5505162;

    // dialog id used when no specific dialog is targeted
    private static final int DIALOG_ID_IGNORE = 2147483547;

    /**
     * Code sent through callbackToFragment, with a single null argument, after a successful
     * re-login started from the DIALOG_ID_18 neutral button.
     */
    public static final int CALLBACK_ID_1 = 3746551;

    /**
     * Strings, drawables, preferences and network checks resolved through this field come from the
     * application-wide context in QfileApplication, not from the context a caller passes in.
     */
    private Context mApplicationContext;

    /**
     * Reads QfileApplication.mAppContext once, at construction. The controller must therefore be
     * created after that field is set; if it is null, every lookup through mApplicationContext
     * throws.
     */
    public QsyncStatusController() {
        mApplicationContext = QfileApplication.mAppContext;
    }

    /**
     * Implemented by a parent fragment that wants events from this controller. callbackCode
     * identifies the event, and object carries its varargs payload.
     */
    public interface IQsyncStatusControllerCallback {
        void onFragmentCallback(int callbackCode, Object... object);
    }

    /**
     * Asks SimplifyUtils to search the fragment's parent chain for an implementor of
     * IQsyncStatusControllerCallback and forwards the code and arguments to it. When none is
     * found, the event is only logged and then dropped.
     */
    private void callbackToFragment(Fragment fragment, int callbackCode, Object... object) {
        IQsyncStatusControllerCallback iCallback = SimplifyUtils.Fragments.findTargetClassFromParentFragment(
                fragment,
                false,
                IQsyncStatusControllerCallback.class);
        if (iCallback != null) {
            iCallback.onFragmentCallback(callbackCode, object);
        } else {
            DebugLog.log("Not found target fragment!!");
        }
    }

    /**
     * Asks the shared store-owner manager to release RemoveNasProcessVM, QsyncStatusControllerVM
     * and SimpleLoginVm, together with the state they hold, such as the selected server and the
     * dialog-id-to-server map. Listeners built earlier look these models up again when clicked, so
     * call this only once those dialogs are gone.
     */
    public void release() {
        QBU_ViewModelStoreOwnerManager manager = QBU_ViewModelStoreOwnerManager.getInstance();
        manager.release(RemoveNasProcessVM.class);
        manager.release(QsyncStatusControllerVM.class);
        manager.release(SimpleLoginVm.class);
    }

    /**
     * Maps a status to the icon in the given image view. Disconnect, warning, the error group,
     * synced, pause and info each get a fixed icon. The connecting, preparing and syncing states
     * get an animated progress SVG. Any other status leaves the current image as it is, and the
     * view is then invalidated so it redraws.
     */
    public void uiUpdateLinkStatus(EnumUtil.PAIR_FOLDER_STATUS linkStatus, ImageView linkStatusImageView) {
        switch (linkStatus) {
            case DISCONNECT:
                linkStatusImageView.setImageDrawable(DrawableStatus.getDrawableStatusDisconnect(mApplicationContext));
                break;
            case WARING:
                linkStatusImageView.setImageDrawable(DrawableStatus.getDrawableStatusWaring(mApplicationContext));
                break;
            case ERROR_GLOBAL:
            case ERROR_PAUSED:
            case ERROR_ACCESS_DENY:
            case ERROR: {
                linkStatusImageView.setImageDrawable(DrawableStatus.getDrawableStatusError(mApplicationContext));
            }
            break;
            case CONNECTING:
            case QPKG_PREPARING:
            case SYNCING_PREPARING:
            case SYNCING: {
                linkStatusImageView.setImageDrawable(UtilsUi.getAnimationSvgDrawable(mApplicationContext, R.drawable.qbu_svg_ic_progress));
            }
            break;
            case SYNCED:
            // ERROR_MANUALLY_BUT_SHOW_SYNCED takes the synced icon here, while
            // getFileTransferItemStatus gives it the error text, so the icon and the label come
            // from different groups for this status.
            case ERROR_MANUALLY_BUT_SHOW_SYNCED: {
                linkStatusImageView.setImageDrawable(DrawableStatus.getDrawableStatusSynced(mApplicationContext));
            }
            break;

            // LOGGED_OUT shares the pause icon. The row text from getFileTransferItemStatus still
            // tells the two states apart.
            case LOGGED_OUT:
            case PAUSE: {
                linkStatusImageView.setImageDrawable(DrawableStatus.getDrawableStatusPause(mApplicationContext));
                break;
            }
            case INFO: {
                linkStatusImageView.setImageDrawable(DrawableStatus.getDrawableStatusInfo(mApplicationContext));
                break;
            }
            default:
                break;
        }

        if (linkStatusImageView != null) {
            linkStatusImageView.invalidate();
        }
    }

    /**
     * Builds the positive-button listener for a dialog id. The server id is remembered per dialog
     * id in QsyncStatusControllerVM: a non-empty id is stored, and an empty or null one is
     * replaced by the id stored earlier for that dialog. A listener rebuilt without a server id
     * therefore still targets the server bound when the dialog was first built.
     */
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(QBUI_ManageFragmentHost manageFragmentHost, int dialogId, String serverUniqueId) {
        QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
        // This view model instance is captured by the listener below, and the warning branch reads
        // its stored transfer type from it at click time.
        QsyncStatusControllerVM viewModel = viewModelStoreOwnerManager.getViewModelProvider(QsyncStatusControllerVM.class);

        if (TextUtils.isEmpty(serverUniqueId)) {
            serverUniqueId = viewModel.mDialogIdVsServerUniqueIdMap.get(dialogId);
        } else {
            viewModel.mDialogIdVsServerUniqueIdMap.put(dialogId, serverUniqueId);
        }
        // A separate copy is needed because serverUniqueId may be reassigned above, and the
        // anonymous listener can only capture effectively final locals. Only the connection-error
        // and logged-out branches read this copy.
        String elseServerUniqueId = serverUniqueId;

        // The front fragment at build time is used only for the remove-NAS delegation. The click
        // handler looks it up again, so it acts on whichever fragment is in front when the button
        // is pressed.
        Fragment frontFragment = manageFragmentHost.getFrontFragment();
        switch (dialogId) {
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_NO_OPTION: //移除NAS
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_WITH_OPTION:
            case RemoveNasProcessDlg.DIALOG_ID_DELETE_SYNC_CONFIRM_DELETE:
                // The three remove-NAS ids are handed to a new RemoveNasProcessDlg only when the
                // front fragment can receive dialog callbacks. Otherwise control leaves this
                // switch and the generic listener below is returned instead.
                if (frontFragment instanceof QBU_DialogCallback) {
                    QBU_DialogCallback currentFragmentDlgCallback = (QBU_DialogCallback) frontFragment;
                    RemoveNasProcessDlg dlg = new RemoveNasProcessDlg();
                    return dlg.getDialogPositiveOnClickListener(frontFragment.getContext(), currentFragmentDlgCallback, dialogId);
                }
                break;
        }

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment frontFragment = manageFragmentHost.getFrontFragment();

                switch (dialogId) {
                    case DIALOG_ID_8: {
                        // which: index of the selected item (0: retry, 1: remove NAS)
                        switch (which) {
                            // Retry for the install-failed choice re-runs the install or enable
                            // dialog flow on the selected server, with true as the last argument.
                            // The DIALOG_ID_11 retry differs: it enables directly for admins and
                            // passes false otherwise. Item 1 opens the remove-NAS flow.
                            case 0: {
                                QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
                                QsyncStatusControllerVM qsyncStatusControllerVM = viewModelStoreOwnerManager.getViewModelProvider(QsyncStatusControllerVM.class);
                                // The server and the admin flag both come from the selection
                                // stored in the view model before this dialog was shown, not from
                                // the server id captured by this listener.
                                QCL_Server server = SimplifyUtils.General.getServer(qsyncStatusControllerVM.getSelectedServerUniqueId());
                                String fileStationName = mApplicationContext.getString(R.string.qsync_station);
                                TransferStatusManager statusManager = TransferStatusManager.getInstance(null);
                                boolean isServerUserIsAdmin = statusManager.getServerUserIsAdmin(qsyncStatusControllerVM.selectedServerUniqueId);
                                qsyncStatusControllerVM.handleInstallEnableDialog(
                                        server, fileStationName, manageFragmentHost, isServerUserIsAdmin,
                                        true);
                            }
                            break;
                            case 1: {
                                prepareRemoveNas(frontFragment);
                            }
                            break;
                        }
                    }
                    break;
                    // Install and enable both act on the view model's selected server, passing
                    // false and null for the remaining arguments.
                    case DIALOG_ID_NOT_INSTALL: {
                        QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
                        QsyncStatusControllerVM qsyncStatusControllerVM = viewModelStoreOwnerManager.getViewModelProvider(QsyncStatusControllerVM.class);
                        qsyncStatusControllerVM.prepareInstallQsyncStation(qsyncStatusControllerVM.selectedServerUniqueId, false, null);
                    }
                    break;
                    case DIALOG_ID_NOT_ENABLE: {
                        QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
                        QsyncStatusControllerVM qsyncStatusControllerVM = viewModelStoreOwnerManager.getViewModelProvider(QsyncStatusControllerVM.class);
                        qsyncStatusControllerVM.enableQsyncStation(qsyncStatusControllerVM.selectedServerUniqueId, false, null);
                    }
                    break;
                    case DIALOG_ID_11: {
                        // which: index of the selected item (0: retry, 1: remove NAS)
                        switch (which) {
                            // An admin gets the station enabled at once. Any other user goes
                            // through handleInstallEnableDialog, which receives the admin flag and
                            // false as its final argument.
                            case 0: {
                                QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
                                QsyncStatusControllerVM qsyncStatusControllerVM = viewModelStoreOwnerManager.getViewModelProvider(QsyncStatusControllerVM.class);
                                QCL_Server server = SimplifyUtils.General.getServer(qsyncStatusControllerVM.selectedServerUniqueId);
                                TransferStatusManager statusManager = TransferStatusManager.getInstance(null);
                                boolean isServerUserIsAdmin = statusManager.getServerUserIsAdmin(qsyncStatusControllerVM.selectedServerUniqueId);
                                if (isServerUserIsAdmin) {
                                    qsyncStatusControllerVM.enableQsyncStation(qsyncStatusControllerVM.selectedServerUniqueId, false, null);
                                } else {
                                    qsyncStatusControllerVM.handleInstallEnableDialog(
                                            server,
                                            mApplicationContext.getString(R.string.qsync_station),
                                            manageFragmentHost,
                                            isServerUserIsAdmin,
                                            false);
                                }
                            }
                            break;
                            case 1: {
                                prepareRemoveNas(frontFragment);
                            }
                            break;
                        }
                    }
                    break;

                    case DIALOG_ID_DISCONNECT_STATUS: {
                        // Without a network a retry cannot connect, so only a one-button notice is
                        // shown and no connection is attempted. With a network, connectToNas runs
                        // for the selected server, with true and a tag naming this dialog.
                        if (!QCL_NetworkCheck.isNetworkAvailable(mApplicationContext)) {
                            Context context = frontFragment.getContext();
                            QBU_DialogManagerV2.showMessageDialog_1Btn(
                                    context,
                                    0,
                                    context.getString(R.string.connection_failed),
                                    context.getString(R.string.noNetwork),
                                    R.string.confirm,
                                    null);
                            return;
                        }

                        QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
                        QsyncStatusControllerVM qsyncStatusControllerVM = viewModelStoreOwnerManager.getViewModelProvider(QsyncStatusControllerVM.class);
                        String selectedServerUniqueId = qsyncStatusControllerVM.getSelectedServerUniqueId();
                        TransferStatusManager transferStatusManager = TransferStatusManager.getInstance(null);
                        transferStatusManager.connectToNas(selectedServerUniqueId, true, "DIALOG_ID_DISCONNECT_STATUS");
                    }
                    break;
                    case DIALOG_ID_STATUS_PAUSE: {
                        // If the pair-folder management screen is already in front, it resumes the
                        // folder itself. Otherwise a new management fragment is inserted into the
                        // main container and nothing is resumed by this click.
                        if (frontFragment instanceof PairFolderManageFragment) {
                            PairFolderManageFragment fragment = (PairFolderManageFragment) frontFragment;
                            fragment.resumeSinglePairFolder();
                        } else {
                            PairFolderManageFragment pairFolderManageFragment = new PairFolderManageFragment();
                            SimplifyUtils.Fragments.insertFragmentToMainContainer(manageFragmentHost, pairFolderManageFragment, false);
                        }
                    }
                    break;

                    case DIALOG_ID_STATUS_INFO: {
                        final String validServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                        // An empty valid server id counts as zero pairs, which sends the user to
                        // add a first pair folder for that id. With one or more pairs, the
                        // management screen opens through the FileTransferContentFragment found
                        // among the front fragment's parents.
                        int pairCount = !validServerUniqueId.isEmpty() ? FolderSyncPairManager.getInstance(mApplicationContext).getPairFolderCount(validServerUniqueId) : 0;

                        if (pairCount > 0) {
                            FileTransferContentFragment fragment = SimplifyUtils.Fragments.findTargetClassFromParentFragment(frontFragment, false, FileTransferContentFragment.class);
                            fragment.openPairFolderManagementFragment();
                        } else {
                            PairFolderAddFragment.BundleDataExt pairFolderAddFragmentBundle = new PairFolderAddFragment.BundleDataExt();
                            pairFolderAddFragmentBundle.serverUniqueId = validServerUniqueId;
                            PairFolderAddFragment pairFolderAddFragment = SimplifyUtils.Fragments.newInstance(PairFolderAddFragment.class, pairFolderAddFragmentBundle);
                            SimplifyUtils.Fragments.addFragmentToMainContainer(manageFragmentHost, pairFolderAddFragment, true);
                        }
                    }
                    break;

                    case DIALOG_ID_WARNING_STATUS: {
                        try {
                            FileTransferContentFragment.FileTransferType listType = FileTransferContentFragment.FileTransferType.TYPE_QSYNC;
                            // The WARING branch of showMessageDialog stores the transfer type just
                            // before building this listener. Tab 3 is used unless that type is one
                            // of the two auto-upload types, which select tab 2. For example,
                            // TYPE_AUTO_UPLOAD_FROM_FOLDER gives TAB_INDEX 2, while TYPE_QSYNC or
                            // a null type keeps 3.
                            if (viewModel != null) {
                                listType = viewModel.mDialogFileTransferType;
                            }
                            int tabPosition = 3;
                            if (listType != null) {
                                switch (listType) {
                                    case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                                    case TYPE_AUTO_UPLOAD_FROM_FOLDER:
                                        tabPosition = 2;
                                        break;
                                }
                            }

                            Context context = frontFragment.getContext();
                            Intent intent = new Intent(context, BackgroundTasksActivity.class);
                            intent.putExtra("Task type filter", 0);
                            intent.putExtra("TAB_INDEX", tabPosition);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                    case DIALOG_ID_CONNECTION_ERROR_DLG: {
                        QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
                        QsyncStatusControllerVM qsyncStatusControllerVM = viewModelStoreOwnerManager.getViewModelProvider(QsyncStatusControllerVM.class);
                        QCL_Server server = SimplifyUtils.General.getServer(elseServerUniqueId);
                        // Retries login with the error code that showErrorConnectionDialog stored
                        // in the view model, so gotoNasLoginHandler can apply its handling for
                        // that code. The server comes from the id captured when this listener was
                        // built.
                        int connectionDialogErrorCode = qsyncStatusControllerVM.getConnectionDialogErrorCode();
                        gotoNasLoginHandler(manageFragmentHost, server, connectionDialogErrorCode);
                    }
                    break;
                    case DIALOG_ID_LOGGED_OUT_DLG: {
                        QCL_Server server = SimplifyUtils.General.getServer(elseServerUniqueId);
                        // A logged-out retry passes 0 as the error code. That matches none of the
                        // codes gotoNasLoginHandler treats specially, so only the login itself and
                        // the station-result handling apply.
                        gotoNasLoginHandler(manageFragmentHost, server, 0);
                    }
                    break;

                    case DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_ALBUM: {
                        // The matching auto-upload type is resumed only when
                        // FileTransferContentFragment itself is in front; from any other screen
                        // the click does nothing.
                        if (frontFragment instanceof FileTransferContentFragment) {
                            FileTransferContentFragment fileTransferContentFragment = (FileTransferContentFragment) frontFragment;
                            fileTransferContentFragment.setAutoUploadPauseResume(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO, false);
                        }
                    }
                    break;
                    case DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_FOLDER: {
                        if (frontFragment instanceof FileTransferContentFragment) {
                            FileTransferContentFragment fileTransferContentFragment = (FileTransferContentFragment) frontFragment;
                            fileTransferContentFragment.setAutoUploadPauseResume(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER, false);
                        }
                    }
                    break;
                }
            }
        };
    }

    /**
     * Builds the neutral-button listener for a dialog id. Unlike the positive variant it keeps no
     * server mapping; branches that need a server read the current valid id from QsyncStatusShared
     * at click time. An id with no case here gives a listener that does nothing.
     */
    public DialogInterface.OnClickListener getDialogNeutralOnClickListener(QBUI_ManageFragmentHost manageFragmentHost, int dialogId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (dialogId) {
                    case DIALOG_ID_GOTO_QUOTA_SETTING: {
                        SettingStorageMainFragment settingStorageMainFragment = new SettingStorageMainFragment();
                        SimplifyUtils.Fragments.addFragmentToMainContainer(manageFragmentHost, settingStorageMainFragment, true);
                    }
                    break;
                    case DIALOG_ID_ERROR_ACCESS_DENY:
                    case DIALOG_ID_14: {
                        // Opens a new pair-folder management screen with no arguments. The early
                        // return acts like a break, because nothing follows the switch.
                        PairFolderManageFragment pairFolderManageFragment = SimplifyUtils.Fragments.newInstance(PairFolderManageFragment.class, (Parcelable) null);
                        SimplifyUtils.Fragments.addFragmentToMainContainer(manageFragmentHost, pairFolderManageFragment, false);
                        return;
                    }
                    case DIALOG_ID_17: {
                        // Opens management through the FileTransferContentFragment found among the
                        // front fragment's parents. If none is found, nothing happens.
                        FileTransferContentFragment fragment = SimplifyUtils.Fragments.findTargetClassFromParentFragment(manageFragmentHost.getFrontFragment(), false, FileTransferContentFragment.class);
                        if (fragment != null) {
                            fragment.openPairFolderManagementFragment();
                        }
                    }
                    break;
                    case DIALOG_ID_18: {
                        Fragment frontFragment = manageFragmentHost.getFrontFragment();
                        if (frontFragment != null) {
                            // Logs in again to the current valid server. Success shows a toast and
                            // sends CALLBACK_ID_1 to the nearest callback parent; failure shows
                            // only a toast. The station observer re-enters showMessageDialog with
                            // ERROR_GLOBAL and the returned code when a qsync-type login reports a
                            // non-zero error, so the specific error dialog appears.
                            QCL_Server server = SimplifyUtils.General.getServer(QsyncStatusShared.getInstance().getQsyncValidServerUniqueId());
                            if (server != null) {
                                openNasLoginHandler(frontFragment, server, new Observer<Triple<String, String, Boolean>>() {
                                    @Override
                                    public void onChanged(Triple<String, String, Boolean> result) {
                                        Toast.makeText(frontFragment.getContext(), mApplicationContext.getString(R.string.loginOK), Toast.LENGTH_LONG).show();
                                        callbackToFragment(frontFragment, CALLBACK_ID_1, (Object) null);
                                    }
                                }, new Observer<Pair<QCL_Server, Integer>>() {
                                    @Override
                                    public void onChanged(Pair<QCL_Server, Integer> loginErrorInfo) {
                                        Toast.makeText(frontFragment.getContext(), mApplicationContext.getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                                    }
                                }, new Observer<Triple<Integer, QCL_Session, QBW_CommandResultController>>() {
                                    @Override
                                    public void onChanged(Triple<Integer, QCL_Session, QBW_CommandResultController> triple) {
                                        int loginType = triple.getFirst().intValue();
                                        if (loginType == QCL_Session.LOGIN_TYPE_QSYNC.intValue()) { //only qsync type
                                            QCL_Session session = triple.getSecond();
                                            QCL_Server sessionServer = session != null ? session.getServer() : null;
                                            // An empty id is used when the session or its server
                                            // is missing. That id is logged and passed on as the
                                            // server id of the error dialog.
                                            String uniqueID = sessionServer != null ? sessionServer.getUniqueID() : "";
                                            int errorCode = triple.getThird().getErrorCode();
                                            if (errorCode != 0) {
                                                DebugLog.log("230422 - login to nas but failed by errorCode:" + errorCode + ", server:" + uniqueID);
                                                EnumUtil.STATUS_SHOW_AT statusShowAt = identifyStatusShowAt(manageFragmentHost.getFrontFragment());
                                                showMessageDialog(
                                                        frontFragment.getContext(),
                                                        manageFragmentHost,
                                                        FileTransferContentFragment.FileTransferType.TYPE_QSYNC,
                                                        uniqueID,
                                                        null,
                                                        EnumUtil.PAIR_FOLDER_STATUS.ERROR_GLOBAL,
                                                        statusShowAt,
                                                        errorCode);
                                            }
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }
                    break;

                    case DIALOG_ID_NOT_INSTALL:
                    case DIALOG_ID_NOT_ENABLE: {
                        // For both the install and the enable dialog, the neutral button starts
                        // the remove-NAS flow on the front fragment.
                        prepareRemoveNas(manageFragmentHost.getFrontFragment());
                    }
                    return;

                    case DIALOG_ID_HBS_WORKING:
                    case DIALOG_ID_WAIT_FOR_RESUME_NAS_SERVICE:
                        try {
                            Fragment frontFragment = manageFragmentHost.getFrontFragment();
                            Context context = frontFragment.getContext();

                            // Starts a quick sync for the current valid server, passing the front
                            // fragment's class and true. Exceptions, including a missing front
                            // fragment, are printed and the click has no further effect.
                            String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                            SyncFileManager.getInstance(context).doQuickSync(
                                    manageFragmentHost.getFrontFragment().getClass(), true, serverUniqueId, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Both ids open the background-task screen on tab 3 with filter 0, the same
                    // values the warning positive button uses for sync.
                    case DIALOG_ID_LAUNCH_BACKGROUNDS_PAGE:
                    case DIALOG_ID_STATUS_SYNCING: {
                        try {
                            Fragment frontFragment = manageFragmentHost.getFrontFragment();
                            Context context = frontFragment.getContext();

                            Intent intent = new Intent(context, BackgroundTasksActivity.class);
                            intent.putExtra("Task type filter", 0);
                            intent.putExtra("TAB_INDEX", 3);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Completion dialogs use filter 1 instead of 0. The sync version opens tab 3,
                    // and the auto-upload version below opens tab 2.
                    case DIALOG_ID_SYNCED: {
                        try {
                            Fragment frontFragment = manageFragmentHost.getFrontFragment();
                            Context context = frontFragment.getContext();

                            Intent intent = new Intent(context, BackgroundTasksActivity.class);
                            intent.putExtra("Task type filter", 1);
                            intent.putExtra("TAB_INDEX", 3);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case DIALOG_ID_SYNCED_AUTO_UPLOAD: {
                        try {
                            Fragment frontFragment = manageFragmentHost.getFrontFragment();
                            Context context = frontFragment.getContext();

                            Intent intent = new Intent(context, BackgroundTasksActivity.class);
                            intent.putExtra("Task type filter", 1);
                            intent.putExtra("TAB_INDEX", 2);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case DIALOG_ID_WARNING_STATUS:
                    // Opens the transfer-center settings with a PairFolderSyncConfigFragment
                    // bundle for the current valid server. The cast relies on newInstance
                    // returning the class it was asked for; a failure is printed and ignored.
                    case DIALOG_ID_16: {
                        try {
                            String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                            FileTransferCenterConfigMainFragment configFragment = (FileTransferCenterConfigMainFragment) SimplifyUtils.Fragments.newInstance(
                                    FileTransferCenterConfigMainFragment.class,
                                    new PairFolderSyncConfigFragment.BundleObj(serverUniqueId, null, false));
                            SimplifyUtils.Fragments.addFragmentToMainContainer(manageFragmentHost, configFragment, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                    // The auto-upload pause and error dialogs open the background-task screen on
                    // tab 2 with filter 0, for either auto-upload type.
                    case DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_FOLDER:
                    case DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_ALBUM: {
                        try {
                            Fragment frontFragment = manageFragmentHost.getFrontFragment();
                            Context context = frontFragment.getContext();

                            Intent intent = new Intent(context, BackgroundTasksActivity.class);
                            intent.putExtra("Task type filter", 0);
                            intent.putExtra("TAB_INDEX", 2);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Retries login to the current valid server with error code 0, so no
                    // code-specific follow-up runs after success or failure.
                    case DIALOG_ID_RETRY_LOGIN: {
                        try {
                            String qsyncServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                            QCL_Server server = SimplifyUtils.General.getServer(qsyncServerUniqueId);

                            gotoNasLoginHandler(manageFragmentHost, server, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                }
            }
        };
    }

    /**
     * Derives where a status is displayed from the fragment's class. File transfer content or
     * server selection gives FILE_TRANSFER_DIALOG, pair management gives PAIR_FOLDER_MANAGEMENT,
     * and the task content screen gives BACKGROUND_TASK. Anything else, including null, gives
     * null, which matches none of the location checks in showMessageDialog, so the default wording
     * is kept.
     */
    private EnumUtil.STATUS_SHOW_AT identifyStatusShowAt(Fragment fragment) {
        EnumUtil.STATUS_SHOW_AT statusShowAt = null; //status顯示在哪裡
        if (fragment instanceof FileTransferContentFragment || fragment instanceof SelectServerFragment) {
            statusShowAt = EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG;
        } else if (fragment instanceof PairFolderManageFragment) {
            statusShowAt = EnumUtil.STATUS_SHOW_AT.PAIR_FOLDER_MANAGEMENT;
        } else if (fragment instanceof QsyncTaskContentFragment) {
            statusShowAt = EnumUtil.STATUS_SHOW_AT.BACKGROUND_TASK;
        }
        return statusShowAt;
    }

    /**
     * Starts the remove-NAS dialog flow for the current valid server, using the fragment as the
     * dialog callback. If the fragment does not implement QBU_DialogCallback, or is null, the call
     * does nothing.
     */
    private void prepareRemoveNas(Fragment fragment) {
        QBU_DialogCallback dialogCallback = null;
        if (fragment instanceof QBU_DialogCallback) {
            dialogCallback = (QBU_DialogCallback) fragment;
            RemoveNasProcessDlg removeNasProcessDlg = new RemoveNasProcessDlg();
            removeNasProcessDlg.showDlg(fragment.getContext(), dialogCallback, false, QsyncStatusShared.getInstance().getQsyncValidServerUniqueId());
        }
    }

    /**
     * Returns the short status text and its color resource for a transfer list row. Most statuses
     * map to a fixed string. QPKG_PREPARING also looks at errorCode, SYNCING depends on whether
     * the type is auto-upload, and PAUSE reads per-server preferences. Statuses not listed give
     * "--" in the primary text color.
     */
    public TransferItemStatusData getFileTransferItemStatus(FileTransferContentFragment.FileTransferType fileTransferType, String serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS status, int errorCode) {
        switch (status) {
            case DISCONNECT:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.str_no_network), R.color.dn_taskStatusColor_Failed);

            case WARING:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.str_warning), R.color.dn_task_status_color_warning);

            case ERROR_GLOBAL:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.connection_error), R.color.dn_taskStatusColor_Failed);

            case ERROR_PAUSED:
            case ERROR_ACCESS_DENY:
            case ERROR:
            case ERROR_MANUALLY_BUT_SHOW_SYNCED:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.error), R.color.dn_taskStatusColor_Failed);

            case CONNECTING:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.connecting), R.color.dn_mainBlue);

            case QPKG_PREPARING:
                String fileStationName = mApplicationContext.getString(R.string.qsync_station);
                // errorCode selects the wording. 99 gives the installing text and 102 the enabling
                // text, both in the processing color. 51, 100, 101, 118, 119 and 515 give the
                // not-ready text in the failed color. Any other code, such as 0, falls to "--".
                switch (errorCode) {
                    case 99:
                        return new TransferItemStatusData(status, mApplicationContext.getString(R.string.station_installing_on, fileStationName), R.color.dn_taskStatusColor_Processing);

                    case 51:
                    case 100:
                    case 101:
                    case 118:
                    case 119:
                    case 515:
                        return new TransferItemStatusData(status, mApplicationContext.getString(R.string.qsync_is_not_ready_to_use, fileStationName), R.color.dn_taskStatusColor_Failed);

                    case 102:
                        return new TransferItemStatusData(status, mApplicationContext.getString(R.string.station_enabling_on, fileStationName), R.color.dn_taskStatusColor_Processing);

                    default:
                        return new TransferItemStatusData(status, "--", R.color.dn_textColorPrimary);
                }

            case SYNCING_PREPARING:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.start_prepare_sync), R.color.dn_mainBlue);

            case SYNCING:
                if (isAutoUploadType(fileTransferType)) {
                    return new TransferItemStatusData(status, mApplicationContext.getString(R.string.uploading), R.color.dn_mainBlue);
                }
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.syncing), R.color.dn_mainBlue);

            case SYNCED:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.complete), R.color.dn_taskStatusColor_Success);

            case LOGGED_OUT: {
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.logged_out), R.color.dn_taskStatusColor_Failed);
            }

            case PAUSE: {
                // Preferences are kept per server in a file named by_server_pref_ followed by the
                // server id, so the id abc reads by_server_pref_abc. If either flag is true, the
                // label becomes the database-recovering text. Both false, including when the file
                // or key is missing, gives the plain pause text.
                SharedPreferences sp = mApplicationContext.getSharedPreferences("by_server_pref_" + serverUniqueId, Context.MODE_PRIVATE);
                boolean preferencesHbsWorking = sp.getBoolean("preferences_hbs_working", false);
                boolean isNasDatabaseAbnormal = sp.getBoolean("preferences_nas_database_abnormal", false);
                if (preferencesHbsWorking || isNasDatabaseAbnormal) {
                    return new TransferItemStatusData(status, mApplicationContext.getString(R.string.status_database_recovering), R.color.dn_mainBlue);
                } else {
                    return new TransferItemStatusData(status, mApplicationContext.getString(R.string.str_pause), R.color.dn_textColorPrimary);
                }
            }

            case INFO:
                return new TransferItemStatusData(status, mApplicationContext.getString(R.string.paired_folder_not_found), R.color.dn_mainBlue);

            default:
                return new TransferItemStatusData(status, "--", R.color.dn_textColorPrimary);
        }
    }

    /**
     * True only for the photo and folder auto-upload types; TYPE_QSYNC and null both give false.
     */
    private boolean isAutoUploadType(FileTransferContentFragment.FileTransferType fileTransferType) {
        return fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO
                || fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER;
    }

    /**
     * Central status dialog builder. It starts from defaults: the ignored id, OK and cancel
     * labels, and a shown view-detail neutral button with no negative button. Each status case
     * then overrides these values. Several cases instead show another dialog, start an action or
     * resume folders, and return early. Whatever reaches the end is handed to the private
     * showMessageDialog overload.
     */
    public void showMessageDialog(Context context, QBUI_ManageFragmentHost manageFragmentHost, FileTransferContentFragment.FileTransferType fileTransferType, String serverUniqueId, String remotePath, EnumUtil.PAIR_FOLDER_STATUS status, EnumUtil.STATUS_SHOW_AT statusShowAt, int errorCode) {
        QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
        DialogInterface.OnClickListener positiveListener = null;
        DialogInterface.OnClickListener neutralListener = null;
        int dialogId = DIALOG_ID_IGNORE;
        int cancelStringResId = android.R.string.cancel;
        int neutralStringResId = R.string.view_detail;
        int okStringResId = android.R.string.ok;
        boolean isShowNeutralBtn = true;
        boolean isShowNegativeBtn = false;
        boolean hasUpdatePendingItem = false;
        String title = "";
        CharSequence message = "";
        switch (status) {
            // Auto-upload types show the transferring-status dialog fragment instead, at most once
            // per fragment manager. For sync, the existing progress dialog is resumed through
            // QBU_ProgressViewModel when the dialog manager has a store owner. Either way, no new
            // message dialog is built.
            case SYNCING_PREPARING:
                if (isAutoUploadType(fileTransferType)) {
                    FragmentManager fragmentManagerFromMainActivity = manageFragmentHost.getHostFragmentManager();
                    showAutoUploadSyncingDialogIfNotPresent(fragmentManagerFromMainActivity, fileTransferType);
                    return;
                }

                //恢復dialog
                ViewModelStoreOwner viewModelStoreOwner = QBU_DialogMgr.getInstance().getViewModelStoreOwner();
                if (viewModelStoreOwner != null) {
                    ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStoreOwner);
                    QBU_ProgressViewModel progressViewModel = viewModelProvider.get(QBU_ProgressViewModel.class);
                    progressViewModel.resumeDialog();
                } else {
                    DebugLog.log("viewModelStoreOwner is null");
                }
                return;

            case SYNCING:
                if (isAutoUploadType(fileTransferType)) {
                    FragmentManager fragmentManagerFromMainActivity = manageFragmentHost.getHostFragmentManager();
                    showAutoUploadSyncingDialogIfNotPresent(fragmentManagerFromMainActivity, fileTransferType);
                    return;
                }

                // The message is the syncing text plus a line built from the current count of
                // incomplete sync items; 12 pending items gives a line formatted with "12".
                // hasUpdatePendingItem then keeps that number current while the dialog is open.
                server = SimplifyUtils.General.getServer(serverUniqueId);
                title = context.getString(R.string.sync_status);
                message = context.getString(R.string.syncing);
                long inCompleteStatusCountAll = TransferManager.getInstance().getDBTransferInCompleteStatusCountAll(server, TransferStatusDefineValue.TypeCode.TYPE_SYNC, null);
                message = (message.toString() + "\n" + context.getString(R.string.remaining_item, String.valueOf(inCompleteStatusCountAll)));
                neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_STATUS_SYNCING);
                isShowNeutralBtn = true;
                isShowNegativeBtn = false;
                dialogId = DIALOG_ID_STATUS_SYNCING;
                hasUpdatePendingItem = true;
                positiveListener = null;
                okStringResId = R.string.ok;
                break;
            case CONNECTING:
                // Connecting only informs. The single button is labelled close, no neutral or
                // negative button is shown, and the ignored id means no click branch runs. The
                // message names the server found for serverUniqueId.
                server = SimplifyUtils.General.getServer(serverUniqueId);
                if (isAutoUploadType(fileTransferType)) {
                    title = context.getString(R.string.auto_upload_status);
                } else {
                    title = context.getString(R.string.qsync_status_dialog_title);
                }
                message = context.getString(R.string.connect_to, server.getName());
                isShowNeutralBtn = false;
                isShowNegativeBtn = false;
                neutralStringResId = 0;
                okStringResId = R.string.str_close;
                positiveListener = null;
                neutralListener = null;
                dialogId = DIALOG_ID_IGNORE;
                break;

            case QPKG_PREPARING: {
                // Defaults for this status are a single OK button under the ignored id and an
                // empty message. Each error code below fills in a title and message, or starts its
                // own dialog or flow. The shared dialog call at the end still runs afterwards with
                // whatever was set here.
                title = context.getString(R.string.qsync_status_dialog_title);

                String fileStationName = context.getString(R.string.qsync_station);
                isShowNeutralBtn = false;
                isShowNegativeBtn = false;
                neutralStringResId = 0;
                positiveListener = null;
                neutralListener = null;
                dialogId = DIALOG_ID_IGNORE;
                okStringResId = android.R.string.ok;
                message = "";
                switch (errorCode) {
                    case 99: {
                        // For 99, the install progress text kept by the view model is joined to
                        // the main installing message with a blank line between them.
                        QsyncStatusControllerVM qsyncStatusControllerVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class);
                        title = context.getString(R.string.station_installing_on, fileStationName);
                        message = (qsyncStatusControllerVM.getInstallProgressingMessage() + "\n\n" + context.getString(R.string.station_installing_main_message, fileStationName));
                    }
                    break;

                    case 102: {
                        title = context.getString(R.string.station_enabling_on, fileStationName);
                        message = context.getString(R.string.enabling_station_qsync, context.getString(R.string.qsync_station));
                    }
                    break;

                    case 118: {
                        // For 118, the server is stored as the view model's selection, which the
                        // DIALOG_ID_8 retry branch reads. The retry-or-remove choice is then shown
                        // through showInstallFailedDialog, with a listener built for
                        // serverUniqueId so this dialog id stays mapped to the server.
                        QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class).setSelectedServerUniqueId(serverUniqueId);
                        server = SimplifyUtils.General.getServer(serverUniqueId);
                        showInstallFailedDialog(context, DIALOG_ID_8, fileStationName, getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_8, serverUniqueId));
                        dialogId = DIALOG_ID_8;
                    }
                    break;

                    case 119: {
                        // For 119, the same selection is made before a choice dialog is shown
                        // under DIALOG_ID_11, whose retry enables directly for admins. Both choice
                        // dialogs preselect the first item, retry.
                        QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class).setSelectedServerUniqueId(serverUniqueId);
                        server = SimplifyUtils.General.getServer(serverUniqueId);
                        String choiceTitle = context.getString(R.string.fail_to_enable_qpkg_title, fileStationName);
                        String choiceMessage = context.getString(R.string.fail_to_enable_qpkg_title, fileStationName) + "\n\n" + context.getString(R.string.choose_following_action);
                        String[] listItems = new String[]{
                                context.getString(R.string.retry),
                                context.getString(R.string.remove_nas)
                        };
                        DialogInterface.OnClickListener choicePositiveListener = getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_11, serverUniqueId);
                        dialogId = DIALOG_ID_11;
                        QBU_DialogManagerV2.showSingleChoiceDialog(
                                context,
                                DIALOG_ID_11,
                                choiceTitle,
                                choiceMessage,
                                listItems,
                                0,
                                true,
                                R.string.ok,
                                R.string.cancel,
                                null,
                                choicePositiveListener,
                                null,
                                true,
                                true);
                    }
                    break;

                    case 100:
                    case 515: {
                        // 100 and 515 run the install or enable flow with true as its last
                        // argument, while 51 and 101 use false. The admin flag is read per server
                        // from TransferStatusManager, and the server is selected first so later
                        // clicks target it.
                        QsyncStatusControllerVM qsyncStatusControllerVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class);
                        qsyncStatusControllerVM.setSelectedServerUniqueId(serverUniqueId);
                        boolean isServerUserIsAdmin = TransferStatusManager.getInstance(null).getServerUserIsAdmin(serverUniqueId);
                        qsyncStatusControllerVM.handleInstallEnableDialog(server, fileStationName, manageFragmentHost, isServerUserIsAdmin, true);
                    }
                    break;

                    case 51:
                    case 101: {
                        QsyncStatusControllerVM qsyncStatusControllerVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class);
                        qsyncStatusControllerVM.setSelectedServerUniqueId(serverUniqueId);
                        boolean isServerUserIsAdmin = TransferStatusManager.getInstance(null).getServerUserIsAdmin(serverUniqueId);
                        qsyncStatusControllerVM.handleInstallEnableDialog(server, fileStationName, manageFragmentHost, isServerUserIsAdmin, false);
                    }
                    break;

                    default:
                        break;
                }
            }
            break;
            case DISCONNECT:
                // The offline status offers retry and cancel. Retry is handled by the
                // DIALOG_ID_DISCONNECT_STATUS positive branch, which checks the network again
                // before reconnecting.
                title = context.getString(R.string.str_no_network);
                message = context.getString(R.string.str_no_network_message);
                positiveListener = getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_DISCONNECT_STATUS, serverUniqueId);
                dialogId = DIALOG_ID_DISCONNECT_STATUS;
                isShowNeutralBtn = false;
                isShowNegativeBtn = true;
                neutralStringResId = 0;
                neutralListener = null;
                cancelStringResId = R.string.cancel;
                okStringResId = R.string.retry;
                break;
            case SYNCED:
                // The completion dialog's neutral button opens the background tasks with the
                // finished filter. The auto-upload variant changes the title, the message and the
                // id, so its neutral listener opens the auto-upload tab instead.
                title = context.getString(R.string.sync_status);
                message = context.getString(R.string.complete_all_tasks);

                if (isAutoUploadType(fileTransferType)) {
                    title = context.getString(R.string.auto_upload_status);
                    message = context.getString(R.string.UploadFinished);
                    dialogId = DIALOG_ID_SYNCED_AUTO_UPLOAD;
                } else {
                    dialogId = DIALOG_ID_SYNCED;
                }
                positiveListener = null;
                neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, dialogId);
                isShowNeutralBtn = true;
                isShowNegativeBtn = false;
                cancelStringResId = android.R.string.cancel;
                okStringResId = R.string.ok;
                break;

            case LOGGED_OUT:
                // A logged-out status offers login and cancel. The positive listener is bound to
                // this server id and calls gotoNasLoginHandler with error code 0.
                title = context.getString(R.string.logged_out);
                message = context.getString(R.string.qsync_status_logged_out_message);
                positiveListener = getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_LOGGED_OUT_DLG, serverUniqueId);
                dialogId = DIALOG_ID_LOGGED_OUT_DLG;
                isShowNeutralBtn = false;
                isShowNegativeBtn = true;
                neutralStringResId = 0;
                neutralListener = null;
                cancelStringResId = R.string.cancel;
                okStringResId = R.string.login;
                break;

            case ERROR_PAUSED: //連線中斷、暫停同步
            {
                // This status never shows the generic dialog. It collects the remote paths of
                // error-paused pairs, optionally narrowed to remotePath, and handles them in one
                // of two ways. A locked or read-deletable folder opens the management flow.
                // Otherwise FolderSyncPairManager reports whether the collected paths can resume,
                // and the result is acted on before returning.
                List<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(QfileApplication.mAppContext).getPairFolderInfoList(serverUniqueId);
                List<String> errorPausedRemoteList = new ArrayList<>();
                for (PairFolderInfo pair : pairFolderInfoList) {
                    // Team folders under qsync are skipped. When remotePath is given, pairs with
                    // another path are skipped; an exception in that comparison is printed and the
                    // pair is still examined. If any examined pair's server has no buffered
                    // session, the whole method ends without a dialog.
                    if (pair.isTeamFolderUnderQsync == true) {
                        continue;
                    }
                    if (remotePath != null) {
                        try {
                            if (!pair.remotePath.equals(remotePath)) {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pair.isErrorPaused()) {
                        errorPausedRemoteList.add(pair.remotePath);
                    }
                    TransferStatusManager transferStatusManager = TransferStatusManager.getInstance(null);
                    QCL_Session session = transferStatusManager.getBufferedSession(pair.serverUniqueId);
                    if (session == null)
                        return;
                    session.isAdmin();
                    // The first folder-locked, volume-locked or read-deletable pair stops the scan
                    // and shows the management message dialog. Later pairs are then neither
                    // collected nor resumed. In the file-transfer dialog location, the simplified
                    // failure text replaces the specific one.
                    if (pair.isFolderLock() || pair.isVolumeLock()) { //文件夾已鎖定
                        String folderRetorePermissionDefaultMessage = context.getString(R.string.share_folder_locked);
                        String displayMessage = statusShowAt == EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG ? context.getString(R.string.simplify_failed_to_paired_folders) : folderRetorePermissionDefaultMessage;
                        launchPairFolderManageFragment(
                                context,
                                manageFragmentHost,
                                context.getString(R.string.sync_status),
                                displayMessage.toString(),
                                R.string.view_detail);
                        return;

                    } else if (pair.isReadDeletable()) {
                        String folderRetorePermissionDefaultMessage = context.getString(R.string.simplify_failed_to_paired_folders);
                        String displayMessage = statusShowAt == EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG ? context.getString(R.string.simplify_failed_to_paired_folders) : folderRetorePermissionDefaultMessage;
                        launchPairFolderManageFragment(
                                context,
                                manageFragmentHost,
                                context.getString(R.string.sync_status),
                                displayMessage.toString(),
                                R.string.view_detail);
                        return;
                    }
                }

                FolderSyncPairManager folderSyncPairManager = FolderSyncPairManager.getInstance(QfileApplication.mAppContext);
                // isCanResume gives one code per path, and the branches look for codes in a fixed
                // priority: -1, -2, -5, -6, -3, -7, then 2. A map {a: -6, b: -2} therefore takes
                // the -2 branch. -1 and -3 resume all collected paths together, with true as the
                // third argument. 2 resumes only the paths mapped to 2, one at a time, with false.
                // Any other map does nothing.
                HashMap<String, Integer> isResumableMap = folderSyncPairManager.isCanResume(serverUniqueId, errorPausedRemoteList);
                if (isResumableMap.containsValue(-1)) {
                    folderSyncPairManager.resumePairFolder(
                            EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED,
                            serverUniqueId,
                            true,
                            null,
                            true,
                            errorPausedRemoteList);
                } else if (isResumableMap.containsValue(-2)) {
                    launchPairFolderManageFragment(
                            context,
                            manageFragmentHost,
                            -2,
                            serverUniqueId,
                            remotePath);
                } else if (isResumableMap.containsValue(-5)) {
                    // For -5 on a team-folder path, the pair's metadata is restored first. A
                    // non-empty display name from TeamFolderManager is used directly. Otherwise
                    // the pair's stored display name is looked up in the inverse of the
                    // accepted-folder BiMap to recover its key. If neither lookup yields a name,
                    // the pair is left unchanged, but the management flow is launched in every -5
                    // case.
                    if (TeamFolderManager.isTeamFolderPrefix(remotePath)) {
                        String nasTeamFolderName = TeamFolderManager.getInstance().getAcceptTeamFolderDispName(context, serverUniqueId, true, remotePath);
                        PairFolderInfo tempPairFolderInfoResume = FolderSyncPairManager.getInstance(context).getPairFolderInfo(serverUniqueId, remotePath);
                        if (!TextUtils.isEmpty(nasTeamFolderName)) {
                            setPairFolderMetaDataToResume(context, serverUniqueId, remotePath, tempPairFolderInfoResume, nasTeamFolderName);
                        } else {
                            BiMap<String, String> map = TeamFolderManager.getInstance().getAcceptTeamFolderEnableQtfMapDisp(context, serverUniqueId);
                            if (!map.isEmpty()) {
                                setPairFolderMetaDataToResume(context, serverUniqueId, remotePath, tempPairFolderInfoResume, map.inverse().get(tempPairFolderInfoResume.teamFolderDispName));
                            }
                        }
                    }

                    launchPairFolderManageFragment(
                            context,
                            manageFragmentHost,
                            -5,
                            serverUniqueId,
                            remotePath);
                } else if (isResumableMap.containsValue(-6)) {
                    launchPairFolderManageFragment(
                            context,
                            manageFragmentHost,
                            -6,
                            serverUniqueId,
                            remotePath);
                } else if (isResumableMap.containsValue(-3)) {
                    folderSyncPairManager.resumePairFolder(
                            EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED,
                            serverUniqueId,
                            true,
                            null,
                            true,
                            errorPausedRemoteList);
                } else if (isResumableMap.containsValue(-7)) {
                    launchPairFolderManageFragment(
                            context,
                            manageFragmentHost,
                            -7,
                            serverUniqueId,
                            remotePath);
                } else if (isResumableMap.containsValue(2)) {
                    // Only paths whose code is exactly 2 are resumed here; other paths in the same
                    // map stay paused.
                    for (String key : isResumableMap.keySet()) {
                        if (isResumableMap.get(key) == 2) {
                            folderSyncPairManager.resumePairFolder(
                                    EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED,
                                    serverUniqueId,
                                    false,
                                    null,
                                    true,
                                    key);
                        }
                    }
                }
            }
            return;

            case ERROR_ACCESS_DENY: {
                message = "";
                // The pair to describe is the first ERROR_ACCESS_DENY pair when remotePath is
                // empty, and otherwise the last pair matching both path and server, since the loop
                // keeps going after a match. A pair with denied permission gets location-specific
                // wording and a view-detail neutral button. Otherwise the message stays empty and
                // the neutral label is cleared.
                title = (isAutoUploadType(fileTransferType)) ? context.getString(R.string.auto_upload_status) : context.getString(R.string.qsync_status_dialog_title);
                List<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(QfileApplication.mAppContext).getPairFolderInfoList(serverUniqueId);
                PairFolderInfo tempPairFolderInfo = null;
                for (PairFolderInfo pair : pairFolderInfoList) {
                    if (pair.getStatus() != EnumUtil.PAIR_FOLDER_STATUS.ERROR_ACCESS_DENY) {
                        continue;
                    }
                    if (TextUtils.isEmpty(remotePath)) {
                        tempPairFolderInfo = pair;
                        break;
                    }
                    if (pair.remotePath.equals(remotePath) && pair.serverUniqueId.equals(serverUniqueId)) {
                        tempPairFolderInfo = pair;
                    }
                }

                if (tempPairFolderInfo != null && tempPairFolderInfo.isPermissionDeny()) {
                    title = context.getString(R.string.str_permission_denied);
                    message = context.getString(R.string.permission_have_been_suspended);

                    if (statusShowAt == EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
                        title = context.getString(R.string.qsync_status_dialog_title);
                        message = context.getString(R.string.simplify_failed_to_paired_folders);
                    } else if (statusShowAt == EnumUtil.STATUS_SHOW_AT.PAIR_FOLDER_MANAGEMENT) {
                        title = context.getString(R.string.qsync_status_dialog_title);
                        TransferStatusManager statusManager = TransferStatusManager.getInstance(null);
                        boolean isServerUserIsAdmin = statusManager.getServerUserIsAdmin(serverUniqueId);
                        // In pair management, the wording depends on whether the server user is an
                        // admin.
                        message = isServerUserIsAdmin ? context.getString(R.string.share_foloder_no_access_permission_admin) : context.getString(R.string.share_folder_locked_by_user);
                    }

                    neutralStringResId = R.string.view_detail;
                    neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_ERROR_ACCESS_DENY);
                } else {
                    neutralStringResId = 0;
                    neutralListener = null;
                }
                // The view-detail button is hidden when a PairFolderManageFragment is found among
                // the front fragment's parents, because that button's neutral branch opens the
                // same screen.
                PairFolderManageFragment pairFolderManageFragment = SimplifyUtils.Fragments.findTargetClassFromParentFragment(manageFragmentHost.getFrontFragment(), false, PairFolderManageFragment.class);
                isShowNeutralBtn = pairFolderManageFragment == null; //PairFolderManageFragment要放棄view detail
                isShowNegativeBtn = false;
                positiveListener = null;
                okStringResId = android.R.string.ok;
                cancelStringResId = android.R.string.cancel;
                dialogId = DIALOG_ID_ERROR_ACCESS_DENY;
            }
            break;

            case ERROR: {
                //auto upload
                if (isAutoUploadType(fileTransferType)) {
                    title = context.getResources().getString(R.string.auto_upload_status);
                    CharSequence specialMessage = TransferManager.getInstance().showStatusString(
                            statusShowAt,
                            null,
                            3,
                            0,
                            false,
                            0,
                            TransferStatusDefineValue.TypeCode.TYPE_AUTO_UPLOAD,
                            0,
                            serverUniqueId,
                            fileTransferType);
                    message = SyncUtils.isStringNotEmpty(specialMessage.toString()) ? specialMessage : context.getString(R.string.error);
                    if (fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO) {
                        dialogId = DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_ALBUM;
                    } else if (fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER) {
                        dialogId = DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_FOLDER;
                    }
                    neutralStringResId = R.string.view_detail;
                    neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, dialogId);
                    isShowNeutralBtn = true;
                    isShowNegativeBtn = false;
                    cancelStringResId = android.R.string.cancel;
                    okStringResId = android.R.string.ok;
                    positiveListener = null;
                    break;
                }

                //sync
                title = context.getResources().getString(R.string.qsync_status_dialog_title);
                // For sync, the pair is chosen as for ERROR_ACCESS_DENY but with ERROR status. If
                // no pair matches, control goes to the offline branch, which reads task statuses
                // by the local download folder instead.
                List<PairFolderInfo> pairFolderInfoList = FolderSyncPairManager.getInstance(QfileApplication.mAppContext).getPairFolderInfoList(serverUniqueId);
                PairFolderInfo tempPairFolderInfo = null;
                for (PairFolderInfo pair : pairFolderInfoList) {
                    if (pair.getStatus() != EnumUtil.PAIR_FOLDER_STATUS.ERROR) {
                        continue;
                    }
                    if (TextUtils.isEmpty(remotePath)) {
                        tempPairFolderInfo = pair;
                        break;
                    }
                    if (pair.remotePath.equals(remotePath) && pair.serverUniqueId.equals(serverUniqueId)) {    //share folder不同但是名稱有可能相同，所以要加上server unique id判斷
                        tempPairFolderInfo = pair;
                    }
                }
                if (tempPairFolderInfo != null) {
                    if (tempPairFolderInfo.isPermissionDeny()) {
                        neutralStringResId = R.string.view_detail;
                        neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_14);
                        message = context.getString(R.string.permission_have_been_suspended);
                        dialogId = DIALOG_ID_14;
                        PairFolderManageFragment pairFolderManageFragment = SimplifyUtils.Fragments.findTargetClassFromParentFragment(manageFragmentHost.getFrontFragment(), false, PairFolderManageFragment.class);
                        isShowNeutralBtn = pairFolderManageFragment == null; //PairFolderManageFragment要放棄view detail
                    } else {
                        // The pair's distinct task status codes are sorted with
                        // NaturalOrderComparator(1). The first code whose status group is ERROR
                        // supplies both the message and errorStatus. The task source id is the
                        // hash of server id plus remote path, so "s1" and "/A" hash the string
                        // "s1/A". If no code falls in the ERROR group, errorStatus stays 0 and the
                        // generic error text is used.
                        List<Integer> currentSyncTaskDistinctList = QsyncTransferDatabaseManager.getInstance().getDistinctTaskStatus(
                                serverUniqueId,
                                SyncUtils.isQsyncFolder(tempPairFolderInfo.remotePath),
                                tempPairFolderInfo.remotePath);

                        Pair<Integer, DialogInterface.OnClickListener> pairBtnStatus = null;
                        int errorStatus = 0;
                        message = "";
                        Collections.sort(currentSyncTaskDistinctList, new NaturalOrderComparator(1));
                        Iterator<Integer> iterator_currentSyncTaskDistinctList = currentSyncTaskDistinctList.iterator();
                        while (iterator_currentSyncTaskDistinctList.hasNext()) {
                            int entry = iterator_currentSyncTaskDistinctList.next();
                            EnumUtil.PAIR_FOLDER_STATUS statusGroup = FileListDefineValue.getStatusGroup(entry);
                            if (statusGroup == EnumUtil.PAIR_FOLDER_STATUS.ERROR) {
                                int nasTaskSourceID = (tempPairFolderInfo.serverUniqueId + tempPairFolderInfo.remotePath).hashCode();
                                message = TransferManager.getInstance().showStatusString(
                                        statusShowAt,
                                        null,
                                        entry,
                                        0,
                                        false,
                                        0,
                                        TransferStatusDefineValue.TypeCode.TYPE_SYNC,
                                        nasTaskSourceID,
                                        serverUniqueId,
                                        fileTransferType);
                                errorStatus = entry;
                                break;
                            }
                        }
                        if (!SyncUtils.isStringNotEmpty(message.toString())) {
                            message = context.getString(R.string.error);
                        }
                        // errorStatus picks the neutral button through getErrorNeutralBtnAction. A
                        // zero label, returned for 118, hides the button.
                        pairBtnStatus = getErrorNeutralBtnAction(errorStatus, manageFragmentHost);
                        neutralStringResId = pairBtnStatus.getFirst();
                        neutralListener = pairBtnStatus.getSecond();
                        isShowNeutralBtn = (neutralStringResId != 0);
                    }
                } else { //本地端目錄被移除
                    // Offline variant: the same scan runs over task statuses found under the local
                    // download destination folder, with source id 0 because no pair is known.
                    List<Integer> currentSyncTaskDistinctList = QsyncTransferDatabaseManager.getInstance().getDistinctTaskStatusOffline(
                            serverUniqueId,
                            CommonResourceQsync.getDownloadDestFolderPath(context, "", serverUniqueId, true));

                    Pair<Integer, DialogInterface.OnClickListener> pairBtnStatus = null;
                    int errorStatus = 0;
                    message = "";
                    Collections.sort(currentSyncTaskDistinctList, new NaturalOrderComparator(1));
                    Iterator<Integer> iterator_currentSyncTaskDistinctList = currentSyncTaskDistinctList.iterator();
                    while (iterator_currentSyncTaskDistinctList.hasNext()) {
                        int entry = iterator_currentSyncTaskDistinctList.next();
                        EnumUtil.PAIR_FOLDER_STATUS statusGroup = FileListDefineValue.getStatusGroup(entry);
                        if (statusGroup == EnumUtil.PAIR_FOLDER_STATUS.ERROR) {
                            int nasTaskSourceID = 0;
                            message = TransferManager.getInstance().showStatusString(
                                    statusShowAt,
                                    null,
                                    entry,
                                    0,
                                    false,
                                    0,
                                    TransferStatusDefineValue.TypeCode.TYPE_SYNC,
                                    nasTaskSourceID,
                                    serverUniqueId,
                                    fileTransferType);
                            errorStatus = entry;
                            break;
                        }
                    }
                    if (!SyncUtils.isStringNotEmpty(message.toString())) {
                        message = context.getString(R.string.error);
                    }
                    pairBtnStatus = getErrorNeutralBtnAction(errorStatus, manageFragmentHost);
                    neutralStringResId = pairBtnStatus.getFirst();
                    neutralListener = pairBtnStatus.getSecond();
                    isShowNeutralBtn = (neutralStringResId != 0);
                }
                isShowNegativeBtn = false;
                positiveListener = null;
                okStringResId = android.R.string.ok;
                cancelStringResId = android.R.string.cancel;
            }
            break;

            case WARING: {
                final boolean isChargingOnly = QsyncStatusShared.getInstance().isAutoUploadChargingOnly(); //true:僅充電連接執行 false:無條件執行
                if (isAutoUploadType(fileTransferType)) {
                    title = context.getString(R.string.auto_upload_status);
                } else {
                    title = context.getString(R.string.qsync_status_dialog_title);
                }

                // When charging-only is set and the device is not charging, the charging message
                // is shown; otherwise the Wi-Fi message is used. A TYPE_QSYNC warning therefore
                // mentions charging only under both conditions.
                if (fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_QSYNC) {
                    boolean isBatteryCharging = SyncFileManager.getInstance(context).isCharging();
                    if (isChargingOnly && !isBatteryCharging) { //若是無條件執行, 則忽略充電判斷
                        message = context.getString(R.string.warning_message_charging);
                    } else {
                        message = context.getString(R.string.warning_message_wifi);
                    }
                } else {
                    // Auto-upload reads the current value of the app-wide charging LiveData, while
                    // sync asks SyncFileManager.
                    boolean isBatteryCharging = BatteryStateManager.INSTANCE.isCharging().getValue();
                    if (isChargingOnly && !isBatteryCharging) { //若是無條件執行, 則忽略充電判斷
                        message = context.getString(R.string.warning_message_pause_auto_upload_no_charging);
                    } else {
                        message = context.getString(R.string.warning_message_pause_auto_upload_no_wifi);
                    }
                }

                // The transfer type is stored before the positive listener is built, because that
                // listener reads it when clicked to choose the background-task tab.
                QsyncStatusControllerVM qsyncStatusControllerVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class);
                if (qsyncStatusControllerVM != null) {
                    qsyncStatusControllerVM.mDialogFileTransferType = fileTransferType;
                }
                dialogId = DIALOG_ID_WARNING_STATUS;
                positiveListener = getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_WARNING_STATUS, serverUniqueId); //背景事項
                neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, dialogId); //變更設定
                isShowNegativeBtn = false;
                isShowNeutralBtn = true;
                neutralStringResId = R.string.change_setting;
                cancelStringResId = R.string.str_close;
                okStringResId = R.string.qbu_background_task; //背景事項
            }
            break;
            case ERROR_GLOBAL: //global error
            {
                // With no network, the dialog is a plain notice under the ignored id, and the
                // login-state checks below are skipped.
                title = context.getResources().getString(R.string.noNetwork);
                if (!QCL_NetworkCheck.networkIsAvailable(context)) {
                    message = context.getResources().getString(R.string.str_no_network_message);
                    dialogId = DIALOG_ID_IGNORE;
                    isShowNeutralBtn = false;
                    isShowNegativeBtn = false;
                    neutralStringResId = 0;
                    positiveListener = null;
                    neutralListener = null;
                    okStringResId = android.R.string.ok;
                    break;
                }
                if (errorCode == 0) { // already logged in: refresh instead of showing the error
                    // A zero code is replaced by the buffered login result for the server. If that
                    // result is a success, no dialog is shown: the list is refreshed when the
                    // buffered session is valid, and a new connection starts otherwise. A buffered
                    // 15 is used below and shows the permission dialog. With no buffered result
                    // the code stays 0 and reaches the default branch.
                    TransferStatusManager transferStatusManager = TransferStatusManager.getInstance(null);
                    QCL_Session session = transferStatusManager.getBufferedSession(serverUniqueId);
                    boolean isloged = (session != null) ? session.isValid() : false;
                    TransferStatusManager mTransferStatusManager = TransferStatusManager.getInstance(null);
                    QBW_CommandResultController ctx = mTransferStatusManager.getBufferedLoginErrorCode(serverUniqueId);
                    boolean loginOK = false;
                    if (ctx != null) {
                        errorCode = ctx.getErrorCode();
                        loginOK = errorCode == 0;
                    }
                    if (loginOK) {
                        if (isloged) {
                            transferStatusManager.startQueryTransferStatusList(mApplicationContext, serverUniqueId, null);
                        } else {
                            mTransferStatusManager.connectToNas(serverUniqueId, false, "ERROR_GLOBAL");
                        }
                        return;
                    }
                }

                if (isAutoUploadType(fileTransferType)) {
                    title = context.getResources().getString(R.string.auto_upload_status);
                } else {
                    title = context.getResources().getString(R.string.qsync_status_dialog_title);
                }
                // Codes choose the title, the message and the neutral retry target. Most use
                // DIALOG_ID_RETRY_LOGIN, so retry logs in again. 1, 24, 25, 59 and 61 use the
                // ignored id with the neutral button hidden, and 514 keeps DIALOG_ID_RETRY_LOGIN
                // but hides the button.
                switch (errorCode) {
                    case 1: {
                        title = context.getString(R.string.str_no_network);
                        message = context.getString(R.string.str_no_network_message);
                        dialogId = DIALOG_ID_IGNORE;
                        isShowNeutralBtn = false;
                        neutralStringResId = R.string.retry;
                        break;
                    }
                    // These codes hand off to the connection-error dialog, whose retry logs in
                    // again with the same code; the generic dialog is not shown.
                    case 3:
                    case 11:
                    case 39:
                    case 41:
                    case 49:
                    case 53:
                    case 86:
                    case 114:
                    case 129:
                    case 134: {
                        showErrorConnectionDialog(manageFragmentHost, context, server.getName(), errorCode, serverUniqueId);
                        return;
                    }
                    case 15: { //user無權限
                        title = context.getString(R.string.str_permission_denied);
                        message = context.getString(R.string.user_has_no_permission_to_use_filestation);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 514: {
                        title = context.getString(R.string.str_permission_denied);
                        message = context.getString(R.string.user_has_no_permission_to_use_filestation_contact_admin);
                        neutralStringResId = R.string.dismiss;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = false;
                        break;
                    }
                    case 133: { //hbs is working
                        message = context.getString(R.string.hbs_is_working);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 23: {
                        message = context.getResources().getString(R.string.web_is_not_enable);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 24: {
                        message = context.getResources().getString(R.string.web_server_is_disable);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_IGNORE;
                        isShowNeutralBtn = false;
                        break;
                    }
                    case 25: {
                        message = String.format(context.getResources().getString(R.string.please_update_the_app_to_the_latest_version), context.getString(R.string.qsync_station));
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_IGNORE;
                        isShowNeutralBtn = false;
                        break;
                    }
                    case 52: {
                        title = context.getResources().getString(R.string.str_permission_denied);
                        message = context.getResources().getString(R.string.you_are_not_a_qsync_user_2, server.getName());
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 54: {
                        message = context.getResources().getString(R.string.failed_to_initialize);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 55: {
                        message = context.getResources().getString(R.string.failed_to_access_nas_home_folder, server.getName());
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 56: {
                        title = context.getString(R.string.str_permission_denied);
                        message = context.getResources().getString(R.string.this_device_is_blocked_by_the_nas_administrator);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 57: {
                        message = context.getResources().getString(R.string.this_device_is_wiped_by_the_nas_administrator);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 58: {
                        message = context.getResources().getString(R.string.force_ssl_redirect);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 59:
                    case 61: {
                        title = context.getString(R.string.connection_failed);
                        message = context.getString(R.string.login_can_not_support_on_this_device, context.getString(R.string.qsync_station));
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_IGNORE;
                        isShowNeutralBtn = false;
                        break;
                    }
                    case 60: {
                        message = context.getResources().getString(R.string.your_nas_account_authentication_failed);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 130: { //no permission
                        // 130 has three wordings: the default, a simplified failure text in the
                        // file-transfer dialog, and the default again with the qsync title in pair
                        // management.
                        message = context.getResources().getString(R.string.no_permission_or_storage_full_or_read_only);
                        if (statusShowAt == EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG) {
                            title = context.getString(R.string.qsync_status_dialog_title);
                            message = context.getString(R.string.simplify_failed_to_paired_folders);
                        } else if (statusShowAt == EnumUtil.STATUS_SHOW_AT.PAIR_FOLDER_MANAGEMENT) {
                            title = context.getString(R.string.qsync_status_dialog_title);
                            message = context.getString(R.string.no_permission_or_storage_full_or_read_only);
                        }
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    case 131: {
                        message = context.getResources().getString(R.string.qsyncpro_is_not_compatible_with_the_firmware);
                        neutralStringResId = R.string.retry;
                        dialogId = DIALOG_ID_RETRY_LOGIN;
                        isShowNeutralBtn = true;
                        break;
                    }
                    default: {
                        // Unhandled codes, including 0, show the connection-error dialog when the
                        // server host type is 0 or 1, and a one-button unsupported-login notice
                        // otherwise. Both paths return without the shared dialog.
                        if (server.getHostType() == 0 || server.getHostType() == 1) {
                            showErrorConnectionDialog(manageFragmentHost, context, server.getName(), errorCode, serverUniqueId);
                            return;
                        }

                        QBU_DialogManagerV2.showMessageDialog_1Btn(
                                context,
                                0,
                                context.getString(R.string.connection_failed),
                                context.getString(R.string.login_can_not_support_on_this_device, context.getString(R.string.qsync_station)),
                                R.string.ok,
                                null
                        );
                    }
                    return;
                }
                // Cases that break out of the code switch share this tail. The neutral listener
                // follows the chosen id, and the positive button is labelled cancel with no
                // listener of its own.
                neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, dialogId);
                isShowNegativeBtn = false;
                positiveListener = null;
                okStringResId = R.string.cancel;
            }
            break;

            case INFO:
                // Offers yes and no. Yes runs the DIALOG_ID_STATUS_INFO positive branch, which
                // opens management when the valid server has pairs and the add-pair screen when it
                // has none.
                server = SimplifyUtils.General.getServer(serverUniqueId);
                title = context.getString(R.string.station_central_is_ready, context.getString(R.string.qsync_station));
                message = context.getString(R.string.no_paired_folders_message);
                positiveListener = getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_STATUS_INFO, serverUniqueId);
                dialogId = DIALOG_ID_STATUS_INFO;
                isShowNeutralBtn = false;
                isShowNegativeBtn = true;
                neutralStringResId = 0;
                neutralListener = null;
                cancelStringResId = R.string.str_no;
                okStringResId = R.string.str_yes;
                break;

            case PAUSE: {
                // Reads the same per-server flags as getFileTransferItemStatus. For sync, the HBS
                // flag wins over the database flag, and both offer a neutral action that starts a
                // quick sync. With neither flag set, the dialog asks yes or no about resuming.
                SharedPreferences sp = context.getSharedPreferences("by_server_pref_" + serverUniqueId, Context.MODE_PRIVATE);
                final boolean preferencesHbsWorking = sp.getBoolean("preferences_hbs_working", false);
                final boolean isDatabaseAbnormal = sp.getBoolean("preferences_nas_database_abnormal", false);

                switch (fileTransferType) {
                    case TYPE_QSYNC:
                        if (preferencesHbsWorking) {
                            title = context.getString(R.string.qsync_status_dialog_title);
                            message = context.getString(R.string.hbs_is_working);
                            neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_HBS_WORKING);
                            dialogId = DIALOG_ID_HBS_WORKING;
                            isShowNegativeBtn = false;
                            isShowNeutralBtn = true;
                            neutralStringResId = R.string.quick_sync;
                            okStringResId = R.string.ok;
                        } else {
                            if (isDatabaseAbnormal) {
                                title = context.getString(R.string.qsync_status_dialog_title);
                                message = context.getString(R.string.please_wait_for_resume_service, context.getString(R.string.qsync_station));
                                neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_WAIT_FOR_RESUME_NAS_SERVICE);
                                dialogId = DIALOG_ID_WAIT_FOR_RESUME_NAS_SERVICE;
                                isShowNegativeBtn = false;
                                isShowNeutralBtn = true;
                                okStringResId = R.string.ok;
                                neutralStringResId = R.string.retry;
                            } else {
                                title = context.getString(R.string.qsync_status_dialog_title);
                                CharSequence message1 = context.getString(R.string.pause_status_dialog_message1);
                                CharSequence message2 = context.getString(R.string.pause_status_dialog_message2);
                                message = message1 + "\n\n" + message2;
                                positiveListener = getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_STATUS_PAUSE, serverUniqueId);
                                dialogId = DIALOG_ID_STATUS_PAUSE;
                                isShowNegativeBtn = true;
                                isShowNeutralBtn = false;
                                neutralStringResId = 0;
                                neutralListener = null;
                                cancelStringResId = R.string.str_no;
                                okStringResId = R.string.str_yes;
                                // This break leaves the inner switch before the two resets below,
                                // so the yes listener and the no label survive. The HBS and
                                // database paths do reach those resets and end with a null
                                // positive listener and the system cancel label.
                                break;
                            }
                        }
                        positiveListener = null;
                        cancelStringResId = android.R.string.cancel;
                        break;

                    case TYPE_AUTO_UPLOAD_FROM_PHOTO:
                    case TYPE_AUTO_UPLOAD_FROM_FOLDER: {
                        CharSequence message1;
                        CharSequence message2;
                        if (fileTransferType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER) {
                            dialogId = DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_FOLDER;
                        } else {
                            dialogId = DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_ALBUM;
                        }

                        // The title and first line are specific to auto-upload, while the second
                        // line reuses the sync pause text. Yes runs the positive branch for the
                        // pause id, which acts only when FileTransferContentFragment is in front.
                        title = context.getString(R.string.auto_upload_status);
                        message1 = context.getString(R.string.auto_upload_paused);
                        message2 = context.getString(R.string.pause_status_dialog_message2);
                        message = message1 + "\n\n" + message2;
                        positiveListener = getDialogPositiveOnClickListener(manageFragmentHost, dialogId, serverUniqueId);
                        isShowNegativeBtn = true;
                        isShowNeutralBtn = false;
                        neutralStringResId = 0;
                        neutralListener = null;
                        cancelStringResId = R.string.str_no;
                        okStringResId = R.string.str_yes;
                    }
                    break;

                    default:
                        isShowNegativeBtn = false;
                        isShowNeutralBtn = false;
                        okStringResId = android.R.string.ok;
                        neutralStringResId = 0;
                        positiveListener = null;
                        neutralListener = null;
                        message = "";
                        cancelStringResId = android.R.string.cancel;
                        break;
                }
            }
            break;
            case MIGRATING:
                // MIGRATING shows the generic error text as both title and message, with a single
                // OK button and the default ignored id.
                title = context.getString(R.string.error);
                message = context.getString(R.string.error);
                isShowNeutralBtn = false;
                isShowNegativeBtn = false;
                neutralStringResId = 0;
                positiveListener = null;
                neutralListener = null;
                okStringResId = android.R.string.ok;
                break;
            default:
                // Any other status still shows a dialog: it is empty, with a single OK button
                // under the ignored id.
                title = "";
                message = "";
                dialogId = DIALOG_ID_IGNORE;
                isShowNeutralBtn = false;
                isShowNegativeBtn = false;
                neutralStringResId = 0;
                positiveListener = null;
                neutralListener = null;
                okStringResId = android.R.string.ok;
                break;
        }
        // Everything that reaches this point is shown by the private overload.
        // hasUpdatePendingItem is true only for SYNCING, so only that dialog gets the live
        // remaining-item counter.
        int finalOkStringResId = okStringResId;
        int finalCancelStringResId = cancelStringResId;
        DialogInterface.OnClickListener finalPositiveListener = positiveListener;
        DialogInterface.OnClickListener finalNeutralListener = neutralListener;
        int finalDialogId = dialogId;
        boolean finalIsShowNegativeBtn = isShowNegativeBtn;
        boolean finalIsShowNeutralBtn = isShowNeutralBtn;

        CharSequence message1 = message;
        boolean finalHasUpdatePendingItem = hasUpdatePendingItem;
        QCL_Server finalserver = server;
        showMessageDialog(
                context,
                finalDialogId,
                title,
                message1.toString(),
                finalOkStringResId,
                finalCancelStringResId,
                neutralStringResId,
                finalPositiveListener,
                finalNeutralListener,
                null,
                finalIsShowNeutralBtn,
                finalIsShowNegativeBtn,
                finalHasUpdatePendingItem,
                finalserver);
    }

    /**
     * Clears the pair's lost and error-paused flags and removes BY_ERROR_PAUSED from its pause
     * reasons, then writes the pair back through FolderSyncPairManager. An empty or null name
     * makes this a no-op, so a failed name lookup leaves the stored pair untouched. The pair
     * object must be non-null whenever a name is given.
     */
    private void setPairFolderMetaDataToResume(Context context, String serverUniqueId, String remotePath, PairFolderInfo tempPairFolderInfoResume, String nasTeamFolderName) {
        if (!TextUtils.isEmpty(nasTeamFolderName)) {
            tempPairFolderInfoResume.setNasPairFolderLost(false);
            tempPairFolderInfoResume.setErrorPaused(false);
            if (tempPairFolderInfoResume.isInPausedByGroup(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED)) {
                tempPairFolderInfoResume.removePausedBy(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_ERROR_PAUSED);
            }
            FolderSyncPairManager.getInstance(context).updatePairFolderInfo(serverUniqueId, remotePath, tempPairFolderInfoResume);
        }
    }

    /**
     * Shows a single-choice dialog listing retry and then remove NAS, with retry preselected. The
     * listener receives the chosen index as which, so the list order must match the 0 and 1
     * branches of the positive listener. The title and the first part of the message use the same
     * string.
     */
    void showInstallFailedDialog(Context context, int dialogId, String stationName, DialogInterface.OnClickListener onClickListener) {
        String title = context.getString(R.string.failed_install_station_message, stationName);
        String message = context.getString(R.string.failed_install_station_message, stationName)
                + "\n\n"
                + context.getString(R.string.choose_following_action);

        String[] listItems = new String[]{
                context.getString(R.string.retry),
                context.getString(R.string.remove_nas)
        };

        QBU_DialogManagerV2.showSingleChoiceDialog(
                context,
                dialogId,
                title,
                message,
                listItems,
                0,
                true,
                R.string.ok,
                R.string.cancel,
                null,
                onClickListener,
                null,
                true,
                true);

    }

    /**
     * Maps a task error code to the neutral label and listener. 13 and 110 open storage settings
     * under a view-detail label. 118 returns label 0 and no listener, so the caller hides the
     * button. Any other code, including 0, opens the background tasks page.
     */
    private Pair<Integer, DialogInterface.OnClickListener> getErrorNeutralBtnAction(int errorCode, QBUI_ManageFragmentHost manageFragmentHost) {
        int neutralStringResId = R.string.view_detail;
        DialogInterface.OnClickListener neutralListener = null;
        switch (errorCode) {
            case 13:
            case 110: {
                neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_GOTO_QUOTA_SETTING);
            }
            break;

            case 118: {
                neutralStringResId = 0;
            }
            break;

            default:
                neutralListener = getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_LAUNCH_BACKGROUNDS_PAGE);
                break;
        }
        Pair<Integer, DialogInterface.OnClickListener> pair = new Pair<>(neutralStringResId, neutralListener);
        return pair;
    }

    /**
     * Stores errorCode in the view model before showing the two-button dialog, because the
     * DIALOG_ID_CONNECTION_ERROR_DLG retry reads it back when clicked and passes it to
     * gotoNasLoginHandler. The positive listener is bound to serverUniqueId, which becomes that
     * branch's server.
     */
    private void showErrorConnectionDialog(QBUI_ManageFragmentHost manageFragmentHost, Context context, String serverName, int errorCode, String serverUniqueId) {
        QsyncStatusControllerVM qsyncStatusControllerVM = QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class);
        qsyncStatusControllerVM.setConnectionDialogErrorCode(errorCode);

        String titleMessage = context.getString(R.string.connection_error);
        String message = context.getString(R.string.str_error_connection_message, serverName);
        QBU_DialogManagerV2.showMessageDialog_2Btn(
                context,
                DIALOG_ID_CONNECTION_ERROR_DLG,
                titleMessage,
                message,
                0,
                null,
                true,
                R.string.retry,
                getDialogPositiveOnClickListener(manageFragmentHost, DIALOG_ID_CONNECTION_ERROR_DLG, serverUniqueId),
                true,
                R.string.cancel,
                null,
                true,
                true,
                null);
    }

    /**
     * Logs in again to server through openNasLoginHandler and reacts to three outcomes. On
     * success, fromErrorCode decides whether the add-pair screen opens. On failure, the code
     * returned by the login is checked. The station observer either re-shows the error dialog or
     * refreshes every transfer status manager.
     */
    private void gotoNasLoginHandler(QBUI_ManageFragmentHost manageFragmentHost, final QCL_Server server, final int fromErrorCode) {
        final Fragment fragment = manageFragmentHost.getFrontFragment();

        openNasLoginHandler(fragment, server, new Observer<Triple<String, String, Boolean>>() { //successObserver
            @Override
            public void onChanged(Triple<String, String, Boolean> result) {
                if (fromErrorCode == 51
                        || fromErrorCode == 101
                        || fromErrorCode == 515
                        || fromErrorCode == 100
                        || fromErrorCode == 118
                        || fromErrorCode == 119) { //當安裝錯誤要進去配置sync folder
                    PairFolderAddFragment.BundleDataExt pairFolderAddFragmentBundle = new PairFolderAddFragment.BundleDataExt();
                    pairFolderAddFragmentBundle.serverUniqueId = server.getUniqueID();
                    PairFolderAddFragment pairFolderAddFragment = SimplifyUtils.Fragments.newInstance(PairFolderAddFragment.class, pairFolderAddFragmentBundle);

                    // Only a server with no pair folders yet is sent to add one. fromErrorCode 118
                    // with three existing pairs therefore does nothing after login.
                    int folderCount = QsyncStatusShared.getInstance().getPairFolderListSize();
                    if (folderCount == 0) {
                        SimplifyUtils.Fragments.addFragmentToMainContainer(((QBU_BaseFragment) fragment).findManageFragmentHost(), pairFolderAddFragment, true);
                    }
                }
            }
        }, new Observer<Pair<QCL_Server, Integer>>() { //failObserver
            @Override
            public void onChanged(Pair<QCL_Server, Integer> loginErrorInfo) {
                if (loginErrorInfo != null) {
                    int errorCode = loginErrorInfo.getSecond();
                    // On failure, the same code set opens the server editor for this server and
                    // marks it as the selected login server.
                    if (errorCode == 51
                            || errorCode == 101
                            || errorCode == 515
                            || errorCode == 100
                            || errorCode == 118
                            || errorCode == 119) {
                        openEditServerFragment(((QBU_BaseFragment) fragment).findManageFragmentHost(), server.getUniqueID());
                        SystemConfigQsync.setSelectedLoginServer(QfileApplication.mAppContext, server.getUniqueID(), true);
                    }
                }
            }
        }, new Observer<Triple<Integer, QCL_Session, QBW_CommandResultController>>() {
            @Override
            public void onChanged(Triple<Integer, QCL_Session, QBW_CommandResultController> triple) {
                if (triple.getFirst().intValue() != QCL_Session.LOGIN_TYPE_QSYNC.intValue()) { //only qsync type
                    return;
                }
                QCL_Session session = triple.getSecond();
                QBW_CommandResultController ctx = triple.getThird();
                int errorCode = ctx.getErrorCode();
                // A missing or invalid session, or a non-zero code, shows the ERROR_GLOBAL dialog
                // again with the returned code, placed by the current front fragment. A bad
                // session with code 0 enters ERROR_GLOBAL with 0 and so goes through its
                // buffered-login check.
                if (session == null || !session.isValid() || errorCode != 0) {
                    DebugLog.log("230422 - login to nas but failed by errorCode:" + errorCode + ", server:");
                    EnumUtil.STATUS_SHOW_AT statusShowAt = identifyStatusShowAt(manageFragmentHost.getFrontFragment()); //status顯示在哪裡
                    showMessageDialog(
                            fragment.getContext(),
                            manageFragmentHost,
                            FileTransferContentFragment.FileTransferType.TYPE_QSYNC,
                            server.getUniqueID(),
                            null,
                            EnumUtil.PAIR_FOLDER_STATUS.ERROR_GLOBAL,
                            statusShowAt,
                            errorCode);
                } else {
                    // On success, the new session and result are pushed into the sync manager and
                    // both auto-upload managers. All three then drop the global error for this
                    // server and reload their status lists.
                    QCL_Server sessionServer = session.getServer();
                    String serverUniqueId = sessionServer == null ? "" : sessionServer.getUniqueID();
                    TransferStatusManager transferStatusManager = TransferStatusManager.getInstance(null);
                    refreshSession(transferStatusManager, serverUniqueId, session, ctx);

                    transferStatusManager = TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO);
                    refreshSession(transferStatusManager, serverUniqueId, session, ctx);

                    transferStatusManager = TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER);
                    refreshSession(transferStatusManager, serverUniqueId, session, ctx);
                }
            }

            // Replaces the buffered session and login result before removing the ERROR_GLOBAL
            // status and querying, so the query runs with the new session.
            private void refreshSession(TransferStatusManager managerToTargetType, String serverUniqueId, QCL_Session session, QBW_CommandResultController ctx) {
                managerToTargetType.replaceBufferedSession(serverUniqueId, session);
                managerToTargetType.replaceBufferedLoginErrorCode(serverUniqueId, ctx);
                managerToTargetType.removeGlobalStatus("QsyncStatusController@1", serverUniqueId, EnumUtil.PAIR_FOLDER_STATUS.ERROR_GLOBAL);
                managerToTargetType.startQueryTransferStatusList(mApplicationContext, serverUniqueId, null);
            }
        });
    }

    /**
     * Opens the server editor for serverUniqueId with remember-password forced on.
     * EditServerFragment reads these argument keys by their exact spelling.
     */
    public static void openEditServerFragment(QBUI_ManageFragmentHost manageFragmentHost, String serverUniqueId) {
        Bundle bundle = new Bundle();
        bundle.putString("Target Edit Server ID", serverUniqueId);
        bundle.putBoolean("force_enable_remember_passwd", true);

        EditServerFragment fragment = new EditServerFragment();
        fragment.setArguments(bundle);
        SimplifyUtils.Fragments.addFragmentToMainContainer(manageFragmentHost, fragment, true);
    }

    /**
     * Starts a qsync-only login for server through the shared SimpleLoginVm. If the fragment has a
     * dialog host, it then shows a progress dialog and attaches one observer to each of the
     * success, failure and station events, tied to the fragment's lifecycle. Each observer
     * unregisters in a finally block after its first delivery, even when the callback throws.
     * Without a dialog host the login still runs, but no callback is attached. The fragment must
     * be a QBU_BaseFragment.
     */
    public static void openNasLoginHandler(Fragment fragment, QCL_Server server, Observer<Triple<String, String, Boolean>> successObserver, Observer<Pair<QCL_Server, Integer>> failObserver, Observer<Triple<Integer, QCL_Session, QBW_CommandResultController>> loginStationObserver) {
        QBU_ViewModelStoreOwnerManager viewModelStoreOwnerManager = QBU_ViewModelStoreOwnerManager.getInstance();
        SimpleLoginVm loginVm = viewModelStoreOwnerManager.getViewModelProvider(SimpleLoginVm.class);
        loginVm.getLogin().doLogin(server, false, Arrays.asList(QCL_Session.LOGIN_TYPE_QSYNC));
        QBUI_DialogHost host = ((QBU_BaseFragment) fragment).findDialogHost();
        if (host != null) {
            host.navigateTo(LoginDialogs.INSTANCE.progressDialog());

            LiveEvent loginSuccessEvent = loginVm.getLogin().getLoginSuccessEvent();
            loginSuccessEvent.observe(fragment, new Observer<Triple<String, String, Boolean>>() {
                @Override
                public void onChanged(Triple<String, String, Boolean> removeServerAndServerUniqueId) {
                    try {
                        successObserver.onChanged(removeServerAndServerUniqueId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loginSuccessEvent.removeObserver(this);
                    }
                }
            });

            LiveEvent loginFailEvent = loginVm.getLogin().getLoginFailEvent();
            loginFailEvent.observe(fragment, new Observer<Pair<QCL_Server, Integer>>() {
                @Override
                public void onChanged(Pair<QCL_Server, Integer> info) {
                    try {
                        failObserver.onChanged(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loginFailEvent.removeObserver(this);
                    }
                }
            });

            LiveEvent loginStationEvent = loginVm.getLogin().getLoginStationEvent();
            loginStationEvent.observe(fragment, new Observer<Triple<Integer, QCL_Session, QBW_CommandResultController>>() {
                @Override
                public void onChanged(Triple<Integer, QCL_Session, QBW_CommandResultController> info) {
                    try {
                        loginStationObserver.onChanged(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loginStationEvent.removeObserver(this);
                    }
                }
            });
        }
    }

    /**
     * Outside pair management, shows a message dialog that points the user to manage paired
     * folders. Inside it, codes -7, -6, -5 and -2 trigger that fragment's resume menu action for
     * the pair at remotePath, and any other code only posts a toast on the main thread. Callers in
     * this class pass only those four codes.
     */
    private void launchPairFolderManageFragment(Context context, QBUI_ManageFragmentHost manageFragmentHost, int code, String serverUniqueId, String remotePath) {
        PairFolderManageFragment pairFolderManageFragment = SimplifyUtils.Fragments.findTargetClassFromParentFragment(manageFragmentHost.getFrontFragment(), false, PairFolderManageFragment.class);
        if (pairFolderManageFragment == null) {
            String folderRetorePermissionDefaultMessage = context.getString(R.string.root_folder_is_gone, context.getString(R.string.str_manage_paired_folders));
            String displayMessage = identifyStatusShowAt(manageFragmentHost.getFrontFragment()) == EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG ? context.getString(R.string.simplify_failed_to_paired_folders) : folderRetorePermissionDefaultMessage;
            launchPairFolderManageFragment(
                    context,
                    manageFragmentHost,
                    context.getString(R.string.qsync_status_dialog_title),
                    displayMessage.toString(),
                    R.string.str_manage_paired_folders);
        } else {
            switch (code) {
                case -7:
                case -6:
                case -5:
                case -2:
                {
                    pairFolderManageFragment.OnPopupMenuItemClick(R.id.action_resume, FolderSyncPairManager.getInstance(context).getPairFolderInfo(serverUniqueId, remotePath));
                }
                break;
                default:
                    SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "errorId not allow, errorId:" + code, Toast.LENGTH_LONG).show();
                        }
                    }, 0);
            }
        }
    }

    /**
     * Shows a cancelable message dialog under DIALOG_ID_17, whose neutral button opens pair
     * management. The button is hidden when that screen is already among the front fragment's
     * parents. Any exception while building or showing the dialog is logged and swallowed.
     */
    private void launchPairFolderManageFragment(Context context, QBUI_ManageFragmentHost manageFragmentHost, String title, String message, int neutralBtnStringResId) {
        try {
            PairFolderManageFragment pairFolderManageFragment = SimplifyUtils.Fragments.findTargetClassFromParentFragment(manageFragmentHost.getFrontFragment(), false, PairFolderManageFragment.class);
            QBU_DialogMgr.getInstance().createDialog(context, QBU_DialogDef.MessageDialog)
                    .setDialogId(DIALOG_ID_17)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveBtnStringResId(android.R.string.ok)
                    .setPositiveBtnClickListener(null)
                    .setShowPositiveBtn(true)
                    .setNeutralBtnClickListener(getDialogNeutralOnClickListener(manageFragmentHost, DIALOG_ID_17))
                    .setNeutralBtnStringResId(neutralBtnStringResId)
                    .setShowNeutralBtn(pairFolderManageFragment == null)
                    .show();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Builds the dialog from the chosen values. The positive button is shown only when
     * okStringResId is positive, and the back key does not cancel the dialog while a touch outside
     * does. When hasUpdatePendingItem is set and server is known, a job starts once the dialog is
     * shown and keeps refreshing the remaining count in its message.
     */
    private void showMessageDialog(Context context, int dialogId, String title, String message, int okStringResId, int cancelStringResId, int neutralStringResId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener negativeListener, boolean isShowNeutralBtn, boolean isShowNegativeBtn, boolean hasUpdatePendingItem, QCL_Server server) {
        QBU_DialogMgr.getInstance().createDialog(context, QBU_DialogDef.MessageDialog)
                .setDialogId(dialogId)
                .setTitle(title)
                .setMessage(message)
                .setPositiveBtnStringResId(okStringResId)
                .setPositiveBtnClickListener(positiveListener)
                .setShowPositiveBtn(okStringResId > 0)
                .setShowNegativeBtn(isShowNegativeBtn)
                .setNegativeBtnClickListener(negativeListener)
                .setNegativeBtnStringResId(cancelStringResId)
                .setShowNeutralBtn(isShowNeutralBtn)
                .setNeutralBtnClickListener(neutralListener)
                .setNeutralBtnStringResId(neutralStringResId)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .showAndGetDialog(new QBU_DialogBuilderBase.OnDialogInstCallback() {
                    @Override
                    public void onShowDialog(Dialog dialog) {
                        if (hasUpdatePendingItem) {
                            QBU_DialogVM qbuDialogVM = QBU_DialogVM.newInstance();
                            if (server != null) {
                                qbuDialogVM.updatePendingItem(new QCL_ThreadPool.JobCallable() {
                                    @Override
                                    public Long call() throws Exception {

                                        // Each pass counts, updates the text, waits
                                        // PENDING_ITEM_UPDATE_INTERVAL, and stops once the dialog
                                        // view model reports the task is no longer running, so the
                                        // first update happens at once. Sync pause ids count done
                                        // or paused sync items. The auto-upload pause ids count
                                        // running and waiting rows of their type in the Room
                                        // database. Any other id counts incomplete sync items.
                                        while (true) {
                                            long inCompleteStatusCountAll = 0;
                                            switch (dialogId) {
                                                case DIALOG_ID_STATUS_PAUSE:
                                                case DIALOG_ID_HBS_WORKING:
                                                case DIALOG_ID_WAIT_FOR_RESUME_NAS_SERVICE: {
                                                    inCompleteStatusCountAll = TransferManager.getInstance().getDBTransferDonePauseStatusCount(server, TransferStatusDefineValue.TypeCode.TYPE_SYNC, null);
                                                }
                                                break;
                                                case DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_FOLDER: {
                                                    // The suspend DAO call is bridged into this blocking
                                                    // loop by JavaCoroutineAgent, and its result is cast
                                                    // to Long.
                                                    inCompleteStatusCountAll = (Long) JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> QfileApplication.Companion.getRoomDb().autoUploads().getStatusItemCountByServerAndType(
                                                            new TaskStatus[]{TaskStatus.Running, TaskStatus.Waiting},
                                                            server.getUniqueID(),
                                                            TransferStatusManagerAutoUpload.convertFileTransferTypeToTaskType(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER),
                                                            continuation));
                                                }
                                                break;
                                                case DIALOG_ID_STATUS_PAUSE_AUTO_UPLOAD_ALBUM: {
                                                    inCompleteStatusCountAll = (Long) JavaCoroutineAgent.INSTANCE.executeSuspendWithBlocking(continuation -> QfileApplication.Companion.getRoomDb().autoUploads().getStatusItemCountByServerAndType(
                                                            new TaskStatus[]{TaskStatus.Running, TaskStatus.Waiting},
                                                            server.getUniqueID(),
                                                            TransferStatusManagerAutoUpload.convertFileTransferTypeToTaskType(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO),
                                                            continuation));
                                                }
                                                break;
                                                default: {
                                                    inCompleteStatusCountAll = TransferManager.getInstance().getDBTransferInCompleteStatusCountAll(server, TransferStatusDefineValue.TypeCode.TYPE_SYNC, null);
                                                }
                                                break;
                                            }
                                            // The pattern matches from the first run of digits to
                                            // the end of the text, so anything after the number is
                                            // part of the match. In "Syncing\n12 left" it matches
                                            // "12 left". A digit earlier in the message would move
                                            // the start of the match there.
                                            qbuDialogVM.setDialogReplaceMessage("(\\d)+[\\s\\S]*$", String.valueOf(inCompleteStatusCountAll));
                                            Thread.sleep(PENDING_ITEM_UPDATE_INTERVAL);
                                            if (!qbuDialogVM.isUpdatePendingItemTaskRunning()) {
                                                break;
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    public void interrupt(boolean mayInterruptIfRunning) {

                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Shows the auto-upload transferring dialog only when none with its tag is attached to the
     * fragment manager, so repeated SYNCING updates do not stack copies. Photo maps to upload type
     * 0, and every other type, folder included, maps to 1. A null manager skips the dialog.
     */
    private void showAutoUploadSyncingDialogIfNotPresent(FragmentManager fragmentManager, FileTransferContentFragment.FileTransferType fileTransferTaskType) {
        if (fragmentManager != null && fragmentManager.findFragmentByTag("AutoUploadUploadSyncingDialog") == null) {
            int uploadType = fileTransferTaskType == FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO ? 0 : 1;
            DialogFragment dialogFragment = new AutoUploadTransferringStatusDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable(AutoUploadTransferringStatusDialog.Args.class.getName(), new AutoUploadTransferringStatusDialog.Args(uploadType));
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragmentManager, "AutoUploadUploadSyncingDialog");
        }
    }

}
