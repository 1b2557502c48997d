package com.zendavel.common.util;

import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;

/** The older dialogs' name of {@link QBU_UtilViewHolder}: the tag of a list row, its position. */
public class UtilViewHolder extends QBU_UtilViewHolder {

    public UtilViewHolder(int position) {
        super(position);
    }
}
