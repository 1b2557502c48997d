/*
 * Shows all share links generated for one item as LAN and WAN rows, and lets the user open, copy
 * or send them. Links are built only when the view model publishes domain/IP info. The result is
 * then stored in the view model's LAN and WAN lists and rendered into the list view. Copy-all and
 * the send menu action read those same view-model lists, so they reflect only the most recent
 * completed build.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.CreatedLinkType
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.databinding.LayoutFileActionLinkCreatedBinding
import com.zendavel.qfile.ui.action.ActionHelper
import com.zendavel.qfile.ui.openbyintent.sharelink.ShareLinkContentActivity
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class ShowAllLinksFragment : QBU_BaseFragment() {
    @Parcelize
    data class Args(val item: ShareLinkItem) : Parcelable

    /**
     * Owned by the parent of the dialog host's fragment rather than by this fragment, so its lists
     * and LiveData outlive this view.
     */
    private val viewModel: LinksViewModel by viewModels(
        { findDialogHost().dialogHostFragment.requireParentFragment() }
    )

    /**
     * Read from the arguments bundle under the Args class name; if there are no arguments, the
     * first access throws IllegalStateException.
     */
    private val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    private lateinit var binding: LayoutFileActionLinkCreatedBinding

    override fun createConfig(builder: Config.Builder): Config.Builder =
        builder.setOptionMenuId(R.menu.share_link_created)

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutFileActionLinkCreatedBinding.inflate(inflater, container, false).apply {
            // Ties data-binding updates to the view lifecycle instead of the fragment lifecycle.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.manage_shared_link))
        setHasOptionsMenu(true)
        // Pull-to-refresh is off; the list is rebuilt only when domain info is emitted.
        binding.srRefreshContent.isEnabled = false
        binding.lglvSharelinkList.prepare()
        binding.lglvSharelinkList.setOnItemClickListener { position, item ->
            try {

                if (item is ShareLinkItem) {
                    // Smart-share links go to whatever app handles ACTION_VIEW for the URL. Other
                    // links open in ShareLinkContentActivity, which receives the tapped link plus
                    // the name of the argument item, not of the tapped row.
                    if (item.type == CreatedLinkType.CREATED_LINK_SMART_SHARE) {
                        val browserIntent = Intent(Intent.ACTION_VIEW)
                        browserIntent.data = Uri.parse(item.link)
                        startActivity(browserIntent)
                    } else {
                        val viewIntent = Intent()
                        viewIntent.putExtra("Open Links directly with Qfile", item.link)
                        viewIntent.putExtra("Link name", args.item.name)
                        viewIntent.setClass(requireActivity(), ShareLinkContentActivity::class.java)
                        startActivity(viewIntent)
                    }
                }
            } catch (e: Exception) {
                // Failures such as no activity being able to handle the intent are logged and the
                // tap is ignored.
                DebugLog.log(e)
            }
        }
        binding.lglvSharelinkList.findFocus()
        binding.btnCopyAll.setOnClickListener {
            try {
                // WAN links come first, each followed by a newline: one WAN "a" and one LAN "b"
                // give "a\nb\n". If both lists are empty, an empty string is still copied and the
                // toast still shows.
                var allLinks = ""
                if (viewModel.mCreatedWanLinkUrl!!.size > 0) {
                    viewModel.mCreatedWanLinkUrl!!.forEach {
                        allLinks = allLinks + it!!.link + "\n"
                    }
                }
                if (viewModel.mCreatedLanLinkUrl!!.size > 0) {
                    viewModel.mCreatedLanLinkUrl!!.forEach {
                        allLinks = allLinks + it!!.link + "\n"
                    }
                }
                ActionHelper.setClipBoardText(allLinks)
                Toast.makeText(context, R.string.copy_clipboard, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                DebugLog.log(e)
            }
        }


        viewModel.isDomainFetching.observe(viewLifecycleOwner) { isDomainFetching ->
            findToolbarOwner().apply {
                // The toolbar progress indicator follows the domain fetch state.
                showProgressIndicate(isDomainFetching!!)
            }
        }

        viewModel.mDomainIpInfo.observe(viewLifecycleOwner) { mDomainIpInfo ->
            val isGetAllAvailable = (args.item.allAvailable == 1)


            // Each emission launches a new coroutine in the view's scope, so it is cancelled when
            // the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {

                // 0 when all links are available, 1 otherwise
                val result = viewModel.createAllLinks(
                    if (isGetAllAvailable) {
                        0
                    } else {
                        1
                    }, args.item!!, mDomainIpInfo
                )

                // Replaces rather than appends, so copy and send see only this build. The first
                // element of the result is the LAN list and the second is the WAN list.
                viewModel.mCreatedLanLinkUrl!!.clear()
                viewModel.mCreatedLanLinkUrl!!.addAll(result.first)
                viewModel.mCreatedWanLinkUrl!!.clear()
                viewModel.mCreatedWanLinkUrl!!.addAll(result.second)



                // Clearing first keeps repeated emissions from duplicating rows. Each row is
                // rebuilt with only the link, its type and a localized type label.
                binding.lglvSharelinkList.clearAllChild()

                result.first.forEach {
                    binding.lglvSharelinkList.addLanItem(
                        ShareLinkItem(
                            link = it.link,
                            type = it.type,
                            typeString = getString(CreatedLinkType.displayName(it.type)),
                        )
                    )
                }
                result.second.forEach {
                    binding.lglvSharelinkList.addWanItem(
                        ShareLinkItem(
                            link = it.link,
                            type = it.type,
                            typeString = getString(CreatedLinkType.displayName(it.type)),
                        )
                    )
                }
                binding.lglvSharelinkList.notifyDataSetChanged()
            }

        }



    }

    override fun doOnViewDestroyed() {
    }

    /**
     * The dialog closes only when a share intent was started; the method returns false in every
     * case.
     */
    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        if (itemId == R.id.action_share_link_send) {
            if (sendText()) {
                findDialogHost().dismiss()
            }
        }


        return false
    }

    private fun sendText(): Boolean {
        // A null or empty shareContent sends nothing and returns false, leaving the dialog open.
        if (!TextUtils.isEmpty(viewModel.shareContent)) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, viewModel.shareContent)
            // A subject is added only when exactly one link exists in total: the template is
            // formatted with the app name, then the file name is appended.
            if (viewModel.mCreatedLanLinkUrl!!.size + viewModel.mCreatedWanLinkUrl!!.size == 1) {
                val subjectFormat =
                    resources.getString(R.string.share_Content_template)
                val subject = String
                    .format(subjectFormat, resources.getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject + args.item.fileName)
            }
            shareIntent.type = "text/plain"
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    resources.getString(R.string.share_link)
                )
            )
            return true
        }
        return false
    }

}
