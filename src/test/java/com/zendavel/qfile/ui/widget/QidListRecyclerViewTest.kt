/*
 * Robolectric tests for QidListRecyclerView and for the QBU_HeaderGridListViewV2 grouped list it
 * is built on, run under a plain Application. A RecyclerView creates row views only after measure
 * and layout, so layOut sizes the list to a fixed 1080x1920 before rowText reads a row through its
 * view holder. The first test checks the row texts, the item handed to the click listener and the
 * replacement of the whole list. The second checks that rows keep their group order after one
 * group is cleared and refilled.
 */
package com.zendavel.qfile.ui.widget

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.zendavel.qfile.R
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.ui.widget.qid.QidListRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The QID account list of the QID pages, and the grouped list it is built on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QidListRecyclerViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Without this, findViewHolderForAdapterPosition returns null and rowText's !! throws.
     */
    private fun QBU_RecycleView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Reads the text of view id in the row at position; the row must be laid out.
     */
    private fun QBU_RecycleView.rowText(position: Int, id: Int): CharSequence =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text

    @Test
    fun showsEachAccountAndHandsTheClickedOneOn() {
        val list = QidListRecyclerView(context).apply { prepare() }
        // One account has a nickname and an email, the other only an account name and a phone.
        val nick = QidAccount(account = "q1", nickName = "alice", email = "alice@example.com")
        val bare = QidAccount(account = "q2", phone = "0912")
        list.setAccountList(listOf(nick, bare))
        list.layOut()

        assertEquals(2, list.listSize)
        assertEquals("alice", list.rowText(0, R.id.tv_qid_primary_name))
        assertEquals("alice@example.com", list.rowText(0, R.id.tv_qid_secondary_info))
        // The short name is the nickname's first letter in upper case.
        assertEquals("A", list.rowText(0, R.id.tv_qid_short_name))
        // no nickname: the phone it signs in with is the name
        assertEquals("0912", list.rowText(1, R.id.tv_qid_primary_name))

        var clicked: Any? = null
        // The listener's second argument is the item attached to the clicked row.
        list.setOnItemClickListener { _, attached -> clicked = attached }
        list.performItemClick(1)
        // assertSame: the listener receives the same QidAccount object, not a copy.
        assertSame(bare, clicked)

        // a new list replaces the old rows
        list.setAccountList(listOf(bare))
        // Two rows before, one now: the old rows do not stay behind.
        assertEquals(1, list.listSize)
        assertSame(bare, list.getItemByPosition(0))
    }

    @Test
    fun clearingOneGroupKeepsTheOthersInOrder() {
        val list = QBU_HeaderGridListViewV2(context)
        // Both flags false; the same config serves every group and item.
        val config = QBU_DisplayConfig(false, false)
        val first = list.addHeaderGroup("", 0, config, null, "")
        val second = list.addHeaderGroup("", 0, config, null, "")
        // "a" goes into the first group, "b" and "c" into the second.
        list.addItem("a", "a", config, first)
        list.addItem("b", "b", config, second)
        list.addItem("c", "c", config, second)

        // Only the first group's row is removed; the second group's rows keep their order.
        list.clearGroup(first)
        assertEquals(listOf("b", "c"), (0 until list.listSize).map { list.getItemByPosition(it) })

        // Added after the clear, a2 still lands ahead of the second group's rows.
        list.addItem("a2", "a2", config, first)
        // the first group's rows still come before the second group's
        assertEquals(listOf("a2", "b", "c"), (0 until list.listSize).map { list.getItemByPosition(it) })
    }
}
