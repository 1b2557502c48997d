package com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_ItemInfoWrapper;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;

/**
 * The holder of the grid/list views; the older package's holder with the row it shows, a title
 * view that subclasses find in {@link #bindView}, and a way to report events on its views.
 */
public class QBU_BaseViewHolder extends com.lanmetro.base.ui.widget.folderview.viewholder.QBU_BaseViewHolder {
    public TextView mTitle;
    /** The context of the row's view. */
    public final Context mContext;
    private QBU_ItemInfoWrapper itemInfoWrapper;
    private QBU_RecycleView host;

    public QBU_BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mTitle = mTittle != null ? mTittle : itemView.findViewById(com.lanmetro.base.uiv2.R.id.qbu_base_item_title);
        bindView(itemView);
    }

    /** Finds the holder's own views; called once from the constructor. */
    protected void bindView(View itemView) {
    }

    /** A partial update of the row: the payloads of notifyItemChanged(position, payload), oldest first. */
    public void extraDataBind(Object extraData, List<Object> payload) {
    }

    public void attach(QBU_RecycleView host, QBU_ItemInfoWrapper item) {
        this.host = host;
        this.itemInfoWrapper = item;
    }

    public QBU_ItemInfoWrapper getItemInfoWrapper() {
        return itemInfoWrapper;
    }

    /** Reports an event on one of the holder's views to the list's item-event listener. */
    protected void sendItemEvent(int viewIndex, int eventId, View view, Object attached) {
        if (host != null) host.dispatchItemEvent(viewIndex, eventId, view, attached);
    }
}
