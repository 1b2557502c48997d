package com.lanmetro.base.ui.widget.dialogFrag;

/** The older package's name for {@link com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr}. */
public class QBU_DialogMgr extends com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr {
    private QBU_DialogMgr() {
    }
}
