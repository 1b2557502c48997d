/*
 * Pages through the photo play list with a ViewPager2. Its adapter makes one full-size ImageView a
 * page and loads each photo with Glide from modelOf. The pager is set to the list's start index
 * only on a first creation. Each page change makes the active photo player jump to that index.
 * Finishing the activity releases the photo player.
 */
package com.zendavel.qfile.ui.player.photo

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import com.zendavel.qfile.ui.player.BasePlayerActivity
import com.lanmetro.base.wrapper2.login.process.SessionModel
import java.io.File
import java.net.URLEncoder

/**
 * Shows the photos of [MediaPlayManager.photoData] one a page, from its start index; swiping
 * moves the photo player to that photo and a tap shows or hides the system bars. Photos of the
 * NAS are read through its viewer call, local ones from their files.
 */
class PhotoPlayerActivity : BasePlayerActivity() {

    /**
     * Set only after the empty-list check, and nothing reads it when the screen closed early.
     */
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is read once here; later changes to the play list do not reach the adapter.
        val items = MediaPlayManager.photoData.playList.value.getData()
        // An empty list has nothing to show, so the screen closes before any view is set.
        if (items.isEmpty()) {
            finish()
            return
        }
        pager = ViewPager2(this).apply { setBackgroundColor(Color.BLACK) }
        setContentView(pager)
        pager.adapter = PhotoAdapter(items)
        // After a restore the start index is not forced again.
        if (savedInstanceState == null) {
            pager.setCurrentItem(MediaPlayManager.photoData.startIndex.value, false)
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Pages and play list share positions, so the selected page's index is the item
                // the player jumps to.
                MediaPlayManager.photo.activePlayer.value.jump(position)
            }
        })
    }

    override fun onDestroy() {
        // Only a real close releases the player; a configuration change keeps it.
        if (isFinishing) MediaPlayManager.photo.release()
        super.onDestroy()
    }

    /** What Glide loads for [media]: its file, the NAS's viewer URL, or null when it can't be had. */
    private fun modelOf(media: MediaInfo): Any? {
        // No model here, so Glide shows the error icon instead.
        if (media is MediaInfo.CloudPhoto) return null
        if (media.source is Source.Local) return File(media.path)
        // Without connection info there is no URL to build, so null again.
        val info = QfileApiShareDataManager.getConnectInfo() ?: return null
        // Each query value is URL-encoded as UTF-8, so spaces and slashes in the sid, folder or
        // name survive.
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        // A root file such as "/a.jpg" gives an empty folder, which becomes "/".
        val folder = media.path.substringBeforeLast('/').ifEmpty { "/" }
        // the original (rule 1) or the NAS's medium thumbnail (640), as the settings say
        val original = Settings().viewPhotoRule == 1
        val url = if (original) info.urlPrefix + "/cgi-bin/filemanager/utilRequest.cgi?func=get_viewer&sid=" + enc(info.sid) +
            "&source_path=" + enc(folder) + "&source_file=" + enc(media.name)
        else info.urlPrefix + "/cgi-bin/filemanager/utilRequest.cgi?func=get_thumb&sid=" + enc(info.sid) +
            "&path=" + enc(folder) + "&name=" + enc(media.name) + "&size=640"
        val serverUid = SessionModel.getInstance().appMainServerId.value
        // The third value joins path, modified time and the original flag, e.g.
        // "/p/a.jpg_42_false", so it differs when the photo changes or the setting flips.
        return ServerUrlWrapper(serverUid, url, "${media.path}_${media.modifiedTime}_$original", xForwardIp = info.forwardIp)
    }

    private inner class PhotoAdapter(val items: List<MediaInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // A tap on any photo toggles the player UI through the base activity's playerUiVm.
                setOnClickListener { playerUiVm.triggerShowHide() }
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val item = items[position]
            // Each bind starts a new load into the same view; Glide cancels the view's earlier
            // request, so a recycled page does not show the old photo.
            GlideApp.with(image).load(modelOf(item)).error(item.typeIconRes()).into(image)
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * A file uses its own type's icon; any other item, or one with no icon, falls back to the
     * image icon.
     */
    private fun MediaInfo.typeIconRes(): Int = (this as? MediaInfo.OfFile)?.file?.type?.defaultIconRes
        ?: com.zendavel.qfile.data.file.Type.File.Image.defaultIconRes
}
