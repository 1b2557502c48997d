/*
 * Builds and shows a non-cancelable alert with three buttons from one layout, and stores it in the
 * static CommonResource.isTheSameNASAlertDlg so the button listeners can close it. Keep closes the
 * dialog and starts CommonResource.updateServerList with the captured server data. The second
 * button and logout close it and open a login screen chosen by gotoQfileLogin, with the action
 * "connecttutk" or "logout". The second button is hidden when there is no session or its link ID
 * is empty.
 */
package com.zendavel.qfile.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.component.Server;
import com.zendavel.qfile.common.component.Session;

class CommonResource$8 implements Runnable {

    private final Context ct;
    private final String title, message;
    private final Session updateSession;
    private final Server updateServer, oldServer;
    private final String updateServerID;
    private final String[] newDomains;
    /**
     * 1 routes the second and logout buttons to QFileLogin, 2 to ChoosePhotoAutoUploadServer; any
     * other value makes them only close the dialog.
     */
    private final int gotoQfileLogin;

    CommonResource$8(Context ct, String title, String message, Session updateSession,
                     Server updateServer, Server oldServer, String updateServerID, String[] newDomains, int gotoQfileLogin) {
        this.ct = ct;
        this.title = title;
        this.message = message;
        this.updateSession = updateSession;
        this.updateServer = updateServer;
        this.oldServer = oldServer;
        this.updateServerID = updateServerID;
        this.newDomains = newDomains;
        this.gotoQfileLogin = gotoQfileLogin;
    }

    @Override
    public void run() {
        final Context applicationContext = ct.getApplicationContext();
        // With no application context nothing is built or shown, and the static dialog field keeps
        // its earlier value.
        if (applicationContext != null) {
            // The button roles come from the text and listener set below, not from their view IDs.
            View login_error_title_view = View.inflate(ct, R.layout.widget_login_error_dialog, null);


            TextView textViewTitle = (TextView) login_error_title_view.findViewById(R.id.textView_Loading_title);
            textViewTitle.setText(title);

            TextView textViewMessage = (TextView) login_error_title_view.findViewById(R.id.textView_error_info);
            textViewMessage.setText(message);

            Button btnKeep = (Button) login_error_title_view.findViewById(R.id.button_UseOtherConnection);
            btnKeep.setOnClickListener(new CommonResource$8$1(ct, updateServer, oldServer, updateSession, updateServerID, newDomains));
            btnKeep.setText(R.string.keep);


            Button btnUseCloukLink = (Button) login_error_title_view.findViewById(R.id.button_Modify);

            // Example: a session whose link ID is empty hides this button and leaves keep and
            // logout; a null session does the same because the null check short-circuits first.
            if (updateSession == null || updateSession.getVlinkId().equals("")) {
                btnUseCloukLink.setVisibility(View.GONE);

            } else {
                btnUseCloukLink.setOnClickListener(new CommonResource$8$2(gotoQfileLogin, ct));
                btnUseCloukLink.setText(R.string.use_cloudlink_to_connect);
            }

            Button btnLogout = (Button) login_error_title_view.findViewById(R.id.button_Save_anyway);
            btnLogout.setOnClickListener(new CommonResource$8$3(gotoQfileLogin, ct));
            btnLogout.setText(R.string.logout);


            AlertDialog.Builder builder = new AlertDialog.Builder(
                    applicationContext);
            builder.setCancelable(false);

            // Assigning the static field replaces any earlier reference, so the listeners can only
            // dismiss this newest dialog. An earlier dialog still shown is dismissed first.
            if (CommonResource.isTheSameNASAlertDlg != null && CommonResource.isTheSameNASAlertDlg.isShowing()) {
                CommonResource.isTheSameNASAlertDlg.dismiss();
            }
            CommonResource.isTheSameNASAlertDlg = builder.setView(login_error_title_view).create();
            // The dialog uses the application context, which has no activity token, so it is typed
            // as a system alert before show.
            CommonResource.isTheSameNASAlertDlg.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            CommonResource.isTheSameNASAlertDlg.show();


        }

    }

}
