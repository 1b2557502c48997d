package com.zendavel.qfile.ui.action.createsharelink

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.ui.widget.filebrowser.FileListHolder
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2

/**
 * The addresses of a share link just created, in two groups: those reachable from the internet
 * and those of the local network. Each row gives the kind of address and the link.
 */
class ShareLinkGridListView : QBU_HeaderGridListViewV2 {
    private val childConfig = QBU_DisplayConfig(false, false)
    private var wanGroupId = -1
    private var lanGroupId = -1

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun prepare() {
        super.prepare()
        setDisPlayMode(1)
        val itemLayoutTypeId = registerLayoutPair(LinkHolder::class.java, R.layout.base_file_item)
        val childViewId = registerViewModeLayoutMapping(itemLayoutTypeId, itemLayoutTypeId)
        wanGroupId = addHeaderGroup(context.getString(R.string.internet), childViewId, QBU_DisplayConfig(false, false), Any(), null)
        lanGroupId = addHeaderGroup(context.getString(R.string.str_local), childViewId, QBU_DisplayConfig(false, false), Any(), null)
    }

    /** Items added before prepare() are dropped. */
    fun addWanItem(item: ShareLinkItem) {
        if (wanGroupId >= 0) addItem(item.name, false, item, childConfig, wanGroupId)
    }

    fun addLanItem(item: ShareLinkItem) {
        if (lanGroupId >= 0) addItem(item.name, false, item, childConfig, lanGroupId)
    }

    class LinkHolder(itemView: View) : FileListHolder(itemView) {
        override fun extraDataBind(data: Any?) {
            data as? ShareLinkItem ?: return
            // the kind of address: the share-link page gives it as typeString, the created-link page as name
            mTitle?.text = data.typeString.ifEmpty { data.name }
            mSubTittle?.visibility = VISIBLE
            mSubTittle?.text = data.link
        }
    }
}
