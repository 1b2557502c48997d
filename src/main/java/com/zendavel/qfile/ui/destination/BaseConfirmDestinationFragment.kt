/*
 * Drives a shared confirm screen for a file list and a destination. The fragment binds one layout
 * to a view model, shows the selected items, animates the configuration panel open and closed, and
 * shows a progress dialog while an action runs. The nested view model holds each item as a triple
 * of display name, icon resource and source object, plus a rename map keyed by source object. It
 * also mirrors several switches into Settings. Subclasses supply the view model, the destination
 * click, item removal, and how an action starts and cancels; the action is enabled only when the
 * path is verified and at least one item is selected.
 */
package com.zendavel.qfile.ui.destination

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.data.file.getTypeFrom
import com.zendavel.qfile.databinding.DestinationConfirmFragmentBinding
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.main.upload.SimpleFileSelectList
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import java.io.File

abstract class BaseConfirmDestinationFragment : QBU_BaseFragment() {
    protected lateinit var binding: DestinationConfirmFragmentBinding
    abstract val vm: BaseDestinationConfirmViewModel
    /**
     * Shown and dismissed by the isDoingAction observer, and dismissed again when the view is
     * destroyed.
     */
    val progressDialog = ProgressDialog()

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DestinationConfirmFragmentBinding.inflate(inflater, container, false)
        // Lets LiveData expressions in the layout follow the view lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm

        return binding.root
    }

    open fun onItemRenameClick(item: Triple<String, Int, Any>, position: Int) {}

    open fun onItemDeleteClick(item: Triple<String, Int, Any>) {
        vm.doRemoveListItem(item)
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list hands back triples whose third part may be null; only items with a source
        // object reach the rename and delete hooks, rebuilt as non-null triples.
        val rvUploadList = SimpleFileSelectList(
            binding.rvContent,
            {item, position -> item.third?.let { onItemRenameClick(Triple(item.first, item.second, it), position) }},
            {item -> item.third?.let { onItemDeleteClick(Triple(item.first, item.second, it)) }}
        )
        // Null data is dropped the same way, so loadImageCallback always receives an object.
        rvUploadList.loadImageCallback = { imageView, resId, data -> data?.let { loadImageCallback(imageView, resId, it) } }

        binding.destFolder.root.setOnClickListener(SingleClickListener {
            onDestinationClick()
        })

        vm.selectedList.observe(viewLifecycleOwner) {
            // A null list is shown as empty.
            rvUploadList.updateItemList(it ?: emptyList())
        }

        // Local to this call, so each new view shows its first state directly and only later
        // changes animate.
        var isFirst = true
        vm.isConfigurationExpanded.observe(viewLifecycleOwner) {
            binding.configurationContent.apply {
                if (isFirst) {
                    isFirst = false
                    visibility = if (it) View.VISIBLE else View.GONE
                    binding.ivConfigExpand.rotation = if (it) 180f else 0f
                } else {
                    TransitionManager.beginDelayedTransition(
                        binding.coordinatorLayout,
                        AutoTransition().apply {
                            duration = 200
                            // The arrow is excluded because it rotates through its own view
                            // animator below.
                            excludeTarget(binding.ivConfigExpand, true)
                        })
                    visibility = if (it) View.VISIBLE else View.GONE

                    binding.ivConfigExpand.animate()
                        .rotation(if (it) 180f else 0f)
                        .setDuration(200)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .start()
                }
            }
        }

        vm.isDoingAction.observe(viewLifecycleOwner) {
            if (it) {
                // Cancelling the dialog routes to onCancelActionJob; if that returns false,
                // isDoingAction turns false and this observer dismisses the dialog.
                progressDialog.show(requireContext()) {
                    vm.onCancelActionJob()
                }
            } else {
                progressDialog.dismiss()
            }
        }
    }

    override fun doOnViewDestroyed() {
        progressDialog.dismiss()
    }

    /**
     * The default handles only File data; any other type leaves the image view as the list set it.
     */
    open val loadImageCallback: (ImageView, Int, Any) -> Unit = { imageView: ImageView, resId: Int, data: Any ->
        if (data is File)
            showFileThumbByGlide(imageView, resId, data)
    }

    /**
     * Placeholder and error both use the item's default icon, and DiskCacheStrategy.NONE keeps
     * these thumbnails out of Glide's disk cache.
     */
    protected fun showFileThumbByGlide(imageView: ImageView, defaultIconRes: Int, src: File) {
        GlideApp.with(this@BaseConfirmDestinationFragment)
            .load(src.absoluteFile)
            .placeholder(defaultIconRes)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(defaultIconRes)
            .into(imageView)
    }

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
    }

    abstract fun onDestinationClick()

    abstract class BaseDestinationConfirmViewModel : ViewModel() {
        protected val settings by lazy { Settings() }

        // content region
        val showDestinationRegion = MutableLiveData(false)
        val title = MutableLiveData<String?>()
        val displayPath = MutableLiveData("")
        val hintStringRes = MutableLiveData<Int?>()
        val pathVerified = MutableLiveData(false)
        val isCheckingDestination = MutableLiveData<Boolean?>()

        // configuration region
        val showConfiguration = MutableLiveData(false)
        // Starts from the stored setting, read once when the view model is built.
        val isConfigurationExpanded = MutableLiveData<Boolean>(settings.isUploadConfigExpanded)
        fun toggleConfigurationExpanded() {
            // If the LiveData is null, the stored setting is toggled instead, and the new value is
            // written to both.
            val result = isConfigurationExpanded.value ?: settings.isUploadConfigExpanded
            val newValue = !result
            isConfigurationExpanded.value = newValue
            settings.isUploadConfigExpanded = newValue
        }

        val userCellularData = MutableLiveData<Boolean?>()
        val useCellularDataSwitchHandler =
            SwitchHandler(userCellularData) {
                onUseCellularDataChange(it)
                true
            }

        open fun onUseCellularDataChange(olderValue: Boolean) {
        }

        val duplicatePolicy = MutableLiveData<DuplicatedRule?>()
        val duplicatePolicyClickHandler = EventClickHandler()

        val showHeifUpload = MutableLiveData<Boolean?>()
        val uploadHeifMode = MutableLiveData<Int?>()
        val uploadHeifClickHandler = EventClickHandler()

        val heifSelections: List<Int> = listOf(0, 1, 2)

        val useCreateDateInsteadOfModifiedDate = MutableLiveData<Boolean?>()
        val useCreateDateInsteadOfModifiedDateSwitch =
            SwitchHandler(useCreateDateInsteadOfModifiedDate) {
                // The setting stores the inverse of the value handed to the lambda.
                settings.uploadUseCreateDateInsteadOfModifiedDate = !it
                true
            }

        val showGenerateThumbnail = MutableLiveData(true)
        val generateThumbnailForRemote = MutableLiveData<Boolean?>()
        val generateThumbnailForRemoteSwitch =
            SwitchHandler(generateThumbnailForRemote) {
                settings.generateThumbnailWhenUploadPhoto = !it
                true
            }

        val enableCheckFileIntegrityEvent = LiveEvent<Unit>()
        val checkFileIntegrity = MutableLiveData<Boolean?>()
        val checkFileIntegritySwitch =
            SwitchHandler(checkFileIntegrity) { newValue ->
                if (newValue) {
                    settings.isEnableUploadHashCheck = false
                    true
                } else {
                    // Turning the check on is deferred: an observer of this event decides and
                    // calls enableFileIntegrityCheck to commit.
                    enableCheckFileIntegrityEvent.value = Unit
                    false // give up to change state now, let user to determine which decision
                }
            }

        fun enableFileIntegrityCheck() {
            // Updates the setting and the switch together, since the switch handler refused the
            // change earlier.
            settings.isEnableUploadHashCheck = true
            checkFileIntegrity.value = true
        }

        // action region
        val selectedList = MutableLiveData<List<Triple<String, Int, Any>>?>()
        // A null list counts as zero items.
        val itemCount: LiveData<Int> = selectedList.map {
            it?.size ?: 0
        }
        // Keyed by source object in insertion order; entries are dropped in doRemoveListItem.
        val renameMap: MutableMap<Any, String> = LinkedHashMap()
        fun renameItem(originalObject: Any, newName: String) {
            renameMap[originalObject] = newName    // save new name into map

            selectedList.value
                ?.map {
                    // Matches by equals, so every triple sharing the source is renamed; with
                    // [("a.jpg",r,f1),("b.jpg",r,f2)], renameItem(f2,"c.jpg") yields
                    // [("a.jpg",r,f1),("c.jpg",r,f2)].
                    if (it.third == originalObject) {
                        Triple(newName, it.second, it.third)
                    } else {
                        it
                    }
                }?.let { newList ->
                    selectedList.value = newList
                }
        }

        // Returns the display names of every other item, or an empty list when nothing is
        // selected.
        fun getUploadListNames(excludeObject: Any?): List<String> =
            selectedList.value
                ?.filter { it.third != excludeObject }
                ?.map { it.first } ?: emptyList()

        // Falls back to the given name when the object was never renamed.
        fun getResolvedName(originalObject: Any, originalName: String) : String =
            renameMap[originalObject] ?: originalName

        open fun getItemCountString(ctx: Context, count: Int): String =
            ctx.getString(R.string.str_selected, count)

        open fun getHeifModeString(ctx: Context, mode: Int): String =
            ctx.getString(QfileSharedPreferenceDefine.HEIF.getHeifModeString(mode))

        open fun getRuleString(ctx: Context, rule: DuplicatedRule?): String =
            ctx.getString((rule ?: DuplicatedRule.Skip).stringId())

        open fun getDisplayPath(ctx: Context, displayPathString: String) : String = displayPathString
        open fun getHintString(ctx: Context, stringRes: Int) : String {
            // Zero means no hint and gives an empty string.
            return if (0 != stringRes) ctx.getString(stringRes) else ""
        }

        fun doRemoveListItem(toBeRemoved: Triple<String, Int, Any>) {
            // The subclass may refuse; only on true are the rename entry and the list item
            // removed.
            if (onRemoveSelectedItem(toBeRemoved)) {
                renameMap.remove(toBeRemoved.third)

                selectedList.value?.let {
                    // Copies into a new list so observers see a new value; remove drops only the
                    // first equal triple.
                    val newList = ArrayList<Triple<String, Int, Any>>()
                        .apply {
                            addAll(it)
                            remove(toBeRemoved)
                        }

                    selectedList.value = newList
                }
            }
        }

        abstract fun onRemoveSelectedItem(toBeRemoved: Triple<String, Int, Any>) : Boolean

        val actionClickHandler = EventClickHandler()
        val isDoingAction = MutableLiveData(false)

        // True only when both hold, e.g. a verified path with zero items gives false.
        val canDoAction: MediatorLiveData<Boolean> = pathVerified.combineAndCompute(itemCount) { result1, result2 ->
            result1 && (result2 > 0)
        }

        init {
            // Observed forever because the view model has no lifecycle owner; each click event
            // calls onActionClick.
            actionClickHandler.event.observeForever(EventObserver {
                onActionClick()
            })
        }

        abstract fun onActionClick()
        abstract fun cancelActionJob(): Boolean

        fun onCancelActionJob() : Boolean {
            val cancelled = cancelActionJob()
            // When cancellation fails, the busy flag is cleared here; on success it is left for
            // the subclass to reset.
            if (!cancelled) {
                isDoingAction.value = false
            }
            return cancelled
        }

        open fun setContent(fileList: List<File>) {
            // Names start as file names and icons come from the type derived from the name;
            // renameMap is not cleared here.
            selectedList.value = fileList.map { Triple(it.name, getTypeFrom(it.name).defaultIconRes, it) }
        }
    }
}
