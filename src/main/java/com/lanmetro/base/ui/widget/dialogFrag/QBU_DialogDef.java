package com.lanmetro.base.ui.widget.dialogFrag;

/** The older package's name for {@link com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef}. */
public class QBU_DialogDef extends com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef {
}
