/*
 * Shows one list of share links, chosen by the int argument read into linkType (0 for links shared
 * by me, 1 for links shared with me), and lets the user open, inspect, re-share, sort and delete
 * them. The list and selection state live in LinksViewModel, and the sort choice lives in
 * LinksSelectSortViewModel; both are scoped to the parent fragment, so sibling pages under the
 * same parent share one instance of each. Each emission of the chosen list LiveData rebuilds the
 * QBU_RecycleView rows. Row taps open full-screen dialogs or a control bottom sheet, whose choice
 * comes back through a child fragment result listener. Multi-select runs through the action mode
 * hooks, which lock pager swiping, pull-to-refresh and bottom navigation until the mode ends.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.IgnoreFirstChangeObserver
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem
import com.zendavel.qfile.databinding.LayoutSharelinksContentBinding
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail
import com.zendavel.qfile.model.session.SimpleLoginModel
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.login.LoginAddServerDialogs
import com.zendavel.qfile.ui.login.SimpleLoginVm
import com.zendavel.qfile.ui.main.BaseHandleToolbarIndicateFragment
import com.zendavel.qfile.ui.widget.SnackHelper
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBUI_BottomSheetControl
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBUI_ViewPagerControl
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBU_ViewPagerFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.wrapper2.login.dialog.LoginDialogs
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import kotlinx.coroutines.launch

/**
 * Acts as its own listener for row clicks, info clicks, long clicks, selection changes, thumbnail
 * requests and snack bar actions, so every callback below reads linkType to pick which list in the
 * view model it touches.
 */
open class LinksBaseFrag : BaseHandleToolbarIndicateFragment(), QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnItemInfoClickListener, QBU_RecycleView.OnItemLongClickListener, QBU_RecycleView.OnItemSelectListener, QBU_RecycleView.OnImageLoadingListener, QBU_ViewPagerFragment.PagerChild,
    SnackHelper.SnackActionListener {
    /**
     * Assigned in onCreateView and used by every later callback, so none of them may run before
     * the view exists.
     */
    lateinit var binding: LayoutSharelinksContentBinding
    /**
     * Holds both link lists and the per-list selection; because its owner is the parent fragment,
     * it outlives this fragment's view, and action mode state survives view recreation.
     */
    val viewModel: LinksViewModel by viewModels(ownerProducer = { requireParentFragment() })
    protected lateinit var mSnackHelper: SnackHelper
    /**
     * Supplies sortBy and direction, which are observed in doOnViewCreated and copied into
     * viewModel before each re-sort.
     */
    private val sortVm by viewModels<LinksSelectSortViewModel>({ requireParentFragment() })
    // 0: links shared by me, 1: links shared with me
    val linkType by lazy { arguments?.getInt(linkTypeId) ?: 0 }
    /**
     * Set to true by onItemLongClick and read by doOnEnterActionMode, which then skips writing the
     * existing selection count into the action mode title.
     */
    var startActionModeOnLongClick = false
    val simpleLogin: SimpleLoginVm by activityViewModels()
    /**
     * The fragment tag comes from linkType, so each page gets a distinct tag; any value other than
     * 0 or 1 falls into the else branch.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
            .setOptionMenuId(R.menu.share_links_content)
            .setTag(
                when (linkType) {
                    0 -> "LINKTYPE_BY_ME"
                    1 -> "LINKTYPE_WITH_ME"
                    else -> "ShouldNotHappend"
                }
            )
            .setActionModeOverflowWithBottomSheet(true)
            .setOptionMenuOverflowWithBottomSheet(true)
            .setOptionMenuIconTintColor(R.color.dn_toolbarIconTint_MainPage)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Setting lifecycleOwner lets the layout's LiveData bindings refresh on their own;
        // refreshCtrl and sorting expose the two view models to the layout expressions.
        binding = LayoutSharelinksContentBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.refreshCtrl = viewModel
            it.sorting = sortVm
        }
        return binding.root
    }

    /**
     * Wires every observer and listener once per view, in a fixed order: the snack helper first,
     * so that the fail and delete observers can show snacks.
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        mSnackHelper = SnackHelper(binding.root, binding.snackAnchor, this)
        // Restores a snack that was pending when state was saved in onSaveInstanceState.
        mSnackHelper.restoreState(savedInstanceState)

        QfileApplication.appStartLoginEvent.observe(viewLifecycleOwner, EventObserver {
            simpleLogin.login.doLoginMain(false)
        })
        // Returns true, after showing the progress dialog, only while this page is visible, so a
        // hidden page never opens a second login progress dialog.
        simpleLogin.login.showLoginUI.addListener(viewLifecycleOwner, object : SimpleLoginModel.LoginProgressUIListener {
            override fun showLoginProgress(): Boolean {
                if (!isHidden) {
                    dialogHost.navigateTo(LoginDialogs.progressDialog())
                    return true
                } else {
                    return false
                }
            }
        })

        binding.lglvMainSharelinkList.apply {
            // prepare() is called on the list before any listener is attached or any item is added
            // by the list observer.
            prepare()
            binding.tvSortType.setOnClickListener {
                LinksSelectSortBottomSheetDialog().apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
            }
            // The expand arrow reuses the sort label's click handler, so both open the same sort
            // sheet.
            binding.ivExpand.setOnClickListener {
                binding.tvSortType.performClick()
            }
            binding.ivCheck.setOnClickListener {
                doSelectAll()
            }
            setOnItemClickListener(this@LinksBaseFrag)
            // Long press starts action mode only for links shared by me; for type 1 the
            // multi-select menu item is also removed in doPrepareOptionMenu.
            if (linkType == 0) {
                setOnItemLongClickListener(this@LinksBaseFrag)
            }
            setOnItemInfoClickListener(this@LinksBaseFrag)
            setOnItemSelectListener(this@LinksBaseFrag)
            setOnImageLoadingListener(this@LinksBaseFrag)

            // While the list is scrolling, pager swiping is turned off and turned back on at idle,
            // except in action mode, where doOnEnterActionMode already keeps it disabled.
            findImplementOrNull<QBUI_ViewPagerControl>()?.let {
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        val scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                        if (!viewModel.isInActionMode()) {
                            it.enableSwipe(!scrolling)
                        }
                    }
                })
            }
        }
        (if (linkType == 0) viewModel.shareByMeList else viewModel.linkWithMeList).observe(viewLifecycleOwner, Observer {
            // Rebuilds every row on each emission and restores selection by index from the view
            // model; for example, with three items and index 1 selected, the second row is added
            // already selected.
            binding.lglvMainSharelinkList.clearAllChild()
            binding.isShowEmpty = it.isEmpty()
            for ((index, item) in it.withIndex()) {
                binding.lglvMainSharelinkList.addItem(item, viewModel.isSelected(linkType, index))
            }
            binding.lglvMainSharelinkList.notifyDataSetChanged()
        })
        // While the fast-scroll thumb is dragged, pull-to-refresh and pager swiping are disabled;
        // this is skipped in action mode so that it cannot re-enable what action mode turned off.
        binding.lglvMainSharelinkList.onFastScrollIconDraggingCallback = {
            if (!viewModel.isInActionMode()) {
                binding.srFilebrowser.isEnabled = !it
                findImplementOrNull<QBUI_ViewPagerControl>()?.enableSwipe(!it)
            }
        }
        // distinctUntilChanged keeps the loading animation from being restarted or stopped again
        // for repeated equal values.
        viewModel.isLoading.distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            val drawable = binding.includeLoading.progressBar.drawable
            if (drawable is Animatable) {
                if (it) {
                    drawable.start()
                } else {
                    drawable.stop()
                }
            }
        })
        // Once a fetch starts, the swipe spinner is dropped and the toolbar progress indicator is
        // shown instead; onHiddenChanged restores that indicator when the page reappears
        // mid-fetch.
        viewModel.isFetching.distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            if (it) {
                binding.srFilebrowser.isRefreshing = false
            }
            findToolbarOwner().showProgressIndicate(it)
        })
        viewModel.deleteSuccessEvent.observe(viewLifecycleOwner, Observer {
            mSnackHelper.show(R.string.data_has_been_changed)
        })
        // Only the page whose pager position equals linkType shows the failure, so the two sibling
        // pages sharing one view model do not both raise a snack.
        viewModel.failEvent.observe(viewLifecycleOwner, Observer {
            if (findViewPagerControl().selectedPagePosition != linkType) {
                return@Observer
            }
            when (it) {
                RemoteLoadFail.NoNetwork -> mSnackHelper.show(R.string.noNetwork)
                // The action key "Retry login" is matched in onSnackAction, which repeats the main
                // login.
                RemoteLoadFail.SessionVerifyFail -> mSnackHelper.show(R.string.connection_error, R.string.retry, "Retry login")
                else -> {}
            }
        })

        // A result without a ServerId is ignored; otherwise every open dialog is popped before the
        // edit-server dialog opens.
        dialogHost.hostManager.setFragmentResultListener("Show edit connection page", viewLifecycleOwner) { requestKey: String, result: Bundle ->
            val serverId = result.getString("ServerId") ?: return@setFragmentResultListener
            dialogHost.popAllDialog()
            dialogHost.navigateTo(LoginAddServerDialogs.editServerData(serverId))
        }
        // Each distinct sort field change is stored as compareType on the view model, and doSort
        // then reorders the list, which reaches the list observer above.
        sortVm.sortBy.distinctUntilChanged().observe(viewLifecycleOwner, IgnoreFirstChangeObserver { by ->
            viewModel.apply {
                compareType = by
                doSort()
            }
        })
        sortVm.direction.distinctUntilChanged().observe(viewLifecycleOwner, IgnoreFirstChangeObserver {
            viewModel.apply {
                compareDirection = it
                doSort()
            }
        })
        // When the view is recreated while the view model is still in action mode, the mode and
        // the list's selection UI are started again so that they match the kept selection.
        if (viewModel.isInActionMode()) {
            actionMode().start(R.menu.share_link_action_menu)
            binding.lglvMainSharelinkList.setActionMode(true)
        }
        setUpFragmentResult()
    }

    /**
     * Toggles between select all and select none: with 5 items and 3 selected it selects all 5,
     * and with 5 of 5 selected it clears them; a null or zero list size does nothing.
     */
    private fun doSelectAll() {
        viewModel.getListSize(linkType)?.let {
            if (it > 0) {
                if (viewModel.selectedItemCount() != it) {
                    binding.lglvMainSharelinkList.selectAll(true)
                    viewModel.setAllSelectState(linkType, true)
                    binding.ivCheck.isSelected = true
                } else {
                    binding.lglvMainSharelinkList.selectAll(false)
                    viewModel.setAllSelectState(linkType, false)
                    binding.ivCheck.isSelected = false
                }
                // Invalidating after the count update makes doPrepareActionModeMenu re-decide
                // whether the delete item is shown.
                updateActionCount()
                actionMode().invalidate()
            }
        }
    }

    /**
     * Shows the selection count as the title, or an empty title when nothing is selected.
     */
    fun updateActionCount() {
        if (viewModel.selectedItemCount() > 0) {
            actionMode().actionMode?.title = viewModel.selectedItemCount().toString()
        } else {
            actionMode().actionMode?.title = ""
        }
    }


    /**
     * Listens for the choice made in LinksControlBottomSheetDialog; both the request key and the
     * bundle key are the Result class name, so the sheet must use the same keys.
     */
    private fun setUpFragmentResult() {
        val requestKey = LinksControlBottomSheetDialog.Result::class.java.name
        val bundleKey = LinksControlBottomSheetDialog.Result::class.java.name

        childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner) { rKey, bundle ->
            if (rKey == requestKey) {
                // A missing value or one of another type becomes null and only logs a warning.
                val result = bundle.get(bundleKey) as? LinksControlBottomSheetDialog.Result
                if (result != null) {
                    when (result.selectId) {
                        R.id.detail -> {
                            // The detail screen reads the item from its arguments under the
                            // ShareLinkItem class name.
                            val args = Bundle(1).apply {
                                putParcelable(
                                    ShareLinkItem::class.java.name,
                                    result.item
                                )
                            }
                            FullScreenShareLinkIDetailFragment().apply {
                                arguments = args
                            }.show(childFragmentManager, null)
                        }

                        R.id.main_share_delete -> {
                            // Deletes only the single link the sheet was opened for, identified by
                            // its ssid.
                            viewModel.deleteLinks(listOf(result.item.ssid))
                        }

                        // Re-share opens the same connection URL list that a plain row tap opens.
                        R.id.main_share_re_share -> {
                            val args = ShowAllLinksFragment.Args(result.item)
                            val frgArgs = Bundle(1).apply {
                                putParcelable(
                                    ShowAllLinksFragment.Args::class.java.name,
                                    args
                                )
                            }
                            FullScreenShareLinkConnectionUrlList().apply {
                                arguments = frgArgs
                            }.show(childFragmentManager, null)
                        }
                    }
                } else {
                    Log.w("listenOnResult", "Can't retrieve data with requestKey: $requestKey, bundle key: $bundleKey")
                }
            }
        }
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.main_refresh -> {
                viewModel.refreshContent()
                return true
            }

            R.id.sort -> {
                LinksSelectSortBottomSheetDialog().apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
                return true
            }

            // Reachable only for links shared by me, since doPrepareOptionMenu removes this item
            // when linkType is 1.
            R.id.main_multi_select -> {
                actionMode().start(R.menu.share_link_action_menu)
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Opens the control sheet with the item menu and linkType; attachments that are not a
     * ShareLinkItem are ignored.
     */
    override fun OnItemInfoClick(position: Int, view: View?, attached: Any?) {
        attached.let {
            it as? ShareLinkItem
        }?.let {
            val args = LinksControlBottomSheetDialog.Args(it, R.menu.share_links_item_menu, linkType)
            val frgArgs = Bundle(1).apply {
                putParcelable(LinksControlBottomSheetDialog.Args::class.java.name, args)
            }
            LinksControlBottomSheetDialog().apply {
                arguments = frgArgs
            }.show(childFragmentManager, null)
        }
    }

    /**
     * Row taps are ignored in action mode, where taps change selection through onItemSelect
     * instead.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        if (!binding.lglvMainSharelinkList.isActionMode) {
            attached.let {
                it as? ShareLinkItem
            }?.let {
                val args = ShowAllLinksFragment.Args(it)
                val frgArgs = Bundle(1).apply {
                    putParcelable(ShowAllLinksFragment.Args::class.java.name, args)
                }
                FullScreenShareLinkConnectionUrlList().apply {
                    arguments = frgArgs
                }.show(childFragmentManager, null)
            }
        }
    }

    /**
     * Returning true consumes the long press so that no plain click follows it.
     */
    override fun onItemLongClick(position: Int, attached: Any?): Boolean {
        startActionModeOnLongClick = true
        actionMode().start(R.menu.share_link_action_menu)
        return true
    }

    /**
     * Locks the page for selection: it disables pull-to-refresh and pager swiping, hides the tabs
     * and bottom navigation, and recolours the status bar and background.
     */
    override fun doOnEnterActionMode(mode: ActionMode) {
        binding.lglvMainSharelinkList.setActionMode(true)
        viewModel.enterActionMode()
        binding.ivCheck.isSelected = false
        binding.srFilebrowser.isEnabled = false
        binding.isInActionMode = true
        activity?.window?.statusBarColor = ResourcesCompat.getColor(resources, R.color.dn_backgroundColor, null)
        activity?.window?.statusBarColor = ResourcesCompat.getColor(resources, R.color.dn_backgroundColor, null)
        binding.root.setBackgroundResource(R.color.dn_backgroundColor)
        findImplementOrNull<QBUI_ViewPagerControl>()?.apply {
            enableSwipe(false)
            changeTabVisibility(false)
        }
        // withStarted waits until the fragment's lifecycle is at least STARTED before touching the
        // bottom navigation host.
        activity?.lifecycleScope?.launch {
            lifecycle.withStarted {
                findImplementOrNull<QBUI_BottomSheetControl>()?.showBottomNavigation(false)
            }
        }
        // When the mode was started from the menu or recreated, the title shows any selection the
        // view model already holds; a long-press start leaves the title to onItemSelect.
        if (!startActionModeOnLongClick) {
            viewModel.apply {
                if (selectedItemCount() > 0) {
                    mode.title = selectedItemCount().toString()
                }
            }
        }
    }

    /**
     * Undoes each change made in doOnEnterActionMode; a status bar colour of 0 is fully
     * transparent.
     */
    override fun doOnLeaveActionMode(mode: ActionMode) {
        binding.lglvMainSharelinkList.setActionMode(false)
        binding.isInActionMode = false
        viewModel.leaveActionMode()
        binding.srFilebrowser.isEnabled = true
        activity?.window?.statusBarColor = 0
        binding.root.setBackgroundResource(android.R.color.transparent)
        findImplementOrNull<QBUI_ViewPagerControl>()?.apply {
            enableSwipe(true)
            changeTabVisibility(true)
        }
        activity?.lifecycleScope?.launch {
            lifecycle.withStarted {
                findImplementOrNull<QBUI_BottomSheetControl>()?.showBottomNavigation(true)
            }
        }
    }

    /**
     * Records the change in the view model, then sets the select-all check only when the count
     * equals the list size; for example, 4 of 4 selected marks it and 3 of 4 clears it.
     */
    override fun onItemSelect(position: Int, isSelect: Boolean, attached: Any?) {
        if (isSelect) {
            viewModel.select(linkType, position)
        } else {
            viewModel.deSelect(linkType, position)
        }
        (viewModel.getListSize(linkType)).let {
            binding.ivCheck.isSelected = it != null && viewModel.selectedItemCount() == it
        }
        // The title and menu update is posted to run after the current list callback finishes.
        binding.root.post {
            updateActionCount()
            actionMode().invalidate()
        }
    }

    /**
     * Links shared with me offer no multi-select entry.
     */
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        if (linkType == 1) {
            menu.removeItem(R.id.main_multi_select)
        }
    }

    /**
     * Delete is removed when nothing is selected or for type 1; returning true keeps the menu
     * shown.
     */
    override fun doPrepareActionModeMenu(mode: ActionMode, menu: Menu): Boolean {
        super.doPrepareActionModeMenu(mode, menu)
        if (viewModel.selectedItemCount() == 0 || linkType == 1) {
            menu.removeItem(R.id.file_action_delete)
        }
        return true
    }

    /**
     * Deleting sends all selected ssids in one call and then finishes the mode, which runs
     * doOnLeaveActionMode; every item id returns true.
     */
    override fun doOnActionModeItemClick(mode: ActionMode, itemId: Int): Boolean {
        when (itemId) {
            R.id.file_action_delete -> {
                if (viewModel.selectedItemCount() > 0) {
                    viewModel.apply {
                        deleteLinks(getSelectedList().map { it.ssid })
                    }
                    actionMode().finish()
                }
            }

            R.id.sort -> {
                LinksSelectSortBottomSheetDialog().apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
            }

            else -> {}
        }
        return true
    }

    /**
     * An empty thumbLink loads the list icon; otherwise the server thumbnail is loaded unless
     * showThumbNail is explicitly false, so a null extra-info object still shows thumbnails.
     */
    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, attached: Any?) {
        imageView?.let { view ->
            attached.let {
                it as? ShareLinkItem
            }?.let {
                it.thumbLink.isEmpty().let { empty ->
                    if (empty) {
                        GlideApp.with(this@LinksBaseFrag)
                            .load(it.listimage)
                            .into(view)
                    } else {
                        // The cache key combines thumbLink and ssid, so two links with the same
                        // thumbnail path are cached separately.
                        val serverId = QfileApplication.sessionModel.appMainServerId.value
                        if (QfileApiShareDataManager.getExtraInfo()?.showThumbNail != false && it.thumbLink.isNotEmpty()) {
                            // The thumbnail is center-cropped, rounded with a radius of 10, sized
                            // to 100, and falls back to the list icon as placeholder and on error.
                            GlideApp.with(this@LinksBaseFrag)
                                .load(ServerUrlWrapper(serverId, it.thumbLink, "${it.thumbLink}_${it.ssid}"))
                                .transform(CenterCrop(), RoundedCorners(10))
                                .override(100)
                                .placeholder(it.listimage)
                                .error(it.listimage)
                                .into(view)
                        } else {
                            GlideApp.with(this@LinksBaseFrag)
                                .load(it.listimage)
                                .into(view)
                        }
                    }
                }
            }
        }
    }

    /**
     * A newly selected page rebuilds its toolbar menu for its linkType and refreshes in the
     * background.
     */
    override fun doOnPageSelected(position: Int) {
        findToolbarOwner().invalidateOptionMenu()
        viewModel.backgroundRefresh()
    }

    override fun showChromeCastIcon(): Boolean {
        return true
    }

    /**
     * When the page is shown mid-fetch, the toolbar progress is re-shown and super is skipped;
     * otherwise super runs, and hiding also drops any pending snack.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && viewModel.isFetching.value == true) {
            findToolbarOwner().showProgressIndicate(true)
        } else {
            super.onHiddenChanged(hidden)
        }
        if (hidden) {
            mSnackHelper.clearPendingSnack()
        }
    }

    /**
     * Handles the action key attached in the fail observer.
     */
    override fun onSnackAction(view: View, actionKey: String, data: Parcelable?) {
        when (actionKey) {
            "Retry login" -> {
                simpleLogin.login.doLoginMain(false)
            }
        }
    }

    /**
     * Saves the pending snack that doOnViewCreated restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mSnackHelper.saveState(outState)
    }

    override fun doOnViewDestroyed() {}

    /**
     * newInstance stores linkType under linkTypeId, which the lazy linkType reads back, with a
     * default of 0 when the key is absent.
     */
    companion object {
        private const val linkTypeId = "link_type_id"
        fun newInstance(linkType: Int) = LinksBaseFrag().apply {
            arguments = bundleOf(
                linkTypeId to linkType
            )
        }
    }
}
