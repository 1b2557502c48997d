package com.zendavel.qfile.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.repository.filestation.util.FileListFilter

/**
 * The advanced-search form as its layout sees it: the typed values, the chosen conditions shown as
 * text, which input areas show, and the clicks that pick a condition or start the search.
 */
interface AdvSearchControl {
    val keyWord: MutableLiveData<String>
    val location: LiveData<String>
    val size: MutableLiveData<String>
    val sizeType: LiveData<String>
    val sizeUnit: LiveData<String>
    val showSizeInputArea: LiveData<Boolean>
    val contentTypeList: MutableLiveData<List<FileListFilter.Type>>
    val qsirchTypeSuffix: LiveData<String>
    val contentType: LiveData<String>
    val typeExtension: MutableLiveData<String>
    val showExtensionInputArea: LiveData<Boolean>
    val modifiedDateType: LiveData<String>
    val dateSinglePick: LiveData<String>
    val fromDate: LiveData<String>
    val toDate: LiveData<String>
    val showSingleDateChoiceInputArea: LiveData<Boolean>
    val showModifiedDateFromToInputArea: LiveData<Boolean>
    val ownerOrGroup: LiveData<String>
    val ownerOrGroupName: MutableLiveData<String>
    val showOwnerOrGroupInputArea: LiveData<Boolean>
    val status: LiveData<String>
    val isSearchBtnEnabled: MutableLiveData<Boolean>
    val isQsirch: MutableLiveData<Boolean>
    val isSupportQsirch: MutableLiveData<Boolean>

    fun doSelectLocation()
    fun doSelectSize()
    fun doSelectSizeUnit()
    fun doSelectType()
    fun doSelectModifiedDate()
    fun pickSingleDate()
    fun pickFromDate()
    fun pickToDate()
    fun doSelectUserGroup()
    fun doSearch()
    fun switchQsirch(checked: Boolean)
    fun onQsirchInfoClicked()
}
