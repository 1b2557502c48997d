/*
 * Click handler for the alert's second button. It closes the shared same-NAS dialog, then opens a
 * screen with the action "connecttutk". A gotoQfileLogin of 1 opens QFileLogin, 2 opens
 * ChoosePhotoAutoUploadServer, and any other value only closes the dialog.
 */
package com.zendavel.qfile.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zendavel.qfile.activity.serverlogin.ChoosePhotoAutoUploadServer;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;

class CommonResource$8$2 implements View.OnClickListener {
    private final int gotoQfileLogin;
    private final Context ct;

    CommonResource$8$2(int gotoQfileLogin, Context ct) {
        this.gotoQfileLogin = gotoQfileLogin;
        this.ct = ct;
    }

    @Override
    public void onClick(View v) {
        CommonResource.isTheSameNASAlertDlg.dismiss();

        if (gotoQfileLogin == 1) {
            Intent intent = QFileLogin.createIntent(ct);
            intent.setAction("connecttutk");
            ct.startActivity(intent);

        } else if (gotoQfileLogin == 2) {
            Intent intent = ChoosePhotoAutoUploadServer.createIntent(ct);
            intent.setAction("connecttutk");
            ct.startActivity(intent);

        }
    }
}
