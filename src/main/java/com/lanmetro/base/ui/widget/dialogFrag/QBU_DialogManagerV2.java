package com.lanmetro.base.ui.widget.dialogFrag;

/** The older package's name for {@link com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2}. */
public class QBU_DialogManagerV2 extends com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2 {
}
