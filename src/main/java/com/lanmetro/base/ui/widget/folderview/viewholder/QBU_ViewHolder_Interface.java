/*
 * Contract for holders that create a new holder from a root view and take extra data to bind.
 */
package com.lanmetro.base.ui.widget.folderview.viewholder;

import android.view.View;

public interface QBU_ViewHolder_Interface {
    QBU_BaseViewHolder  createNewHolder(View rootItemView);
    void extraDataBind(Object extraData);
}
