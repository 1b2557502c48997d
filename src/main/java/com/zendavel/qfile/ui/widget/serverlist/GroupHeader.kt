package com.zendavel.qfile.ui.widget.serverlist

import android.view.View
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder

/** The header of a group of servers (`base_server_group_header`): its title, given as the group's data. */
open class GroupHeader(itemView: View) : QBU_BaseViewHolder(itemView) {

    init {
        mTitle = itemView.findViewById(R.id.tv_group_title)
    }

    override fun extraDataBind(extraData: Any?) {
        (extraData as? String)?.let { mTitle?.text = it }
    }
}
