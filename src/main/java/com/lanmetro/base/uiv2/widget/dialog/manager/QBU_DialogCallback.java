package com.lanmetro.base.uiv2.widget.dialog.manager;

import android.content.DialogInterface;
import android.view.View;

/** Who answers a dialog's buttons and supplies its custom view, by dialog id. */
public interface QBU_DialogCallback {
    DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId);

    DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId);

    DialogInterface.OnClickListener getDialogNeutralOnClickListener(int dialogId);

    View getDialogCustomView(int dialogId);
}
