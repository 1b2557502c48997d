/*
 * Shows a file item in a grid or list row. bindView caches the type icon view, then extraDataBind
 * sets that icon and the inherited title from the item, so bindView must run first or the icon is
 * skipped.
 */
package com.zendavel.qfile.ui.main.menu.offline

import android.view.View
import android.widget.ImageView
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.lanmetro.common.library.datastruct.QCL_FileItem

class DownloadFolderListViewHolder(itemView:View): QBU_BaseViewHolder(itemView) {
    private var ivIcon:ImageView? = null

    override fun bindView(itemView: View?) {
        super.bindView(itemView)
        ivIcon = itemView!!.findViewById<View>(R.id.iv_file_type) as ImageView
    }

    override fun extraDataBind(extraData: Any?) {
        (extraData as? QCL_FileItem)?.let {
            // Only a type equal to "Folder" gets the folder icon; any other type, null included,
            // gets the light NAS icon.
            ivIcon?.setImageDrawable(mContext.resources.getDrawable(if("Folder" == it.type) {
                R.drawable.ic_icon_file_type_folder
            } else {
                R.drawable.ic_icon_file_type_nas_light
            }))
            mTitle.text = it.title
        }
    }
}
