package com.lanmetro.base.uiv2.widget.dialog.manager;

import android.content.DialogInterface;
import android.view.View;

/** Who answers a dialog's buttons and supplies its custom view, by dialog id. */
public interface QBU_DialogCallback {
    default DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        return null;
    }

    default DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId) {
        return null;
    }

    default DialogInterface.OnClickListener getDialogNeutralOnClickListener(int dialogId) {
        return null;
    }

    /** The listener of a single-choice dialog's items. */
    default DialogInterface.OnClickListener getSingleChoiceClickListener(int dialogId) {
        return null;
    }

    default View getDialogCustomView(int dialogId) {
        return null;
    }

    default DialogInterface.OnCancelListener getDialogOnCancelListener(int dialogId) {
        return null;
    }
}
