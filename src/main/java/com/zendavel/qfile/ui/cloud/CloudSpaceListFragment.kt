/*
 * Shows the cloud spaces of one account and routes the user's actions on them. A view model scoped
 * to the parent fragment and keyed by the qid from Args supplies the current layer, progress
 * state, empty flag and load failures, and the observers set up in doOnViewCreated render these
 * onto the binding and the recycler view. The sort is read from Settings on every resume and after
 * the sort sheet returns a result, then shown in the header and passed to vm.sortBy. Tapping a
 * space opens an object browser through the host, while its info icon hands the space to the
 * action view model, whose prepared task runs with vm.qid and whose outcome returns as snackbars,
 * dialogs, rename updates or a cancellable progress dialog. Snackbar action keys are plain strings
 * matched in onSnackAction, so the keys passed to show and the checks there must stay identical.
 */
package com.zendavel.qfile.ui.cloud

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSort
import com.zendavel.cloud.data.CloudSpace
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.cloud.toString
import com.zendavel.qfile.databinding.CloudSpaceListBinding
import com.zendavel.qfile.model.backgroundtask.SpaceTask
import com.zendavel.qfile.model.cloud.CloudLoadFail
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudConnectProgressDialog
import com.zendavel.qfile.ui.cloudaction.ExecuteSpaceActionModel
import com.zendavel.qfile.ui.cloudaction.SpaceActionBottomSheetDialog
import com.zendavel.qfile.ui.cloudaction.SpaceActionDestinations
import com.zendavel.qfile.ui.cloudaction.SpaceActionViewModel
import com.zendavel.qfile.ui.main.cloud.ObjectBrowserFragment
import com.zendavel.qfile.ui.main.cloud.SpaceBrowserViewModelCached
import com.zendavel.qfile.ui.widget.SnackHelper
import com.zendavel.qfile.ui.widget.recyclerview.cloud.CloudSpaceRecyclerView
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

class CloudSpaceListFragment : QBU_BaseFragment(), QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnItemInfoClickListener, SnackHelper.SnackActionListener {

    lateinit var binding: CloudSpaceListBinding
    lateinit var spaceListRv : CloudSpaceRecyclerView
    private lateinit var mSnackHelper : SnackHelper
    /**
     * Recycler view state applied once by the next non-null layer and then cleared, so later
     * layers do not re-apply an old scroll position.
     */
    var savedState: Bundle? = null

    /**
     * Read lazily from the arguments bundle under the Args class name; it is null when the
     * fragment was created without Args.
     */
    val args : Args? by ParcelableLazyArgumentNullable<Args>(CloudSpaceListFragment.Args::class.java.name) { arguments }

    /**
     * Owned by the parent fragment, so it outlives this view and is shared with anything else
     * using that owner; the factory runs only when no instance exists yet, so the qid from these
     * args applies only to the first creation.
     */
    val vm : SpaceBrowserViewModelCached by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { SpaceBrowserViewModelCached.Factory(args?.qid ?: "") }
    )

    private val spaceActionVm: SpaceActionViewModel by viewModels()

    /**
     * One dialog instance reused for every task, shown and dismissed by the taskLoading observer.
     */
    private val taskProgress: ProgressDialog = ProgressDialog()

    /**
     * Sets the toolbar menu, title and icon tint, and puts overflow items in a bottom sheet.
     */
    override fun createConfig(builder: Config.Builder): Config.Builder {
        builder.setOptionMenuId(R.menu.space_overflow_all)
            .setToolbarTitleRes(R.string.my_spaces)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
            .setOptionMenuOverflowWithBottomSheet(true)
        return builder
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CloudSpaceListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created first because the loadFailEvent and task observers below call it.
        mSnackHelper = SnackHelper(binding.root, binding.snackAnchor, this)
        spaceListRv = binding.rvCloudSpace
        spaceListRv.prepare()
        spaceListRv.setOnItemClickListener(this)
        spaceListRv.setOnItemInfoClickListener(this)

        // Paging is driven by the list: reaching the last item asks the view model for the next
        // page.
        spaceListRv.setOnDataEndReachedListener {
            vm.loadMore()
        }
        // Every new layer resets the pull-to-refresh spinner and clears the old rows; a null layer
        // expands the top region without animation and leaves the list empty.
        vm.currentLayer.observe(viewLifecycleOwner) { layer ->
            binding.srlSpaceBrowser.isRefreshing = false
            spaceListRv.clearAllChild()
            if(layer == null) {
                binding.topControlRegion.setExpanded(true, false)
                spaceListRv.notifyDataSetChanged()
                return@observe
            }
            if(layer.isEmpty()) {
                binding.topControlRegion.setExpanded(true, false)
            }
            // Saved state is restored before the new data is set, and only once.
            if(savedState != null) {
                spaceListRv.onRestoreInstanceState(savedState)
                savedState = null
            }
            spaceListRv.setCloudSpaceList(layer.data)
            // The empty flag goes through the view model so the isShowEmpty observer below is the
            // single place that writes it to the binding.
            vm.setShowEmpty(layer.isEmpty())
            spaceListRv.notifyDataSetChanged()
        }
        binding.cloudSpaceEmpty.btnFirst.setOnSingleClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/solution/cloud-storage/")))
        }
        binding.cloudSpaceEmpty.btnSecond.setOnSingleClickListener {
            vm.refresh(forRemote = true)
        }
        binding.srlSpaceBrowser.setOnRefreshListener {
            vm.refresh(forRemote = true)
        }

        // Loading shows the full-screen indicator, blocks swipe refresh and hides the empty view;
        // RemoteFetching moves progress to the toolbar; None restores swipe refresh and clears
        // every indicator.
        vm.getProgressType().observe(viewLifecycleOwner) { state ->
            when(state) {
                ProgressType.None -> {
                    binding.hideLoading = true
                    binding.srlSpaceBrowser.isEnabled = true
                    binding.srlSpaceBrowser.isRefreshing = false
                    findToolbarOwner().showProgressIndicate(false)
                }
                ProgressType.Loading -> {
                    binding.hideLoading = false
                    binding.srlSpaceBrowser.isEnabled = false
                    binding.isShowEmpty = false
                }
                ProgressType.RemoteFetching -> {
                    binding.srlSpaceBrowser.isRefreshing = false
                    binding.hideLoading = true
                    findToolbarOwner().showProgressIndicate(true)
                }
                ProgressType.LoadMore -> {

                }
            }
        }
        vm.isShowEmpty.observe(viewLifecycleOwner) {
            binding.isShowEmpty = it
        }

        // Opens the sort sheet, whose choice comes back through the fragment result listener
        // below.
        binding.clSortTitle.setOnClickListener {
            getDialogHost().navigateTo(SpaceActionDestinations.selectSortConditionBottomSheetDialog())
        }

        vm.loadFailEvent.observe(viewLifecycleOwner) {
            when (it) {
                CloudLoadFail.NoNetwork ->
                    mSnackHelper.show(R.string.noNetwork)
                else -> {

                }
            }
        }

        // The bundle carries only whether a sort was chosen; the sort itself is read back from
        // Settings, so it must be stored there before this result is sent.
        childFragmentManager.setFragmentResultListener("Sort & Direction result", this) { _, bundle ->
            val isSorted = bundle.getBoolean("SelectedIndex")
            if (isSorted) {
                val cloudSpaceSortType = Settings().cloudSpaceSortType
                updateSortUI(cloudSpaceSortType)
                vm.sortBy(cloudSpaceSortType)
            }
        }

        // The action mode is closed before the task is executed against this view model's qid.
        spaceActionVm.taskDataPreparedEvent.observe(viewLifecycleOwner, EventObserver<SpaceTask> { taskData ->
            actionMode().finish()
            spaceActionVm.taskExecuteModel.executeTask(taskData, vm.qid)
        })
        setUpSpaceActionEvent(model = spaceActionVm.taskExecuteModel)
    }

    override fun doOnViewDestroyed() {

    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so the header and list order follow the stored sort.
        val cloudSpaceSortType = Settings().cloudSpaceSortType
        updateSortUI(cloudSpaceSortType)
        vm.sortBy(cloudSpaceSortType)
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.refresh -> {
                vm.refresh(forRemote = true)
            }
        }
        return super.doOnOptionItemSelected(itemId)
    }

    override fun onItemClick(position: Int, attached: Any?) {
        // Items whose attached value is not a CloudSpace are ignored.
        val cloudSpace = attached as? CloudSpace ?: return
        // The space root is opened as an object whose id equals the space id.
        val cloudObject = CloudObject(qid = cloudSpace.qid, spaceId = cloudSpace.id, id = cloudSpace.id, name = cloudSpace.name)
        val host = findManageFragmentHost()
        val fragment = ObjectBrowserFragment::class.createInstance()
        fragment.arguments = Bundle().also {
            it.putParcelable(
                ObjectBrowserFragment.Args::class.java.name,
                ObjectBrowserFragment.Args(cloudObject)
            )
        }
        host.replaceFragmentToHost(fragment)
    }

    override fun OnItemInfoClick(position: Int, view: View?, attached: Any?) {
        (attached as? CloudSpace)?.let { space ->
            spaceActionVm.clearTaskData()
            spaceActionVm.spaceList = listOf(space)
            getDialogHost().navigateTo(SpaceActionDestinations.showSpaceActionRootDialog(
                SpaceActionBottomSheetDialog.Args()))
        }
    }

    override fun onSnackAction(view: View, actionKey: String, data: Parcelable?) {
        // "Refresh content list" reloads from the view model without forcing a remote fetch,
        // unlike pull-to-refresh and the refresh menu item.
        if(actionKey == "Refresh content list") {
            vm.refresh(forRemote = false)
        }
        else if(actionKey == "Retry login") {
            // Retrying login is possible only when the main session is a cloud session; otherwise
            // the action does nothing.
            val qid = (RemoteSessionManager.mainRemoteSession.value as? RemoteSession.Cloud)?.qid
            if (qid != null) {
                val fragment = CloudConnectProgressDialog::class.createInstance()
                fragment.arguments = Bundle().also {
                    it.putParcelable(
                        CloudConnectProgressDialog.Args::class.java.name,
                        CloudConnectProgressDialog.Args(qid)
                    )
                }
                fragment.show(childFragmentManager, null)
            }
        }
    }

    override fun getFragmentTitle(): String {
        return getString(R.string.my_spaces)
    }

    private fun updateSortUI(sort: CloudSort) {
        binding.sortTitle = sort.toString(requireContext())
        // The sort arrow is rotated for ascending order: ascending gives 180 degrees, descending
        // gives 0.
        binding.iconRotation = if (sort.isAsc()) 180 else 0
    }

    fun showErrorMessage(errorMessageRes: Int) {
        val dialog = MessageDialog.newInstance(
            mainMessageRes = errorMessageRes
        )
        dialog.show(childFragmentManager, null)
    }

    private fun setUpSpaceActionEvent(model: ExecuteSpaceActionModel) {
        model.checkTaskResultEvent.observe(viewLifecycleOwner) {
        }
        // A snackbar whose action is the retry string is tagged "Retry login" so onSnackAction
        // opens the connect dialog.
        model.showSnackBarEvent.observe(viewLifecycleOwner) {
            if (it.actionMessage == R.string.retry)
                mSnackHelper.show(it.message, it.actionMessage, "Retry login")
            else
                mSnackHelper.show(it.message)
        }
        model.showErrorDialogEvent.observe(viewLifecycleOwner) {
            showErrorMessage(it.second)
        }
        model.renameSuccessEvent.observe(viewLifecycleOwner) {
            val layer = vm.currentLayer.value ?: return@observe
            // Captured before saveRenameChange so the choice below reflects whether every page had
            // been loaded beforehand.
            val hasLoadAll = layer.isEndReached
            vm.saveRenameChange(it)
            // When more pages remain, the snackbar offers a reload through the "Refresh content
            // list" key; when all are loaded it only informs.
            if(hasLoadAll.not()) {
                mSnackHelper.show(R.string.data_has_been_changed, R.string.reload, "Refresh content list")
            }
            else {
                mSnackHelper.show(R.string.data_has_been_changed)
            }
        }
        model.taskLoading.observe(viewLifecycleOwner) {
            if (it) {
                // Cancelling the dialog asks the model to cancel the running task, and returning
                // true accepts the cancel.
                taskProgress.show(requireContext()) {
                    model.cancelRunning()
                    true
                }
            } else {
                taskProgress.dismiss()
            }
        }
    }

    /**
     * Carries the account qid that the view model factory receives on first creation.
     */
    @Parcelize
    class Args(
        val qid: String
    ) : Parcelable
}
