/*
 * Shows the stored speed test runs for one direction, upload or download, picked by the Args
 * passed in, and lets the user expand a run, share its result text or clear every run of that
 * direction. After the view is created, a coroutine collects the DAO's run stream for the type's
 * name while the view is at least STARTED, submits each list to the adapter, toggles the empty
 * label and refreshes the options menu. hasHistory is the state shared by that collector, the menu
 * preparation and the clear-all handler. The nested adapter tracks expanded rows by run id.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.DevTransferSpeedHistoryFragmentBinding
import com.zendavel.qfile.databinding.DevTransferSpeedHistoryItemBinding
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestType
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class DevTransferSpeedHistoryFragment : QBU_BaseFragment() {
    companion object {
        private const val ICON_ALPHA_ENABLED = 255
        private const val ICON_ALPHA_DISABLED = 100
    }

    @Parcelize
    data class Args(val type: SpeedTestType) : Parcelable

    /**
     * Read lazily from the arguments bundle under the Args class name; with no bundle set, the
     * lambda throws IllegalStateException on first access.
     */
    internal val args: Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    private var _binding: DevTransferSpeedHistoryFragmentBinding? = null
    /**
     * Valid only between doCreateView and doOnViewDestroyed; reading it outside that span throws
     * NullPointerException from the !! assertion.
     */
    internal val binding: DevTransferSpeedHistoryFragmentBinding
        get() = _binding!!

    /**
     * Built on first use and then kept, so the first access needs the fragment attached, since
     * requireContext throws otherwise.
     */
    internal val dao: SpeedTestHistoryDao by lazy {
        SpeedTestHistoryDb.get(requireContext()).history()
    }

    /**
     * Mirrors whether the last collected list was non-empty; it starts false, so clear-all stays
     * disabled until a non-empty list arrives.
     */
    private var hasHistory = false

    private val typeLabel: String
        get() = if (args.type == SpeedTestType.UPLOAD) "upload" else "download"

    override fun createConfig(builder: Config.Builder): Config.Builder {
        val title = if (args.type == SpeedTestType.UPLOAD) "Upload History" else "Download History"
        return builder
            .setToolbarTitle(title)
            .setOptionMenuId(R.menu.dev_transfer_speed_history)
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DevTransferSpeedHistoryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = HistoryAdapter(onShare = { share(it.resultText) })
        binding.rvHistory.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHistory.adapter = adapter
        binding.tvEmpty.text = "No $typeLabel speed test history"

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted on return,
            // so binding is only touched while the view exists.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dao.runs(args.type.name).collect { runs ->
                    adapter.submitList(runs)
                    binding.tvEmpty.isVisible = runs.isEmpty()
                    val hh = runs.isNotEmpty()
                    // The menu is rebuilt only on a transition: going from 3 runs to 4 does
                    // nothing, while going from 1 to 0 disables clear-all.
                    if (hasHistory != hh) {
                        hasHistory = hh
                        activity?.invalidateOptionsMenu()
                    }
                }
            }
        }
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        menu.findItem(R.id.action_speed_history_clear_all)?.let {
            it.isEnabled = hasHistory
            // With the item disabled, the icon is drawn at alpha 100 of 255 so it looks dimmed.
            it.icon?.alpha = if (hasHistory) ICON_ALPHA_ENABLED else ICON_ALPHA_DISABLED
        }
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.action_speed_history_clear_all -> {
                // Covers a click that arrives before the menu has been re-prepared for an empty
                // list.
                if (!hasHistory) return true
                AlertDialog.Builder(requireContext())
                    .setTitle("Clear All")
                    .setMessage("Delete all $typeLabel speed test history?")
                    .setPositiveButton(R.string.delete) { _, _ ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Nothing here updates the UI; the empty label and the menu state
                            // change only through the runs collector.
                            dao.deleteAll(args.type.name)
                        }
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
                return true
            }
        }
        return false
    }

    override fun doOnViewDestroyed() {
        _binding = null
    }

    private fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // A null title leaves the chooser with no custom heading.
        startActivity(Intent.createChooser(send, null))
    }

    private class HistoryAdapter(
        private val onShare: (SpeedTestRunEntity) -> Unit,
    ) : ListAdapter<SpeedTestRunEntity, HistoryAdapter.Holder>(Diff) {
        /**
         * Keyed by run id rather than position, so a row stays expanded when other rows are
         * inserted or removed.
         */
        private val expandedIds = mutableSetOf<Long>()

        init {
            // Ids come from the run id, so each run in a submitted list needs a distinct id.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long = getItem(position).id

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = DevTransferSpeedHistoryItemBinding.inflate(inflater, parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = getItem(position)
            val expanded = item.id in expandedIds

            val header = SpeedTestHistoryMapper.header(item)
            // The header may hold fewer than two entries; any missing entry shows as empty text.
            holder.binding.tvTitle.text = header.getOrElse(0) { "" }
            holder.binding.tvSubtitle.text = header.getOrElse(1) { "" }

            holder.binding.layoutDetail.isVisible = expanded
            // Detail text is built only for expanded rows.
            holder.binding.tvResult.text = if (expanded) SpeedTestHistoryMapper.detail(item) else ""

            holder.binding.root.setOnClickListener {
                // remove returns false when the id was absent, so a click toggles the row:
                // collapsed id 7 gets added, and expanded id 7 gets removed.
                if (!expandedIds.remove(item.id)) expandedIds.add(item.id)
                // Uses the holder's current position, not the position captured at bind time,
                // since rows may have moved since then.
                notifyItemChanged(holder.bindingAdapterPosition)
            }

            holder.binding.btnShare.setOnSingleClickListener {
                onShare(item)
            }
        }

        // Forget expanded state of runs that are no longer listed
        override fun onCurrentListChanged(
            previousList: MutableList<SpeedTestRunEntity>,
            currentList: MutableList<SpeedTestRunEntity>
        ) {
            expandedIds.retainAll(currentList.map { it.id }.toSet())
        }

        class Holder(val binding: DevTransferSpeedHistoryItemBinding) : RecyclerView.ViewHolder(binding.root)

        private object Diff : DiffUtil.ItemCallback<SpeedTestRunEntity>() {
            override fun areItemsTheSame(oldItem: SpeedTestRunEntity, newItem: SpeedTestRunEntity): Boolean = oldItem.id == newItem.id
            /**
             * Compares whole items with equals, so a change in any field rebinds that row.
             */
            override fun areContentsTheSame(oldItem: SpeedTestRunEntity, newItem: SpeedTestRunEntity): Boolean = oldItem == newItem
        }
    }
}
