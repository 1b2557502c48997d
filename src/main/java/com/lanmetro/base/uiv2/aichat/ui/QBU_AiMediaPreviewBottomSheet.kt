/*
 * A bottom sheet that shows a title, an optional description and a grid of media thumbnails, all
 * read from the arguments Bundle that newInstance builds. onViewCreated unpacks those arguments,
 * picks a column count from spanCountOverride or the screen configuration, and attaches a
 * MediaThumbAdapter. Each cell is drawn with the injected imageLoader, or the parent
 * QBU_AiChatFragment's loader, or a plain URI load as the last fallback. onDestroyView detaches
 * the adapter again.
 */
package com.lanmetro.base.uiv2.aichat.ui

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanmetro.base.uiv2.R

/**
 * AI Chat 媒體縮圖預覽 BottomSheet。
 *
 * - 手機直向：3 欄，橫向：4 欄
 * - 平板直向：5 欄，橫向：5 欄
 */
class QBU_AiMediaPreviewBottomSheet : BottomSheetDialogFragment() {

    /** 強制指定欄數；null 時依螢幕自動決定 */
    var spanCountOverride: Int? = null

    /**
     * 縮圖載入器，由 caller 注入。
     * 未注入時改用上層 QBU_AiChatFragment 提供的 loader。
     */
    var imageLoader: ((ImageView, String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.qbu_sheet_aichat_media_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 未注入 loader 時，向上層 QBU_AiChatFragment 取得。
        if (imageLoader == null) {
            // This fallback only works when the sheet is shown as a child of QBU_AiChatFragment;
            // otherwise the loader stays null and the adapter uses setImageURI.
            imageLoader = (parentFragment as? QBU_AiChatFragment)?.onCreateMediaImageLoader()
        }

        // Without arguments (not created through newInstance), the inflated layout is left as is
        // and the grid gets no adapter.
        val args = arguments ?: return
        val title = args.getString(KEY_TITLE, "")
        val description = args.getString(KEY_DESCRIPTION, "")
        // Missing lists become empty. If durations is shorter than paths, the adapter's getOrNull
        // covers the extra positions.
        val mediaPaths = args.getStringArrayList(KEY_MEDIA_PATHS) ?: arrayListOf()
        val isVideoFlags = args.getBooleanArray(KEY_IS_VIDEO_FLAGS)?.toList() ?: emptyList()
        val mediaDurations = args.getStringArrayList(KEY_MEDIA_DURATIONS) ?: arrayListOf()

        view.findViewById<TextView>(R.id.tv_title).text = title

        val tvDescription = view.findViewById<TextView>(R.id.tv_description)
        // getString with a default never yields null here. An empty description hides the view so
        // it leaves no blank gap.
        if (description!!.isNotEmpty()) {
            tvDescription.text = description
            tvDescription.visibility = View.VISIBLE
        } else {
            tvDescription.visibility = View.GONE
        }

        val rvMediaGrid = view.findViewById<RecyclerView>(R.id.rv_media_grid)
        // The column count is resolved once, when the view is created.
        val spanCount = resolveSpanCount()
        rvMediaGrid.layoutManager = GridLayoutManager(requireContext(), spanCount)
        rvMediaGrid.adapter = MediaThumbAdapter(mediaPaths, isVideoFlags, mediaDurations, imageLoader)
    }

    override fun onDestroyView() {
        // Detaching the adapter drops its references to the path lists and the loader while the
        // fragment itself may outlive its view.
        view?.findViewById<RecyclerView>(R.id.rv_media_grid)?.adapter = null
        super.onDestroyView()
    }

    // ─── 欄數解析 ───────────────────────────────────────────

    private fun resolveSpanCount(): Int {
        // The override is used as given, with no range check; GridLayoutManager rejects counts
        // below 1.
        spanCountOverride?.let { return it }
        val config = resources.configuration
        // A smallest width of 600dp or more counts as a tablet. For example, a 411dp phone in
        // landscape gets 4 columns, and an 800dp tablet gets 5 in either orientation.
        val isTablet = config.smallestScreenWidthDp >= 600
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE

        return when {
            isTablet && isLandscape -> TABLET_LANDSCAPE
            isTablet -> TABLET_PORTRAIT
            isLandscape -> PHONE_LANDSCAPE
            else -> PHONE_PORTRAIT
        }
    }

    // ─── RecyclerView Adapter ────────────────────────────────

    private class MediaThumbAdapter(
        private val paths: List<String>,
        private val isVideo: List<Boolean>,
        private val durations: List<String>,
        private val imageLoader: ((ImageView, String) -> Unit)?
    ) : RecyclerView.Adapter<MediaThumbAdapter.VH>() {

        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivThumb: ImageView = itemView.findViewById(R.id.iv_thumbnail)
            /**
             * Nullable because findViewById returns null when the row layout has no tv_duration.
             */
            val tvDuration: TextView? = itemView.findViewById(R.id.tv_duration)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.qbu_row_aichat_media_thumb, parent, false)
            return VH(itemView)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val path = paths[position]

            // 強制正方形 — 等子項完成 layout 後讀 width 設定 height
            holder.itemView.post {
                val width = holder.itemView.width
                if (width > 0) {
                    holder.ivThumb.layoutParams = holder.ivThumb.layoutParams.apply {
                        height = width
                    }
                }
            }

            // 有 loader 時交給 loader；否則直接以 URI 設定，失敗時顯示預設圖示。
            val loader = imageLoader
            if (loader != null) {
                loader(holder.ivThumb, path)
            } else {
                try {
                    holder.ivThumb.setImageURI(Uri.parse(path))
                } catch (e: Exception) {
                    // If the URI load throws, the cell shows the stock gallery icon instead.
                    holder.ivThumb.setImageResource(android.R.drawable.ic_menu_gallery)
                }
            }

            // 影片時長標籤
            val duration = durations.getOrNull(position).orEmpty()
            // Positions with no duration, or an empty one, hide the label. This also resets views
            // that were recycled from a labelled cell.
            if (duration.isNotEmpty()) {
                holder.tvDuration?.text = duration
                holder.tvDuration?.visibility = View.VISIBLE
            } else {
                holder.tvDuration?.visibility = View.GONE
            }
        }

        /**
         * The grid size follows paths alone; the flags and durations lists are not checked against
         * it.
         */
        override fun getItemCount(): Int = paths.size
    }

    companion object {
        const val TAG = "QBU_AiMediaPreviewBottomSheet"
        private const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_MEDIA_PATHS = "mediaPaths"
        private const val KEY_IS_VIDEO_FLAGS = "isVideoFlags"
        private const val KEY_MEDIA_DURATIONS = "mediaDurations"

        // 欄數常數
        private const val PHONE_PORTRAIT = 3
        private const val PHONE_LANDSCAPE = 4
        private const val TABLET_PORTRAIT = 5
        private const val TABLET_LANDSCAPE = 5

        /**
         * The values go into a Bundle so they survive fragment recreation. The Boolean list is
         * stored as a primitive BooleanArray, which is the type onViewCreated reads back.
         */
        fun newInstance(
            title: String,
            description: String,
            mediaPaths: ArrayList<String>,
            isVideoFlags: ArrayList<Boolean>,
            mediaDurations: ArrayList<String> = arrayListOf()
        ): QBU_AiMediaPreviewBottomSheet =
            QBU_AiMediaPreviewBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_DESCRIPTION, description)
                    putStringArrayList(KEY_MEDIA_PATHS, mediaPaths)
                    putBooleanArray(KEY_IS_VIDEO_FLAGS, isVideoFlags.toBooleanArray())
                    putStringArrayList(KEY_MEDIA_DURATIONS, mediaDurations)
                }
            }
    }
}
