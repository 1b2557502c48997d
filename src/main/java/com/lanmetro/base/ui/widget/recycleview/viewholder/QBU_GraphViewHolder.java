/*
 * Adds nothing to the newer graph view holder; the constructor only hands it the item view.
 */
package com.lanmetro.base.ui.widget.recycleview.viewholder;

import android.view.View;

/** The older package's name for {@link com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder}. */
public class QBU_GraphViewHolder extends com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder {
    public QBU_GraphViewHolder(View itemView) {
        super(itemView);
    }
}
