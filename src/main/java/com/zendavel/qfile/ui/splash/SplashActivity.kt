/*
 * Shows the splash screen, then opens either the pre-main flow or the main screen, based on a
 * decision from a view model that outlives configuration changes. When a passcode is enabled,
 * mainTask reports false and onSplashFinish is called once the application's passcodePass flow
 * emits true while the activity is resumed.
 */
package com.zendavel.qfile.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.pre_main.PreMainActivity
import com.zendavel.qfile.ui.pre_main.PreMainInfo
import com.zendavel.qfile.ui.pre_main.PreMainPageModel
import com.lanmetro.base.uiv2.activity.QBU_SplashScreen
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SplashActivity : QBU_SplashScreen() {
    class NextPageVM : ViewModel() {
        /**
         * Scoped to the view model, so its work survives activity recreation.
         */
        val preMain: PreMainPageModel = PreMainPageModel(this.viewModelScope)
    }

    val vm: NextPageVM by viewModels()
    val setting by lazy {
        Settings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (setting.isPasscodeEnable) {
            lifecycleScope.launch {
                // Collection stops when the activity pauses and restarts on each resume.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    QfileApplication.passcodePass.collect {
                        if (it) {
                            onSplashFinish()
                            // Cancelling the outer launch keeps repeatOnLifecycle from restarting
                            // collection and calling onSplashFinish again.
                            this@launch.cancel() // Stop collecting once the passcode has passed
                        }
                    }
                }
            }
        }
    }

    override fun mainTask(): Boolean {
        return !setting.isPasscodeEnable
    }

    override fun onSplashFinish() {
        // Start new activity
        lifecycleScope.launch {
            // A timeout yields null, so the fallback PreMainInfo(false, false) is used.
            val info = withTimeoutOrNull(30000/*30s*/) { vm.preMain.goToPreMainActivity.await() }
                ?: PreMainInfo(false, false)
            startActivity(
                if (info.enterPreMainFlow()) {
                    Intent(this@SplashActivity, PreMainActivity::class.java).also {
                        // Any reader of this extra must use the same "Page info" key.
                        it.putExtra("Page info", info)
                    }
                } else {
                    Intent(this@SplashActivity, MainActivity::class.java)
                }
            )
            // Finishing removes the splash from the back stack.
            finish()
        }
    }
}
