/*
 * Lists share links as child rows under one header group in a grid/list view. prepare registers
 * the LinkItemListHolder layout, maps it to a view mode and creates the group, and addItem needs
 * that group id, so prepare must run first. Each row is bound by LinkItemListHolder, which shows
 * the link name and its expiry text from LinksHelper. Fast-scroll drag changes are passed on to an
 * optional callback.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.ui.widget.filebrowser.FileListHolder
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2

class LinksGridListView: QBU_HeaderGridListViewV2 {
    private var childConfig = QBU_DisplayConfig(true, true)
    /**
     * Stays -1 until prepare assigns it; addItem only adds when this is positive, so calls made
     * before prepare are ignored without error.
     */
    private var linksGroupId = -1
    private var childItemLayoutTypeId = -1
    private var linksChildViewId = -1

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun prepare() {
        super.prepare()
        setDisPlayMode(1)
        enableTouchDrag(true)
        setFastScrollMode(true, 0, 1)

        // Order matters: this layout id feeds the view-mode mapping below, and that result is the
        // child view id the header group is created with.
        childItemLayoutTypeId = registerLayoutPair(
            LinkItemListHolder::class.java,
            R.layout.base_file_item
        )

        linksChildViewId = registerViewModeLayoutMapping(childItemLayoutTypeId, childItemLayoutTypeId)
        // The group gets an empty header title and a plain Any() as its payload.
        linksGroupId = addHeaderGroup("", linksChildViewId, QBU_DisplayConfig(false, false), Any(), null)
    }

    fun addItem(item: ShareLinkItem, isCheck: Boolean) {
        if(linksGroupId > 0) {
            // Each link is filed under the localized share_link label and uses the shared
            // childConfig.
            addItem(context.getString(R.string.share_link), isCheck, item, childConfig, linksGroupId)
        }
    }

    override fun createVerticalItemDecorator(): RecyclerView.ItemDecoration {
        return ListItemDecorator(context)
    }

    override fun getActionSelectedIcon(): Int {
        return R.drawable.icon_select_on
    }

    override fun getActionSelectNormalIcon(): Int {
        return R.drawable.icon_radio_button_off
    }

    inner class ListItemDecorator(ctx: Context) : ItemDecoration() {
        /**
         * toInt truncates the pixel dimension, e.g. 12.6 becomes 12.
         */
        private val padding = (ctx.resources.getDimension(R.dimen.content_vertical_space)).toInt()
        private val fileListPadding = ctx.resources.getDimension(R.dimen.file_horizontal_padding).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Adds the same vertical gap above every row, header or child.
            outRect.top += padding
            val child = mDataList.getItemInfoByPosition(position) is QBU_HeaderGridListViewV2.QBU_GroupChild
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        }
    }

    class LinkItemListHolder(itemView: View) : FileListHolder(itemView) {
        override fun bindView(itemView: View) {
            super.bindView(itemView)

            // Forces the subtitle visible so the expiry line is shown on each bind.
            mSubTittle?.visibility = VISIBLE
        }

        override fun extraDataBind(data: Any?) {
            // Data that is not a ShareLinkItem leaves the title and subtitle as the base binding
            // set them.
            data as? ShareLinkItem ?: return

            val ctx = itemView.context
            mTitle?.text = data.name
            // An expiredMs of 0 shows the always-valid text instead of a formatted time.
            mSubTittle?.text = ctx.getString(R.string.expire_date) + ": " + LinksHelper.convertToDisplayTime(data.expiredMs)
        }
    }

    /**
     * Receives true or false as fast-scroll dragging starts or stops; while null, the events are
     * dropped.
     */
    var onFastScrollIconDraggingCallback: ((Boolean) -> Unit)? = null
    override fun onFastScrollDragging(dragging: Boolean) {
        onFastScrollIconDraggingCallback?.invoke(dragging)
    }
}
