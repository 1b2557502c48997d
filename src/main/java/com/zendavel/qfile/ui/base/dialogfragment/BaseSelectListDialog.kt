/*
 * A base dialog fragment that shows a selectable list in a round dialog and reports the user's
 * choice through overridable onConfirm callbacks. onCreateView binds the layout to the fragment's
 * CommonDialogVm. onViewCreated builds the list wrapper, wires the confirm and cancel events, and
 * then calls initData so subclasses can fill the list through setSelectList. Selection callbacks
 * and setSelectList keep positiveBtnEnable in step with whether an enabled item is selected.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.DialogRecycleListBinding
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm
import com.zendavel.qfile.ui.widget.recyclerview.SelectableList as QBU_SelectableList
import kotlin.Pair

abstract class BaseSelectListDialog : BaseRoundDialogFragment(), QBU_SelectableList.OnItemSelectListener {

    /**
     * Returning true makes a single-select dialog confirm as soon as an item is tapped, and it
     * leaves the positive button text unchanged.
     */
    open fun confirmOnSelect( ) : Boolean {
        return false
    }

    /**
     * The viewModels delegate scopes this model to this fragment, and the layout binding shares
     * the same instance.
     */
    val vm : CommonDialogVm by viewModels()
    lateinit var singleChoiceList: QBU_SelectableList
    lateinit var db : DialogRecycleListBinding

    open fun onConfirm(idx: Int, attached: Any?, hintChecked:Boolean ) {}
    open fun onConfirm(indexList: List<Pair<Int, Any?>>, hintChecked:Boolean) {}
    open fun onCancel(){}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        db = DialogRecycleListBinding.inflate(inflater, container, false).apply {
            vm = this@BaseSelectListDialog.vm
            lifecycleOwner = viewLifecycleOwner
        }
        return db.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!confirmOnSelect()) {
            vm.positiveBtnText.value = getString(R.string.str_apply)
        }
        // The list wrapper must exist before initData runs, because setSelectList writes to it.
        singleChoiceList = QBU_SelectableList(db.rvBase, isSingleSelect())
        singleChoiceList.listener = this
        if (!isSingleSelect()) {
            vm.positiveBtnEnable.value = false
        }
        vm.confirmEvent.observe(viewLifecycleOwner) {
            singleChoiceList.itemList.getEnabledSelectedData().let { idxList ->
                if (isSingleSelect()) {
                    // In single mode, confirming with nothing selected does nothing, while multi
                    // mode always reports, even an empty list.
                    if (idxList.isNotEmpty()) {
                        val pair = idxList.first()
                        onConfirm(pair.first,pair.second, vm.isHintChecked.value?:false)
                    }
                } else {
                    onConfirm(idxList, vm.isHintChecked.value?:false)
                }

            }
        }
        vm.cancelEvent.observe(viewLifecycleOwner){
            onCancel()
        }

        initData(vm)
    }

    fun <T> setSelectList(list: List<T>, cb: (T) -> QBU_SelectableList.Data) {
        val dataSet = arrayListOf<QBU_SelectableList.Data>()
        // The confirm button is enabled only when an enabled item starts out selected
        var hasSelectedItem = false
        list.forEach { item: T ->
            val data = cb(item)
            if( data.isSelect && data.isEnable ){
                hasSelectedItem = true
            }
            dataSet.add(data)
        }
        // This replaces the whole list, so items from an earlier call are dropped.
        singleChoiceList.itemList.run { dataList = dataSet; notifyDataSetChanged() }
        vm.positiveBtnEnable.value = hasSelectedItem
    }


    abstract fun isSingleSelect(): Boolean
    abstract fun initData(vm: CommonDialogVm)

    /**
     * In single mode, any tap enables the button and may confirm at once; in multi mode, the
     * button follows whether any enabled item is still selected.
     */
    override fun onItemSelect(idx: Int, attached: Any?) {
        if (isSingleSelect()) {
            vm.positiveBtnEnable.value = true
            if (confirmOnSelect()) {
                onConfirm(idx, attached, vm.isHintChecked.value?:false)
            }
        }else{
            vm.positiveBtnEnable.value =
                singleChoiceList.itemList.getEnabledSelectedData().isNotEmpty()
        }

    }

}
