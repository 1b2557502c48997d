/*
 * Runs a region-setting screen that subclasses reuse. onCreateView fills the binding with the link
 * text, the subclass's showBottomBtn flag, the view model and its click handler. The view model
 * reads the stored region once when it is built, turns it into a radio-button id, and writes the
 * region back each time the selected id changes. A bottom-button click fires a one-shot event,
 * which onViewCreated passes to the subclass's onBtnClick.
 */
package com.zendavel.qfile.ui.main.menu.settings.general.region

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.RegionSettingBinding
import com.zendavel.qfile.ui.databind.ClickHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil
import com.lanmetro.common.library.util.QCL_HelperUtil

abstract class BaseRegionFragment : QBU_BaseFragment() {
    lateinit var binding: RegionSettingBinding

    val vm: RegionSettingVm by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        findToolbarOwner().title = getString(R.string.qbu_region_setting)
        binding = RegionSettingBinding.inflate(inflater, container, false).apply {
            // The binding needs a lifecycle owner so that LiveData such as selectedRegionSetting
            // updates the radio group.
            lifecycleOwner = viewLifecycleOwner
            // regionUrl calls getString, so it is read here while the fragment is attached, and it
            // is built afresh on each access.
            this.regionUrl = this@BaseRegionFragment.regionUrl
            this.showBottomBtn = this@BaseRegionFragment.showBottomBtn
            this.regionVm = vm
            this.bottomBtnClickHandler = vm.bottomBtnClickHandler
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LiveEvent hands each click to one observer only once, so a recreated view does not
        // replay an old click.
        vm.enterNextEvent.observe(viewLifecycleOwner) {
            onBtnClick()
        }
    }


    abstract fun onBtnClick()


    /**
     * Builds an HTML anchor whose query ends with the current language string, with its link text
     * taken from a resource.
     */
    val regionUrl: String
        get() {
            val urlString =
                "https://www.vendor.example/go/how-to/faq/article/why-do-mobile-apps-and-utilities-need-to-confirm-my-current-location?lang=" + QCL_HelperUtil.getLanguageString()
            return "<a href=\"$urlString\">" + getString(R.string.qbu_region_hyberlink) + "</a>"
        }

    abstract val showBottomBtn: Boolean


    class RegionSettingVm : ViewModel() {
        val ctx: Context = QfileApplication.applicationContext
        val selectedRegionSetting = MutableLiveData<Int>()
        val enterNextEvent = LiveEvent<Unit>()
        val bottomBtnClickHandler = ClickHandler {
            enterNextEvent.value = Unit
        }


        init {
            // Stored region 1 is China, anything else is treated as global
            val areaId =
                QCL_RegionUtil.getCurrenttSelectRegionFromDB(ctx)
            val id = if (areaId == 1) {
                R.id.rb_RegionChina
            } else {
                R.id.rb_RegionGlobal
            }
            // The value is set before observing, so the first observer call writes the same region
            // back: a stored 1 maps to rb_RegionChina and writes 1, and a stored 5 maps to global
            // and writes 0.
            selectedRegionSetting.value = id

            // With no lifecycle owner, this observer runs apart from any view, and
            // distinctUntilChanged skips writes when the same id is chosen again.
            selectedRegionSetting.distinctUntilChanged().observeForever { id ->
                when (id) {
                    R.id.rb_RegionChina -> {
                        QCL_RegionUtil.setCurrentSelectRegionToDB(ctx, 1)
                    }

                    else -> {
                        QCL_RegionUtil.setCurrentSelectRegionToDB(ctx, 0)
                    }
                }
            }
        }
    }
}
