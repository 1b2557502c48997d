/*
 * Times how long one folder's thumbnails take to arrive. The coroutine in doOnViewCreated gets a
 * session for the main server, reads one page of the folder off the main thread, keeps the
 * connection info and hands the files to FileAdapter. When an image row is bound, loadThumbnail
 * runs. It starts a timed load only the first time a file's cache key is seen and reports it to
 * TestMainVm through startLoadImage. finishLoad follows from the Glide listener, or from a rebind
 * of the row. FileHolder's pendingKey ties a recycled row to the timed request it still owes an
 * end report for.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.ConnectInfo
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfileUrls
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The folder page of one round of the file list loading test: lists the folder of the activity's
 * [TestInput] on the main server and loads the thumbnails of the images the list shows. Each
 * thumbnail is reported to [TestMainVm] when its request starts and when it ends, so the round
 * ends once the last thumbnail on screen has loaded (or failed).
 */
class TestFileListPerformanceFragment : QBU_BaseFragment() {

    companion object {
        /**
         * Only the first 500 entries from offset 0 are requested; no further page is fetched, so
         * the rest of a larger folder is left out of the round.
         */
        private const val PAGE_SIZE = 500
        /**
         * Passed to Glide's override, so each thumbnail is decoded at 100 by 100 pixels whatever
         * the 48 dp view size is.
         */
        private const val THUMB_SIZE_PX = 100
    }

    /**
     * Scoped to the activity, so all timing reports go to the one round state the activity holds.
     */
    private val testVm: TestMainVm by activityViewModels()
    /**
     * Read once from the activity's intent under the extra "test para"; with no activity or no
     * such extra it is null, and doOnViewCreated stops at "No test folder."
     */
    private val testData by lazy {
        activity?.intent?.getParcelableExtra("test para", TestInput::class.java)
    }

    /**
     * Both views exist only between doCreateView and doOnViewDestroyed, where they are set back to
     * null so the destroyed views are not held.
     */
    private var listView: RecyclerView? = null
    private var statusView: TextView? = null
    /**
     * Belongs to the fragment, not the view, so each new RecyclerView is given this same adapter.
     */
    private val adapter = FileAdapter()

    /**
     * Set to the main server's id before listing; it goes into every ServerUrlWrapper with the
     * thumbnail URL.
     */
    private var serverId = ""
    /**
     * Null until the list has loaded; loadThumbnail returns at once while it is null.
     */
    private var connectInfo: ConnectInfo? = null

    /** Keys already reported this round: a row bound again after scrolling is not timed twice. */
    private val reportedKeys = HashSet<String>()

    override fun createConfig(builder: Config.Builder): Config.Builder = builder

    /**
     * The view is built in code: the list fills the frame and the status text sits centred over
     * it, showing "Loading..." until showStatus changes it.
     */
    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        listView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TestFileListPerformanceFragment.adapter
        }
        statusView = TextView(context).apply {
            gravity = Gravity.CENTER
            text = "Loading..."
        }
        return FrameLayout(context).apply {
            addView(listView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(statusView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Without a test folder the coroutine stops with a message and nothing is listed.
            val folder = testData?.targetFolder ?: run {
                showStatus("No test folder.")
                return@launch
            }
            // The test folder was picked on the main server.
            serverId = QfileApplication.sessionModel.appMainServerId.value
            // Waits for the main server's session; with no session, api stays null and the page
            // ends with a connection error.
            val api = QfileApplication.sessionModel.obtainSessionAsync(serverId).await().session
                ?.let { QfileApi.createApi(it) }
            if (api == null) {
                showStatus("Connecting to NAS failed.")
                return@launch
            }
            val settings = Settings()
            // The listing runs on the IO dispatcher, sorted by the stored sort type and direction.
            val result = withContext(Dispatchers.IO) {
                api.list.getFilesInFolder(folder, 0, PAGE_SIZE, settings.sortType, settings.direction)
            }
            // Any result other than CgiResult.Success, or a success without data, counts as a
            // failed request.
            val files = (result as? CgiResult.Success)?.data
            if (files == null) {
                showStatus("File List request fail.")
                return@launch
            }
            DebugLog.log("[QNAPLOG] [LIST]  Dir ${folder.name}  ${files.size} / ${files.total} items")
            // Must be set before adapter.submit, because loadThumbnail returns without loading
            // anything while connectInfo is null.
            connectInfo = api.info.connectInfo
            // Without an image nothing is timed, so the round can't end: say so instead of
            // waiting silently.
            if (files.none { it.type is Type.File.Image }) {
                showStatus("No image in this folder, nothing to time.")
            } else {
                showStatus(null)
            }
            // Replaces the adapter's rows; binding the visible image rows is what starts the timed
            // thumbnails.
            adapter.submit(files)
        }
    }

    override fun doOnViewDestroyed() {
        listView = null
        statusView = null
    }

    /**
     * Null hides the status text and any other text shows it; once the view is gone statusView is
     * null and nothing happens.
     */
    private fun showStatus(text: String?) {
        statusView?.let {
            it.text = text ?: ""
            it.visibility = if (text == null) View.GONE else View.VISIBLE
        }
    }

    /** Loads the thumbnail of an image row, reporting its start and end to the round. */
    private fun loadThumbnail(holder: FileHolder, file: FileItem) {
        // With no connection info, or no URL for this file, the row keeps its default icon and
        // nothing is reported.
        val info = connectInfo ?: return
        val url = QfileUrls.getThumbnailUrl(
            file.source,
            info,
            file.parentPath?.toPathString() ?: "",
            file.name,
            ThumbSize.Small,
            file.category
        ) ?: return
        // The file's cache key names its timing entry and, joined with the Small size name, also
        // the Glide cache key.
        val key = file.cacheKey
        // add returns false for a key already in the set, and the set is never cleared, so a file
        // is timed only on its first bind for this fragment.
        if (!reportedKeys.add(key)) {
            // Shown again after scrolling: loaded without being timed.
            GlideApp.with(this).asBitmap()
                .load(ServerUrlWrapper(serverId, url, "${key}_${ThumbSize.Small.name}", mapOf("x-Forwarded-For" to info.forwardIp)))
                .placeholder(file.type.defaultIconRes)
                .override(THUMB_SIZE_PX)
                .into(holder.icon)
            return
        }
        // Set before the request starts, so a rebind of this row before the load ends can still
        // finish this key through releasePending.
        holder.pendingKey = key
        testVm.startLoadImage(key)
        // The timed load: an error also shows the default icon, and both listener callbacks return
        // false so that Glide still applies the result to the view.
        GlideApp.with(this).asBitmap()
            .load(ServerUrlWrapper(serverId, url, "${key}_${ThumbSize.Small.name}", mapOf("x-Forwarded-For" to info.forwardIp)))
            .placeholder(file.type.defaultIconRes)
            .error(file.type.defaultIconRes)
            .override(THUMB_SIZE_PX)
            // Every round asks the NAS: no cached thumbnail is served (a memory hit would also
            // end the round before the other rows started).
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .listener(object : RequestListener<Bitmap> {
                // A failure ends the thumbnail's timing just as a loaded image does, so one
                // unreachable thumbnail does not keep the round open.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    holder.finishPending(key)
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    holder.finishPending(key)
                    return false
                }
            })
            .into(holder.icon)
    }

    /**
     * The row's views, plus the key of the timed load the row still waits for.
     */
    private inner class FileHolder(row: LinearLayout, val icon: ImageView, val name: TextView) :
        RecyclerView.ViewHolder(row) {
        /** The timed thumbnail this row still waits for. */
        var pendingKey: String? = null

        /**
         * Reports the end of key to the round in every case, but clears pendingKey only when it
         * matches, so a late callback for an older file leaves the current file's pending key in
         * place.
         */
        fun finishPending(key: String) {
            if (pendingKey == key) pendingKey = null
            testVm.finishLoad(key)
        }

        /**
         * The row shows another file: Glide drops the request still running for the old one, so
         * its thumbnail is counted as ended now, or the round would wait for it forever.
         */
        fun releasePending() {
            pendingKey?.let { finishPending(it) }
        }
    }

    /**
     * Keeps its own copy of the files; submit replaces all of them and redraws every row.
     */
    private inner class FileAdapter : RecyclerView.Adapter<FileHolder>() {
        private val files = ArrayList<FileItem>()

        fun submit(list: List<FileItem>) {
            files.clear()
            files.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * For example, at density 2.0 the padding is 16 px and the icon 96 px square, while the
         * name takes the remaining width through its weight of 1.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder {
            val context = parent.context
            val density = context.resources.displayMetrics.density
            val padding = (8 * density).toInt()
            val icon = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            val name = TextView(context).apply { setPadding(padding, 0, padding, 0) }
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val iconSize = (48 * density).toInt()
                addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
                addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            return FileHolder(row, icon, name)
        }

        override fun onBindViewHolder(holder: FileHolder, position: Int) {
            val file = files[position]
            // Settles the previous file's timed load before the row is reused, since its request
            // is about to be replaced.
            holder.releasePending()
            holder.name.text = file.name
            // The default icon shows first; for images the request's placeholder keeps it until
            // the bitmap arrives.
            holder.icon.setImageResource(file.type.defaultIconRes)
            if (file.type is Type.File.Image) {
                loadThumbnail(holder, file)
            } else {
                // Clears any Glide request still tied to this recycled icon, so an image load
                // started for an earlier file cannot later draw over this non-image row.
                GlideApp.with(this@TestFileListPerformanceFragment).clear(holder.icon)
                holder.icon.setImageResource(file.type.defaultIconRes)
            }
        }

        override fun getItemCount(): Int = files.size
    }
}
