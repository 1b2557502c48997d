package com.lanmetro.base.ui.widget.dialog;

/** Tag of a row of the list dialogs: which row it is. */
public class QBU_UtilViewHolder {
    public int position;

    public QBU_UtilViewHolder(int position) {
        this.position = position;
    }
}
