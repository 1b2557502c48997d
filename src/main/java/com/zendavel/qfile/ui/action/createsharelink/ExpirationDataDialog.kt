/*
 * Shows a dialog where the user picks how a share link expires: after a number of days and hours,
 * at a chosen date and time, or never. The choice lives in a small ViewModel's LiveData, which
 * starts from the mode passed in the fragment arguments. Each row click opens a picker or writes a
 * new mode. An observer redraws the three row states from whatever mode is current. Confirming
 * dismisses the dialog and hands the current mode to the parent fragment manager as a fragment
 * result.
 */
package com.zendavel.qfile.ui.action.createsharelink

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.action.sharlink.ExpirationMode
import com.zendavel.qfile.databinding.LayoutFileActionExpirationDateBinding
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.debugtools.DebugLog
import java.util.Calendar

class ExpirationDataDialog : BaseRoundDialogFragment() {

    /**
     * Read lazily from the fragment arguments under the ExpirationMode class name, so the caller
     * must put the mode there before the dialog is shown; missing arguments throw.
     */
    private val initialMode: ExpirationMode by ParcelableLazyArgument<ExpirationMode>(ExpirationMode::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * The factory builds the ViewModel only when none exists yet for this fragment, so initialMode
     * seeds the selection once and later edits survive recreation.
     */
    val vm: UserSelectedExpirationVm by viewModels {
        SimpleViewModelFactory { UserSelectedExpirationVm(initialMode) }
    }

    private lateinit var binding: LayoutFileActionExpirationDateBinding
    /**
     * Reassigned on each opening of the date picker; only the latest instance is kept.
     */
    private lateinit var datePickerDialog: DatePickerDialog

    class UserSelectedExpirationVm(initialMode: ExpirationMode) : ViewModel() {
        val expirationMode = MutableLiveData(initialMode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutFileActionExpirationDateBinding.inflate(inflater, container, false)
            .also {
                it.lifecycleOwner = viewLifecycleOwner
            }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exactly one of the three binding flags is set true per mode; AlwaysValid leaves the two
        // text strings as they were.
        vm.expirationMode.observe(viewLifecycleOwner) { mode ->
            when (mode) {
                is ExpirationMode.ExpireIn -> {
                    binding.isExpiredIn = true
                    binding.isExpiredUntil = false
                    binding.isAlwaysValid = false
                    binding.expireInString = ExpirationMode.getModeString(this.requireContext(), mode, false)
                }

                is ExpirationMode.ValidUntil -> {
                    binding.isExpiredIn = false
                    binding.isExpiredUntil = true
                    binding.isAlwaysValid = false
                    binding.expireUntilString = ExpirationMode.getModeString(this.requireContext(), mode, false)
                }

                is ExpirationMode.AlwaysValid -> {
                    binding.isExpiredIn = false
                    binding.isExpiredUntil = false
                    binding.isAlwaysValid = true
                }
            }
        }
        binding.llExpireIn.setOnClickListener {
            showDayHourPicker()
        }
        binding.llValidUntil.setOnClickListener {
            showUntilValidPicker()
        }
        binding.llAlwaysValid.setOnClickListener {
            vm.expirationMode.value = ExpirationMode.AlwaysValid
        }
        binding.bConfirm.setOnClickListener {
            onConfirm()
        }
        binding.bCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun showDayHourPicker() {
        val dialogContext = ContextThemeWrapper(context, R.style.CommonDialog)
        val dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.dialog_share_link_expire_in, null)
        val npDay: NumberPicker = dialogView.findViewById(R.id.np_day)
        val npHour: NumberPicker = dialogView.findViewById(R.id.np_hour)
        // If the current mode is already ExpireIn, its day and hour are copied into a new object
        // edited by the pickers below. Otherwise a new ExpireIn with its default day and hour is used.
        val selectedMode = ExpirationMode.ExpireIn().also { copy ->
            (vm.expirationMode.value as? ExpirationMode.ExpireIn)?.let {
                copy.day = it.day
                copy.hour = it.hour
            }
        }

        // Days range over 0..7 and hours over 0..23, so the longest span is 7 days 23 hours.
        npDay.apply {
            minValue = 0
            maxValue = 7
            value = selectedMode.day
            setOnValueChangedListener { _, oldVal, newVal ->
                if (oldVal != newVal) {
                    selectedMode.day = newVal
                }
            }
        }

        npHour.apply {
            minValue = 0
            maxValue = 23
            value = selectedMode.hour
            setOnValueChangedListener { _, oldVal, newVal ->
                if (oldVal != newVal) {
                    selectedMode.hour = newVal
                }
            }
        }

        val builder = AlertDialog.Builder(dialogContext).apply {
            setView(dialogView)
            setPositiveButton(R.string.confirm) { dialog, _ ->
                if (selectedMode.day == 0 && selectedMode.hour == 0) {
                    Toast.makeText(requireContext(), getString(R.string.str_invalid_time), Toast.LENGTH_SHORT).show()
                } else {
                    vm.expirationMode.value = selectedMode
                }
                dialog.dismiss()
            }
            // Returning false after dismissing lets the key event continue to default handling.
            setOnKeyListener { dialog, _, _ ->
                dialog.dismiss()
                false
            }
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }

        builder.create().show()
    }

    private fun showUntilValidPicker() {
        val dialogContext = ContextThemeWrapper(context, R.style.CommonDialog)
        // Starts at the current moment; the date callback overwrites only the date fields, so its
        // hour and minute still hold the time the picker was opened when the time check reads
        // them.
        val timeCalendar: Calendar = Calendar.getInstance()
        datePickerDialog = DatePickerDialog(dialogContext, { view, year, month, day ->
            // true when the picked date lies after today
            val isPickedYearEQToday = timeCalendar.get(Calendar.YEAR) < year ||
                    timeCalendar.get(Calendar.MONTH) < month ||
                    timeCalendar.get(Calendar.DAY_OF_MONTH) < day
            timeCalendar.set(Calendar.YEAR, year)
            timeCalendar.set(Calendar.MONTH, month)
            timeCalendar.set(Calendar.DAY_OF_MONTH, day)
            TimePickerDialog(
                this.requireContext(),
                { view, hourOfDay, minute ->
                    if (!isPickedYearEQToday &&
                        hourOfDay <= timeCalendar.get(Calendar.HOUR_OF_DAY) &&
                        (hourOfDay != timeCalendar.get(Calendar.HOUR_OF_DAY) ||
                                minute <= timeCalendar.get(Calendar.MINUTE))
                    ) {
                        Toast.makeText(this.requireContext(), this.getString(R.string.str_invalid_time), Toast.LENGTH_SHORT).show()
                        return@TimePickerDialog
                    }
                    timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    timeCalendar.set(Calendar.MINUTE, minute)
                    // The stored value is the picked date and time in epoch milliseconds; any
                    // seconds and milliseconds carry over from when the picker was opened.
                    vm.expirationMode.value = ExpirationMode.ValidUntil(timeCalendar.timeInMillis)
                    binding.tvValidUntil.visibility = View.VISIBLE
                }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), true
            ).show()
        }, timeCalendar.get(Calendar.YEAR), timeCalendar.get(Calendar.MONTH), timeCalendar.get(Calendar.DAY_OF_MONTH))
        // Dates before the opening moment cannot be picked, which is why the time check above only
        // has to handle the same day.
        datePickerDialog.datePicker.minDate = timeCalendar.timeInMillis
        datePickerDialog.show()
    }

    /**
     * The result may be the unchanged initial mode if the user touched nothing. Any exception from
     * dismissing or posting the result is only logged.
     */
    fun onConfirm() {
        try {
            dismiss()
            val result = vm.expirationMode.value
            // The parent must listen under the same key, the ExpirationMode class name, which is
            // also the bundle key holding the mode.
            parentFragmentManager.setFragmentResult(ExpirationMode::class.java.name, bundleOf(ExpirationMode::class.java.name to result))
        } catch (e: Exception) {
            DebugLog.log(e)
        }
    }
}
