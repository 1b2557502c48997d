/*
 * A developer page that inflates setting_qa_test through data binding and titles its toolbar. The
 * bound view model declares no members of its own.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.zendavel.qfile.databinding.SettingQaTestBinding
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

/** The developer page for QA test preferences (setting_qa_test). */
class QATestFragment : QBU_BaseFragment() {

    class QATestVm : ViewModel()

    private val vm: QATestVm by viewModels()
    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    private lateinit var binding: SettingQaTestBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingQaTestBinding.inflate(inflater, container, false)
        // The view lifecycle lets LiveData-bound views in the layout update.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is a literal rather than a string resource.
        findToolbarOwner().setTitle("QA test")
    }
}
