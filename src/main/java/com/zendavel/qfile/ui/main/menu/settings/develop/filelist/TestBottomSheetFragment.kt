/*
 * Hosts a bottom-navigation container for one round of a file list performance test. newInstance
 * stores the round index in the arguments. The folder tab shows the list under test, and any other
 * item gets a blank Fragment. On first creation the view reads the test input from the activity
 * intent, builds the folder's full path and starts the round on the activity-scoped view model.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.debugtools.DebugLog

class TestBottomSheetFragment : QBU_BottomNavigationFragment() {
    companion object {
        fun newInstance(idx: Int): TestBottomSheetFragment {
            return TestBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putInt("idx", idx)
                }
            }
        }
    }

    private val idx by lazy {
        // Missing arguments give -1, while a bundle without the key gives 0 from getInt.
        arguments?.getInt("idx") ?: -1
    }
    private val testVm: TestMainVm by activityViewModels()
    private val testData by lazy {
        activity?.intent?.getParcelableExtra("test para", TestInput::class.java)
    }

    override fun getMenuStackType() = 0

    override fun getStartSelectedItemId() = R.id.main_nav_folder

    override fun getStartMenu() = R.menu.main_page_botoom_navigation

    override fun getFragmentByItemId(itemId: Int): Fragment {
        return when (itemId) {
            R.id.main_nav_folder -> {
                TestFileListPerformanceFragment()
            }

            else -> {
                Fragment()
            }
        }
    }

    override fun showUpAtRoot() = true

    override fun setShowHomeAtRoot(show: Boolean) {
        // Ignored on purpose.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DebugLog.log("TestBottomSheetFragment VM reference $testVm")
        (activity as? QBU_ToolbarActivity)?.let {
            it.changeToolbarTheme(R.style.QfileToolbarTheme_AppBar_MainPage)
        }
        getActivityRootView(this)?.let {
            it.setBackgroundResource(R.drawable.icon_img_empty_background)
        }

        // This is skipped on recreation, so a configuration change does not start the same round
        // twice.
        if (savedInstanceState == null) {
            // The folder's own path is appended to its parent segments, so parents [a, b] and path
            // c give [a, b, c]. No test input gives an empty string.
            val targetPath =  testData?.let {
                (it.targetFolder.parentPath?.toMutableList() ?: mutableListOf()).apply {
                    add(it.targetFolder.path)
                }.toPathString() ?: ""
            } ?: ""
            testVm.startRound(idx, targetPath)
        }
    }
}
