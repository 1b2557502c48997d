/*
 * Keeps one process-wide listener on the application's NetworkStateManager and reacts to network
 * type changes. When the type is above 1, it reconnects the Qsync server and any configured album
 * or folder auto-upload targets in parallel background tasks. On every change it asks
 * TransferManager to apply its transfer rules with the current connection state. init must run
 * before isConnected can report true, and deInit detaches the listener.
 */
package com.zendavel.qfile.qsyncpro.common.broadcastreceiver;

import android.text.TextUtils;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.commom.broadcastreceiver.connectivity.NetworkStateManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManagerAutoUpload;
import com.zendavel.qfile.ui.main.filetransfer.FileTransferContentFragment;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectivityChangeManager {

    /**
     * Null until init and again after deInit; it also serves as the flag that the listener is
     * attached.
     */
    private NetworkStateManager networkState;

    /**
     * The holder class loads on the first getInstance call, and JVM class initialization creates
     * the instance once even with concurrent callers.
     */
    private static class SingletonInstance {
        // Use the singleton pattern to avoid issues with multithreading.
        private static final ConnectivityChangeManager INSTANCE =
                new ConnectivityChangeManager();
    }

    public static ConnectivityChangeManager getInstance() {
        return SingletonInstance.INSTANCE;

    }

    private ConnectivityChangeManager() {
        //Exists only to avoid instantiation
    }

    public void init() {
        // Repeated init calls do nothing, so the listener is not added twice.
        if (networkState == null) {
            networkState = QfileApplication.Companion.getNetworkState();
            networkState.addListener(connectivityTypeListener, true);
        }
    }

    public void deInit() {
        if (networkState != null) {
            networkState.removeListener(connectivityTypeListener);
            networkState = null;
        }
    }

    public boolean isConnected() {
        if (networkState == null) {
            return false;
        }
        // A type of 1 or below is not taken as connected, so QCL_NetworkCheck decides; any higher
        // type counts as connected without a check.
        if (networkState.getCurrentType() <= 1) {
            return QCL_NetworkCheck.isNetworkAvailable(QfileApplication.mAppContext);
        }
        return true;
    }

    private final NetworkStateManager.ConnectivityTypeListener connectivityTypeListener = new NetworkStateManager.ConnectivityTypeListener() {

        @Override
        public void onNetworkTypeChang(int type) {
            // Type 0 or 1 takes the disconnect path, which does nothing; every other value starts
            // the reconnect tasks.
            if (type == 0 || type == 1) {
                onNetworkDisconnected();
            } else {
                onNetworkConnected();
            }
            // The reconnect tasks run asynchronously, so the rules below use the connection state
            // as it is now, possibly before any server connection completes.
            boolean isConn = isConnected();
            DebugLog.log("231225 - netType:" + type + ", isConn:" + isConn);
            TransferManager.getInstance().transferRuleBySettings(isConn, false, true, false);
        }

        private void onNetworkConnected() {
            connectToNas();
        }

        private void onNetworkDisconnected() {

        }

        private void connectToNas() {
            // A new three-thread pool per change lets the three reconnects run side by side.
            // shutdown in finally refuses further work but lets the submitted tasks finish, so the
            // threads end when they do.
            ExecutorService STP = Executors.newFixedThreadPool(3);
            try {
                STP.submit(new Runnable() {
                    @Override
                    public void run() {
                        // If the Qsync server id is empty or its lookup throws, this reconnect is
                        // skipped.
                        String uniqueId = "";
                        try {
                            uniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(uniqueId)) {
                            TransferStatusManager.getInstance(null).connectToNas(uniqueId, true, true, "ConnectivityChangeBroadcastReceiver.ConnectToNas1");
                        }
                    }
                });
                STP.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when album auto-upload is set up; if reading the target id
                        // throws, connectToNas is still called, with an empty id.
                        if (QsyncStatusShared.getInstance().isSetupAlbumAutoUpload()) {
                            String uniqueId = "";
                            try {
                                uniqueId = QsyncStatusShared.getInstance().getAlbumAutoUploadConfig().getTargetServerId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_PHOTO).connectToNas(uniqueId, true, true, "ConnectivityChangeBroadcastReceiver.ConnectToNas2");

                        }
                    }
                });
                STP.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern as the album task, for folder auto-upload.
                        if (QsyncStatusShared.getInstance().isSetupAutoUpload()) {
                            String uniqueId = "";
                            try {
                                uniqueId = QsyncStatusShared.getInstance().getFolderAutoUploadConfig().getTargetServerId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            TransferStatusManagerAutoUpload.getInstance(FileTransferContentFragment.FileTransferType.TYPE_AUTO_UPLOAD_FROM_FOLDER).connectToNas(uniqueId, true, true, "ConnectivityChangeBroadcastReceiver.ConnectToNas3");
                        }
                    }
                });
            } finally {
                STP.shutdown();
            }
        }
    };
}
