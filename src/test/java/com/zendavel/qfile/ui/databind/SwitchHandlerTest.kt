/*
 * Checks SwitchHandler's row click against a MutableLiveData. The callback receives the value as
 * it was before the click, and its Boolean return decides whether the value flips. First click:
 * the callback sees false, returns true, and the value becomes true. Second click: it sees true,
 * returns false, and the value stays true. So seen records false and then true.
 */
package com.zendavel.qfile.ui.databind

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A setting row's switch: the callback sees the state before the click and may refuse the change. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwitchHandlerTest {

    @Test
    fun rowClickFlipsOnlyWhenTheCallbackAgrees() {
        val seen = mutableListOf<Boolean>()
        var allow = true
        val checked = MutableLiveData<Boolean?>(false)
        val handler = SwitchHandler(checked) { old -> seen.add(old); allow }
        val row = View(RuntimeEnvironment.getApplication())

        handler.parentClickHandler.onClick(row)
        assertEquals(true, checked.value)

        allow = false
        handler.parentClickHandler.onClick(row)
        assertEquals(true, checked.value)
        assertEquals(listOf(false, true), seen)
    }
}
