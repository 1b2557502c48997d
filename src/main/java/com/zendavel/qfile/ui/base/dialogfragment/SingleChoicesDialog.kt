/*
 * Shows a single-choice picker as a dialog fragment and sends the picked index back to the caller
 * through the fragment result API, under the caller's request key. A newInstance factory packs
 * every option into the arguments bundle. onCreate copies that bundle back into the mutable
 * fields. onCreateDialog reads those fields to build either a plain list dialog through
 * QBU_DialogMgr or, when every choice has a second description line, an inflated radio-group
 * layout. Row picks, confirm and cancel all end in setChoiceResult, which puts the index, or -1
 * for the negative button, under RESULT.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr
import com.lanmetro.debugtools.DebugLog

open class SingleChoicesDialog : DialogFragment() {
    companion object {
        /**
         * Key of the Int in the result bundle: the chosen row index, or -1 when the negative
         * button closed the dialog.
         */
        const val RESULT = "SelectedIndex"
        const val RESULT_CANCELED = "DialogGotCanceled"
        /**
         * Builder for literal strings. It stores no titleRes, messageRes or choiceResList, so
         * those read back as 0 or null in onCreate, and onCreateDialog shows the title, message
         * and choiceList strings.
         */
        fun newInstance(
            requestKey: String = "",
            title: String = "",
            message: String = "",
            msgAndString: QBU_AndroidResourceString? = null,
            choiceList: List<String>,
            selectIndex: Int = 0,
            showPositive: Boolean = false,
            showNegative: Boolean = false,
            positiveStringId: Int = R.string.confirm,
            negativeStringId: Int = R.string.cancel,
            customTitleViewId: Int = 0
        ): SingleChoicesDialog {
            val args = Bundle().apply {
                putString("requestKey", requestKey)
                putString("title", title)
                putString("message", message)
                // Stored as a Parcelable. When it is non-null, onCreateDialog uses its resolved
                // text instead of both message and messageRes.
                putParcelable(
                    "messageAndroidResourceString",
                    msgAndString
                )
                putStringArray("choiceList", choiceList.toTypedArray())
                putInt("selectIndex", selectIndex)
                putBoolean("showPositive", showPositive)
                putBoolean("showNegative", showNegative)
                putInt("positiveStringId", positiveStringId)
                putInt("negativeStringId", negativeStringId)
                putInt("customTitleViewId", customTitleViewId)
            }
            return SingleChoicesDialog().apply {
                arguments = args
            }
        }

        /**
         * Builder for resource ids. It stores no title, message or messageAndroidResourceString,
         * so onCreate falls back to empty strings and null for them. Passing choiceResList and
         * subChoiceResList of equal, non-zero length with an empty choiceList selects the two-line
         * layout.
         */
        fun newInstance(
            requestKey: String = "",
            titleRes: Int = 0,
            messageRes: Int = 0,
            choiceResList: List<Int> = emptyList(),
            choiceList: List<String> = emptyList(),
            selectIndex: Int = 0,
            showPositive: Boolean = false,
            showNegative: Boolean = false,
            positiveStringId: Int = R.string.confirm,
            negativeStringId: Int = R.string.cancel,
            customTitleViewId: Int = 0,
            subChoiceResList: List<Int> = emptyList()
        ): SingleChoicesDialog {
            val args = bundleOf(
                "requestKey" to requestKey,
                "titleRes" to titleRes,
                "messageRes" to messageRes,
                "choiceResList" to choiceResList.toTypedArray(),
                "choiceList" to choiceList.toTypedArray(),
                "selectIndex" to selectIndex,
                "showPositive" to showPositive,
                "showNegative" to showNegative,
                "positiveStringId" to positiveStringId,
                "negativeStringId" to negativeStringId,
                "customTitleViewId" to customTitleViewId,
                "subChoiceResList" to subChoiceResList.toIntArray()
            )
            return SingleChoicesDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * These fields are filled only from the arguments in onCreate and read later by
     * onCreateDialog. A 0 in titleRes or messageRes means the plain string is used instead.
     */
    var requestKey: String = ""
    var title: String = ""
    var titleRes: Int = 0
    var message: String = ""
    var messageRes: Int = 0
    var msgAndString: QBU_AndroidResourceString? = null
    var choiceList: Array<String>? = null
    var choiceResList: Array<Int>? = null
    var subChoiceResList: Array<Int>? = null
    /**
     * Starts as the pre-checked row. The two-line dialog overwrites it on each click, so its
     * positive button reports the latest choice.
     */
    var selectIndex: Int = 0
    var showPositive: Boolean = false
    var showNegative: Boolean = false
    var positiveStringId: Int = 0
    var negativeStringId: Int = 0
    var customTitleViewId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any failure while reading the arguments, including missing arguments, is logged, and
        // every field not yet assigned keeps its default.
        try {
            val bundle = requireArguments()
            requestKey = bundle.getString("requestKey") ?: ""
            title = bundle.getString("title") ?: ""
            titleRes = bundle.getInt("titleRes")
            message = bundle.getString("message") ?: ""
            messageRes = bundle.getInt("messageRes")
            msgAndString =
                bundle.getParcelable("messageAndroidResourceString")
            choiceList = bundle.getStringArray("choiceList")
            // A safe cast is used because the ids arrive as a boxed array. A value of any other
            // type leaves choiceResList null.
            choiceResList = bundle.get("choiceResList") as? Array<Int>
            subChoiceResList = bundle.getIntArray("subChoiceResList")?.toTypedArray()
            selectIndex = bundle.getInt("selectIndex")
            showPositive = bundle.getBoolean("showPositive")
            showNegative = bundle.getBoolean("showNegative")
            positiveStringId = bundle.getInt("positiveStringId")
            negativeStringId = bundle.getInt("negativeStringId")
            customTitleViewId = bundle.getInt("customTitleViewId")
        } catch (e: Exception) {
            DebugLog.log(e)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A non-zero resource id takes precedence over the literal title string.
        val heading = if (titleRes == 0) {
            title
        } else {
            getString(titleRes)
        }
        // Precedence for the message is msgAndString first, then messageRes when non-zero, then
        // the message string.
        val content = msgAndString?.toString(requireContext())?.toString() ?: if (messageRes == 0) {
            message
        } else {
            getString(messageRes)
        }
        var customView: View? = null
        // Only a positive layout id is inflated. The title and message views are filled only if
        // the layout contains them, and a null customView is passed on otherwise.
        if (customTitleViewId > 0) {
            customView = activity?.layoutInflater?.inflate(customTitleViewId, null)
            customView?.findViewById<TextView>(R.id.tv_dialogTitle)?.let {
                it.text = heading
            }
            customView?.findViewById<TextView>(R.id.tv_dialogMessage)?.let {
                it.text = content
            }
        }
        val subChoiceArray = subChoiceResList
        val mainChoiceArray = choiceResList
        // The two-line layout pairs each main choice with the description at the same index, so
        // both arrays must exist with equal, non-zero length. For example, 3 choice ids with 3
        // description ids qualify, but 3 with 2 do not.
        val canUseSubMessage = subChoiceArray != null &&
            subChoiceArray.isNotEmpty() &&
            mainChoiceArray != null &&
            subChoiceArray.size == mainChoiceArray.size
        // A non-empty choiceList takes priority and forces the plain list dialog, so the two-line
        // branch needs choiceList to be empty.
        if (canUseSubMessage && (choiceList.isNullOrEmpty())) {
            return createChoicesWithSubMessageDialog(heading, content, mainChoiceArray!!, subChoiceArray!!)
        }
        // Description ids get here only when the size check or the choiceList condition failed.
        // They are logged and dropped.
        if (!subChoiceArray.isNullOrEmpty()) {
            DebugLog.log("SingleChoicesDialog: subChoiceResList ignored - two-line style requires empty choiceList and choiceResList with matching size")
        }
        val dialog: Dialog = QBU_DialogMgr.getInstance().createDialog(context, QBU_DialogDef.SingleChoiceDialog)
            .setDialogId(-1)
            .setTitle(heading)
            .setSubtitle(content)
            .setMessageList(
                if (choiceList.isNullOrEmpty()) {
                    // Used when no literal strings were given: each resource id is resolved to
                    // text. With neither list, the message list is null.
                    choiceResList?.map { getString(it) }?.toTypedArray()
                } else {
                    choiceList
                }
            )
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setSelectIndex(selectIndex)
            .setSingleChoiceClickListener { _, which ->
                if (!showPositive) {
                    // Without a positive button, tapping a row is final: the dialog closes and the
                    // row index is reported. With a positive button, a tap only moves the
                    // selection.
                    dismiss()
                    setChoiceResult(which)
                }
            }
            .setShowPositiveBtn(showPositive)
            .setShowNegativeBtn(showNegative)
            .setPositiveBtnStringResId(positiveStringId)
            .setNegativeBtnStringResId(negativeStringId)
            .setPositiveBtnClickListener { _, which ->
                setChoiceResult(which)
                dismiss()
            }
            .setNegativeBtnClickListener { _, _ ->
                setChoiceResult(-1)
                // Posting -1 lets the caller tell the negative button apart from a row choice.
                dismiss()
            }
            .setCustomTitleView(customView)
            .createMainLoopDialog()
        return dialog
    }

    /**
     * Each choice becomes a RadioButton followed by a TextView holding its description, both added
     * to the same RadioGroup, so the group's children alternate between button and description.
     * Only the buttons go into radioButtons, index for index with choiceRes.
     */
    private fun createChoicesWithSubMessageDialog(
        title: String,
        message: String,
        choiceRes: Array<Int>,
        subChoiceRes: Array<Int>
    ): Dialog {
        val layoutInflater = requireActivity().layoutInflater
        val contentView = layoutInflater.inflate(
            R.layout.dialog_single_choices_with_submessage,
            null
        )
        val messageView = contentView.findViewById<TextView>(R.id.tv_choices_message)
        messageView.text = message
        // The message line is hidden when the message text is empty.
        messageView.isVisible = message.isNotEmpty()

        val radioGroup = contentView.findViewById<RadioGroup>(R.id.radio_group)
        val radioButtons = mutableListOf<RadioButton>()

        choiceRes.forEachIndexed { index, mainChoiceRes ->
            val radioButton = layoutInflater.inflate(
                R.layout.item_single_choice_with_submessage_radio,
                radioGroup,
                false
            ) as RadioButton
            // Each inflated button gets a distinct generated id, which RadioGroup uses to track
            // its children.
            radioButton.id = View.generateViewId()
            radioButton.text = getString(mainChoiceRes)
            // The listener captures the radioButtons list itself, so at click time the list holds
            // every button, including those added after this listener was set.
            radioButton.setOnClickListener {
                onSubMessageChoiceClick(index, radioButtons)
            }
            radioGroup.addView(radioButton)
            radioButtons.add(radioButton)

            val descTextView = layoutInflater.inflate(
                R.layout.item_single_choice_with_submessage_desc,
                radioGroup,
                false
            ) as TextView
            descTextView.text = getString(subChoiceRes[index])
            // Tapping the description selects the same row as its button.
            descTextView.setOnClickListener {
                onSubMessageChoiceClick(index, radioButtons)
            }
            radioGroup.addView(descTextView)
        }
        // An out-of-range selectIndex leaves no row checked instead of throwing.
        radioButtons.getOrNull(selectIndex)?.isChecked = true

        val dialog: Dialog = QBU_DialogMgr.getInstance().createDialog(context, QBU_DialogDef.MessageDialog)
            .setDialogId(-1)
            .setTitle(title)
            .setCustomView(contentView)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setShowPositiveBtn(showPositive)
            .setPositiveBtnStringResId(positiveStringId)
            .setPositiveBtnClickListener { _, _ ->
                setChoiceResult(selectIndex)
                // Reports selectIndex, which onSubMessageChoiceClick keeps current. If no row was
                // tapped, it reports the initial index.
                dismiss()
            }
            .setShowNegativeBtn(showNegative)
            .setNegativeBtnStringResId(negativeStringId)
            .setNegativeBtnClickListener { _, _ ->
                setChoiceResult(-1)
                dismiss()
            }
            .createMainLoopDialog()
        return dialog
    }

    private fun onSubMessageChoiceClick(index: Int, radioButtons: List<RadioButton>) {
        // Stored so that the positive button of the two-line dialog reads the latest choice.
        selectIndex = index
        // Checks exactly the clicked row and clears the rest. For example, index 1 of 3 leaves
        // only the second button checked.
        radioButtons.forEachIndexed { i, radioButton ->
            radioButton.isChecked = i == index
        }
        // Same rule as the plain list: with no positive button, a click closes the dialog and
        // reports the index at once.
        if (!showPositive) {
            dismiss()
            setChoiceResult(index)
        }
    }

    /**
     * Every outcome goes through here. The listener registered for requestKey receives a bundle
     * whose RESULT entry holds the index.
     */
    private fun setChoiceResult(index: Int) {
        val bundle = Bundle().apply {
            putInt(RESULT, index)
        }
        setFragmentResult(requestKey, bundle)
    }

    private fun setCancelResult() {
        val bundle = Bundle().apply {
            putBoolean(RESULT_CANCELED, true)
        }
        setFragmentResult(requestKey, bundle)
    }
}
