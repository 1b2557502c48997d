/*
 * Exercises the two text dialogs the way a page uses them. Each test hosts a bare Fragment in a
 * themed AppCompatActivity, registers a result listener on that fragment's child fragment manager,
 * shows the dialog there, and idles the main looper after showing and after each click so the
 * dialog and any fragment result are delivered. The first test checks that the positive button
 * sends the edited text exactly once under the request key. The second checks that a port outside
 * the valid range starts as 0, and that the negative button sends nothing.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The edit-server page's text and port dialogs: what goes back to the page, and when. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditTextDialogTest {

    private fun hostPage(): Fragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            // The theme is set on the activity before setup() creates it, because AppCompat views
            // and AlertDialog throw when the activity's theme is not an AppCompat one.
            it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        }.setup().get()
        val page = Fragment()
        // commitNow adds the page synchronously, so its child fragment manager can take the dialog
        // as soon as this returns.
        activity.supportFragmentManager.beginTransaction().add(page, "page").commitNow()
        return page
    }

    private fun results(page: Fragment, key: String): MutableList<android.os.Bundle> {
        val got = mutableListOf<android.os.Bundle>()
        // The page is the lifecycle owner, so results are delivered only while it is at least
        // started. The returned list fills as results come in and stays empty if none is sent.
        page.childFragmentManager.setFragmentResultListener(key, page) { _, b -> got.add(b) }
        return got
    }

    @Test
    fun confirmedNameGoesBackUnderTheRequestKey() {
        val page = hostPage()
        val got = results(page, "Edit Connection Name")
        val dialog = TextInputDialog.newInstance(
            BaseEditTextDialog.EditTextArgs("Edit Connection Name", hintRes = R.string.connection_name, inputText = "old name")
        )
        dialog.show(page.childFragmentManager, null)
        // Runs the pending main-looper work so the dialog is created and et_input exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val alert = dialog.dialog as AlertDialog
        val field = alert.findViewById<EditText>(R.id.et_input)!!
        assertEquals("old name", field.text.toString())
        field.setText("office NAS")
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The result is posted through the fragment manager, so it only shows up in got after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle()

        // One result, not zero and not a duplicate, and it carries the typed text rather than the
        // initial "old name".
        assertEquals(1, got.size)
        assertEquals("office NAS", got[0].getString(TextInputDialog.KEY_INPUT_TEXT))
    }

    @Test
    fun cancelSendsNothingAndAPortOutOfRangeStartsAsZero() {
        val page = hostPage()
        val got = results(page, "Edit Internal Port")
        val dialog = InputPortDialog.newInstance("Edit Internal Port", "LAN port", "", 70000)
        dialog.show(page.childFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()

        val alert = dialog.dialog as AlertDialog
        // 70000 is no port: it is stored, and shown, as "0"
        assertEquals("0", alert.findViewById<EditText>(R.id.et_input)!!.text.toString())
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancel sends no result at all, not even an empty bundle, so the listener list stays
        // empty.
        assertEquals(0, got.size)
    }
}
