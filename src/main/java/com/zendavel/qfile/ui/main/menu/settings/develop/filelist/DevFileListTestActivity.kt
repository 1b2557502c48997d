/*
 * Runs a file-list test a set number of times inside a toolbar activity and hands the result back
 * to the caller. The caller's TestInput supplies the repeat count, and each round shows a
 * TestBottomSheetFragment given its round index. The shared TestMainVm's finishEvent reports which
 * round has ended. After the last index the activity returns the VM's result and finishes;
 * otherwise it installs a fresh root fragment for the next index.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.activity.QBU_BaseActivity
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity
import com.lanmetro.base.uiv2.common.ext.addOrGetRootFragment
import com.lanmetro.base.uiv2.common.ext.changeStatusByConfiguration
import com.lanmetro.base.uiv2.common.ext.popToRootFragment
import com.lanmetro.debugtools.DebugLog

class DevFileListTestActivity : QBU_ToolbarActivity() {
    companion object {
        const val THUMB_START = " start"
        const val THUMB_END = " end"
        const val LIST_START = " start"
        const val LIST_END = " end"

        const val THUMB_PREFIX = "[THUMB] "
        const val THUMB_LOG_TEMPLATE = "[QNAPLOG] [THUMB]  name %s %s"
        const val LIST_PREFIX = "[LIST] "
        const val LIST_LOG_TEMPLATE = "[QNAPLOG] [LIST]  Dir %s %s"

        /**
         * The extra key "test para" must match the key read back in testTimes, or every run falls
         * back to a single round.
         */
        fun createStartIntent(context: Context, input: TestInput): Intent {
            return Intent(context, DevFileListTestActivity::class.java).apply {
                putExtra("test para", input)
            }
        }
    }

    override fun showHomeAtRoot(): Boolean? = true

    override fun createConfig(builder: QBU_BaseActivity.Config.Builder): QBU_BaseActivity.Config.Builder {
        return super.createConfig(builder).apply {
            // The three edge-to-edge settings apply only below API 35, while the transparent
            // status bar color is set on every level.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                setFullScreen(true) // enable edge-to-edge
                    .setFullScreenMarginStatus(true) // need to setting margin, avoid overlap by status bar
                    .setFullScreenMarginNavigation(true) // need to setting margin, avoid overlap by navigation bar
            }
            setStatusBarColor(android.R.color.transparent)
        }
    }

    private val testVm: TestMainVm by viewModels()
    /**
     * Read once, on first use; a missing intent, extra or TestInput gives 1, so only round 0 runs.
     */
    private val testTimes: Int by lazy {
        intent?.getParcelableExtra("test para", TestInput::class.java)?.times ?: 1
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusByConfiguration()
        DebugLog.log("Activity VM reference $testVm")
        testVm.finishEvent.observe(this) {
            DebugLog.log("[QNAPLOG]  finish event $it")
            // Rounds count from 0, so with times = 3 the events 0 and 1 start rounds 1 and 2, and
            // event 2 returns RESULT_OK with the result.
            if(it == testTimes - 1) {
                val result = testVm.getTestResult()
                DebugLog.log("[QNAPLOG] [TEST] File list performance test finished. Result: $result")
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("TestResult", result)
                })
                finish()
            }
            else {
                runOnUiThread {
                    recreateStartFragment(it + 1)
                }
            }
        }
    }

    override fun createInitialFragment(): Fragment {
        // The first round starts at index 0, which the finish check above depends on.
        return TestBottomSheetFragment.newInstance(0)
    }

    private fun recreateStartFragment(idx: Int) {
        // Until mContent is set, the next round is silently not started, and the activity does not
        // finish.
        if(mContent == null) {
            // QBU not initialized yet.
            return
        }

        supportFragmentManager.popToRootFragment(true)
        // Runs the pop at once, so the back stack is already back at its root when the root
        // fragment is added or looked up under CONTENT_FRAGMENT.
        supportFragmentManager.executePendingTransactions()
        mContent = supportFragmentManager.addOrGetRootFragment(R.id.qbu_contentTarget, CONTENT_FRAGMENT){
            TestBottomSheetFragment.newInstance(idx)
        }
    }
}
