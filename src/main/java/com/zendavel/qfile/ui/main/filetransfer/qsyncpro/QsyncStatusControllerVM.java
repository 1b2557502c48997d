/*
 * Prepares, installs and enables the sync station package on a NAS server in the background, and
 * reports progress and results in the UI. Each public entry point starts a worker thread, and each
 * thread wraps the caller's IThreadCallback in its own callback. That wrapper updates
 * TransferStatusManager and shows toasts, progress dialogs or snackbars, then passes each event on
 * to the caller's callback when there is one. The prepare flow may store the server's volumes in
 * mVolumeInfoList and the server id in selectedServerUniqueId and open a volume picker, whose item
 * click calls installQsyncStation again; otherwise it installs at once. Install progress reaches
 * the UI through a main-looper handler that rewrites the shared progressing text and refreshes the
 * file transfer list row.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.util.QAPReportUtil;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.AuthQsyncController;
import com.zendavel.qfile.qsyncpro.interfaces.IThreadCallback;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_NASControlInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * View model that also acts as the QBU_DialogCallback for the volume picker, so the dialog manager
 * gets the picker's custom view and button listeners from this instance.
 */
public class QsyncStatusControllerVM  extends ViewModel  implements QBU_DialogCallback {
    /**
     * Id of the volume picker dialog; getDialogCustomView and getDialogPositiveOnClickListener act
     * only for this id and return null or do nothing for any other.
     */
    private static final int DIALOG_ID_1 = 6588981;
    /**
     * Server whose volumes the picker shows; set just before the picker opens and read again when
     * a volume is tapped, to choose the install target.
     */
    String selectedServerUniqueId;
    private int connectionDialogErrorCode;
    /**
     * Volumes from the last volume query; the picker lists their labels in this order, so a tapped
     * row's position indexes straight back into this list.
     */
    private ArrayList<QCL_VolumeInfo> mVolumeInfoList;
    HashMap<Integer, String> mDialogIdVsServerUniqueIdMap = new HashMap<Integer, String>();
    public FileTransferContentFragment.FileTransferType mDialogFileTransferType;
    /**
     * Captured once when the view model is built; strings, toasts, progress dialogs and the picker
     * all use it, while the failure dialogs in handleInstallEnableDialog use the front fragment's
     * context instead.
     */
    private Context applicationContext = QsyncApplication.mAppContext;
    /**
     * Latest install progress text, written only by progressDialogHandler on the main thread;
     * empty means no text yet, which getInstallProgressingMessage turns into the preparing text.
     */
    private String progressing = "";
    public String getSelectedServerUniqueId()
    {
        return selectedServerUniqueId;
    }
    public void setSelectedServerUniqueId(String uniqueId)
    {
        selectedServerUniqueId = uniqueId;
    }
    public int getConnectionDialogErrorCode()
    {
        return connectionDialogErrorCode;
    }
    public void setConnectionDialogErrorCode(int code)
    {
        connectionDialogErrorCode = code;
    }
    public QsyncStatusControllerVM()
    {
        super();
    }

    /**
     * Returns as soon as the thread starts; the outcome arrives only through the callback, and
     * every wrapper checks for a null callback before passing events on.
     */
    public void enableQsyncStation(String serverUniqueId, boolean isShowProgressDlg, IThreadCallback mIThreadCallback)
    {
        new EnableQsyncStationThread(serverUniqueId, mIThreadCallback, isShowProgressDlg).start();
    }
    /**
     * Starts the prepare flow, which checks the firmware and volumes and then either opens the
     * volume picker or installs right away.
     */
    public void prepareInstallQsyncStation(String serverUniqueId, boolean isShowProgressDlg, IThreadCallback mIThreadCallback)
    {
        new PrepareInstallStationThread(serverUniqueId, mIThreadCallback, isShowProgressDlg).start();
    }
    /**
     * Without an auth API, builds a fresh controller and acquires a session for the server,
     * creating a result controller too when none is passed. With an auth API, the given result
     * controller is used as it is, so it must already carry a session, as it does when the prepare
     * thread calls this.
     */
    public void installQsyncStation(QBW_AuthenticationAPI authAPI, String serverUniqueId, String selectVolumeNo, boolean isShowProgressDlg, IThreadCallback mIThreadCallback, QBW_CommandResultController mCommandResultController)
    {
        QBW_CommandResultController installCommandResultController = mCommandResultController;
        QBW_AuthenticationAPI installAuthAPI = authAPI;
        if (authAPI == null)
        {
            installAuthAPI = new AuthQsyncController(QfileApplication.mAppContext);
            QCL_Server pairFolderServer = SimplifyUtils.General.getServer(serverUniqueId);
            if (mCommandResultController == null)
            {
                installCommandResultController = new QBW_CommandResultController();
            }
            // The session is set on the result controller before the thread starts, because the
            // thread's first step queries the install status through this controller.
            installCommandResultController.setQdkSystem(SessionManager.getSingletonObject().acquireSessionSystem(pairFolderServer, false, installCommandResultController));
        }

        String volumeNo = selectVolumeNo;
        // Null and empty volume numbers are both passed on as an empty string.
        if (TextUtils.isEmpty(selectVolumeNo)) {
            volumeNo = "";
        }


        // The status argument is always 0 here; the thread queries the server's real install
        // status itself before deciding to install.
        new InstallStationThread(installAuthAPI, 0, serverUniqueId,volumeNo, mIThreadCallback, isShowProgressDlg, installCommandResultController).start();

    }

    /**
     * Shows the failure dialog for an install or enable attempt, with permissionString put into
     * both messages. When permissionResult is true it offers retry, cancel and remove-NAS buttons;
     * otherwise it shows a single OK dialog with the by-admin retry text and no actions.
     */
    void handleInstallEnableDialog(QCL_Server server, String permissionString, QBUI_ManageFragmentHost fragmentHost, boolean permissionResult, boolean isInstall)
    {
        if(permissionResult) {
            int dialogId;
            String message = "";
            String message2 = "";
            int buttonText = 0;
            // isInstall picks both the texts and the controller dialog id, DIALOG_ID_NOT_INSTALL
            // or DIALOG_ID_NOT_ENABLE, which decides what the retry button runs in the controller.
            if (isInstall) {
                message = applicationContext.getString(R.string.fail_to_install_qpkg, permissionString);
                message2 = applicationContext.getString(R.string.retry_to_install_qpkg, permissionString);
                buttonText = R.string.install_now;
                dialogId = QsyncStatusController.DIALOG_ID_NOT_INSTALL;
            } else {
                message = applicationContext.getString(R.string.qsync_is_not_enable, permissionString);
                message2 = applicationContext.getString(R.string.retry_to_enable_qpkg, permissionString);
                buttonText = R.string.enable_now;
                dialogId = QsyncStatusController.DIALOG_ID_NOT_ENABLE;
            }
            QsyncStatusController controller = new QsyncStatusController();
            int finalDialogId = dialogId;
            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The host is looked up again when the button is tapped, from whatever base
                    // fragment is then on top, rather than reusing the fragmentHost parameter.
                    QBUI_ManageFragmentHost fragmentHost = ((QBU_BaseFragment) SimplifyUtils.General.findTargetFragmentAtTopLayer(QBU_BaseFragment.class)).findManageFragmentHost();
                    controller.getDialogPositiveOnClickListener(fragmentHost, finalDialogId, server.getUniqueID()).onClick(dialog, which);
                }
            };
            DialogInterface.OnClickListener neutralClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    QBUI_ManageFragmentHost fragmentHost = ((QBU_BaseFragment) SimplifyUtils.General.findTargetFragmentAtTopLayer(QBU_BaseFragment.class)).findManageFragmentHost();
                    controller.getDialogNeutralOnClickListener(fragmentHost, finalDialogId).onClick(dialog, which);
                }
            };
            // Cancel has no listener of its own; only the retry and remove-NAS buttons route
            // through the controller listeners built above.
            QBU_DialogManagerV2.showMessageDialog_3Btn(fragmentHost.getFrontFragment().getContext(), 2147483547, message, message2, 0, null,
                    true, buttonText, positiveClickListener,
                    true, R.string.cancel, null,
                    true, R.string.remove_nas, neutralClickListener,
                    true, true, null);
        }
        else
        {
            String message = "";
            String message2 = "";
            if (isInstall) {
                message = applicationContext.getString(R.string.fail_to_install_qpkg, permissionString);
                message2 = applicationContext.getString(R.string.retry_to_install_qpkg_by_admin, permissionString);
            } else {
                message = applicationContext.getString(R.string.qsync_is_not_enable, permissionString);
                message2 = applicationContext.getString(R.string.retry_to_enable_qpkg_by_admin, permissionString);
            }
            // Same dialog id as the three-button case, with only an OK button and no click
            // listener.
            QBU_DialogManagerV2.showMessageDialog_1Btn(fragmentHost.getFrontFragment().getContext(), 2147483547, message, message2, R.string.ok, null);
        }
    }

    /**
     *  show snack bar
     *
     * @param id the snack bar id
     * @param serverUniqueId the snack bar serverUniqueId
     * @param toast the toast show in snack bar content
     * @param action the string resource id of the snack bar action name
     * @param isEnable true adds the snack bar action button, false shows no action button
     */
    private void showSnackBarWithAction(int id, String serverUniqueId, CharSequence toast, boolean isEnable,int action)
    {
        // Nothing is shown when no activity is on top, no base fragment is found or that fragment
        // has no view, so a result that arrives in any of those states is dropped without notice.
        boolean isActivityShow =  (QBU_DialogMgr.getInstance().getTopActivity() != null);
        if (isActivityShow == false)
            return;

        Fragment mBaseFragment = SimplifyUtils.General.findTargetFragmentAtTopLayer(QBU_BaseFragment.class);
        if (mBaseFragment == null)
        {
            DebugLog.log("230723 - show snack bar fail, topFragment is null");
            return;
        }

        View mainView = mBaseFragment.getView();
        if (mainView == null) {
            return;
        }

        // The anchor view may not exist in the top fragment's layout; a null anchor simply leaves
        // the snackbar in its default place.
        View anchor = mainView.findViewById(R.id.snack_anchor);

        // LENGTH_SHORT applies even when an action is added, so the user has only a short time to
        // tap it.
        Snackbar snackbar = Snackbar.make(mainView, toast, Snackbar.LENGTH_SHORT);
        snackbar.setAnchorView(anchor);

        // isEnable controls only the action button; the message itself is shown either way.
        if (isEnable) {
            snackbar.setAction(applicationContext.getString(action), view -> {
                // Callers pass 99 after a successful enable or install: the action logs in to the
                // server and, once connected, opens the pair-folder add screen marked as started
                // from the enable/install flow.
                if (id == 99) {
                    Fragment baseFragment = SimplifyUtils.General.findTargetFragmentAtTopLayer(QBU_BaseFragment.class);
                    if (baseFragment != null)
                    {
                        //start connect to server first, open pair folder after connected.
                        QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                        // Three callbacks: on success the add screen is pushed into the main
                        // container, on error a login-failed toast is shown, and the retry
                        // callback does nothing.
                        QsyncStatusController.openNasLoginHandler(baseFragment, server, (triple)->
                        {
                            PairFolderAddFragment.BundleDataExt be = new PairFolderAddFragment.BundleDataExt();
                            be.serverUniqueId = server.getUniqueID();
                            be.isStartFromQsyncEnableInstall = true;
                            PairFolderAddFragment mInstance = SimplifyUtils.Fragments.newInstance(PairFolderAddFragment.class,be);
                            SimplifyUtils.Fragments.insertFragmentToMainContainer(((QBU_BaseFragment)baseFragment).findManageFragmentHost(), mInstance,true);
                        }, (errorMsg)->
                        {
                            Toast.makeText(applicationContext , applicationContext.getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                        }, (retryLogin)->
                        {

                        });
                    }

                } else if (id == 118) {
                    Fragment mFragment = SimplifyUtils.General.findTargetFragmentAtTopLayer(QBU_BaseFragment.class);
                    if (mFragment instanceof QBU_BaseFragment)
                    {
                        QBUI_ManageFragmentHost fragmentHost = ((QBU_BaseFragment)mFragment).findManageFragmentHost();
                        String permissionString = mFragment.getContext().getString(R.string.qsync_station);
                        QsyncStatusController controller = new QsyncStatusController();
                        DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> {
                            // The host is found again at tap time from the top base fragment, as
                            // in handleInstallEnableDialog.
                            QBUI_ManageFragmentHost mFragmentHost = ((QBU_BaseFragment)SimplifyUtils.General.findTargetFragmentAtTopLayer(QBU_BaseFragment.class)).findManageFragmentHost();
                            controller.getDialogPositiveOnClickListener(mFragmentHost, QsyncStatusController.DIALOG_ID_8, serverUniqueId).onClick(dialog, which);
                        };
                        controller.showInstallFailedDialog(mFragment.getContext(), 2147483547, permissionString, positiveClickListener);
                    }
                }
            });
        }
        snackbar.show();
    }
    /**
     * Returns the latest progress text. When the handler has not set any text, or has cleared it
     * for a status with no text of its own (for example status 1 or 6), it falls back to the
     * preparing text and stores it, so later calls return that until the handler writes again.
     */
    public String getInstallProgressingMessage()
    {
        if(progressing.isEmpty())
        {
            progressing = applicationContext.getResources().getString(R.string.installing_status_preparing);
        }
        return progressing;
    }
    // create a main thread handler
    private Handler progressDialogHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // here is ui thread
            Context context = applicationContext;
            // The cast runs before the what check, so any message sent here must carry a
            // QBW_CommandResultController or null in obj.
            QBW_CommandResultController cmdResult = (QBW_CommandResultController) msg.obj;
            if (msg.what == 10) {
                String pkgName = context.getString(R.string.station_installing_on, context.getString(R.string.qsync_station));
                // Cleared first so a status without text leaves no stale value. For example,
                // status 3 gives the downloading text, status 5 with progress 40 gives the
                // installing text formatted with 40, and status 7 leaves it empty.
                progressing = "";
                switch (cmdResult.getStationInstallStatus()) {
                    case 1:
                        break;
                    case 2:
                        progressing =  context.getResources().getString(R.string.installing_status_preparing);
                        break;
                    case 3:
                        progressing = context.getString(R.string.str_downloading);
                        break;
                    case 4:
                        progressing =  context.getResources().getString(R.string.dialogProcessing);
                        break;
                    case 5:
                        progressing = String.format(context.getResources().getString(R.string.installing_status_installing),cmdResult.getStationInstallingProgress());
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                    case 8:
                        break;
                    default:
                        break;
                }
                // The list row is updated only when the file transfer screen is the top fragment;
                // it gets the preparing state and the installing-on text, while the detailed
                // progress stays in progressing for getInstallProgressingMessage.
                Fragment fragment =  SimplifyUtils.General.findTargetFragmentAtTopLayer(FileTransferContentFragment.class);
                if(fragment != null) {
                    // A provider scoped to that fragment returns the fragment's existing view
                    // model or creates one.
                    FileTransferContentFragment.FileTransferContentFragmentVM vm = new ViewModelProvider(fragment).get(FileTransferContentFragment.FileTransferContentFragmentVM.class);
                    if(vm != null) {
                        vm.updateFileListViewItem(FileTransferContentFragment.FileTransferType.TYPE_QSYNC ,EnumUtil.PAIR_FOLDER_STATUS.QPKG_PREPARING, pkgName);
                    }
                }
            }
        }
    };
    /**
     * Chooses how to install. When validNASFWversion accepts 4.2.1 against the server firmware and
     * the server reports a selectable volume, it hands off to the volume picker and stops;
     * otherwise it installs at once with no volume. An exception while querying marks status 118
     * and shows the failure snackbar.
     */
    private class PrepareInstallStationThread extends Thread {
        private final String serverUniqueId;
        private IThreadCallback mIThreadCallback;
        private boolean isShowProgressDlg;

        /**
         * The flag arrives as disableShowProgressDlg and is stored as isShowProgressDlg; when
         * true, the volume query shows a progress dialog.
         */
        public PrepareInstallStationThread(String serverUniqueId, IThreadCallback mIThreadCallback, boolean disableShowProgressDlg) {
            this.serverUniqueId = serverUniqueId;
            this.mIThreadCallback = new IThreadCallback() {
                // Guards against a second start: run calls onThreadStart, and the install thread
                // started later calls it again through this same wrapper, so the status, toast and
                // caller notice happen only once.
                private boolean started;
                @Override
                public void onThreadStart() {
                    if (started)
                        return;
                    started = true;
                    QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                    // Marks the server with install status 99, the same value the install thread
                    // sets when it starts.
                    TransferStatusManager.getInstance(null).onStationInstalling(serverUniqueId, 99);
                    // onThreadStart runs on the worker thread, so the toast is posted to the main
                    // thread.
                    SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(applicationContext, applicationContext.getString(R.string.station_installing_on, applicationContext.getString(R.string.qsync_station)), Toast.LENGTH_LONG).show();
                        }
                    }, 0);

                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadStart();
                }

                @Override
                public void onThreadCompletedUI() {
                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadCompletedUI();
                }

                @Override
                public void onThreadCompleted(int arg1, int arg2, Object... object) {
                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadCompleted(arg1, arg2, object);
                }

                @Override
                public void onCancelled() {
                    if (mIThreadCallback != null)
                        mIThreadCallback.onCancelled();
                }
            };
            this.isShowProgressDlg = disableShowProgressDlg;
        }

        @Override
        public void run() {
            // With no Runnable target, Thread.run does nothing, so the work starts below.
            super.run();
            boolean hasVolume;
            try {
                if (mIThreadCallback != null)
                    mIThreadCallback.onThreadStart();

                QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                QBW_AuthenticationAPI authApi = new AuthQsyncController(QfileApplication.mAppContext);
                QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                // A new result controller gets its own session, so the status and volume queries
                // below run against this server.
                Object session =  SessionManager.getSingletonObject().acquireSessionSystem(server, false, commandResultController);
                commandResultController.setQdkSystem((com.lanmetro.common.library.datastruct.QCL_Session) session);

                int installStationStatus = authApi.getStationInstallStatus(commandResultController);

                // An empty firmware string skips the version check and goes straight to an install
                // with no volume.
                if(!server.getFWversion().isEmpty() && QCL_FirmwareParserUtil.validNASFWversion("4.2.1", server.getFWversion())) {
                    //from firmware 4.2.1 on, let the user select a volume before installing the station
                    hasVolume = getVolumeForInstallStation(false, false, commandResultController, server, isShowProgressDlg);
                    // When the picker is open this run ends here, and finally still reports
                    // onThreadCompletedUI to the caller; the install that a tap in the picker
                    // starts carries no callback.
                    if(hasVolume) {
                    return;
                }

                }
                // Passes this thread's auth API and result controller, so installQsyncStation
                // builds no new session, and passes the wrapper, so the install thread's events
                // reach the caller through it. The install runs on its own thread, so the finally
                // block below reports onThreadCompletedUI before the install finishes.
                installQsyncStation(authApi, serverUniqueId, null, isShowProgressDlg, mIThreadCallback, commandResultController);

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the lookup, session or queries marks status 118, shows the
                // failure snackbar on the main thread and reports completion with result 0.
                TransferStatusManager.getInstance(null).onStationInstalling(serverUniqueId, 118);
                SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showSnackBarWithAction(118, serverUniqueId, applicationContext.getString(R.string.fail_to_install_qpkg, applicationContext.getString(R.string.qsync_station)), true, R.string.str_learn_more);
                    }
                }, 0);
                if (mIThreadCallback != null)
                    mIThreadCallback.onThreadCompleted(0, 0, new Object[]{null});
            } finally
            {
                if (mIThreadCallback != null)
                    mIThreadCallback.onThreadCompletedUI();
            }
        }

        /**
         * Returns true only when the server says a volume can be chosen; only then does it store
         * the volume list and server id and open the picker. An exception during the query counts
         * as false, so the caller falls back to a direct install.
         */
        private boolean getVolumeForInstallStation(final boolean isShowErrorMsg, final boolean isReLogin, QBW_CommandResultController mCommandResultController, final QCL_Server server, boolean isShowProgressDlg) {
            boolean result = false;
            try {
                if(isShowProgressDlg)
                    QBU_DialogManagerV2.showColorfulProgressDialog(applicationContext, false, false, null, null);
                QBW_AuthenticationAPI authApi = new AuthQsyncController(QfileApplication.mAppContext);
                // The session is acquired again and set on the passed controller before the volume
                // query runs.
                mCommandResultController.setQdkSystem(SessionManager.getSingletonObject().acquireSessionSystem(server, false, mCommandResultController));
                result = authApi.isInstallStationVolumeSelectable(mCommandResultController);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the progress dialog goes away even when the query throws.
                if(isShowProgressDlg)
                    QBU_DialogManagerV2.closeColorfulProgressDialog(applicationContext);
            }
            if(result){
                // Both values must be set before the call below: getDialogCustomView runs as one
                // of its arguments and reads the list at once, and the tap handler reads the
                // server id later.
                mVolumeInfoList = mCommandResultController.getVolumeInfoArrayList();
                setSelectedServerUniqueId(serverUniqueId);

                // Title and message are empty because the custom view holds the content; what
                // starts the install is a tap on a volume row, not a button.
                QBU_DialogManagerV2.showMessageDialog_2Btn(applicationContext,
                        DIALOG_ID_1,
                        "", "",
                        getDialogCustomView(DIALOG_ID_1),
                        true,
                        R.string.cancel,
                        getDialogPositiveOnClickListener(DIALOG_ID_1),
                        false,
                        R.string.cancel,
                        getDialogNegativeOnClickListener(DIALOG_ID_1),
                        false,
                        false);
            }

            return result;
        }

    }
    /**
     * Start marks the server as enabling, reconnects to the NAS and shows a toast. A successful
     * completion clears the enabling flag, reconnects again and shows the snackbar with id 99.
     */
    private class EnableQsyncStationThread extends Thread
    {
        private IThreadCallback mIThreadCallback;
        private final String serverUniqueId;
        /**
         * When the flag is true, a progress dialog opens on start and closes on either completion
         * path; onCancelled does not close it.
         */
        public EnableQsyncStationThread(String serverUniqueId, IThreadCallback mIThreadCallback, boolean disableShowProgressDlg)
        {
            this.serverUniqueId = serverUniqueId;
            this.mIThreadCallback = new IThreadCallback() {
                @Override
                public void onThreadStart() {
                    QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                    TransferStatusManager.getInstance(null).onStationEnabling(serverUniqueId,true);
                    TransferStatusManager.getInstance(null).connectToNas(serverUniqueId, false, "EnableQsyncStationThread.onThreadStart");
                    SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(applicationContext, applicationContext.getString(R.string.station_enabling_on, applicationContext.getString(R.string.qsync_station)), Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                    if (disableShowProgressDlg)
                        QBU_DialogManagerV2.showColorfulProgressDialog(applicationContext, false, false, null, null);

                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadStart();
                }

                @Override
                public void onThreadCompletedUI() {
                    // run never calls this directly; it is reached only through onThreadCompleted
                    // with result 1.
                    TransferStatusManager.getInstance(null).onStationEnabling(serverUniqueId,false);
                    TransferStatusManager.getInstance(null).connectToNas(serverUniqueId,false,"EnableQsyncStationThread.onThreadCompletedUI");
                    SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackBarWithAction(99,serverUniqueId,applicationContext.getString(R.string.station_is_enabled, applicationContext.getString(R.string.qsync_station)),true, R.string.str_setup_now);
                        }
                    }, 0);
                    if (disableShowProgressDlg)
                        QBU_DialogManagerV2.closeColorfulProgressDialog(applicationContext);
                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadCompletedUI();
                }

                @Override
                public void onThreadCompleted(int arg1, int arg2, Object... object) {
                    // Result 1 takes the success path through onThreadCompletedUI, which also
                    // passes onThreadCompletedUI on to the caller. Any other value only clears the
                    // enabling flag and closes the dialog, with no reconnect and no snackbar. In
                    // both cases the caller then gets onThreadCompleted with the same arguments.
                    if (arg1 == 1)
                        this.onThreadCompletedUI();
                    else {
                        TransferStatusManager.getInstance(null).onStationEnabling(serverUniqueId,false);
                        if (disableShowProgressDlg)
                            QBU_DialogManagerV2.closeColorfulProgressDialog(applicationContext);
                        if (mIThreadCallback != null)
                            mIThreadCallback.onThreadCompletedUI();
                    }

                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadCompleted(arg1, arg2, object);
                }

                @Override
                public void onCancelled() {
                    // Clears only the enabling flag and passes the cancel on; run itself never
                    // calls onCancelled.
                    TransferStatusManager.getInstance(null).onStationEnabling(serverUniqueId,false);
                    if (mIThreadCallback != null)
                        mIThreadCallback.onCancelled();
                }
            };
        }
        @Override
        public void run() {
            super.run();
            // Stays false when any step throws, so completion then reports 0 and the failure path
            // runs.
            boolean enableStationResult = false;
            try
            {
                if (mIThreadCallback != null)
                    mIThreadCallback.onThreadStart();

                QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                QBW_AuthenticationAPI authApi = new AuthQsyncController(QfileApplication.mAppContext);
                QBW_CommandResultController commandResultController = new QBW_CommandResultController();
                Object session =  SessionManager.getSingletonObject().acquireSessionSystem(server, false, commandResultController);
                enableStationResult = authApi.enableStation(session, commandResultController, (Handler) null);
                if(enableStationResult)
                {
                    QAPReportUtil.sendEnableQsync(serverUniqueId);
                }

            }catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Reported in finally so the caller is told of failures too; 1 or 0 selects the
                // wrapper's success or failure path.
                if (mIThreadCallback != null)
                    mIThreadCallback.onThreadCompleted(enableStationResult ? 1 : 0, 0, new Object[]{null});
            }
        }
    }
    /**
     * Runs one install of the station on the given volume, with the auth API and result controller
     * from installQsyncStation. Its wrapper sets status 99, reconnects and shows a toast on start.
     * On completion it sets status 0 with the installed snackbar, or 118 with the failure
     * snackbar, then reconnects and closes the progress dialog.
     */
    private class InstallStationThread extends Thread
    {
        private IThreadCallback mIThreadCallback;
        private QCL_Server server;
        private final int stationStatus;
        private String selectVolumeNo;
        private QBW_AuthenticationAPI authAPI;
        private QBW_CommandResultController mCommandResultController;
        private boolean isShowProgressDlg;

        public InstallStationThread(QBW_AuthenticationAPI authAPI,int stationStatus,String serverUniqueId,String selectVolumeNo, IThreadCallback mIThreadCallback, boolean disableShowProgressDlg, QBW_CommandResultController mCommandResultController) {
            this.authAPI = authAPI;
            this.stationStatus = stationStatus;
            this.selectVolumeNo = selectVolumeNo;
            // As in the other threads, the disableShowProgressDlg parameter is stored as
            // isShowProgressDlg, and the wrapper reads the parameter directly.
            this.isShowProgressDlg = disableShowProgressDlg;
            // The server is looked up once, when the thread is built, and then passed to
            // installStation.
            this.server = SimplifyUtils.General.getServer(serverUniqueId);
            this.mCommandResultController = mCommandResultController;

            this.mIThreadCallback = new IThreadCallback() {
                @Override
                public void onThreadStart() {
                    QCL_Server server = SimplifyUtils.General.getServer(serverUniqueId);
                    TransferStatusManager.getInstance(null).onStationInstalling(serverUniqueId, 99);
                    TransferStatusManager.getInstance(null).connectToNas(serverUniqueId,false, "InstallStationThread.onThreadStart");
                    SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(applicationContext, applicationContext.getString(R.string.station_installing_on, applicationContext.getString(R.string.qsync_station)), Toast.LENGTH_LONG).show();
                        }
                    }, 0);
                    if (disableShowProgressDlg)
                        QBU_DialogManagerV2.showColorfulProgressDialog(applicationContext, false, false, null, null);
                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadStart();
                }

                @Override
                public void onThreadCompletedUI() {
                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadCompletedUI();
                }

                @Override
                public void onThreadCompleted(int installResult, int arg2, Object... object) {
                    if(installResult == 1) {
                        TransferStatusManager.getInstance(null).onStationInstalling(serverUniqueId, 0);
                        SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showSnackBarWithAction(99, serverUniqueId, applicationContext.getString(R.string.station_is_installed, applicationContext.getString(R.string.qsync_station)), true, R.string.str_setup_now);
                            }
                        }, 0);
                    }
                    else {
                        TransferStatusManager.getInstance(null).onStationInstalling(serverUniqueId, 118);
                        SimplifyUtils.General.applicationContextToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showSnackBarWithAction(118, serverUniqueId, applicationContext.getString(R.string.fail_to_install_qpkg, applicationContext.getString(R.string.qsync_station)), true, R.string.str_learn_more);
                            }
                        }, 0);
                    }
                    // The reconnect and dialog close run after either outcome, before the caller
                    // is told.
                    TransferStatusManager.getInstance(null).connectToNas(serverUniqueId, false, "InstallStationThread.onThreadCompleted");
                    if (disableShowProgressDlg)
                        QBU_DialogManagerV2.closeColorfulProgressDialog(applicationContext);
                    if (mIThreadCallback != null)
                        mIThreadCallback.onThreadCompleted(installResult, arg2, object);
                }

                @Override
                public void onCancelled() {
                    if (mIThreadCallback != null)
                        mIThreadCallback.onCancelled();
                }
            };
         }
        @Override
        public void run() {
            super.run();
            // isShowErrorMsg and isReLogin are passed as false, so installStation installs unless
            // the server already reports status 5.
            installStation(this.authAPI, false, false, selectVolumeNo, this.server, this.mCommandResultController);
        }
        private void installStation(QBW_AuthenticationAPI authAPI, final boolean isShowErrorMsg, final boolean isReLogin, String selectVolumeNo, QCL_Server server, QBW_CommandResultController mCommandResultController)
        {
            // Starts at 0 so an exception before or during the install call is reported as a
            // failure.
            int installResult = 0;
            if (selectVolumeNo == null) {
                selectVolumeNo = "";
            }
            String stationServiceName = QCL_HelperUtil.getVlinkAppPackageName(applicationContext);
            try {
                if (mIThreadCallback != null)
                    mIThreadCallback.onThreadStart();

                // installQsyncStation always passes a non-null auth API, so this status query runs
                // on the controller it set up.
                int installStationStatus = authAPI.getStationInstallStatus(mCommandResultController);
                // Status 5, or a true isShowErrorMsg, skips the install and gives result 0, which
                // the wrapper reports as status 118 with the failure snackbar.
                if (installStationStatus == 5 || isShowErrorMsg) {
                    installResult = 0;
                } else {
                    // The connection IP and port are the ones last used by this result controller,
                    // for example by the status query just above.
                    QCL_NASControlInfo nasControl = new QCL_NASControlInfo.Builder()
                            .setConnectionIp(mCommandResultController.getLastConnectionIP())
                            .setConnectionPort(mCommandResultController.getLastConnectionPort())
                            .setServer(server).build();
                    if (authAPI == null) {
                        authAPI = new AuthQsyncController(QfileApplication.mAppContext);
                        mCommandResultController.setQdkSystem(SessionManager.getSingletonObject().acquireSessionSystem(server, false, mCommandResultController));
                    }
                    // Gets the view model's handler, which turns what-10 messages into progress
                    // text and a list row update on the main thread.
                    boolean installResultB = authAPI.installStation(nasControl, selectVolumeNo, mCommandResultController, progressDialogHandler);
                    installResult = installResultB ? 1 : 0;
                    if(installResultB)
                    {
                        QAPReportUtil.sendEnableQsync(server.getUniqueID());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reported from finally, so the wrapper gets exactly one completion, with 1 or 0,
                // for each run.
                if (mIThreadCallback != null)
                    mIThreadCallback.onThreadCompleted(installResult, 0, new Object[]{null});
            }
        }
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogId == DIALOG_ID_1) {
                    Toast.makeText(applicationContext, "Cancel install", Toast.LENGTH_LONG).show();
                }
                else{
                    return;
                }
            }
        };
    }

    @Override
    public View getDialogCustomView(int dialogId) {
        if (dialogId != DIALOG_ID_1)
            return null;

        View customLayout = null;
        customLayout = View.inflate(applicationContext, R.layout.qbu_volume_select_install_station_dialog, null);

        final ArrayAdapter mAdapter = new ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1);
        TextView titleTv = customLayout.findViewById(R.id.select_volume);
        titleTv.setText(String.format(applicationContext.getString(R.string.select_volume_to_install_station), applicationContext.getString(R.string.qsync_station)));
        if(mVolumeInfoList != null && mVolumeInfoList.size() > 0)
        {
            Iterator<QCL_VolumeInfo> it = mVolumeInfoList.iterator();
            while(it.hasNext())
            {
                QCL_VolumeInfo mVolumeInfo = it.next();
                boolean isZfs = mVolumeInfo.isZfs;
                mAdapter.add(mVolumeInfo.getVolumeLabel());
            }
            ListView volumeListView = (ListView) customLayout.findViewById(R.id.listView_Volume_list);
            volumeListView.setAdapter(mAdapter);
            volumeListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            volumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //close volumeselect dialog
                    QBU_DialogManagerV2.closeDialog((Context) applicationContext, QBU_DialogDef.DialogMessage.class);
                    String volumeNo = "";
                    // The index check means that if the list has since been replaced by a shorter
                    // one, the install gets an empty volume number instead of throwing.
                    if (position < mVolumeInfoList.size()) {
                        volumeNo = mVolumeInfoList.get(position).getVolumeNumber();
                    }
                    // The view model comes from the shared store owner manager, while the server
                    // id is read from this instance, where the prepare thread stored it.
                    QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class).installQsyncStation(null, getSelectedServerUniqueId(),volumeNo, false, null, null);

                }
            });
        }

        return customLayout;
    }
}
