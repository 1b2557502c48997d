package com.zendavel.qfile.ui.widget.filebrowser

import android.content.Context
import android.util.AttributeSet
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2

/** The file list of base_filebrowser2 (bound by BaseFilebrowser2Binding); its page fills it. */
class MultiSelectableFileBrowserRecyclerView : QBU_HeaderGridListViewV2 {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
