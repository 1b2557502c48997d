/*
 * Lists cloud spaces as rows of a single header group in a list-mode grid view. prepare switches
 * to list mode, maps SpaceHolder's layout to both view modes and creates the group.
 * setCloudSpaceList then rebuilds that group from scratch. SpaceHolder.extraDataBind shows each
 * space's region and quota, colours the used quota by how full the space is, and reduces the
 * space's sources to one bracketed state line.
 */
package com.zendavel.qfile.ui.widget.recyclerview.cloud

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toSizeString
import com.zendavel.qfile.databinding.BaseSpaceItemBinding
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class CloudSpaceRecyclerView : QBU_HeaderGridListViewV2 {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Stays -1 until prepare has added the header group; setCloudSpaceList adds its items to
     * whatever id this holds.
     */
    var group = -1

    var config: QBU_DisplayConfig = QBU_DisplayConfig(true, false)

    override fun prepare() {
        // Rows change without animation, including the full rebuilds done by setCloudSpaceList.
        itemAnimator = null
        super.prepare()
        // 1 = list display mode
        setDisPlayMode(1)
        val mappingPair = registerLayoutPair(SpaceHolder::class.java, R.layout.base_space_item)
        // The same holder and layout serve both view modes.
        val pairs = registerViewModeLayoutMapping(mappingPair, mappingPair)
        group = addHeaderGroup("", pairs, config, null, "")
    }

    fun setCloudSpaceList(spacelist: List<CloudSpace>) {
        // Old items are removed first, so a repeated call replaces the list rather than appending
        // to it.
        clearAllChild()
        spacelist.forEach { space ->
            addItem(space.name, space, config, group)
        }
        notifyDataSetChanged()
    }

    override fun createVerticalItemDecorator(): RecyclerView.ItemDecoration {
        // An ItemDecoration with no overrides adds no offsets or dividers between rows.
        return NoDecoration()
    }

    inner class NoDecoration: RecyclerView.ItemDecoration()

    class SpaceHolder(itemView: View): QBU_BaseViewHolder(itemView){

        lateinit var binding: BaseSpaceItemBinding

        override fun bindView(itemView: View) {
            binding = BaseSpaceItemBinding.bind(itemView)
            mTitle = itemView.findViewById(R.id.tv_space_name)
            mInfoIcon = itemView.findViewById(R.id.iv_info)
            mCheckIcon = itemView.findViewById(R.id.iv_check)
        }

        override fun extraDataBind(extraData: Any?) {
            // Anything other than a CloudSpace returns early and leaves the texts from the row's
            // previous binding.
            val space = extraData as? CloudSpace ?: return
            mTitle.text = space.name
            binding.tvSpaceRegion.text = space.getReadableRegion(itemView.context)
            binding.tvSpaceUsedQuota.text = space.quota.used.toSizeString(mContext)
            binding.tvSpaceTotalQuota.text = space.quota.total.toSizeString(mContext)

            // Uses float division: 9.5 GB used of 10 GB gives 95 and the near-full colour. With a
            // total of 0, the result is 0 when nothing is used, because NaN becomes 0. Otherwise
            // it is Int.MAX_VALUE, because Infinity becomes Int.MAX_VALUE.
            val quotaPercentage = ((space.quota.used.toFloat() / space.quota.total) * 100).toInt()
            val quotaColor = when {
                quotaPercentage >= 100 -> R.color.cloud_space_quota_full
                quotaPercentage >= 90 -> R.color.cloud_space_quota_near_full
                else -> R.color.cloud_space_quota_available
            }
            binding.tvSpaceUsedQuota.setTextColor(
                mContext.resources.getColor(
                    quotaColor, null
                )
            )

            var hasFree = false
            var sourceExpiredCount = 0
            var soonExpiredSource: CloudSpace.Source? = null
            // Free sources only set hasFree. Paid sources are counted when their grace period has
            // expired, and the one with the latest expiresAt is kept.
            space.sources.forEach {
                if (it.type == CloudSpace.Source.Type.Free) {
                    hasFree = true
                } else {
                    if (it.gracePeriodStatus == CloudSpace.Source.GracePeriodStatus.GraceExpired) {
                        sourceExpiredCount += 1
                    }

                    if (it.expiresAt != null) {
                        if (soonExpiredSource == null || it.expiresAt!! > soonExpiredSource!!.expiresAt!!) {
                            soonExpiredSource = it
                        }
                    }
                }
            }

            // One is subtracted when any free source exists. For example, three sources with one
            // free give 2. If both paid sources are grace-expired and neither has an expiry date,
            // the state reads as expired.
            val paidSourceCount = space.sources.count() - (if (hasFree) 1 else 0)

            // Checked in order: a known expiry date wins over the all-expired message, which wins
            // over the free-trial note.
            val sourceState = when {
                soonExpiredSource != null -> {
                    val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                    val formattedDate = soonExpiredSource!!.expiresAt?.let {
                        val date = it
                        dateFormat.format(date)
                    } ?: ""
                    mContext.getString(R.string.source_state_valid_until, formattedDate)
                }
                sourceExpiredCount > 0 && sourceExpiredCount == paidSourceCount -> mContext.getString(R.string.subscription_expired)
                hasFree == true -> mContext.getString(R.string.source_state_free_trial)
                else -> ""
            }
            // An empty state clears the existing text.
            binding.tvSpaceSourceState.text = if (sourceState.isNotEmpty()) "($sourceState)" else ""
        }
    }
}
