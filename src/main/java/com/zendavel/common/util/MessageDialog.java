package com.zendavel.common.util;

import com.lanmetro.base.ui.widget.dialog.QBU_MessageDialog;

/** The older name of {@link QBU_MessageDialog}. */
public class MessageDialog extends QBU_MessageDialog {
}
