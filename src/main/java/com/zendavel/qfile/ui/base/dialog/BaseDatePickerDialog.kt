/*
 * Base for a date picker dialog. onCreateView binds the layout with this dialog as its
 * DatePickerCtrl, fills the button texts and moves the picker to the start date. confirm and
 * cancel, called through the binding, hand over to the subclass's onConfirm and onCancel. The
 * picked day comes back as local midnight.
 */
package com.zendavel.qfile.ui.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.DialogDatePickerBinding
import com.zendavel.qfile.ui.viewmodels.DatePickerCtrl
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import java.util.Calendar

/**
 * A date picker that starts on [getInitTime] (today when it is negative) and hands the picked day,
 * as the time of its start, to [onConfirm].
 */
abstract class BaseDatePickerDialog : BaseRoundDialogFragment(), DatePickerCtrl {

    private lateinit var binding: DialogDatePickerBinding

    /**
     * Declared as LiveData but created as MutableLiveData, so onCreateView can cast them and set
     * the texts.
     */
    override val positiveBtnText: LiveData<String> = MutableLiveData()
    override val negativeBtnText: LiveData<String> = MutableLiveData()

    /** The time shown first, in ms; negative for today. */
    abstract fun getInitTime(): Long

    abstract fun onConfirm(pickTimeMs: Long)

    abstract fun onCancel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogDatePickerBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        (positiveBtnText as MutableLiveData).value = getString(R.string.ok)
        (negativeBtnText as MutableLiveData).value = getString(R.string.cancel)
        binding.vm = this
        val cal = Calendar.getInstance()
        // Only negative values keep today; 0 is a valid start, the epoch.
        getInitTime().takeIf { it >= 0 }?.let { cal.timeInMillis = it }
        // Calendar months are 0-based, as DatePicker expects, so no shift is needed.
        binding.datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        return binding.root
    }

    override fun confirm() {
        val picker = binding.datePicker
        // clear() zeroes the time fields, so the result is 00:00:00.000 of the picked day in the
        // default time zone; picking 5 March gives midnight of that day, not the current time of
        // day.
        val cal = Calendar.getInstance().apply {
            clear()
            set(picker.year, picker.month, picker.dayOfMonth)
        }
        onConfirm(cal.timeInMillis)
    }

    override fun cancel() {
        onCancel()
    }
}
