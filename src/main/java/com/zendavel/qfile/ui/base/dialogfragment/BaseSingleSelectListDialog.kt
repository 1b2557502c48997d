/*
 * Shows a rounded dialog holding a single-select list of text rows, which subclasses fill in
 * initData and answer through onItemSelected and onCancel. onCreateView must run first to bind the
 * layout to the shared CommonDialogVm. onViewCreated then wraps the binding's rvBase in a
 * OneLineTextList, sends its selections back here and starts listening for cancel events.
 */
package com.zendavel.qfile.ui.base.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zendavel.qfile.ui.widget.OneLineTextList
import com.zendavel.qfile.databinding.DialogRecycleListBinding
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm

abstract class BaseSingleSelectListDialog : BaseRoundDialogFragment(), OneLineTextList.OnItemSelectListener {
    
    val vm: CommonDialogVm by viewModels()
    /**
     * Set in onCreateView, so using it earlier throws.
     */
    lateinit var db: DialogRecycleListBinding
    
    lateinit var itemListView: OneLineTextList
    
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        
        db = DialogRecycleListBinding.inflate(inflater, container, false).apply {
            vm = this@BaseSingleSelectListDialog.vm
            lifecycleOwner = viewLifecycleOwner
        }
        return db.root
    }
    
    abstract fun initData(vm: CommonDialogVm)
    
    open fun onItemSelected(idx: Int, attached: Any?, hintChecked: Boolean) { }

    open fun onCancel() { }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.positiveBtnText.value = ""
        itemListView = OneLineTextList(db.rvBase).apply {
            setListener(this@BaseSingleSelectListDialog)
        }
        // Tied to the view lifecycle, so the observer stops when the dialog view is destroyed.
        vm.cancelEvent.observe(viewLifecycleOwner) {
            onCancel()
        }
        // Called last, so subclasses can call setItemList once itemListView is already built.
        initData(vm)
    }
    
    /**
     * Converts each element with cb and appends it, then refreshes the whole list once.
     */
    fun <T> setItemList(list: List<T>, cb: (T) -> OneLineTextList.Data) {
        list.map {
            cb(it)
        }.forEach {
            itemListView.itemList.addItem(it)
        }
        itemListView.itemList.notifyDataSetChanged()
    }
    
    final override fun onItemSelect(idx: Int, attached: Any?) {
        // Adds the view model's hint-checked flag, which must hold a value because !! throws on
        // null.
        onItemSelected(idx, attached, vm.isHintChecked.value!!)
    }
}
