/*
 * Click handler for the keep button of the same-NAS alert. It closes the shared dialog in
 * CommonResource.isTheSameNASAlertDlg, then starts CommonResource.updateServerList on a new thread
 * with the captured context, new and old server, session, server ID and domains, so that work runs
 * off the UI thread.
 */
package com.zendavel.qfile.common;

import android.content.Context;
import android.view.View;

import com.zendavel.qfile.common.component.Server;
import com.zendavel.qfile.common.component.Session;

class CommonResource$8$1 implements View.OnClickListener {
    private final Context ct;
    private final Server updateServer, oldServer;
    private final Session updateSession;
    private final String updateServerID;
    private final String[] newDomains;

    CommonResource$8$1(Context ct, Server updateServer, Server oldServer,
                       Session updateSession, String updateServerID, String[] newDomains) {
        this.ct = ct;
        this.updateServer = updateServer;
        this.oldServer = oldServer;
        this.updateSession = updateSession;
        this.updateServerID = updateServerID;
        this.newDomains = newDomains;
    }

    @Override
    public void onClick(View v) {
        // The static field is read at click time; CommonResource$8 replaces it with each new
        // dialog, so this closes the newest one.
        CommonResource.isTheSameNASAlertDlg.dismiss();

        Thread updateServerThread = new Thread(new CommonResource.updateServerList(ct,
                updateServer, oldServer, updateSession,
                updateServerID, newDomains));

        updateServerThread.start();

    }

}
