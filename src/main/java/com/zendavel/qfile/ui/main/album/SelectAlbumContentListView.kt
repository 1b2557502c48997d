package com.zendavel.qfile.ui.main.album

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_ItemInfoWrapper
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import java.io.File

/**
 * A selectable grid (or list) of device album entries: the photos and videos of one album, or the
 * albums themselves. The view is always in action mode, so a tap toggles a row's check mark and is
 * reported to the item-select listener with the row's [QCL_DeviceAlbumItem].
 */
class SelectAlbumContentListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : QBU_RecycleView(context, attrs, defStyle) {

    private var itemType = -1

    override fun prepare() {
        // Registered once; a second prepare only resets the layout manager and adapter.
        if (itemType < 0) {
            val grid = registerLayoutPair(AlbumItemHolder::class.java, R.layout.base_album_item_grid)
            val list = registerLayoutPair(AlbumItemHolder::class.java, R.layout.base_album_item_list)
            itemType = registerViewModeLayoutMapping(grid, list)
        }
        super.prepare()
        setActionMode(true)
    }

    /** Appends a row; the caller notifies the change once all rows are in. */
    fun addContent(item: QCL_DeviceAlbumItem, isSelect: Boolean) {
        addRow(
            QBU_ItemInfoWrapper(
                titleOf(item), item.dbId, itemType, 0, false,
                QBU_DisplayConfig(false, true), item, isSelect
            )
        )
    }

    /**
     * An album row (QBW_DeviceAlbumHelper lists an album with its bucket id as album id) shows the
     * album's name; a photo or video row shows its file name.
     */
    private fun titleOf(item: QCL_DeviceAlbumItem): String =
        if (item.albumId == item.bucketId) item.albumName else File(item.fullPath).name

    class AlbumItemHolder(view: View) : QBU_BaseViewHolder(view) {
        private val check: ImageView? = view.findViewById(R.id.iv_check)
        private val title: TextView? = view.findViewById(R.id.tv_title)
        private val subtitle: TextView? = view.findViewById(R.id.tv_subtitle)
        private val graph: ImageView? = view.findViewById(R.id.iv_item_graph)

        override fun extraDataBind(extraData: Any?) {
            val item = extraData as? QCL_DeviceAlbumItem ?: return
            title?.text = itemInfoWrapper?.title
            subtitle?.text = if (item.albumId == item.bucketId) item.fullPath else File(item.rootPath).name
            check?.visibility = View.VISIBLE
            check?.setImageResource(
                if (itemInfoWrapper?.isSelected == true) R.drawable.icon_select_on
                else R.drawable.icon_radio_button_off
            )
            graph?.let { Glide.with(it).load(File(item.thumbnailPath)).centerCrop().into(it) }
        }
    }
}
