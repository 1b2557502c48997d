/*
 * Adapts the tablet upload service to the older phone screens' types, in the same way as the phone
 * DownloadService. Binding returns a binder whose getService yields this subclass. The
 * Server-taking overloads convert the record with DownloadService.toQCL and delegate to the tablet
 * methods. Phone transfer listeners are wrapped in tablet listeners, which a map holds for later
 * removal.
 */
package com.zendavel.qfile.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfilehd.common.component.FileItem;

import java.util.HashMap;

/**
 * The upload service of the older phone screens: the tablet's upload service, bound under this
 * name, taking their Server records. An upload goes to targetPath, which is also shown.
 */
public class UploadService extends com.zendavel.qfilehd.service.UploadService {
    private final IBinder mPhoneBinder = new UploadServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mPhoneBinder;
    }

    public class UploadServiceBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }

    public synchronized void addUploadItem(Server server, FileItem fileItem, String targetPath, boolean isWriteDB) {
        // targetPath goes in as both the real and the shown destination, and a null server stays
        // null after toQCL.
        addUploadItem(DownloadService.toQCL(server), fileItem, targetPath, targetPath, isWriteDB);
    }

    public synchronized void removeAllServerTasks(Server server) {
        removeAllServerTasks(DownloadService.toQCL(server));
    }

    public synchronized boolean hasTasks(Server server) {
        return hasTasks(DownloadService.toQCL(server));
    }

    /** The phone screens' transfer callback: waiting count and transfer rate. */
    public interface OnUploadTransferListener {
        void onUploadTransfer(int incompleteCount, float transferRate);
    }

    /**
     * Maps each added phone listener to its registered wrapper, so that removal can pass the
     * superclass that same wrapper.
     */
    private final HashMap<OnUploadTransferListener, com.zendavel.qfilehd.service.UploadService.OnUploadTransferListener> mTransferListeners = new HashMap<>();

    /** Adds (needAdd true) or removes the listener. */
    public void setOnUploadTransferListener(final OnUploadTransferListener listener, boolean needAdd) {
        com.zendavel.qfilehd.service.UploadService.OnUploadTransferListener tabletListener;
        synchronized (mTransferListeners) {
            if (needAdd) {
                tabletListener = new com.zendavel.qfilehd.service.UploadService.OnUploadTransferListener() {
                    @Override
                    public void onUploadTransfer(int incompleteCount, float transferRate, long transferred) {
                        // The transferred value of the tablet callback is dropped.
                        listener.onUploadTransfer(incompleteCount, transferRate);
                    }
                };
                mTransferListeners.put(listener, tabletListener);
            } else {
                tabletListener = mTransferListeners.remove(listener);
                // An unknown listener returns here without calling the superclass.
                if (tabletListener == null)
                    return;
            }
        }
        setOnUploadTransferListener(tabletListener, needAdd);
    }
}
