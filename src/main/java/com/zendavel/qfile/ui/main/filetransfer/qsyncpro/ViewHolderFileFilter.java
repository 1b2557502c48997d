/*
 * Row holder whose delete button, once data is bound, reports clicks through sendItemEvent
 * together with the bound data.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

public class ViewHolderFileFilter extends QBU_BaseViewHolder {

    private Context mContext;

    private ImageView mBtnDelete;
    public ViewHolderFileFilter(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mBtnDelete = itemView.findViewById(R.id.btn_delete_item);
    }

    @Override
    public void extraDataBind(final Object extraData) {
        if(extraData == null){
            return;
        }
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The object captured at bind time goes with the event, along with the clicked
                // view.
                sendItemEvent(0, 1, view,extraData);
            }
        });
    }
}
