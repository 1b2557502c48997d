/*
 * Adapts the tablet download service to the older phone screens' types. Binding returns a phone
 * binder whose getService yields this subclass, so callers reach the Server-taking overloads.
 * Those overloads turn the Server into a QCL_Server with toQCL and delegate to the tablet methods.
 * Phone transfer listeners are wrapped in tablet listeners, and a map keeps each wrapper so it can
 * be unregistered later.
 */
package com.zendavel.qfile.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.HashMap;

/**
 * The download service of the older phone screens: the tablet's download service, bound under
 * this name, taking their Server records. A download goes to destPath, which is also shown.
 */
public class DownloadService extends com.zendavel.qfilehd.service.DownloadService {
    private final IBinder mPhoneBinder = new DownloadServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mPhoneBinder;
    }

    public class DownloadServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Returns null for null and the same object when it is already a QCL_Server; any other Server
     * is wrapped in a new QCL_Server. UploadService reuses this conversion.
     */
    static QCL_Server toQCL(Server server) {
        return server == null || server instanceof QCL_Server ? (QCL_Server) server : new QCL_Server(server);
    }

    public synchronized void addDownloadItem(Server server, FileItem fileItem, String destPath, boolean isWriteDB) {
        addDownloadItem(toQCL(server), fileItem, destPath, destPath, isWriteDB);
    }

    public synchronized void removeAllServerTasks(Server server) {
        removeAllServerTasks(toQCL(server));
    }

    public synchronized boolean hasTasks(Server server) {
        return hasTasks(toQCL(server));
    }

    /** The phone screens' transfer callback: waiting count and transfer rate. */
    public interface OnDownloadTransferListener {
        void onDownloadTransfer(int incompleteCount, float transferRate);
    }

    /**
     * Keys are phone listeners and values are the wrappers registered with the superclass, because
     * removal must pass the very wrapper that was added.
     */
    private final HashMap<OnDownloadTransferListener, com.zendavel.qfilehd.service.DownloadService.OnDownloadTransferListener> mTransferListeners = new HashMap<>();

    /** Adds (needAdd true) or removes the listener. */
    public void setOnDownloadTransferListener(final OnDownloadTransferListener listener, boolean needAdd) {
        com.zendavel.qfilehd.service.DownloadService.OnDownloadTransferListener tabletListener;
        synchronized (mTransferListeners) {
            if (needAdd) {
                tabletListener = new com.zendavel.qfilehd.service.DownloadService.OnDownloadTransferListener() {
                    @Override
                    public void onDownloadTransfer(int incompleteCount, float transferRate, long transferred) {
                        // The tablet callback's transferred count is dropped, since the phone
                        // callback has no parameter for it.
                        listener.onDownloadTransfer(incompleteCount, transferRate);
                    }
                };
                mTransferListeners.put(listener, tabletListener);
            } else {
                tabletListener = mTransferListeners.remove(listener);
                // A listener that was never added, or was already removed, leaves the superclass
                // untouched.
                if (tabletListener == null)
                    return;
            }
        }
        // Runs after the lock on the map is released, passing the new wrapper on add or the stored
        // one on remove.
        setOnDownloadTransferListener(tabletListener, needAdd);
    }
}
