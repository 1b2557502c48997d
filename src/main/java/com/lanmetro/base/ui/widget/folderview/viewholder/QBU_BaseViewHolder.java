/*
 * View holder that looks up an item layout's check icon, info icon and title once, and can make
 * new holders of its own kind for other root views.
 */
package com.lanmetro.base.ui.widget.folderview.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;

public class QBU_BaseViewHolder extends RecyclerView.ViewHolder implements QBU_ViewHolder_Interface {
    public Object mTag = null;

    public ImageView mCheckIcon;
    public ImageView mInfoIcon;
    public TextView mTittle;

    public QBU_BaseViewHolder(View itemView)
    {
        super(itemView);
        // findViewById returns null for ids the inflated layout lacks, so any of these fields may
        // be null.
        mCheckIcon = (ImageView)itemView.findViewById(R.id.qbu_base_item_check);
        mInfoIcon = (ImageView)itemView.findViewById(R.id.qbu_base_item_info);
        mTittle = (TextView) itemView.findViewById(R.id.qbu_base_item_tittle);
    }

    @Override
    public QBU_BaseViewHolder createNewHolder(View rootItemView)
    {
        return new QBU_BaseViewHolder(rootItemView);
    }

    @Override
    public void extraDataBind(Object extraData)
    {

    }
}
