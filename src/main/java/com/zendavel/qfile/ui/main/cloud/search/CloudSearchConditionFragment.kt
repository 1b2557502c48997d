/*
 * Shows the advanced-search condition form for one cloud target and binds it to a view model
 * shared across the activity. The fragment reads its Args, builds CloudSearchViewModel through
 * CloudSearchVmFactory and binds it to the layout. Tapping the location opens
 * SelectUploadCloudDestinationFragment. Its Result comes back through parentFragmentManager, keyed
 * by the Result class name, and updates the model's folder and level path. Tapping search opens
 * CloudSearchResultFragment with the current folder, level path and keyword. The clear_all menu
 * item restores the defaults.
 */
package com.zendavel.qfile.ui.main.cloud.search

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.databinding.CloudSearchFragmentBinding
import com.zendavel.qfile.ui.main.uploadcloud.SelectUploadCloudDestinationFragment
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

class CloudSearchConditionFragment : QBU_BaseFragment() {
    @Parcelize
    data class Args(
        val targetQid: String,
        val defaultLocationFolder : CloudObject,
        val defaultFolderLevel : ArrayList<Path>
    ) : Parcelable

    /**
     * Looked up under the Args class name, the same key CloudSearchActivity writes; a fragment
     * without arguments throws IllegalStateException.
     */
    val args : Args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * Set only in doCreateView; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : CloudSearchFragmentBinding

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder.setOptionMenuId(R.menu.adv_search_menu).setToolbarTitleRes(R.string.advance_search)
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CloudSearchFragmentBinding.inflate(inflater,container,false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = searchVm
        return binding.root
    }

    /**
     * Scoped to the activity, so the model outlives this fragment being replaced by the picker or
     * result screens, and keyword and location survive the trip back. The factory runs only when
     * no model exists yet, so Args of later fragment instances are ignored.
     */
    val searchVm : CloudSearchViewModel by activityViewModels {
        CloudSearchVmFactory(args.targetQid, args.defaultLocationFolder, args.defaultFolderLevel)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvSearchLocation.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable(SelectUploadCloudDestinationFragment.Args::class.java.name,
                SelectUploadCloudDestinationFragment.Args(searchVm.targetQid, searchVm.targetFolder, searchVm.crtFolderLevel))
            findManageFragmentHost().replaceFragmentToHost(
                SelectUploadCloudDestinationFragment::class.createInstance().apply { arguments = bundle })
        }

        // Tied to the view lifecycle, the listener receives a result only while this view is at
        // least started; a result sent while this fragment is replaced arrives once it returns.
        SelectUploadCloudDestinationFragment.Result::class.java.name.also {requestKey ->
            parentFragmentManager.setFragmentResultListener(requestKey,viewLifecycleOwner){requestKey, bundle ->
                if(requestKey == SelectUploadCloudDestinationFragment.Result::class.java.name){
                    (bundle.get(requestKey) as? SelectUploadCloudDestinationFragment.Result).let {result->
                        if(result == null){
                            Log.w("listenOnResult","Can't retrieve data with requestKey: ${requestKey}, bundle key: ${SelectUploadCloudDestinationFragment.Result::class.java.name}")
                            return@setFragmentResultListener
                        }
                        searchVm.setNewLocation(result.selectFolder,result.newFolderLevel)
                    }
                }
            }
        }
        binding.btnSearch.setOnClickListener { it: View? ->
            val bundle = Bundle()
            bundle.putParcelable(CloudSearchResultFragment.SearchArgs::class.java.name,
                CloudSearchResultFragment.SearchArgs(searchVm.targetFolder, searchVm.crtFolderLevel, searchVm.keyWord.value?:""))
            findManageFragmentHost().replaceFragmentToHost(
                CloudSearchResultFragment::class.createInstance().apply { arguments = bundle })
        }
    }

    override fun doOnViewDestroyed() {

    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when(itemId){
            R.id.clear_all ->{
                searchVm.clearAllData()
                return true
            }
        }
        // Other menu ids are left unconsumed for the host to handle.
        return false
    }

    class CloudSearchVmFactory(private val targetQid: String, private val startFolder: CloudObject, private val startFolderLevel: ArrayList<Path>) : ViewModelProvider.NewInstanceFactory(){
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds CloudSearchViewModel, so the unchecked cast
            // holds only for that class.
            return CloudSearchViewModel(targetQid, startFolder, startFolderLevel) as T
        }
    }

    class CloudSearchViewModel(val targetQid: String, private val defaultSearchFolder : CloudObject, private val defaultFolderLevel : List<Path>) : ViewModel() {
        val keyWord : MutableLiveData<String> = MutableLiveData()
        /**
         * Joins each level's display text, e.g. levels "Docs" and "Work" give "/Docs/Work", while
         * an empty list gives "/".
         */
        val location : MutableLiveData<String> = MutableLiveData(defaultFolderLevel.joinToString(prefix = "/", separator = "/"){ it.display })
        var targetFolder : CloudObject = defaultSearchFolder
            /**
             * Private setters leave setNewLocation as the only writer, which keeps targetFolder,
             * crtFolderLevel and location in step.
             */
            private set(value) {field = value}
        var crtFolderLevel : List<Path> = defaultFolderLevel
            private set(value) {field = value}
        fun setNewLocation(folder : CloudObject, folderLevel : List<Path>){
            targetFolder = folder
            crtFolderLevel = folderLevel
            location.value = folderLevel.joinToString(prefix = "/", separator = "/") {it.display}
        }

        fun clearAllData(){
            keyWord.value = ""
            // Returns to the constructor defaults rather than the last picked folder.
            setNewLocation(defaultSearchFolder, defaultFolderLevel)
        }
    }
}
