/*
 * Passes each of the three standard view constructors straight to the base list and adds nothing
 * else, so all of its behaviour comes from QBU_HeaderGridListViewV2.
 */
package com.zendavel.qfile.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2

/** The recent-activity list of the home card (home_card_recent_activity). */
class RecentActivityView : QBU_HeaderGridListViewV2 {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
