/*
 * Ties the visibility of the system bars to one flag in an activity-scoped view model, so any code
 * holding playerUiVm can show or hide both the controls and the bars.
 */
package com.zendavel.qfile.ui.player

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A full-screen media player: a tap shows or hides the controls ([PlayerActivityVm.isShowUi]),
 * and the system bars go with them.
 */
abstract class BasePlayerActivity : AppCompatActivity() {

    class PlayerActivityVm : ViewModel() {
        private val _isShowUi = MutableLiveData(true)
        val isShowUi: LiveData<Boolean> = _isShowUi

        fun triggerShowHide() {
            // A null value counts as hidden, so the toggle turns it to true.
            _isShowUi.value = _isShowUi.value != true
        }
    }

    val playerUiVm: PlayerActivityVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val insets = WindowCompat.getInsetsController(window, window.decorView)
        // While the bars are hidden, a swipe brings them back for a moment without changing
        // isShowUi.
        insets.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Follows the activity's lifecycle; the starting value, true, shows the bars from the
        // start.
        playerUiVm.isShowUi.observe(this) { show ->
            if (show) insets.show(WindowInsetsCompat.Type.systemBars())
            else insets.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
