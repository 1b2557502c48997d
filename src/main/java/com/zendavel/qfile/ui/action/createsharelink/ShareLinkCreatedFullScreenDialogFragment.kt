/*
 * Shows the share links made for one or more files in a full-screen dialog. It reads them from a
 * CreateShareLinkViewModel scoped to the dialog host fragment, so the screen that created the
 * links and this screen share one instance. The outer dialog only supplies the inner fragment as
 * its first page. The inner fragment fills a list with WAN links and then LAN links, opens a link
 * when it is tapped, copies every link on a button press, and sends the share text from the
 * toolbar menu. Sending or pressing back releases the view model from the host's store.
 */
package com.zendavel.qfile.ui.action.createsharelink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.action.sharlink.CreatedLinkType
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.databinding.LayoutFileActionLinkCreatedBinding
import com.zendavel.qfile.ui.action.ActionHelper
import com.zendavel.qfile.ui.openbyintent.sharelink.ShareLinkContentActivity
import com.lanmetro.base.uiv2.common.ext.release
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenToolbarDialogFragment
import com.lanmetro.debugtools.DebugLog

class ShareLinkCreatedFullScreenDialogFragment:QBU_FullScreenToolbarDialogFragment() {

    override fun createInitialFragment(): Fragment {
        return ShareLinkCreatedFrag()
    }

    /**
     * Returning true shows the up control even though ShareLinkCreatedFrag is the first page of
     * the dialog.
     */
    override fun showUpAtRoot(): Boolean {
        return true
    }

    internal class ShareLinkCreatedFrag: QBU_BaseFragment(){
        private lateinit var binding:LayoutFileActionLinkCreatedBinding
        /**
         * The owner lambda ties the view model to the host fragment's store rather than to this
         * fragment, so link lists already filled under the same host are visible here; the
         * instance is resolved lazily on first access.
         */
        private val viewModel: CreateShareLinkViewModel by viewModels(
            { findDialogHost().getDialogHostFragment() }
        )

        override fun createConfig(builder: Config.Builder): Config.Builder? {
            return builder.setOptionMenuId(R.menu.share_link_created)
        }

        override fun doCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            binding = LayoutFileActionLinkCreatedBinding.inflate(inflater, container, false)
            binding.lifecycleOwner = viewLifecycleOwner
            return binding.root
        }

        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            findToolbarOwner().setTitle(resources.getString(R.string.share_links))

            // Pull-to-refresh is turned off because the list is built once from view model data
            // and has nothing to reload.
            binding.srRefreshContent.isEnabled = false

            binding.lglvSharelinkList.prepare()
            binding.lglvSharelinkList.setOnItemClickListener { _, attached: Any ->
                try {
                    if(attached is ShareLinkItem) {
                        DebugLog.log("linkItem = " + attached)
                        try{
                            // Smart-share links go to whatever app handles ACTION_VIEW for the
                            // URL. Every other type opens ShareLinkContentActivity, titled with
                            // the view model's linkName when it is set, or else the item's display
                            // name. The inner catch also logs the exception startActivity throws
                            // when no app can handle the view intent.
                            if (attached.type === CreatedLinkType.CREATED_LINK_SMART_SHARE) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setData(Uri.parse(attached.link))
                                startActivity(intent)
                            } else {
                                val intent = Intent()
                                intent.putExtra("Open Links directly with Qfile", attached.link)
                                intent.putExtra(
                                    "Link name",
                                    viewModel.linkName.getValue() ?: attached.name
                                )
                                intent.setClass(requireActivity(), ShareLinkContentActivity::class.java)
                                startActivity(intent)
                            }
                        }catch (e:Exception){
                            DebugLog.log(e)
                        }
                    }
                }catch (e:Exception){
                    DebugLog.log(e)
                }
            }
            binding.lglvSharelinkList.findFocus()

            // WAN items are added before LAN items and set networkType to 0 explicitly, while LAN
            // items keep the ShareLinkItem default, which lets the list tell the two groups apart.
            for(link in viewModel.mCreatedWanLinkUrl) {
                val item = ShareLinkItem(
                    link = link.link,
                    type = link.type,
                    name = getString(CreatedLinkType.displayName(link.type)),
                    networkType = 0
                )
                binding.lglvSharelinkList.addWanItem(item)
            }

            for(link in viewModel.mCreatedLanLinkUrl) {
                val item = ShareLinkItem(
                    link = link.link,
                    type = link.type,
                    name = getString(CreatedLinkType.displayName(link.type))
                )
                binding.lglvSharelinkList.addLanItem(item)
            }
            // Notifying once after all the adds refreshes the list a single time instead of after
            // each item.
            binding.lglvSharelinkList.notifyDataSetChanged()
            binding.notifyChange()

            binding.btnCopyAll.setOnClickListener {
                try {
                    // Joins every link with a trailing newline, WAN first and then LAN. For
                    // example, two WAN links and one LAN link give three lines. If both lists are
                    // empty, an empty string is copied and the toast still appears.
                    var link = ""

                    if (!viewModel.mCreatedWanLinkUrl.isEmpty())
                    {
                        for (createLinkResponse in viewModel.mCreatedWanLinkUrl) {
                            link += createLinkResponse.link + "\n"
                        }
                    }

                    if (!viewModel.mCreatedLanLinkUrl.isEmpty())
                    {
                        for (createLinkResponse in viewModel.mCreatedLanLinkUrl) {
                            link += createLinkResponse.link + "\n"
                        }
                    }

                    ActionHelper.setClipBoardText(link)
                    Toast.makeText(context, R.string.copy_clipboard, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    DebugLog.log(e)
                }
            }
        }

        override fun doOnViewDestroyed() {
        }

        override fun doOnOptionItemSelected(itemId: Int): Boolean {
            return when(itemId){
                R.id.action_share_link_send->{
                    // Returns true only when the chooser was started; only then is the view model
                    // released and the dialog closed. Empty share content returns false, and the
                    // dialog stays open.
                    if(sendText(viewModel.shareContent, viewModel.itemList)){
                        viewModel.release(findDialogHost().getDialogHostFragment().viewModelStore)
                        findDialogHost()?.navigateUp()
                        true
                    }else{
                        false
                    }
                }
                else->{
                    false
                }
            }
        }

        /**
         * Releases the shared view model but returns false, so the default back handling still
         * runs after it.
         */
        override fun doOnBackPress():Boolean{
            viewModel.release(findDialogHost().getDialogHostFragment().viewModelStore)
            return false
        }

        /**
         * Null or empty content returns false without starting anything. An EXTRA_SUBJECT is added
         * only when there is exactly one file: the share_Content_template formatted with the app
         * name, followed by that file's name.
         */
        private fun sendText(linkContent: String?, itemList: List<FileItem>):Boolean{
            if(!TextUtils.isEmpty(linkContent)) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, linkContent)
                if (itemList.size == 1) {
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        String.format(
                            resources.getString(R.string.share_Content_template),
                            resources.getString(R.string.app_name)
                        ) + itemList[0].name
                    )
                }
                intent.type = "text/plain"
                startActivity(Intent.createChooser(intent, resources.getString(R.string.share_link)))
                return true
            }
            return false
        }
    }
}
