/*
 * A Dialog laid out in code, with a spinner and a text beside it whose message can be changed
 * while it shows.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message. */
public class QBU_ProgressDialog extends Dialog {
    private final TextView messageView;

    public QBU_ProgressDialog(Context context, String message) {
        super(context);
        // This is 20 dp in pixels, for example 30 px at density 1.5.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(context);
        body.setPadding(pad, pad, pad, pad);
        body.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        body.addView(messageView);
        setContentView(body);
        // Called last because messageView must be assigned first.
        setMessage(message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
