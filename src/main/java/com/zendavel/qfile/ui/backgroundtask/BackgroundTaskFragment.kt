/*
 * Shows background tasks as four swipeable pages (upload, download, auto upload and file actions)
 * in a ViewPager linked to a TabLayout whose tabs use data-bound custom views. onViewCreated
 * builds the adapter, restores its saved page state, attaches it and then replaces every tab's
 * view. onPageSelected highlights the chosen tab's title through the stored bindings, and
 * onSaveInstanceState writes the adapter state back under the key that onViewCreated reads.
 */
package com.zendavel.qfile.ui.backgroundtask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.BaseBackgroundTabItemBinding

@Deprecated(message = "Using activity now")
class BackgroundTaskFragment: Fragment(), ViewPager.OnPageChangeListener {
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var pagerAdapter : BackgroundPageAdapter
    /**
     * Sized to match the adapter's page count, because onPageSelected dereferences every entry
     * with !! and so needs all four filled by onViewCreated.
     */
    private val tabBinding = arrayOfNulls<BaseBackgroundTabItemBinding>(4)

    /**
     * Page positions shared by getItem, getPageTitle and the tabBinding indexes.
     */
    companion object{
        const val Upload= 0
        const val Download= 1
        const val AutoUpload= 2
        const val FileAction= 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.background_task_main_fragment, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById(R.id.pager_backgorund_task)
        tabLayout = view.findViewById(R.id.tl_background_task)
        // Linking before the adapter is assigned lets the TabLayout create one tab per page when
        // the adapter is set, so tabCount is 4 by the loop below.
        tabLayout.setupWithViewPager(viewPager)
        val fm: FragmentManager = childFragmentManager
        pagerAdapter = BackgroundPageAdapter(fm)
        // Page state has to be restored before the adapter is attached to the ViewPager.
        if(savedInstanceState!=null){
            val bundle = savedInstanceState.getParcelable<Bundle>("FragmentState")
            pagerAdapter.restoreState(bundle,null)
        }
        viewPager.adapter= pagerAdapter
        viewPager.addOnPageChangeListener(this)

        val layoutInflater = LayoutInflater.from(context)
        val tabCount = tabLayout.tabCount
        if(tabCount > 0) {
            for (i in 0 until tabCount) {
                val tab = tabLayout.getTabAt(i)

                // Clears the tab's existing view before the bound layout takes its place.
                tab!!.customView = null
                val binding = BaseBackgroundTabItemBinding.inflate(layoutInflater)
                tabBinding[i] = binding
                binding.lifecycleOwner=viewLifecycleOwner
                binding.title = pagerAdapter.getPageTitle(i).toString()
                binding.showNotify = true
                // Titles all start unselected; only onPageSelected sets the highlight.
                binding.tvTitle.isSelected = false
                binding.invalidateAll()
                tab.customView = binding.root
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Example: for position 2, all four titles are cleared and then only the AutoUpload title is
     * marked selected.
     */
    override fun onPageSelected(position: Int) {
        for(binding in tabBinding){
            binding!!.tvTitle.isSelected = false
        }
        val binding = tabBinding[position]
        binding!!.tvTitle.isSelected = true
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under the same key that onViewCreated reads back.
        outState.putParcelable("FragmentState", pagerAdapter.saveState())
    }
    /**
     * Only the visible page is resumed; the other live pages are held at STARTED.
     */
    inner class BackgroundPageAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
        /**
         * Only the array's size is read, which fixes the page count at 4.
         */
        private val fragments = arrayOfNulls<Fragment>(4)
        /**
         * Builds a new page each call; the state adapter calls this only when it holds no existing
         * fragment for that position.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                Upload -> {
                    UploadTaskContentFragment()
                }
                Download -> {
                    DownloadTaskContentFragment()
                }
                AutoUpload -> {
                    AutoUploadTaskContentFragment()
                }
                FileAction -> {
                    FileActionTaskContent()
                }
                else -> {
                    // Not reached while getCount returns 4.
                    Fragment()
                }
            }
        }
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                Upload -> {
                    getString(R.string.action_upload)
                }
                Download -> {
                    getString(R.string.action_download)
                }
                AutoUpload -> {
                    getString(R.string.auto_upload)
                }
                FileAction -> {
                    getString(R.string.file_operations)
                }
                else -> {
                    "I should not be SAW!"
                }
            }
        }
    }

}
