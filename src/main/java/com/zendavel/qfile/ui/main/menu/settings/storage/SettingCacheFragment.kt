/*
 * Inflates a data-bound cache settings layout, binds it to a view model shared with the parent
 * fragment, and asks that model to recompute the cache size each time the fragment resumes.
 */
package com.zendavel.qfile.ui.main.menu.settings.storage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zendavel.qfile.databinding.SettingStgCacheBinding
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment

class SettingCacheFragment : QBU_BaseFragment() {
    /**
     * Scoped to the parent fragment, so siblings share one instance; requireParentFragment throws
     * if this fragment has no parent.
     */
    val vm : StorageAndCacheVm by viewModels( { requireParentFragment() } )
    lateinit var binding : SettingStgCacheBinding
    companion object{
        const val REQUEST_SELECT_DOWNLOAD_FOLDER_SIZE_LIMIT = "Select download folder size limitation"
    }
    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingStgCacheBinding.inflate(inflater , container , false).apply {
            // Lets LiveData-backed bindings update, and stop with the view rather than the
            // fragment.
            lifecycleOwner = viewLifecycleOwner
            vm = this@SettingCacheFragment.vm
        }
        return binding.root
    }

    override fun doOnViewDestroyed() {

    }

    override fun onResume() {
        super.onResume()
        vm.apply {
            // Runs on every resume, so the size shown reflects changes made while the fragment was
            // off screen.
            updateCacheSize()
        }

    }
}
