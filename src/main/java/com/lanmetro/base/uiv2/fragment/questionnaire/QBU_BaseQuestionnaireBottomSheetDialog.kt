/*
 * Builds the rating sheet in code and ties it to a view model in both directions. The view writes
 * the user's star rating and comment into the model's mutable LiveData. The model's read-only
 * LiveData for the counter text and the send button's state flow back through observers set in
 * onViewCreated. The button only calls the model's onButtonClick, so sending and the rule for
 * enabling it belong to the subclass's model. onCreateView must run before onViewCreated, which
 * finds the counter and button by the tags that onCreateView sets.
 */
package com.lanmetro.base.uiv2.fragment.questionnaire

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A satisfaction questionnaire: a star rating, an optional comment and a send button. */
abstract class QBU_BaseQuestionnaireBottomSheetDialog : BottomSheetDialogFragment() {

    /** The questionnaire's state; the app sends it in [onButtonClick]. */
    abstract class BaseQuestionnaireVm : ViewModel() {
        /**
         * The defaults are five stars and a comment of at most 500 characters; a model may
         * override either.
         */
        open val starNumber: Int = 5
        open val inputLengthLimit: Int = 500
        /**
         * Becomes the bar's step size; for example 0.5 lets the user pick half stars, and 1.0
         * whole stars.
         */
        abstract val steps: Float
        abstract val rating: MutableLiveData<Float>
        abstract val userInput: MutableLiveData<String>
        abstract val stringCount: LiveData<String>
        abstract val isButtonEnable: LiveData<Boolean>
        abstract fun onButtonClick()
    }

    abstract val ratingVm: BaseQuestionnaireVm
    abstract val title: String
    abstract val description: String
    abstract val userInputTitle: String
    abstract val userInputHint: String
    abstract val buttonText: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val vm = ratingVm
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        root.addView(TextView(ctx).apply { text = title; setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f) })
        root.addView(TextView(ctx).apply { text = description })
        val bar = RatingBar(ctx).apply {
            numStars = vm.starNumber
            stepSize = vm.steps
            // With no rating stored yet, the bar starts empty.
            rating = vm.rating.value ?: 0f
            // Only user changes are written back, so setting the bar's rating from code never
            // feeds back into the model.
            setOnRatingBarChangeListener { _, value, fromUser -> if (fromUser) vm.rating.value = value }
        }
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(TextView(ctx).apply { text = userInputTitle; setPadding(0, pad, 0, 0) })
        val input = EditText(ctx).apply {
            hint = userInputHint
            // Input is capped at inputLengthLimit characters as it is typed or pasted, so the
            // model never receives a longer string.
            filters = arrayOf(InputFilter.LengthFilter(vm.inputLengthLimit))
            // The stored text is set before the watcher is added, so this first fill does not
            // write back to the model.
            setText(vm.userInput.value)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) { vm.userInput.value = s?.toString() ?: "" }
            })
        }
        root.addView(input)
        // Tags let onViewCreated find these two views without ids.
        val counter = TextView(ctx).apply { tag = TAG_COUNTER }
        root.addView(counter)
        // The button starts disabled and is enabled only when isButtonEnable emits true.
        root.addView(Button(ctx).apply { text = buttonText; tag = TAG_BUTTON; isEnabled = false; setOnClickListener { vm.onButtonClick() } })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val counter = view.findViewWithTag<TextView>(TAG_COUNTER)
        val button = view.findViewWithTag<Button>(TAG_BUTTON)
        // Both observers follow the view's lifecycle, so they stop when the view is destroyed,
        // even if the sheet's fragment lives on.
        ratingVm.stringCount.observe(viewLifecycleOwner) { counter.text = it }
        // A null value counts as false and leaves the button disabled.
        ratingVm.isButtonEnable.observe(viewLifecycleOwner) { button.isEnabled = it == true }
    }

    private companion object {
        const val TAG_COUNTER = "qbu_questionnaire_counter"
        const val TAG_BUTTON = "qbu_questionnaire_button"
    }
}
