/*
 * OK button listener that only dismisses the dialog it was clicked in.
 */
package com.zendavel.qfile.common;

import android.content.DialogInterface;

class CommonResource$7$1 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
