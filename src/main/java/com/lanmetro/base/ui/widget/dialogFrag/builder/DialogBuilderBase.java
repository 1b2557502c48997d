/*
 * Keeps the context, class and manager callback that a concrete builder passes in, and leaves
 * building the dialog data to the subclass; show asks for that data and hands all three to the
 * manager.
 */
package com.lanmetro.base.ui.widget.dialogFrag.builder;

import android.content.Context;

import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogDef;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;

public abstract class DialogBuilderBase {
    private Context context;
    private Class mClass;
    private QBU_DialogMgr.QBU_DialogManagerInterface dialogManagerInterface;

    public DialogBuilderBase(Context context, Class mClass, QBU_DialogMgr.QBU_DialogManagerInterface dialogManagerInterface) {
        this.context = context;
        this.mClass = mClass;
        this.dialogManagerInterface = dialogManagerInterface;
    }

    protected abstract QBU_DialogDef.DialogData getDialogData();

    public void show() {
        QBU_DialogDef.DialogData data = getDialogData();
        // With no manager callback, the data is still built but nothing is shown.
        if(dialogManagerInterface != null) {
            dialogManagerInterface.showDialog(context, mClass, data);
        }
    }

}
