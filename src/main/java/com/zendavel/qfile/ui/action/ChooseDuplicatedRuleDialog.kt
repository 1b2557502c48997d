/*
 * Dialog for picking how files with clashing names are handled: Skip and Overwrite, plus Rename
 * when the arguments allow it. On confirm it always publishes the chosen rule as a fragment result
 * under REQUEST_SELECT_RULE. For every type except share links, a ticked hint also saves the rule
 * as the main server's default for uploads, downloads or general file actions.
 */
package com.zendavel.qfile.ui.action

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList
import kotlinx.parcelize.Parcelize

class ChooseDuplicatedRuleDialog : BaseSelectListDialog() {
    companion object {
        const val keyDuplicatedRule: String = "select_duplicate_rule"
        const val REQUEST_SELECT_RULE: String = "request to select user prefer duplicate rule"

        const val Upload: String = "upload"
        const val Download: String = "download"
        const val fileAction: String = "file_action"
        const val ShareLink: String = "sharelink"
    }

    override fun isSingleSelect(): Boolean = true
    /**
     * Null when no Args were supplied; then the list drops Rename and ruleType falls back to
     * fileAction.
     */
    val args: Args? by ParcelableLazyArgumentNullable(Args::class.java.name) { arguments }

    @Parcelize
    data class Args(
        val ruleType: String = fileAction, // Upload, Download, fileAction, ShareLink
        val supportRename: Boolean = true,
    ) : Parcelable

    /**
     * Built on first access from args; for example, supportRename false gives [Skip, Overwrite],
     * so index 1 is Overwrite rather than Rename.
     */
    val values: List<DuplicatedRule> by lazy {
        if (args?.supportRename == true) {
            listOf(
                DuplicatedRule.Skip,
                DuplicatedRule.Rename,
                DuplicatedRule.Overwrite
            )
        } else {
            listOf(
                DuplicatedRule.Skip,
                DuplicatedRule.Overwrite
            )
        }
    }

    override fun initData(vm: CommonDialogVm) {
        // Each rule becomes a row labelled by its string resource; Skip gets true, which
        // preselects it, and the rule is attached so onConfirm can read it back.
        setSelectList(values) { item ->
            QBU_SelectableList.Data(getString(item.stringId()), item == DuplicatedRule.Skip, attached = item)
        }

        vm.title.value = getString(R.string.str_for_file_with_the_same_name)
        // Share links get an empty hint because their choice is never stored as a default in
        // onConfirm.
        vm.hint.value = when (args?.ruleType ?: fileAction) {
            ShareLink -> ""
            else -> getString(R.string.remember_this_setting)
        }
        vm.positiveBtnText.value = getString(R.string.str_apply)
        vm.negativeBtnText.value = getString(R.string.cancel)
    }

    /**
     * attached is the DuplicatedRule set in initData; the result is sent before any ruleType
     * check, so every type reports the choice.
     */
    override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
        val rule = attached as DuplicatedRule
        setFragmentResult(REQUEST_SELECT_RULE, Bundle().apply {
            putParcelable(keyDuplicatedRule, rule)
        })

        // Share-link choices stop here and are dismissed without being stored.
        when (args?.ruleType ?: fileAction) {
            ShareLink -> {
                dismiss()
                return
            }
        }

        // The rule is stored only when the hint box is ticked and both a main server and its extra
        // data exist; otherwise nothing is stored.
        if (hintChecked) {
            Settings().session.mainServerID?.let { serverId ->
                ServerConnectionManager.getServerExtraData(serverId)?.let { data ->
                    val newRule = when (args?.ruleType) {
                        Upload -> data.copy(
                            uploadConflictStrategy = rule.toPreferenceValue()
                        )

                        Download -> data.copy(
                            downloadConflictStrategy = rule.toPreferenceValue()
                        )

                        else -> data.copy(conflictStrategy = rule.toPreferenceValue())
                    }

                    // Writes the copied data back under the same server id; only the one strategy
                    // field differs from what was read.
                    ServerConnectionManager.legacyServerExtraDB.insertOrUpdate(serverId, newRule)
                }
            }

        }
    }

    override fun onCancel() {
        dismiss()
    }
}
