package com.zendavel.qfile.ui.tutorial

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.BaseTutorialPageBinding
import com.zendavel.qfile.databinding.TutorialContentBinding
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.pre_main.PreMainActivity
import com.zendavel.qfile.ui.pre_main.PreMainPages
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import kotlinx.parcelize.Parcelize

/**
 * The quick-start pages, swiped one by one. The bottom button goes to the next page; on the last
 * one it closes the tutorial: in the first-run flow ([Args.fromPreMain]) it goes on to the next
 * queued page or to the main screen, elsewhere it goes back.
 */
class QuickStartTutorial : QBU_BaseFragment() {

    @Parcelize
    data class Args(val fromPreMain: Boolean = false) : Parcelable

    /** One page: title, text and picture. */
    class Page(val titleRes: Int, val contentRes: Int, val imageRes: Int)

    private val args: Args by lazy {
        arguments?.getParcelable<Args>(Args::class.java.name) ?: Args()
    }

    private val flowVm: PreMainActivity.PreMainControlViewModel?
        get() = (activity as? PreMainActivity)?.vm

    private var binding: BaseTutorialPageBinding? = null
    private val ctrl = TutorialCtrl(EventClickHandler())

    override fun createConfig(builder: Config.Builder): Config.Builder = builder.setToolbarTitleRes(R.string.qbu_tutorials)

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return BaseTutorialPageBinding.inflate(inflater, container, false).also {
            binding = it
            it.tutorial = ctrl
        }.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vp2Tutorial.adapter = PageAdapter(PAGES)
        TabLayoutMediator(binding.tlDot, binding.vp2Tutorial) { _, _ -> }.attach()
        ctrl.showBottomBtn.value = true
        updateButton(0)
        binding.vp2Tutorial.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateButton(position)
        })
        ctrl.bottomBtnClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            val current = binding.vp2Tutorial.currentItem
            if (current < PAGES.size - 1) binding.vp2Tutorial.currentItem = current + 1 else finishTutorial()
        })
    }

    override fun doOnViewDestroyed() {
        binding = null
    }

    private fun updateButton(position: Int) {
        ctrl.bottomBtnText.value = getString(if (position < PAGES.size - 1) R.string.next else R.string.done)
    }

    private fun finishTutorial() {
        val pageInfo = flowVm?.pageInfo
        if (!args.fromPreMain || pageInfo == null) {
            if (!findManageFragmentHost().popBackStack()) activity?.finish()
            return
        }
        val next = pageInfo.getNextPage(PreMainPages.Tutorial)
        if (next != null) {
            findManageFragmentHost().popBackStack()
            findManageFragmentHost().replaceFragmentToHost(PreMainPages.createFragment(next))
        } else {
            startActivity(Intent(requireActivity(), MainActivity::class.java))
            activity?.finish()
        }
    }

    private class PageAdapter(val pages: List<Page>) : RecyclerView.Adapter<PageAdapter.Holder>() {
        class Holder(val binding: TutorialContentBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = TutorialContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.root.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val page = pages[position]
            holder.binding.titleResId = page.titleRes
            holder.binding.contentResId = page.contentRes
            holder.binding.imageResId = page.imageRes
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int = pages.size
    }

    companion object {
        val PAGES = listOf(
            Page(R.string.tutorial_title_browse, R.string.tutorial_content_browse, R.drawable.ic_help_search),
            Page(R.string.tutorial_title_transfer, R.string.tutorial_content_transfer, R.drawable.ic_help_upload),
            Page(R.string.tutorial_title_share, R.string.tutorial_content_share, R.drawable.ic_nav_share),
        )
    }
}
