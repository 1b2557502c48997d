package com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder;

import android.view.View;

/** The holder of a group's header row; its title is the group's title. */
public class QBU_BaseGroupViewHolder extends QBU_BaseViewHolder {
    public QBU_BaseGroupViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void extraDataBind(Object data) {
        if (mTitle != null && getItemInfoWrapper() != null) mTitle.setText(getItemInfoWrapper().getTitle());
    }
}
