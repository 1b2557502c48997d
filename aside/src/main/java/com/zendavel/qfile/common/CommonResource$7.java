/*
 * Shows a non-cancelable alert with a custom title view and a single OK button that closes it. The
 * alert is built on the application context, so it needs no activity. When the context yields no
 * application context, nothing is shown.
 */
package com.zendavel.qfile.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendavel.qfile.R;

class CommonResource$7 implements Runnable {

    private final Context ct;
    private final String title, message;

    CommonResource$7(Context ct, String title, String message) {
        this.ct = ct;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        final Context applicationContext = ct.getApplicationContext();
        if (applicationContext != null) {
            // The title layout is inflated with the original context, while the builder below uses
            // the application context.
            View title_view = View.inflate(ct, R.layout.component_custom_dialog_title, null);
            TextView textViewTitle = (TextView) title_view.findViewById(R.id.textView_AlertTitle);
            textViewTitle.setText(title);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    applicationContext);
            // The back key and outside taps do not close it, so OK is the only way out.
            builder.setCancelable(false);

            builder.setCustomTitle(title_view);
            builder.setMessage(message);
            builder.setPositiveButton(
                    applicationContext.getResources().getString(R.string.str_ok),
                    new CommonResource$7$1());

            final AlertDialog alert = builder.create();
            // A dialog on the application context has no activity window token, so the window is
            // typed as a system alert before show; otherwise show would be rejected.
            alert.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alert.show();

        }

    }

}
