/*
 * Drives the bottom-tab menu page for a cloud session. CloudMenuFragment is a container whose
 * first child is MenuContentFragment. That child binds its layout to MenuRootViewModel, turns the
 * view model's one-shot events into dialogs, activities and browser intents, and shows a badge
 * while background work is pending. The view model follows the main remote session: for a cloud
 * session it collects that QID's API state and pushes name, account, thumbnail, dot colour and
 * login flag into inherited fields, and for any other session it clears them. Login results feed
 * back in, so an OK activity result re-verifies the token and a successful verify re-reads the
 * account.
 */
package com.zendavel.qfile.ui.main.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.zendavel.cloud.CloudState
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toColoredString
import com.zendavel.qfile.databinding.MainPageBottomTabMenuBinding
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.cloud.dialog.CloudConnectProgressDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudVerifyResult
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.information.InformationActivity
import com.zendavel.qfile.ui.main.BaseMediaButtonFragment
import com.zendavel.qfile.ui.main.menu.offline.OfflineMainActivity
import com.zendavel.qfile.ui.main.menu.settings.SettingActivity
import com.zendavel.qfile.ui.viewmodels.BaseMenuViewModel
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.helpdesk.QBW_CustomerPortal
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.common.library.util.QCL_UrlHelper
import com.lanmetro.customerportallibrary.util.QCP_QIDInfoStroageUtil
import java.io.File
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloudMenuFragment : QBU_ParentFragment(), QBU_BottomNavigationFragment.MenuChild
{
    override fun createStartFragment(): Fragment {
        return MenuContentFragment()
    }

    override fun onMenuSelect() {
        super.onMenuSelect()
        // Set each time this tab is selected, after the base handling, so the toolbar shows the
        // menu title rather than a previous tab's.
        findToolbarOwner().setTitle(getString(R.string.main_page_menu))
    }

    class MenuContentFragment : BaseMediaButtonFragment() {
        override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
            return builder.setToolbarTitleRes(R.string.main_page_menu)
        }
        /**
         * Scoped to this content fragment, so the view model and its session collection live as
         * long as this fragment does.
         */
        private val viewModel: CloudMenuFragment.MenuRootViewModel by viewModels()

        /**
         * Kept so the current badge can be detached before a new one is attached, or when the
         * pending count falls to zero.
         */
        var backgroundTaskBadge: BadgeDrawable? = null
        lateinit var binding: MainPageBottomTabMenuBinding

        /**
         * Registered at construction, as activity-result launchers must be. It is handed to
         * CloudConnectProgressDialog.listenOnCloudVerifyResults below, and an OK result makes the
         * view model verify the current QID's token again.
         */
        private val loginQid = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if(result.resultCode == Activity.RESULT_OK) {
                viewModel.refreshCloudToken()
            }
        }

        override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = MainPageBottomTabMenuBinding.inflate(inflater, container, false)
            binding.vm = viewModel
            binding.lifecycleOwner = viewLifecycleOwner

            // Only the cloud device row is used on this page; the NAS row from the shared layout
            // stays hidden.
            binding.menuItemNasDevice.root.visibility = View.GONE
            binding.menuItemCloudDevice.root.visibility = View.VISIBLE
            return binding.root
        }

        override fun doOnViewCreated(
            view: View,
            savedInstanceState: Bundle?
        ) {
            // Does nothing until updateCloudState has loaded a QID account. Otherwise the account
            // travels to the dialog in a bundle keyed by the Args class name, and the dialog is
            // shown in this fragment's child manager with no tag.
            viewModel.enterReconnect.event.observe(viewLifecycleOwner, EventObserver {
                viewModel.qidAccount?.account?.let { account->
                    val bundle = CloudConnectProgressDialog.Args(account).let { args ->
                        Bundle().also {
                            it.putParcelable(CloudConnectProgressDialog.Args::class.java.name, args)
                        }
                    }
                    val dialog = CloudConnectProgressDialog::class.createInstance()
                    dialog.arguments = bundle
                    dialog.show(childFragmentManager, null)
                }
            })

            viewModel.enterOffline.event.observe(viewLifecycleOwner, EventObserver {
                startActivity(Intent(requireActivity(), OfflineMainActivity::class.java))
            })

            viewModel.enterBackgroundTask.event.observe(viewLifecycleOwner, EventObserver {
                startActivity(Intent(requireActivity(), BackgroundTasksActivity::class.java))
            })

            viewModel.enterSettings.event.observe(viewLifecycleOwner, EventObserver {
                startActivity(Intent(requireActivity(), SettingActivity::class.java))
            })

            viewModel.enterCommunity.event.observe(viewLifecycleOwner, EventObserver {
                val url = QCL_UrlHelper.getCommunityUrl()
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            })

            viewModel.enterHelp.event.observe(viewLifecycleOwner, EventObserver {
                val url = QCL_UrlHelper.getAppHelpUrl("qfile-pro", "4.x")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            })

            viewModel.enterFAQ.event.observe(viewLifecycleOwner, EventObserver {
                val url = QCL_UrlHelper.getAppFAQLink("Qfile")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            })

            viewModel.enterContactSupport.event.observe(viewLifecycleOwner, EventObserver {
                // If any of the three stored customer-portal values is empty, the cloud info
                // database decides the path. With zero rows the region picker is shown, and its
                // result at the listener below opens the helpdesk with that region. With rows
                // present, or with a null cursor, the helpdesk opens with an empty region, so no
                // sign-in site is set.
                val qcpUserId = QCP_QIDInfoStroageUtil.getQCPUserId(context)
                val qcpAccessToken = QCP_QIDInfoStroageUtil.getQCPAccessToken(context)
                val qcpRefreshToken = QCP_QIDInfoStroageUtil.getQCPRefreshToken(context)
                if (TextUtils.isEmpty(qcpUserId) || TextUtils.isEmpty(qcpAccessToken) ||
                    TextUtils.isEmpty(qcpRefreshToken)) {
                    val cloudInfoDatabaseManager = QCL_CloudUtil.getCloudInfoDatabaseManager(requireContext())
                    val qidInfoCursor = cloudInfoDatabaseManager.query()
                    if (qidInfoCursor != null) {
                        qidInfoCursor.moveToFirst()
                        if(qidInfoCursor.count == 0) { //Cloud firstly launch
                            QBW_SelectQidRegionDialogFragment.showDialog(this)
                        } else {
                            gotoHelpdesk("")
                        }
                        qidInfoCursor.close()
                    } else {
                        gotoHelpdesk("")
                    }
                } else {
                    gotoHelpdesk("")
                }
            })
            // Registered on every view creation so the region picked in the dialog above reaches
            // gotoHelpdesk.
            QBW_SelectQidRegionDialogFragment.listenRegionResult(this ) {
                region -> gotoHelpdesk(region)
            }

            viewModel.enterInformation.event.observe(viewLifecycleOwner, EventObserver {
                startActivity(Intent(requireContext(), InformationActivity::class.java))
            })

            // Null or missing files fall back to the default user icon. The nickname's first
            // character stays as a text placeholder only when no thumbnail file exists.
            viewModel.thumbnailIcon.observe(viewLifecycleOwner) { file ->
                val textView = binding.menuItemCloudDevice.tvQidShortName
                val imageView = binding.menuItemCloudDevice.ivQidAccountGraph

                if(viewModel.qidAccount?.nickName?.isNotEmpty() == true) {
                    viewModel.qidAccount?.nickName?.get(0)?.let { firstChar ->
                        textView.text = firstChar.toString()
                    }
                }

                (
                        if(file?.exists() == true) {
                            // Cleared so the initial letter does not show over the loaded photo.
                            textView.text = ""
                            GlideApp.with(requireContext()).load(file.absolutePath)
                        } else {
                            GlideApp.with(requireContext()).load(R.drawable.qbu_qid_usericon)
                        }
                        )
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)
            }
            // Collection runs only while the view is at least STARTED, and it starts again from
            // fresh database flows each time the view returns to that state.
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    val db = QfileApplication.roomDb
                    // The five counts are added together, and any positive total turns the badge
                    // on. For example, 0 downloads and 2 uploads give true. distinctUntilChanged
                    // means the badge is only touched when the on/off answer flips.
                    val sums = combine(
                        db.downloads().incompleteCountFlow(),
                        db.uploads().incompleteCountFlow(),
                        db.autoUploads().incompleteCountFlow(),
                        db.fileTasks().runningTaskCount(),
                        TransferManager.getInstance().mQsyncBackgroundTaskRedPointStateFlow.stateFlowValue.map { it.toInt() }
                    ) {
                        it.sum() > 0
                    }.distinctUntilChanged()
                    sums.collectLatest {
                        if(it) {
                            // The old badge is detached first, so repeated true values cannot
                            // stack several badges on the same icon.
                            backgroundTaskBadge?.let { it ->
                                BadgeUtils.detachBadgeDrawable(it, binding.menuItemBackgroundTask.ivIcon)
                            }

                            val badge = BadgeDrawable.create(requireContext()).also {
                                it.isVisible = true
                                BadgeUtils.attachBadgeDrawable(it, binding.menuItemBackgroundTask.ivIcon)
                            }
                            backgroundTaskBadge = badge
                        } else {
                            // Removes the badge once every counted source reports zero, and
                            // forgets it so the next true value attaches a fresh one.
                            BadgeUtils.detachBadgeDrawable(backgroundTaskBadge, binding.menuItemBackgroundTask.ivIcon)
                            backgroundTaskBadge = null
                        }
                        delay(1000)
                    }
                }
            }

            // A successful verify re-reads the QID account from the database through
            // refreshQidInfo, so name and thumbnail refresh. Every other result is answered with
            // false.
            CloudConnectProgressDialog.listenOnCloudVerifyResults(this, loginQid) {
                if(it is CloudVerifyResult.Success) {
                    viewModel.refreshQidInfo()
                    true
                }
                else {
                    false
                }
            }
        }

        /**
         * The region is applied only when it is non-empty. Any exception while building or
         * starting the portal is printed and swallowed, so the menu stays up.
         */
        private fun gotoHelpdesk(region: String) {
            try {
                val portal = QBW_CustomerPortal(3)
                if (!TextUtils.isEmpty(region)) {
                    portal.setSigninUrlSite(region)
                }
                portal.start(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun doOnViewDestroyed() {
        }

        override fun doOnBackPress(): Boolean {
            return false
        }
    }

    class MenuRootViewModel : BaseMenuViewModel() {
        /**
         * The coroutine that currently collects one cloud API's state. It is replaced when the
         * session switches to another cloud QID and cancelled when the session is not cloud.
         */
        var cloudApiState: Job? = null

        val thumbnailIcon = MutableLiveData<File>()

        /**
         * Account last read from qidDb. updateCloudState reloads it only when the state's qid
         * differs or a refresh is forced.
         */
        var qidAccount: QidAccount? = null
        var cloudState: CloudState? = null

        init {
            viewModelScope.launch {
                // collectLatest restarts this block for each new session. The inner launch
                // resolves to the outer viewModelScope coroutine, not to the block, so that child
                // outlives a restart; the explicit cancel before relaunching keeps two API
                // collectors from running at once.
                RemoteSessionManager.mainRemoteSession.collectLatest {
                    if(it is RemoteSession.Cloud) {
                        cloudApiState?.cancel()
                        cloudApiState = launch {
                            val qidApi = RemoteSessionManager.getCloudApi(it.qid)
                            qidApi.state.collectLatest { state ->
                                cloudState = state
                                updateCloudState(state)
                            }
                        }
                    }
                    else {
                        cloudState = null
                        cloudApiState?.let {
                            it.cancel()
                            cloudApiState = null
                        }
                        // Any non-cloud session, null included, clears the page back to its
                        // logged-out look.
                        resetToLoginNow()
                    }
                }
            }
        }

        /**
         * The context and timestamp are ignored; the value comes from what updateCloudState stored
         * through setConnectionName.
         */
        override fun getConnectionName(ctx: Context, changeTimeMs: Long): String {
            return getConnectionName()
        }

        override fun getAccount(ctx: Context, changeTimeMs: Long): String {
            return getAccount()
        }

        /**
         * Valid shows the storage label, NotVerified or Verifying shows connecting, and every
         * other state, null included, shows the failure text coloured with the login-fail colour.
         */
        override fun getHostUrl(ctx: Context, changeTimeMs: Long): CharSequence {
            val status = cloudState
            return if(status is CloudState.Valid) {
                ctx.getString(R.string.myqnapcloud_storage)
            }
            else if(status is CloudState.NotVerified || status is CloudState.Verifying){
                ctx.getString(R.string.qbu_autotest_connecting)
            }
            else {
                ctx.getString(R.string.connection_failed)
                    .toColoredString(
                        ctx,
                        LoginState.StatusColor.LoginFail.getColorRes()
                    )
            }
        }

        /**
         * Resolves the colour id that updateCloudState chose, which follows the same three-way
         * split as the host text.
         */
        override fun getDotColor(ctx: Context, changeTimeMs: Long): Int {
            return ctx.getColor(getDotColorId())
        }

        /**
         * A no-op until an account has been loaded, since the API is looked up by that account's
         * qid.
         */
        fun refreshCloudToken() {
            qidAccount?.account?.let { qid ->
                viewModelScope.launch {
                    RemoteSessionManager.getCloudApi(qid).verifyToken()
                }
            }
        }

        /**
         * Re-runs the last seen state with a forced database read, so edited account details
         * appear without a state change; it does nothing before the first state arrives.
         */
        fun refreshQidInfo() {
            cloudState?.let {
                viewModelScope.launch { updateCloudState(it, true) }
            }
        }

        private suspend fun updateCloudState(state:CloudState, refreshAccountInfo: Boolean = false) {
            if(qidAccount?.account != state.qid || refreshAccountInfo) {
                // If the database has no row for this qid, the elvis returns before assigning. The
                // previously cached account and all displayed values stay as they were.
                qidAccount = RemoteSessionManager.qidDb.getAccount(state.qid)?:return
            }

            // Reached with null only when no reload was attempted while nothing was cached.
            if(qidAccount == null) {
                resetToLoginNow()
                return
            }
            showStatusDot.value = true
            hasMainDevice.value = true
            setConnectionName(qidAccount?.displayName)
            setAccount(qidAccount?.displayAccount)
            thumbnailIcon.postValue(qidAccount?.thumbFile)
            val isLoggedIn = state is CloudState.Valid
            setDotColorId(
                when (state) {
                    is CloudState.Valid -> R.color.login_status_color_logged_in
                    is CloudState.NotVerified, is CloudState.Verifying -> R.color.login_status_color_common
                    else -> R.color.login_status_color_connection_error
                }
            )
            // Valid sets the flag and InvalidToken, Error or NoNetwork clear it. Any other state,
            // such as NotVerified or Verifying, leaves it unchanged, so a re-verify does not
            // flicker the page to logged out.
            when {
                isLoggedIn -> {
                    isLoggedIn().value = true
                }
                state is CloudState.InvalidToken || state is CloudState.Error || state is CloudState.NoNetwork -> {
                    isLoggedIn().value = false
                }
                else-> Unit
            }

            // Stamped after every field above is set, so anything keyed on this time reads the
            // finished values.
            contentChangeTimeMs.value = System.currentTimeMillis()
        }

        /**
         * Switches to Main so the LiveData setters are legal whatever dispatcher the caller runs
         * on. It also hides the dot and device row and empties every text and the thumbnail.
         */
        suspend fun resetToLoginNow() {
            withContext(Dispatchers.Main) {
                showStatusDot.value = false
                setConnectionName("")
                setAccount("")
                setHost("")
                thumbnailIcon.value = null
                isLoggedIn().value = false
                hasMainDevice.value = false
            }
        }
    }
}
