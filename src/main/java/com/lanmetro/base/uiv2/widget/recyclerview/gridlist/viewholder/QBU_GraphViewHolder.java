package com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.lanmetro.base.uiv2.R;

/** A holder with a picture ({@code qbu_base_item_graph}) that the list asks its owner to load. */
public class QBU_GraphViewHolder extends QBU_BaseViewHolder {
    public ImageView mItemGraph;

    public QBU_GraphViewHolder(View itemView) {
        super(itemView);
        // a subclass's bindView (run by the base constructor) may have found its own picture
        if (mItemGraph == null) mItemGraph = itemView.findViewById(R.id.qbu_base_item_graph);
    }
}
