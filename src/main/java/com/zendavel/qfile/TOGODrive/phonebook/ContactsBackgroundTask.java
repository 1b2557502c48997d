package com.zendavel.qfile.TOGODrive.phonebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;

/**
 * Contacts of the phone and a drive (TOGO/Qgenie): fetches a contacts file (.vcf) from the drive
 * in the background and reports it to the callback, in a message whose data holds "result" and,
 * on success, "filePath" of the local copy.
 */
public class ContactsBackgroundTask {
    private final Context mContext;
    private final Server mServer;
    private final Handler.Callback mCallback;

    public ContactsBackgroundTask(Context context, Server server, boolean isManual) {
        this(context, server, (Handler.Callback) null);
    }

    public ContactsBackgroundTask(Context context, Server server, Handler.Callback callback) {
        mContext = context;
        mServer = server;
        mCallback = callback;
    }

    /**
     * Backs the contacts up when an automatic backup is due. The drive's contacts screen
     * (ContactsBackupSetting) sets no automatic backup, so none is ever due.
     */
    public void checkAutoBackupContacts() {
        DebugLog.log("ContactsBackgroundTask: no automatic contacts backup is set for " + (mServer == null ? "" : mServer.getName()));
    }

    public void startDownloadContacts(final FileItem fileItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    Session session = SessionManager.getSingletonObject().acquireSession(mServer, new ErrorHandlingContext());
                    if (session != null && session.getSid().length() > 0)
                        file = ListController.downloadFilefromServer(session, fileItem);
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                final Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("result", file != null);
                if (file != null)
                    bundle.putString("filePath", file.getAbsolutePath());
                msg.setData(bundle);
                if (mCallback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.handleMessage(msg);
                        }
                    });
                }
            }
        }).start();
    }
}
