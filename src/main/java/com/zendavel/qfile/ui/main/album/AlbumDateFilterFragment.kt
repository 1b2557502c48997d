/*
 * A date-filter panel lets the user choose Any, an exact day or a day range for one album bucket,
 * then commits the choice to the parent fragment's view model. The fragment inflates a data-bound
 * layout backed by PanelVm and seeds PanelVm from the parent's applied filter on first creation.
 * It then turns PanelVm's one-shot events into dialogs, the apply call or a back-stack pop.
 * PanelVm keeps the option and three days as LiveData, derives display strings and visibility
 * flags from them, and builds a DateFilter only in doApply. Day pickers name their field by a
 * PICK_* integer, which goes out in pickDayEvent and comes back through onDayPicked and
 * initTimeFor.
 */
package com.zendavel.qfile.ui.main.album

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.AlbumDateFilterFragmentBinding
import com.zendavel.qfile.model.media.DateFilter
import com.zendavel.qfile.model.media.FilterDay
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

/**
 * [QBU_BaseFragment] body of the date-filter panel.
 *
 * Talks to the host (`AlbumContentViewModel`) directly via `requireParentFragment()`'s view model:
 *   - apply -> `albumVm.applyDateFilter(bucketId, filter)`, then `findManageFragmentHost().popBackStack()`
 *
 * The currently-applied filter is read from `albumVm.appliedDateFilter`.
 */
class AlbumDateFilterFragment : QBU_BaseFragment() {

    /**
     * Set in doCreateView and cleared in doOnViewDestroyed, so binding throws if it is read
     * outside that window.
     */
    private var _binding: AlbumDateFilterFragmentBinding? = null
    private val binding get() = _binding!!

    // Bucket-scoped VM owned by the parent fragment
    private val albumVm: AlbumContentViewModel by viewModels(ownerProducer = { requireParentFragment() })

    // Panel-local state (Option selection, day pickers)
    val panelVm: PanelVm by viewModels()

    // Resolved from the fragment argument set by newInstance.
    private val bucketId: String by lazy { arguments?.getString(ARG_BUCKET_ID).orEmpty() }

    override fun createConfig(builder: Config.Builder): Config.Builder = builder
        .setOptionMenuId(R.menu.date_filter_panel_menu)
        .setToolbarTitleRes(R.string.filter)

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AlbumDateFilterFragmentBinding.inflate(inflater, container, false)
        // The view lifecycle owner lets the layout's LiveData bindings refresh the UI and stop
        // once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = panelVm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Switch toolbar nav icon to the panel close X.
        findToolbarOwner()?.setHomeAsUp(true, R.drawable.qbu_ic_icon_action_close)

        // Initialize panel state from the currently applied filter on first creation.
        if (savedInstanceState == null) {
            // A null value, meaning nothing has been applied yet, is treated as Any.
            val applied = albumVm.appliedDateFilter.value ?: DateFilter.Any
            panelVm.initFrom(applied)
        }

        // Wire panel-internal events to fragment-mediated dialogs.
        panelVm.selectTypeEvent.observe(viewLifecycleOwner) {
            // Shown in the child fragment manager with an empty arguments bundle.
            AlbumDateOptionDialog().apply { arguments = bundleOf() }.show(childFragmentManager, null)
        }
        // which is one of the PICK_* constants and is forwarded unchanged to the picker.
        panelVm.pickDayEvent.observe(viewLifecycleOwner) { which ->
            AlbumDatePickDialog.newInstance(which).show(childFragmentManager, null)
        }
        panelVm.applyEvent.observe(viewLifecycleOwner) { filter ->
            albumVm.applyDateFilter(bucketId, filter)
            // The filter reaches the host view model before the panel leaves the back stack.
            findManageFragmentHost().popBackStack()
        }
        panelVm.invalidRangeEvent.observe(viewLifecycleOwner) {
            // The panel stays open and nothing is applied, so the user can correct the range.
            val args = MaterialMessageDialog.Args(
                dialogTag = "DateFilterInvalidRange",
                message = QBU_AndroidResourceString.create(R.string.start_time_can_not_be_greater_than_end_time),
                positiveBtnText = getString(R.string.ok),
            )
            MaterialMessageDialog().apply {
                // The dialog reads its Args from the bundle under the Args class name.
                arguments = Bundle().also { it.putParcelable(MaterialMessageDialog.Args::class.java.name, args) }
            }.show(childFragmentManager, null)
        }
    }

    /**
     * Resetting changes only the panel's draft; the host's filter stays the same until Apply.
     */
    override fun doOnOptionItemSelected(itemId: Int): Boolean = when (itemId) {
        R.id.menu_date_filter_reset -> {
            panelVm.reset()
            true
        }

        else -> false
    }

    override fun doOnBackPress(): Boolean = false

    override fun doOnViewDestroyed() {
        _binding = null
    }

    companion object {
        private const val ARG_BUCKET_ID = "bucket_id"

        /**
         * Keeping the id in arguments lets it survive fragment recreation, where bucketId re-reads
         * it lazily.
         */
        fun newInstance(bucketId: String): AlbumDateFilterFragment =
            AlbumDateFilterFragment().apply {
                arguments = Bundle().apply { putString(ARG_BUCKET_ID, bucketId) }
            }
    }

    /**
     * Panel-local view model. Edits made in the panel reach the host only when the user hits Apply.
     */
    class PanelVm : ViewModel() {

        enum class Option {
            ANY, EXACTLY, BETWEEN;

            @StringRes
            fun displayStringId(): Int = when (this) {
                ANY -> R.string.any
                EXACTLY -> R.string.is_exactly
                BETWEEN -> R.string.is_between
            }
        }

        /**
         * The application context is used only to resolve optionText, so the view model holds no
         * activity reference.
         */
        private val ctx: Context = QfileApplication.applicationContext

        val option = MutableLiveData(Option.ANY)
        /**
         * Each day defaults to the day on which PanelVm is constructed.
         */
        val exactlyDay = MutableLiveData(FilterDay.today())
        val fromDay = MutableLiveData(FilterDay.today())
        val toDay = MutableLiveData(FilterDay.today())

        // Derived display strings bound by the layout
        val optionText: LiveData<String> = option.map { ctx.getString(it.displayStringId()) }
        val exactlyText: LiveData<String> = exactlyDay.map { it.toDisplayString() }
        val fromText: LiveData<String> = fromDay.map { it.toDisplayString() }
        val toText: LiveData<String> = toDay.map { it.toDisplayString() }

        // Bool helpers for the layout's "show field only when applicable" wiring
        val showSingleInput: LiveData<Boolean> = option.map { it == Option.EXACTLY }
        /**
         * With ANY, both flags are false, so no day field is shown.
         */
        val showFromToInput: LiveData<Boolean> = option.map { it == Option.BETWEEN }

        // Events
        val selectTypeEvent = LiveEvent<Unit>()
        val pickDayEvent = LiveEvent<Int>() // value = which: 0=exactly, 1=from, 2=to
        val applyEvent = LiveEvent<DateFilter>()
        val invalidRangeEvent = LiveEvent<Unit>()

        // Actions
        fun doSelectType() { selectTypeEvent.value = Unit }
        fun pickExactly() { pickDayEvent.value = PICK_EXACTLY }
        fun pickFrom() { pickDayEvent.value = PICK_FROM }
        fun pickTo() { pickDayEvent.value = PICK_TO }

        /**
         * Only this method turns the draft into a DateFilter. EXACTLY and BETWEEN fall back to
         * today for any null day. A null option takes the else branch and applies Any. For
         * BETWEEN, when isValid is false only invalidRangeEvent fires and applyEvent stays silent.
         */
        fun doApply() {
            when (option.value) {
                Option.EXACTLY -> applyEvent.value = DateFilter.Exactly(exactlyDay.value ?: FilterDay.today())
                Option.BETWEEN -> {
                    val between = DateFilter.Between(fromDay.value ?: FilterDay.today(), toDay.value ?: FilterDay.today())
                    if (between.isValid) applyEvent.value = between else invalidRangeEvent.value = Unit
                }
                else -> applyEvent.value = DateFilter.Any
            }
        }

        /**
         * Days go back to today as well, so switching the option after a reset shows today instead
         * of stale picks.
         */
        fun reset() {
            option.value = Option.ANY
            exactlyDay.value = FilterDay.today()
            fromDay.value = FilterDay.today()
            toDay.value = FilterDay.today()
        }

        // State setters
        fun initFrom(applied: DateFilter) {
            // Any leaves the three days untouched, so they keep their today defaults.
            when (applied) {
                is DateFilter.Exactly -> { option.value = Option.EXACTLY; exactlyDay.value = applied.day }
                is DateFilter.Between -> {
                    option.value = Option.BETWEEN; fromDay.value = applied.from; toDay.value = applied.to
                }
                is DateFilter.Any -> option.value = Option.ANY
            }
        }

        fun onOptionSelected(selected: Option) { option.value = selected }

        /**
         * A which value outside the three PICK_* constants is ignored.
         */
        fun onDayPicked(which: Int, day: FilterDay) {
            when (which) {
                PICK_EXACTLY -> exactlyDay.value = day
                PICK_FROM -> fromDay.value = day
                PICK_TO -> toDay.value = day
            }
        }

        /**
         * Gives the picker its preselected time: the field's day, or today when it is null, as
         * start millis. Any which other than PICK_EXACTLY or PICK_FROM reads toDay.
         */
        fun initTimeFor(which: Int): Long {
            val day = when (which) {
                PICK_EXACTLY -> exactlyDay.value
                PICK_FROM -> fromDay.value
                else -> toDay.value
            }
            return (day ?: FilterDay.today()).startMillis()
        }

        companion object {
            /**
             * These values travel through pickDayEvent to the picker dialog and back, so they must
             * stay distinct and match the branches in onDayPicked and initTimeFor.
             */
            const val PICK_EXACTLY = 0
            const val PICK_FROM = 1
            const val PICK_TO = 2
        }
    }
}
