package com.zendavel.qfile.ui.widget.filebrowser

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2

/**
 * The file list of base_filebrowser2 (bound by BaseFilebrowser2Binding), used in selection mode:
 * a tap on a file selects it, a tap on a folder row (or its info icon) enters the folder through
 * the enter-folder event.
 */
class MultiSelectableFileBrowserRecyclerView : QBU_HeaderGridListViewV2 {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var configFolder = QBU_DisplayConfig(true, true)
    private var configFile = QBU_DisplayConfig(true, true)
    private var configNotSelectable = QBU_DisplayConfig(true, false)
    private val configNoInfo = QBU_DisplayConfig(false, true)

    private var enterFolderEvent: ((View, Any?) -> Unit)? = null
    private var onFastScrollIconDraggingCallback: ((Boolean) -> Unit)? = null

    private var plainGroup = -1
    private var folderViewType = -1
    private var fileViewType = -1

    fun setConfigFolder(config: QBU_DisplayConfig) {
        configFolder = config
    }

    fun setConfigFile(config: QBU_DisplayConfig) {
        configFile = config
    }

    /** The look of rows that cannot be selected (folders added without the media check). */
    fun setConfigNotSelectable(config: QBU_DisplayConfig) {
        configNotSelectable = config
    }

    /** Told with the info icon and the folder when a folder row's info icon is tapped. */
    fun setEnterFolderEvent(event: ((View, Any?) -> Unit)?) {
        enterFolderEvent = event
    }

    fun setOnFastScrollIconDraggingCallback(callback: ((Boolean) -> Unit)?) {
        onFastScrollIconDraggingCallback = callback
    }

    override fun getListDividerDrawable(): Drawable? = context.getDrawable(R.drawable.file_insect_divider)

    override fun prepare() {
        isShowGridItemDecoration = false
        super.prepare()
        enableTouchDrag(true)
        setFastScrollMode(true, 0, 1)

        val flh = registerLayoutPair(FolderListHolder::class.java, R.layout.base_file_item)
        val fgh = registerLayoutPair(FolderGridHolder::class.java, R.layout.base_folder_item_grid)
        val dlh = registerLayoutPair(FileListHolder::class.java, R.layout.base_file_item)
        val dgh = registerLayoutPair(FileGridHolder::class.java, R.layout.base_file_item_grid)
        folderViewType = registerViewModeLayoutMapping(fgh, flh)
        fileViewType = registerViewModeLayoutMapping(dgh, dlh)
        plainGroup = addHeaderGroup("", folderViewType, QBU_DisplayConfig(false, false), null, null)

        setOnItemInfoClickListener { _, view, attached ->
            if (attached is FileItem && attached.isFolder) enterFolderEvent?.invoke(view, attached)
        }
    }

    /**
     * A folder row; [hasInfo] shows the enter icon. A folder added without [isSelectable] (no media
     * check, e.g. inside a virtual folder) gets the not-selectable look.
     */
    fun addFolders(file: FileItem, hasInfo: Boolean = true, isSelect: Boolean = false, isSelectable: Boolean = true) {
        val config = when {
            !isSelectable -> configNotSelectable
            hasInfo -> configFolder
            else -> configFolder.takeIf { it.hasInfoIcon }?.let { configNoInfo } ?: configFolder
        }
        addItem(file.name, folderViewType, isSelect, file, config, plainGroup, null)
    }

    fun addFiles(file: FileItem, isSelect: Boolean = false, isSelectable: Boolean = true) {
        addItem(file.name, fileViewType, isSelect, file, if (isSelectable) configFile else configNotSelectable, plainGroup, null)
    }

    /** In selection mode a tap on a folder row enters the folder; other taps work as usual. */
    override fun performItemClick(position: Int) {
        val attached = getAttachData(position)
        val event = enterFolderEvent
        if (isActionMode() && event != null && attached is FileItem && attached.isFolder) {
            event(findViewHolderForAdapterPosition(position)?.itemView ?: this, attached)
        } else {
            super.performItemClick(position)
        }
    }

    override fun onFastScrollDragging(isDragging: Boolean) {
        onFastScrollIconDraggingCallback?.invoke(isDragging)
    }
}
