package com.zendavel.qfile.ui.setting2.autoupload.monitorfolder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder

/**
 * The monitored source folders of a folder auto-upload, in two groups: 0 the internal storage,
 * 1 the SD card. Each group's header has an "add" button (its group id goes to
 * [setOnHeaderAddClickListener]); each folder row has a remove button, reported to the item-info
 * listener with the folder's path. A group shows only when it holds a row, so an empty group gets a
 * padding row ([addPaddingItem]) to show its header.
 */
class MonitorFolderListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : QBU_HeaderGridListViewV2(context, attrs, defStyle) {

    private var headerAddListener: ((Int) -> Unit)? = null
    private var headerType = 0
    private var itemType = 0
    private var paddingType = 0

    fun setOnHeaderAddClickListener(listener: (Int) -> Unit) {
        headerAddListener = listener
    }

    override fun prepare() {
        val header = registerLayoutPair(HeaderHolder::class.java, R.layout.base_monitor_folder_group_header)
        val item = registerLayoutPair(PathHolder::class.java, R.layout.base_monitor_folder_item)
        val padding = registerLayoutPair(PaddingHolder::class.java, R.layout.base_monitor_folder_item)
        headerType = registerViewModeLayoutMapping(header, header)
        itemType = registerViewModeLayoutMapping(item, item)
        paddingType = registerViewModeLayoutMapping(padding, padding)
        setDisPlayMode(DISPLAY_MODE_LIST)
        val config = QBU_DisplayConfig(false)
        addHeaderGroup(context.getString(R.string.str_internal_storage), headerType, itemType, config, 0, null)
        addHeaderGroup(context.getString(R.string.str_external_storage_space), headerType, itemType, config, 1, null)
        super.prepare()
    }

    // (the list's group ids start at 1: group 0 is the list's group 1)
    fun addPath(path: String, groupId: Int) {
        addItem(path, itemType, false, path, QBU_DisplayConfig(false), groupId + 1, path)
    }

    fun addPaddingItem(groupId: Int) {
        addItem("", paddingType, false, null, QBU_DisplayConfig(false), groupId + 1, null)
    }

    inner class HeaderHolder(view: View) : QBU_BaseViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tv_group_title)
        private val add: View = view.findViewById(R.id.tv_add_new_monitor_folder)

        override fun extraDataBind(extraData: Any?) {
            val groupId = extraData as? Int ?: return
            title.text = itemInfoWrapper?.title
            add.setOnClickListener { headerAddListener?.invoke(groupId) }
        }
    }

    inner class PathHolder(view: View) : QBU_BaseViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tv_title)
        private val remove: View = view.findViewById(R.id.iv_delete_path)

        override fun extraDataBind(extraData: Any?) {
            title.text = extraData as? String
            remove.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos != NO_POSITION) onItemInfoClickListener?.OnItemInfoClick(pos, it, extraData)
            }
        }
    }

    inner class PaddingHolder(view: View) : QBU_BaseViewHolder(view) {
        init {
            view.findViewById<View>(R.id.tv_title).visibility = View.INVISIBLE
            view.findViewById<View>(R.id.iv_delete_path).visibility = View.GONE
        }
    }
}
