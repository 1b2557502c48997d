/*
 * Shows an alphabetized list of licenses and opens the chosen one in an asset web view. The nested
 * view model builds the list once, on an IO coroutine. It walks a fixed set of submodule ids
 * through a mapping to license ids, then adds app-level license ids and drops repeats. It posts
 * the result sorted by display name. The fragment observes that LiveData and rebuilds the
 * OneLineTextList rows on each emission. Each row carries its QBU_LicenseInfo, so onItemSelect can
 * forward the name and URL. The lateinit binding is assigned in onCreateView and must exist before
 * doOnViewCreated reads it.
 */
package com.zendavel.qfile.ui.information

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.BaseSwipeRefreshRecyclerviewBinding
import com.zendavel.qfile.ui.webview.AssetWebViewFragment
import com.zendavel.qfile.ui.widget.OneLineTextList
import com.lanmetro.base.ui.activity.license.QBU_LicenseDefine
import com.lanmetro.base.ui.activity.license.QBU_LicenseInfo
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LicenseRootFragment : QBU_BaseFragment(), OneLineTextList.OnItemSelectListener {
    /**
     * Scoped to this fragment through viewModels, so the list built in the view model's init
     * survives view recreation and is not recomputed.
     */
    val vm: LicenseRootVm by viewModels<LicenseRootVm>()
    lateinit var binding: BaseSwipeRefreshRecyclerviewBinding
    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.qbu_about_license_page))
        // Pull-to-refresh is off because the view model builds the list only once and has no
        // reload path.
        binding.srRefreshContent.isEnabled = false
        val list = OneLineTextList(binding.rvBaseRecyclerList)
        list.setTextGravity(Gravity.START or Gravity.CENTER_VERTICAL)

        list.setListener(this)
        // Bound to viewLifecycleOwner, so a recreated view gets the last posted list again;
        // clearing first keeps rows from being appended twice.
        vm.licenseList.observe(viewLifecycleOwner) { licenseList ->
            list.itemList.dataList.clear()
            licenseList.forEach { licenseInfo ->
                list.itemList.addItem(OneLineTextList.Data(licenseInfo.licenseDisplayName, licenseInfo))
            }
            // The whole list is replaced, so a full data-set refresh is used rather than per-item
            // notifications.
            list.itemList.notifyDataSetChanged()
        }
    }

    override fun doOnBackPress(): Boolean {
        return false // not override back press
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BaseSwipeRefreshRecyclerviewBinding.inflate(inflater, parent, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun doOnViewDestroyed() {
    }

    /**
     * Rows whose attached value is not a QBU_LicenseInfo, including null, are ignored. Otherwise
     * the license URL is passed under the "assetPath" key, and the receiving fragment must read
     * the same key names.
     */
    override fun onItemSelect(idx: Int, attached: Any?) {
        (attached as? QBU_LicenseInfo)?.also { licenseInfo ->
            val args = Bundle().apply {
                putString("titleString", licenseInfo.licenseDisplayName)
                putString("assetPath", licenseInfo.licenseUrl)
            }
            AssetWebViewFragment().apply {
                arguments = args
            }.also { fragment ->
                findManageFragmentHost().replaceFragmentToHost(fragment)
            }
        }
    }

    class LicenseRootVm : ViewModel() {
        /**
         * Submodule ids are walked in this order, which only sets insertion order, since the final
         * list is re-sorted by name. An id with no branch in the mapping, such as 1015 or 1016,
         * adds nothing. A branch whose id is not listed here is never reached.
         */
        val subModuleLicense = arrayOf(
            1000,
            1002,
            1003,
            1004,
            1005,
            1006,
            1007,
            1008,
            1009,
            1010,
            1011,
            1012,
            1013,
            1014,
            1015,
            1016,
            1017,
            1019,
            1020,
        )

        // Maps a submodule id to the license ids (QBU_LicenseDefine) it uses
        private fun addSubmoduleLicenseToList(submoduleIdx: Int, addLicenseToList: (Int) -> Unit) {
            // The when has no else, so unmatched ids add nothing. The same license id may appear
            // under several submodules; repeats are filtered by the caller's callback.
            when (submoduleIdx) {
                1000 -> {
                    addLicenseToList(3040)
                    addLicenseToList(3000)
                }

                1001 -> {
                    addLicenseToList(3005)
                }

                1002 -> {
                    addLicenseToList(3041)
                    addLicenseToList(3032)
                    addLicenseToList(3033)
                    addLicenseToList(3003)
                    addLicenseToList(3009)
                    addLicenseToList(3021)
                    addLicenseToList(3010)
                    addLicenseToList(3005)
                    addLicenseToList(3000)
                    addLicenseToList(3087)
                    addLicenseToList(3088)
                }

                1003 -> {
                    addLicenseToList(3000)
                }

                1004 -> {
                    addLicenseToList(3022)
                    addLicenseToList(3008)
                }

                1005 -> {
                    addLicenseToList(3000)
                }

                1006 -> {
                    addLicenseToList(3023)
                    addLicenseToList(3000)
                    addLicenseToList(3022)
                    addLicenseToList(3043)
                    addLicenseToList(3044)
                    addLicenseToList(3045)
                    addLicenseToList(3046)
                    addLicenseToList(3042)
                }

                1007 -> {
                    addLicenseToList(3003)
                    addLicenseToList(3000)
                    addLicenseToList(3004)
                    addLicenseToList(3010)
                    addLicenseToList(3021)
                    addLicenseToList(3032)
                }

                1008 -> {
                    addLicenseToList(3047)
                }

                1009 -> {
                    addLicenseToList(3000)
                    addLicenseToList(3033)
                    addLicenseToList(3032)
                    addLicenseToList(3011)
                }

                1010 -> {
                    addLicenseToList(3032)
                    addLicenseToList(3000)
                }

                1011 -> {
                    addLicenseToList(3032)
                    addLicenseToList(3011)
                    addLicenseToList(3031)
                }

                1012 -> {
                    addLicenseToList(3000)
                }

                1013 -> {
                    addLicenseToList(3048)
                }

                1014 -> {
                    addLicenseToList(3010)
                    addLicenseToList(3032)
                    addLicenseToList(3049)
                }

                1017 -> {
                    addLicenseToList(3011)
                    addLicenseToList(3032)
                    addLicenseToList(3024)
                }

                1019 -> {
                    addLicenseToList(3032)
                    addLicenseToList(3050)
                    addLicenseToList(3051)
                }

                1020 -> {
                    addLicenseToList(3032)
                    addLicenseToList(3000)
                    addLicenseToList(3021)
                    addLicenseToList(3030)
                    addLicenseToList(3006)
                    addLicenseToList(3001)
                    addLicenseToList(3007)
                    addLicenseToList(3052)
                }

                1021 -> {
                    addLicenseToList(3015)
                    addLicenseToList(3005)
                }
            }
        }

        /**
         * These are added after all submodule licenses. For example, 3032, 3011 and 3007 are
         * already present from submodules 1007, 1009 and 1020, so only 3053, 3054, 3055 and 3002
         * can add new entries here.
         */
        val appLicense = arrayOf(
            3053,
            3054,
            3055,
            3002,
            3032,
            3011,
            3007,
        )

        /**
         * Written only by prepareLicenseList, with a single value per view model instance.
         */
        val licenseList = MutableLiveData<List<QBU_LicenseInfo>>()

        private fun prepareLicenseList() {
            viewModelScope.launch(Dispatchers.IO) {
                // Keyed by license id so each id is kept once, with the first occurrence winning.
                val tmpHashMap = LinkedHashMap<Int, QBU_LicenseInfo>()

                fun addExcludeSame(licenseType: Int) {
                    // Map contains checks keys. For example, 3000 is first added via submodule
                    // 1000, and its later appearances under 1002, 1003 and others are skipped.
                    if (!tmpHashMap.contains(licenseType)) {
                        val licenseInfo = QBU_LicenseInfo(
                            licenseType,
                            QBU_LicenseDefine.getDisplayString(licenseType),
                            QBU_LicenseDefine.getLicenseUrl(licenseType),
                        )
                        tmpHashMap[licenseType] = licenseInfo
                    }
                }

                subModuleLicense.forEach { submodule ->
                    addSubmoduleLicenseToList(submodule) {
                        addExcludeSame(it)
                    }
                }
                appLicense.forEach {
                    addExcludeSame(it)
                }
                // postValue is used because this runs on an IO thread, where setting the value
                // directly is not allowed. The case-insensitive sort makes display order
                // independent of id order, and equal names keep map order because sortedWith is
                // stable.
                licenseList.postValue(tmpHashMap.values.toList().sortedWith { info, other ->
                    info.licenseDisplayName.compareTo(other.licenseDisplayName, ignoreCase = true)
                })
            }
        }

        /**
         * Starts the single asynchronous build when the view model is created; observers receive
         * the list once it is posted.
         */
        init {
            prepareLicenseList()
        }
    }
}
