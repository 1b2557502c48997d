/*
 * Builds a grouped file list on the shared header-grid base. prepare() registers the holder
 * layouts, joins each folder or file pair of grid and list layouts into one view type, and creates
 * the groups whose ids the add methods later use. Rows go into the plain list, the My Favorite and
 * NAS sections, the five time groups or the padding group, each with the display config chosen
 * when it is added. Scrolling, fast-scroll dragging and custom picture binding are only passed on
 * to callbacks the owner sets. Flags such as addTimeGroup must be set before prepare() runs,
 * because it reads them once.
 */
package com.zendavel.qfile.ui.widget.filebrowser

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.main.home.recent.RecordTimeGroup
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder

/**
 * The list or grid of a folder's files and folders ([FileItem]s), with an optional grouping by the
 * time of a record (today, this week ...) and a padding row at the bottom.
 */
class FileBrowserRecyclerView : QBU_HeaderGridListViewV2 {

    /**
     * Read only in prepare(); changing it afterwards adds or removes no groups.
     */
    private var addTimeGroup = false
    /**
     * Null means scroll state changes go unreported.
     */
    private var onScrollingCallback: ((Boolean) -> Unit)? = null
    private var onFastScrollIconDraggingCallback: ((Boolean) -> Unit)? = null
    private var customImageListener: CustomImageLoadListener? = null

    /** Whether prepare() adds the time groups. */
    fun setAddTimeGroup(add: Boolean) {
        addTimeGroup = add
    }

    /** Told true while the list scrolls, false once it is idle. */
    fun setOnScrollingCallback(callback: ((Boolean) -> Unit)?) {
        onScrollingCallback = callback
    }

    fun setOnFastScrollIconDraggingCallback(callback: ((Boolean) -> Unit)?) {
        onFastScrollIconDraggingCallback = callback
    }

    fun setCustomImageListener(listener: CustomImageLoadListener?) {
        customImageListener = listener
    }

    /**
     * Group ids stay -1 until prepare() assigns them. The time-range ids stay -1 for good when
     * addTimeGroup was false at that moment, so addTimeGroup() and addItemToGroup() need the flag
     * set first.
     */
    private var plainGroup = -1
    private var bottomPaddingGroup = -1
    private var timeRangeTodayGroup = -1
    private var timeRangeThisWeekGroup = -1
    private var timeRangeLastWeekGroup = -1
    private var timeRangePreviousGroup = -1
    private var timeRangeOthersGroup = -1

    /**
     * View types that choose the grid or the list holder by the view mode; both are -1 before
     * prepare().
     */
    private var folderViewType = -1
    private var fileViewType = -1

    var addFileListPadding = true

    var headerConfig = QBU_DisplayConfig(false , false)
    var configRoot = QBU_DisplayConfig(false , false)
    @JvmField var configFolder = QBU_DisplayConfig(true , true)
    @JvmField var configFile = QBU_DisplayConfig(true , true)
    @JvmField var configNoInfo = QBU_DisplayConfig(false , true)
    @JvmField var configNotSelectable = QBU_DisplayConfig(true , false)

    /** The look of the folder rows added from now on. */
    fun setConfigFolder(config: QBU_DisplayConfig) {
        configFolder = config
    }

    /** The look of the file rows added from now on. */
    fun setConfigFile(config: QBU_DisplayConfig) {
        configFile = config
    }

    private var myFavoriteGroup = -1
    private var nasFolderGroup = -1
    var configPadding = QBU_DisplayConfig(true)

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Gets the view mode, holder and attached item that onCustomHolderImageBinding passes on
     * unchanged.
     */
    interface CustomImageLoadListener {
        fun onCustomImageLoadRequest(viewMode: Int, holder: Any?, attached: Any?)
    }

    override fun getListDividerDrawable(): Drawable {
        // The !! throws if the divider drawable cannot be loaded.
        return context.getDrawable(R.drawable.file_insect_divider)!!
    }

    override fun createVerticalItemDecorator(): RecyclerView.ItemDecoration? {
        return ListItemDecorator(context, addFileListPadding)
    }

    override fun prepare() {
        isShowGridItemDecoration = false
        super.prepare()
        enableTouchDrag(true)
        setFastScrollMode(true, 0, 1)

        addOnScrollListener( object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // True while the list is dragging or settling, false only once it is idle.
                onScrollingCallback?.invoke(newState != SCROLL_STATE_IDLE)
            }
        })


        // Folder list rows and file list rows share base_file_item but have separate holder
        // classes, so each registration yields its own layout id.
        val flh = registerLayoutPair(
            FolderListHolder::class.java,
            R.layout.base_file_item
        ) // register layout for folder item
        val fgh = registerLayoutPair(
            FolderGridHolder::class.java,
            R.layout.base_folder_item_grid
        ) // register layout for folder item
        val dlh = registerLayoutPair(
            FileListHolder::class.java,
            R.layout.base_file_item
        ) // register layout for file item
        val dgh = registerLayoutPair(
            FileGridHolder::class.java,
            R.layout.base_file_item_grid
        )


        // Each mapping pairs a grid layout (first) with a list layout (second), so one view type
        // follows the list's view mode.
        folderViewType = registerViewModeLayoutMapping(fgh, flh)
        fileViewType = registerViewModeLayoutMapping(dgh, dlh)

        // Uses the folder list layout in both modes; only the bottom padding group uses it.
        var defaultType =
            registerViewModeLayoutMapping(flh, flh)

        // The untitled group that addFolders() and addFiles() fill; it has no header row type of
        // its own.
        plainGroup = addHeaderGroup(
            "",
            folderViewType,
            headerConfig, null, null)
        // The root of a picker that lists My Favorite entries above the NAS's share folders.
        val folderGroupHeader = registerLayoutPair(SimpleTextHeader::class.java, R.layout.base_simple_group_header)
        val folderGroupHeaderType = registerViewModeLayoutMapping(folderGroupHeader, folderGroupHeader)
        // Both sections share one header view type and take folder rows as children.
        myFavoriteGroup = addHeaderGroup(context.getString(R.string.qcl_my_favorite), folderGroupHeaderType, folderViewType, headerConfig, null, null)
        nasFolderGroup = addHeaderGroup(context.getString(R.string.my_nas), folderGroupHeaderType, folderViewType, headerConfig, null, null)
        // The five time groups exist only when addTimeGroup was true before this call.
        if(addTimeGroup) {
            val groupHeader = registerLayoutPair(SimpleTextHeader::class.java , R.layout.base_simple_group_header)
            val groupViewType = registerViewModeLayoutMapping(groupHeader, groupHeader)

            timeRangeTodayGroup = addHeaderGroup(context.getString(R.string.str_today), groupViewType, fileViewType, headerConfig, null, null)
            timeRangeThisWeekGroup = addHeaderGroup(context.getString(R.string.this_week), groupViewType, fileViewType, headerConfig, null, null)
            timeRangeLastWeekGroup = addHeaderGroup(context.getString(R.string.last_week), groupViewType, fileViewType, headerConfig, null, null)
            timeRangePreviousGroup = addHeaderGroup(context.getString(R.string.prevous), groupViewType, fileViewType, headerConfig, null, null)
            timeRangeOthersGroup = addHeaderGroup(context.getString(R.string.str_other), groupViewType, fileViewType, headerConfig, null, null)
        }

        // Created after every other group, so padding rows never share a group with content rows.
        bottomPaddingGroup = addHeaderGroup("", defaultType, configRoot, null, null)
    }

    fun addFolders(file: FileItem,  hasInfo: Boolean = true, isSelect:Boolean = false , isSelectable: Boolean = true) {
        // hasInfo false picks configNoInfo whatever isSelectable is; otherwise isSelectable picks
        // configFolder or configNotSelectable. Example: hasInfo true with isSelectable false gives
        // configNotSelectable. The config is read now, so a later setConfigFolder() leaves this
        // row as it is.
        addItem(file.name, folderViewType, isSelect, file, if(hasInfo) if(isSelectable)  configFolder else configNotSelectable else configNoInfo, plainGroup, null)
    }

    fun addFiles(file: FileItem, isSelect:Boolean = false , isSelectable: Boolean = true) {
        // Unselectable files share configNotSelectable with unselectable folders.
        addItem(file.name, fileViewType, isSelect, file, if(isSelectable)  configFile else configNotSelectable, plainGroup, null)

    }

    /** A My Favorite folder, under the My Favorite header. */
    fun addMyfavoriteFolderGroup(file: FileItem) {
        addItem(file.name, folderViewType, false, file, configFolder, myFavoriteGroup, null)
    }

    /** A share folder of the NAS, under the NAS header that follows the My Favorite entries. */
    fun addNasFolderGroup(file: FileItem) {
        addItem(file.name, folderViewType, false, file, configFolder, nasFolderGroup, null)
    }

    fun addBottomPadding() {
        // Each call adds one more padding row, with no view type given and no attached item.
        addItem("" , false, null, configPadding, bottomPaddingGroup, null)
    }

    fun addTimeGroup(timeGroup: RecordTimeGroup, obj: FileItem) {
        // Every time group row uses configNotSelectable, whatever configFile is.
        addItem(obj.name, false, obj, configNotSelectable, groupOf(timeGroup))
    }

    /**
     * The when covers every RecordTimeGroup value, so a new value will not compile until it is
     * mapped here.
     */
    private fun groupOf(timeGroup: RecordTimeGroup) = when(timeGroup) {
        RecordTimeGroup.Today -> timeRangeTodayGroup
        RecordTimeGroup.ThisWeek -> timeRangeThisWeekGroup
        RecordTimeGroup.LastWeek -> timeRangeLastWeekGroup
        RecordTimeGroup.Previous -> timeRangePreviousGroup
        RecordTimeGroup.Others -> timeRangeOthersGroup
    }

    /** The time group's rows become [items] (the records' latest state), drawn at once. */
    fun addItemToGroup(timeGroup: RecordTimeGroup, items: List<FileItem>) {
        // Clearing first makes a repeated call replace the group's rows instead of appending
        // duplicates; an empty list leaves the group empty.
        clearGroup(groupOf(timeGroup))
        items.forEach { addTimeGroup(timeGroup, it) }
        // Redraws the whole list, not just this group.
        notifyDataSetChanged()
    }

    override fun onCustomHolderImageBinding(viewModeOfList: Int, holder: Any?, item: Any?) {
        // Without a listener, this class binds no custom picture for the holder.
        customImageListener?.onCustomImageLoadRequest(viewModeOfList, holder, item)
    }

    override fun onFastScrollDragging(isDragging: Boolean) {
        onFastScrollIconDraggingCallback?.invoke(isDragging)
    }

    inner class ListItemDecorator(ctx: Context, addFileListPadding: Boolean) : RecyclerView.ItemDecoration()
    {
        /**
         * The gap in pixels, with the fraction of the dimension dropped.
         */
        private val padding = ctx.resources.getDimension(R.dimen.vertical_list_gap).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val pos = parent.getChildAdapterPosition(view)
            val decorator: Boolean
            // Every row, headers included, gets this gap above it.
            outRect.top += padding
            val element = mDataList.getItemInfoByPosition(pos)
            if(addFileListPadding) {
                decorator = (element is QBU_HeaderGridListViewV2.QBU_GroupChild)
            }
        }
    }

    inner class SimpleTextHeader(itemView: View) : QBU_BaseViewHolder(itemView) {
        override fun bindView(itemView: View?) {
            // Points mTitle at the header's text view; a header has no other view to bind.
            mTitle = itemView?.findViewById<TextView>(R.id.tv_group_title)
        }

        /**
         * Nothing beyond the title is bound for a header.
         */
        override fun extraDataBind(data: Any?) {

        }
    }

}
