/*
 * Single-select dialog for the day/night theme, sharing ViewSettingVm across the
 * viewSettingFragment navigation graph. initData sets the title, the buttons and three mode
 * options. Confirm stores the chosen mode in dayNightMode, and both buttons navigate up.
 */
package com.zendavel.qfile.ui.setting2.display

import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navGraphViewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.BaseSelectListDialog
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList

class SelectThemeDialog : BaseSelectListDialog() {
	private val singleSelect = true
	override fun isSingleSelect() = singleSelect
	val settingVm: ViewSettingFragment.ViewSettingVm by navGraphViewModels(R.id.viewSettingFragment)
	override fun initData(vm: CommonDialogVm) {
		vm.title.value = getString(R.string.str_theme)
		vm.positiveBtnText.value = getString(R.string.confirm)
		vm.negativeBtnText.value = getString(R.string.cancel)
		// Each row carries its AppCompatDelegate mode as the attached value. The row matching the
		// current dayNightMode starts checked, so no row is checked if that value is null or
		// another mode.
		setSelectList(listOf(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,AppCompatDelegate.MODE_NIGHT_NO,AppCompatDelegate.MODE_NIGHT_YES)) {
			SelectableList.Data(
				when(it){
					AppCompatDelegate.MODE_NIGHT_NO -> getString(R.string.light_mode)
					AppCompatDelegate.MODE_NIGHT_YES -> getString(R.string.dark_mode)
					else -> getString(R.string.system_default)
				},
				settingVm.dayNightMode.value == it,
				it
			)
		}
	}

	override fun onConfirm(idx: Int, attached: Any?, hintChecked: Boolean) {
		(attached as? Int)?.let {
			settingVm.dayNightMode.value = it
		}
		findNavController().navigateUp()
	}

	override fun onCancel() {
		findNavController().navigateUp()
	}
}
