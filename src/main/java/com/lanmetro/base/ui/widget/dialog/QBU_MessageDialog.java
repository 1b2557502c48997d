/*
 * Shows a one-button AlertDialog from string resources and passes the button's click on to an
 * optional listener.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A plain message with one button, for the older screens. */
public class QBU_MessageDialog {

    public interface onClickPositiveButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public static void show(Context context, int titleRes, int messageRes) {
        // Uses the platform's OK text and no listener, so the button only closes the dialog.
        show(context, titleRes, messageRes, android.R.string.ok, null);
    }

    public static void show(Context context, int titleRes, int messageRes, int buttonRes, onClickPositiveButtonListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(buttonRes, (d, w) -> {
                    // The dialog closes on the button either way; the listener only adds work.
                    if (listener != null) listener.onClick(d, w);
                })
                .show();
    }
}
