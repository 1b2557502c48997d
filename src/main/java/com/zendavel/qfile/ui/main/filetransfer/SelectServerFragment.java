/*
 * Lets the user pick a server for Qsync, logs in to it and, once login succeeds, opens
 * PairFolderAddFragment for that server. A single listed server is picked automatically. A click
 * stores the server in the view model and either asks for confirmation first (logged-out servers)
 * or calls tryLogin. tryLogin shows a progress dialog and waits for one login failure or success
 * event. A nonzero error code goes to resolveErrorCode, whose dialog buttons are handled in
 * getDialogPositiveOnClickListener. Results from EditServerFragment come back through
 * onBasisActivityResult and follow the same success or error path, and pressing back returns the
 * current selection as a fragment result.
 */
package com.zendavel.qfile.ui.main.filetransfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.hadilq.liveevent.LiveEvent;
import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.ui.base.BaseServerListFragment;
import com.zendavel.qfile.ui.base.BasisInterface;
import com.zendavel.qfile.ui.login.SimpleLoginVm;
import com.zendavel.qfile.ui.login.editserver.EditServerFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.PairFolderAddFragment;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.QsyncStatusController;
import com.zendavel.qfile.ui.main.filetransfer.qsyncpro.QsyncStatusControllerVM;
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.dialog.QBUI_DialogHost;
import com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs;
import com.lanmetro.base.wrapper2.login.process.SessionModel;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.dcs.DCS_UUID;
import com.lanmetro.debugtools.DebugLog;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.coroutines.Continuation;

public class SelectServerFragment extends BaseServerListFragment implements BasisInterface.FragmentUtils<SelectServerFragment> {
    private static final int DIALOG_ID_2 = 6696682;
    private static final int DIALOG_ID_3 = 6696683;
    private static final int DIALOG_ID_4 = 6696684;
    private static final int DIALOG_ID_5 = 6696685;
    /**
     * Holds the selected server and the status controller in a view model, so they outlive a
     * rebuilt view.
     */
    private SelectServerFragmentVM mVM;
    /**
     * A plain object rather than one from ViewModelProvider, so each onCreate builds a new
     * instance and starts a new list refresh.
     */
    private SelectServerListData mServerListData;

    @Override
    public boolean doOnBackPress() {
        // The selection is null if no server was clicked, and it is still returned under key
        // "selServer" with request code 1392.
        Bundle resultBundle = new Bundle();
        resultBundle.putParcelable("selServer", mVM.mSelectServer);
        setFragmentResult(this, 1392, Activity.RESULT_OK, resultBundle);
        return false;
    }

    @Override
    protected QBU_BaseFragment.Config.Builder createConfig(QBU_BaseFragment.Config.Builder builder) {
        return builder.setToolbarTitle(getString(R.string.select_nas_to_sync));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so mSelectServer survives configuration changes and the
        // auto-select check below can tell a returning login apart from a first visit.
        mVM = new ViewModelProvider(this).get(SelectServerFragmentVM.class);

        mServerListData = new SelectServerListData();

        // Results for REQ_GET_EDIT_SERVER_RESULT come back through onBasisActivityResult.
        registerFragmentResult(this, EditServerFragment.REQ_GET_EDIT_SERVER_RESULT);
    }

    @Override
    protected void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // Replaced each time the view is created; the default branch of resolveErrorCode reads it,
        // so that path needs a created view.
        mVM.mQsyncStatusController = new QsyncStatusController();
        // We only have one server option, select automatically.
        // But if this is the second hop login back(Qsync need to install or enable), we need to prevent auto select, so compare with mSelectServer
        if (mServerListData.getServerList().getValue() != null && mServerListData.getServerList().getValue().size() == 1 && mVM.mSelectServer == null) {
            onServerClick(mServerListData.getServerList().getValue().get(0));
        }
    }

    @Override
    public void onBasisActivityResult(int requestCode, int responseCode, Intent data) {
        switch (requestCode) {
            case EditServerFragment.REQ_GET_EDIT_SERVER_RESULT:
                // The extras must be present; a result Intent with no extras would throw when the
                // keys are read.
                Bundle resultData = data.getExtras();
                afterLoginByResult(resultData.getString(EditServerFragment.KEY_SERVER_ID), resultData.getInt(EditServerFragment.KEY_LOGIN_RESULT));
                break;
        }
    }

    private void afterLoginByResult(String serverUniqueID, int result) {
        // The list is refreshed first so the new login state shows, then the current top fragment
        // is closed before anything new is pushed.
        mServerListData.refresh();
        SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
        // Result codes 0 and 81 are both treated as success and open PairFolderAddFragment for the
        // returned server ID. Any other code is reported against mVM.mSelectServer, not the
        // returned ID.
        if (result == 0 || result == 81) {
            PairFolderAddFragment.BundleDataExt bundleData = new PairFolderAddFragment.BundleDataExt();
            bundleData.serverUniqueId = serverUniqueID;
            PairFolderAddFragment fragment = SimplifyUtils.Fragments.newInstance(PairFolderAddFragment.class, bundleData);
            SimplifyUtils.Fragments.insertFragmentToMainContainer(findManageFragmentHost(), fragment, true);
        } else {
            resolveErrorCode(mVM.mSelectServer, result);
        }
    }

    @Override
    public void onServerClick(QCL_Server server) {
        // A null server is ignored, which leaves the previous selection in place.
        if (server != null) {
            // The view model gets a new QCL_Server built from the clicked one, while tryLogin
            // below receives the original argument.
            mVM.mSelectServer = new QCL_Server(server);
            if (mVM.mSelectServer.isLoggedOut()) {
                // For a logged-out server the user must confirm first; the OK button routes
                // through DIALOG_ID_5 to tryLogin, and Cancel has no listener, so nothing happens.
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                        DIALOG_ID_5,
                        getString(R.string.check_is_logged_in_title),
                        getString(R.string.check_is_logged_in_message),
                        null,
                        true,
                        R.string.ok,
                        getDialogPositiveOnClickListener(DIALOG_ID_5),
                        true,
                        R.string.cancel,
                        null,
                        false,
                        false);
            } else {
                tryLogin(server);
            }
        }
    }

    /**
     * Starts a Qsync-only login and reacts to whichever result event arrives. The bundle is built
     * before login from the clicked server's unique ID, and the success path reuses it for
     * PairFolderAddFragment.
     */
    private void tryLogin(QCL_Server server) {

        PairFolderAddFragment.BundleDataExt bundleData = new PairFolderAddFragment.BundleDataExt();
        bundleData.serverUniqueId = server.getUniqueID();

        // Scoped to this fragment, so repeated calls share one SimpleLoginVm.
        final SimpleLoginVm loginVm = new ViewModelProvider(this).get(SimpleLoginVm.class);

        String notifyMessage = getString(R.string.notify_force_select_remember_password, getString(R.string.qbu_2sv_keep_me_logged_in));

        SessionModel.LoginOption loginOption = new SessionModel.LoginOption(true, 0, "", false, Arrays.asList(QCL_Session.LOGIN_TYPE_QSYNC), false, true, true, 0, notifyMessage, "SelectServerFragment.java", DCS_UUID.APP.QFILE);
        // The login starts before the dialog host is looked up; the progress dialog and both
        // result observers are attached only when a host is found.
        loginVm.getLogin().doLogin(server, loginOption);

        QBUI_DialogHost dialogHost = findDialogHost();
        if (dialogHost != null) {
            dialogHost.navigateTo(LoginDialogs.INSTANCE.progressDialog());
            LiveEvent<Pair<QCL_Server, Integer>> loginFailEvent = loginVm.getLogin().getLoginFailEvent();
            // Each observer removes itself in finally, so it handles a single event even when
            // handling throws.
            loginFailEvent.observe(this, new Observer<Pair<QCL_Server, Integer>>() {
                @Override
                public void onChanged(Pair<QCL_Server, Integer> serverWithResultPair) {
                    try {
                        // The cast to QBU_SimpleDialogHost is not checked here; a host of another
                        // type throws, and the catch below only prints the trace.
                        if (serverWithResultPair.getSecond() != 6 && serverWithResultPair.getSecond() != 261) {//login show browserlogin dialog but not exit progress dialog tag
                            ((QBU_SimpleDialogHost) dialogHost).popLastTag("Login progress Dialog");
                        }
                        // For 513 a second tag is also popped, after the progress dialog.
                        if (serverWithResultPair.getSecond() == 513) {
                            ((QBU_SimpleDialogHost) dialogHost).popLastTag("SecurityLoginFullScreenDialog");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loginFailEvent.removeObserver(this);
                    }
                }
            });

            LiveEvent<Triple<Integer, QCL_Session, QBW_CommandResultController>> loginSuccessEvent = loginVm.getLogin().getLoginStationEvent();
            loginSuccessEvent.observe(this, new Observer<Triple<Integer, QCL_Session, QBW_CommandResultController>>() {
                @Override
                public void onChanged(Triple<Integer, QCL_Session, QBW_CommandResultController> loginVmResult) {
                    try {
                        int loginType = loginVmResult.getFirst();
                        QCL_Server loginServerCopy = loginVmResult.getSecond().getServer();
                        QBW_CommandResultController commandResult = loginVmResult.getThird();
                        // Refreshed before the error code is checked, so the list updates whether
                        // or not the login succeeded.
                        mServerListData.refresh();
                        // Hide progress dialog here, because this is Qsync login here, after login, need to remove the fragment that in mDialogHost
                        int errorCode = commandResult.getErrorCode();
                        if (errorCode == 0) {
                            // Unlike the failure path, this pop is guarded by an instanceof check.
                            if (dialogHost instanceof QBU_SimpleDialogHost) {
                                ((QBU_SimpleDialogHost) dialogHost).popLastTag("Login progress Dialog");
                            }
                            PairFolderAddFragment fragment = SimplifyUtils.Fragments.newInstance(PairFolderAddFragment.class, bundleData);
                            SimplifyUtils.Fragments.insertFragmentToMainContainer(findManageFragmentHost(), fragment, true);
                        } else {
                            DebugLog.log("tryLogin, login errorCode:" + errorCode);
                            // Errors are shown only for a Qsync login type; for any other type
                            // they are only logged.
                            if (loginType == QCL_Session.LOGIN_TYPE_QSYNC) {
                                // The server comes from the returned session, not from
                                // mVM.mSelectServer.
                                resolveErrorCode(loginServerCopy, errorCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loginSuccessEvent.removeObserver(this);
                    }
                }
            });
        }
    }

    /**
     * Codes 51 and 100 show two-button dialogs whose positive actions are handled by DIALOG_ID_3
     * and DIALOG_ID_4. Codes 101 and 515 show a one-button dialog with no listener. Any other code
     * goes to the status controller as a global pair-folder error, which needs a non-null server.
     */
    private void resolveErrorCode(QCL_Server server, Integer errorCode) {
        // Login failed
        switch (errorCode) {
            case 51: {//Qsync Station not Enabled
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                        DIALOG_ID_3,
                        getString(R.string.qsync_is_not_enable, getString(R.string.qsync_station)),
                        getString(R.string.retry_to_enable_qpkg, getString(R.string.qsync_station)),
                        null,
                        true,
                        R.string.enable_now,
                        getDialogPositiveOnClickListener(DIALOG_ID_3),
                        true,
                        R.string.no,
                        null,
                        true,
                        true);
            }
            break;
            case 100: {// Qsync Station not Installed
                QBU_DialogManagerV2.showMessageDialog_2Btn(getContext(),
                        DIALOG_ID_4,
                        getString(R.string.fail_to_install_qpkg, getString(R.string.qsync_station)),
                        getString(R.string.retry_to_install_qpkg, getString(R.string.qsync_station)),
                        null,
                        true,
                        R.string.install_now,
                        getDialogPositiveOnClickListener(DIALOG_ID_4),
                        true,
                        R.string.no,
                        null,
                        true,
                        true);
            }
            break;
            case 101: {// not admin return this error code
                QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(),
                        DIALOG_ID_2,
                        getString(R.string.qsync_is_not_enable, getString(R.string.qsync_station)),
                        getString(R.string.retry_to_enable_qpkg_by_admin, getString(R.string.qsync_station)),
                        R.string.dismiss,
                        null);
            }
            break;
            // Same title and install wording as 100, but with the by-admin message and only a
            // dismiss button.
            case 515: {
                QBU_DialogManagerV2.showMessageDialog_1Btn(getContext(),
                        DIALOG_ID_2,
                        getString(R.string.fail_to_install_qpkg, getString(R.string.qsync_station)),
                        getString(R.string.retry_to_install_qpkg_by_admin, getString(R.string.qsync_station)),
                        R.string.dismiss,
                        null);
            }
            break;
            default: {
                mVM.mQsyncStatusController.showMessageDialog(getContext(), findManageFragmentHost(), FileTransferContentFragment.FileTransferType.TYPE_QSYNC, server.getUniqueID(), null, EnumUtil.PAIR_FOLDER_STATUS.ERROR_GLOBAL, EnumUtil.STATUS_SHOW_AT.FILE_TRANSFER_DIALOG, errorCode);
            }
            break;
        }
    }

    @Override
    public NasListCtrl getNasListCtrl() {
        return mServerListData;
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialogs can outlive the fragment; the branches below use getContext,
                // findManageFragmentHost and fragment results, so a click after detaching is only
                // logged.
                if (!isAdded()) {
                    DebugLog.log("SelectServerFragment not attached, ignore dialog click, dialogId: " + dialogId);
                    return;
                }
                switch (dialogId) {
                    case DIALOG_ID_2:
                        SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                        break;
                    case DIALOG_ID_3:
                        // Enabling runs through the shared QsyncStatusControllerVM from the
                        // store-owner manager, not through this fragment's view model. The server
                        // is then marked as the selected login server, result 1384 with code 5 is
                        // sent, and this screen closes.
                        QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class).enableQsyncStation(mVM.mSelectServer.getUniqueID(), false, null);
                        SystemConfigQsync.setSelectedLoginServer(getContext(), mVM.mSelectServer.getUniqueID(), true);
                        setFragmentResult(SelectServerFragment.this, 1384, 5, null);
                        SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                        break;
                    case DIALOG_ID_4:
                        // Same sequence as DIALOG_ID_3, but it prepares an install and sends code
                        // 6.
                        QBU_ViewModelStoreOwnerManager.getInstance().getViewModelProvider(QsyncStatusControllerVM.class).prepareInstallQsyncStation(mVM.mSelectServer.getUniqueID(), false, null);
                        SystemConfigQsync.setSelectedLoginServer(getContext(), mVM.mSelectServer.getUniqueID(), true);
                        setFragmentResult(SelectServerFragment.this, 1384, 6, null);
                        SimplifyUtils.Fragments.finishFragment(findManageFragmentHost());
                        break;
                    case DIALOG_ID_5:
                        // Retries with the stored selection rather than the clicked instance.
                        tryLogin(mVM.mSelectServer);
                        break;
                }
            }
        };
    }

    private static class SelectServerListData extends BaseServerListViewModel {

        public SelectServerListData() {
            // Loading starts as soon as the object is constructed, so no separate refresh call is
            // needed.
            refresh();
        }

        @Override
        public Object getServerListContent(Continuation<? super List<? extends QCL_Server>> completion) {
            QBW_ServerController controller = new QBW_ServerController(QfileApplication.mAppContext);
            return controller.getServerList();
        }
    }

    public static class SelectServerFragmentVM extends BasisViewModel {
        QCL_Server mSelectServer;
        QsyncStatusController mQsyncStatusController;
    }

}
