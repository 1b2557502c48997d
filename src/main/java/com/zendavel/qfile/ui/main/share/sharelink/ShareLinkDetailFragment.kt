/*
 * Shows the details of one share link, which is passed in as a fragment argument. The item's name
 * goes straight into the included file row. Its path, creator and expiry text are set as
 * data-binding variables. Its icon is loaded with Glide: a server thumbnail is used only when the
 * item has a thumb link, a main server id is present and the share extra info has thumbnails on.
 * Otherwise the item's list image is shown.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.databinding.SharelinkDetailBinding
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.ui.image.GlideApp
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper

class ShareLinkDetailFragment : QBU_BaseFragment() {
    /**
     * Read lazily from the argument bundle, keyed by ShareLinkItem's class name. It throws
     * IllegalStateException on first access if the fragment has no arguments.
     */
    val linkItem: ShareLinkItem by ParcelableLazyArgument(ShareLinkItem::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    lateinit var binding: SharelinkDetailBinding

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SharelinkDetailBinding.inflate(inflater, container, false)
        // Gives the binding the view's lifecycle, so bound observable data updates the views only
        // while this view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnViewDestroyed() {

    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        findToolbarOwner().setTitle(getString(R.string.details))

        linkItem.let {
            binding.includeFileItem.tvTitle.text = it.name
            binding.path = it.fileName
            binding.owner = it.creator
            // The text is the expire_date label, a colon and a space, then expiredMs converted by
            // LinksHelper.
            binding.expirationDate = "${getString(R.string.expire_date)}: ${LinksHelper.convertToDisplayTime(it.expiredMs)}"
            if (it.thumbLink.isNotEmpty()) {
                (QfileApplication.sessionModel.appMainServerId.value)?.let { serverId ->
                    if (QfileApiShareDataManager.getExtraInfo()?.showThumbNail == true && it.thumbLink.isNotEmpty()) {
                        // The server id, the link and a key built as thumbLink + "_" + ssid (for
                        // example "t.jpg_7") are passed to Glide. The image is sized to 100,
                        // center-cropped and rounded with radius 10. listimage stands in while
                        // loading and on failure.
                        GlideApp.with(this)
                                .load(ServerUrlWrapper(serverId, it.thumbLink, "${it.thumbLink}_${it.ssid}"))
                                .transform(CenterCrop(), RoundedCorners(10))
                                .override(100)
                                .placeholder(it.listimage)
                                .error(it.listimage)
                                .into(binding.includeFileItem.ivFolder)
                    } else {
                        // Thumbnails are off here, so the item's own list image is loaded.
                        GlideApp.with(this)
                                .load(it.listimage)
                                .into(binding.includeFileItem.ivFolder)
                    }
                }
            } else {
                // There is no thumb link, so the list image is the only icon.
                GlideApp.with(this)
                        .load(it.listimage)
                        .into(binding.includeFileItem.ivFolder)
            }
        }
    }
}
