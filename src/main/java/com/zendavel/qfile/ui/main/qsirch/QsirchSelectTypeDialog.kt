/*
 * Shows a dialog for picking which content types a Qsirch advanced search should cover, and writes
 * the result into the activity-scoped advanced-search view model. TypeVm holds one Boolean
 * LiveData per type. The fragment observes these so that checking Any clears every other box, and
 * unchecking the last specific type rechecks Any. Confirm gathers the checked types into
 * contentTypeList and closes the dialog, while cancel only closes it.
 */
package com.zendavel.qfile.ui.main.qsirch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.databinding.DialogQsirchSelectTypesBinding
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.ui.main.search.AdvanceSearchActivity
import com.zendavel.qfile.ui.main.search.AdvanceSearchFragment
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import kotlinx.coroutines.launch

class QsirchSelectTypeDialog : BaseRoundDialogFragment() {
    /**
     * The factory lambda runs when advVM is first read, and the !! throws if the host is not an
     * AdvanceSearchActivity or its default location folder is null.
     */
    private val advVM: AdvanceSearchFragment.AdvanceSearchViewModel by activityViewModels {
        val folder = (activity as? AdvanceSearchActivity)?.defaultLocationFolder!!
        AdvanceSearchFragment.AdvSearchVmFactory(folder)
    }
    private val vm: TypeVm by viewModels()
    private lateinit var binding: DialogQsirchSelectTypesBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogQsirchSelectTypesBinding.inflate(inflater, container, false).also {
            it.vm = vm
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe checkbox changes
        // - Update "Any" button
        // - force "Any" if "Any" gets checked
        vm.checkedMap.forEach { (t, u) ->
            if (t == FileListFilter.Type.Any) {
                u.observe(viewLifecycleOwner) { isChecked ->
                    if (isChecked) {
                        vm.uncheckCheckboxes()
                    }
                }
            } else {
                u.observe(viewLifecycleOwner) {
                    // Passing !it means an uncheck asks updateAnyButton to recheck Any when no
                    // specific type is left, while a check clears Any.
                    vm.updateAnyButton(checkEmptyCheckBox = !it)
                }
            }
        }

        vm.confirmEvent.observe(viewLifecycleOwner) {
            // checkedMap is a linked map with Any first, so types come out in map order: Music and
            // PDF checked gives [Music, PDF]. If Any is checked, the observers have already
            // cleared the others, so the result is [Any].
            val newTypes = arrayListOf<FileListFilter.Type>()
            vm.checkedMap.forEach { (type, checked) ->
                if (type == FileListFilter.Type.Any && checked.value == true) {
                    newTypes.clear() // Replace the types to Any
                    newTypes.add(FileListFilter.Type.Any)
                } else if (checked.value == true) {
                    newTypes.add(type)
                }
            }

            advVM.contentTypeList.value = newTypes
            dismiss()
        }

        vm.cancelEvent.observe(viewLifecycleOwner) {
            dismiss()
        }

        // Called after the observers are attached, so the restored values pass through the same
        // Any rules.
        initSelection()
    }

    private fun initSelection() {
        (advVM.contentTypeList.value ?: listOf(FileListFilter.Type.Any)).forEach {
            if (it == FileListFilter.Type.Any) {
                vm.checkedMap[FileListFilter.Type.Any]?.value = true
                vm.uncheckCheckboxes()
                return
            } else {
                vm.checkedMap[it]?.value = true
            }
        }
    }

    class TypeVm: CommonDialogVm() {
        val anyChecked = MutableLiveData(false)
        val musicChecked = MutableLiveData(false)
        val videoChecked = MutableLiveData(false)
        val photoChecked = MutableLiveData(false)
        val documentsChecked = MutableLiveData(false)
        val pdfChecked = MutableLiveData(false)
        val emailChecked = MutableLiveData(false)
        val microsoftOfficeChecked = MutableLiveData(false)
        val wordChecked = MutableLiveData(false)
        val excelChecked = MutableLiveData(false)
        val powerPointChecked = MutableLiveData(false)

        /**
         * Insertion order fixes the iteration order used by the confirm handler and the
         * collectors.
         */
        val checkedMap: Map<FileListFilter.Type, MutableLiveData<Boolean>> = linkedMapOf(
            FileListFilter.Type.Any to anyChecked,
            FileListFilter.Type.Music to musicChecked,
            FileListFilter.Type.Video to videoChecked,
            FileListFilter.Type.Photo to photoChecked,
            FileListFilter.Type.Documents to documentsChecked,
            FileListFilter.Type.PDF to pdfChecked,
            FileListFilter.Type.Email to emailChecked,
            FileListFilter.Type.MicrosoftOfficeDocuments to microsoftOfficeChecked,
            FileListFilter.Type.Word to wordChecked,
            FileListFilter.Type.Excel to excelChecked,
            FileListFilter.Type.PowerPoint to powerPointChecked,
        )

        /**
         * Applies the same Any rules from the view model side while viewModelScope is active, with
         * one child coroutine per checkbox. The continue keeps Any from also getting the
         * updateAnyButton collector.
         */
        init {
            // Collect checkbox changes in the view model scope
            viewModelScope.launch {
                for (item in checkedMap) {
                    if (item.key == FileListFilter.Type.Any) {
                        launch {
                            item.value.asFlow().collect {
                                if (it) {
                                    uncheckCheckboxes()
                                }
                            }
                        }
                        continue
                    }

                    launch {
                        item.value.asFlow().collect {
                            updateAnyButton(checkEmptyCheckBox = !it)
                        }
                    }
                }
            }
        }

        /**
         * With checkEmptyCheckBox true, Any is set only when no specific type is checked;
         * otherwise the method returns early and leaves Any unchanged. With false, Any is
         * unchecked. It writes only on a change, since LiveData notifies observers even when the
         * value is the same.
         */
        fun updateAnyButton(checkEmptyCheckBox: Boolean = false) {
            val status = if (checkEmptyCheckBox) {
                // Check all checkbox except any
                for (item in checkedMap) {
                    if ((item.key != FileListFilter.Type.Any) && (item.value.value == true)) {
                        // We have any checkbox selected, finish and return
                        return
                    }
                }
                true
            } else {
                false
            }

            // Check "Any" checkbox
            val anyCheckBox = checkedMap[FileListFilter.Type.Any] ?: return
            if (anyCheckBox.value != status) {
                anyCheckBox.value = status
            }
        }

        /**
         * Each box set to false here triggers updateAnyButton(true), which keeps Any checked
         * because no specific type remains.
         */
        fun uncheckCheckboxes() {
            val uncheck = checkedMap.filter { it.key != FileListFilter.Type.Any }
            uncheck.forEach { (_, u) ->
                u.value = false
            }
        }
    }
}
