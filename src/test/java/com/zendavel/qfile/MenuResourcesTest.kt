/*
 * Inflates menu resources under the app theme and checks their item ids and titles. items()
 * returns each menu's id/title pairs in order. The first map demands an exact id list and
 * capitalised, non-blank titles. The second map only demands a non-empty menu that contains the
 * listed ids. A last check requires the Done item in the pair-folder menu.
 */
package com.zendavel.qfile

import android.app.Application
import android.view.MenuInflater
import android.view.View
import android.widget.PopupMenu
import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Each menu holds the item ids that the code handing it out waits for (the upload sheets' sources,
 * the floating create menu, the share-link sheets, the pages whose prepare code reads items), each
 * with a title a user can read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuResourcesTest {

    /**
     * PopupMenu is used only to get an empty Menu to inflate into. The ContextThemeWrapper
     * supplies the app theme that the resources' theme attributes need.
     */
    private fun items(menuRes: Int): List<Pair<Int, String>> {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val menu = PopupMenu(context, View(context)).menu
        MenuInflater(context).inflate(menuRes, menu)
        return (0 until menu.size()).map { menu.getItem(it).itemId to menu.getItem(it).title.toString() }
    }

    @Test
    fun menusHoldTheItemsTheirHandlersWaitFor() {
        // Compared with equals on lists, so an extra, missing or reordered item fails the test.
        val exact = mapOf(
            R.menu.select_upload_source to listOf(R.id.from_storage, R.id.from_album, R.id.from_download_folder),
            R.menu.select_upload_camera_source to listOf(R.id.from_camera_photo, R.id.from_camera_video),
            R.menu.folder_floating_menu to listOf(R.id.file_action_add_folder, R.id.file_action_upload, R.id.file_action_camera),
            R.menu.share_links_item_menu to listOf(R.id.main_share_re_share, R.id.detail, R.id.main_share_delete),
            R.menu.share_link_action_menu to listOf(R.id.file_action_delete, R.id.sort),
            R.menu.fragment_smart_delete_sort to listOf(R.id.action_remote_path, R.id.action_modification_date, R.id.action_delete_date),
        )
        for ((menu, ids) in exact) {
            val items = items(menu)
            assertEquals(ids, items.map { it.first })
            // The title is also the failure message, so a bad title names itself; first() is
            // reached only after isNotBlank has held.
            items.forEach { (_, title) -> assertTrue(title, title.isNotBlank() && title.first().isUpperCase()) }
        }
        // These menus are only checked to contain the ids, so other items may be added in any
        // order.
        val contains = mapOf(
            R.menu.folder_overflow_all to listOf(R.id.file_action_advance_search, R.id.file_action_select, R.id.sort, R.id.refresh),
            R.menu.object_overflow_all to listOf(R.id.emptyRecycle, R.id.sort, R.id.refresh),
            R.menu.fragment_file_transfer_center_auto_upload to listOf(R.id.action_pause_auto_upload, R.id.action_resume_auto_upload),
            R.menu.activity_feedback_option_actions to emptyList(),
        )
        for ((menu, ids) in contains) {
            val found = items(menu).map { it.first }
            // With an empty id list, as for the feedback menu, this only checks that the menu
            // inflates to at least one item.
            assertTrue(found.isNotEmpty() && found.containsAll(ids))
        }
        // SmartDeleteFilterFragment hides every item up to Done and stops there: Done must be in it.
        assertTrue(items(R.menu.fragment_pair_folder_add_actions).any { it.first == R.id.action_done })
    }
}
