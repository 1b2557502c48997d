/*
 * Lets the user pick the NAS that auto-upload settings apply to, building on a shared device list.
 * When login to a picked server succeeds, it replaces the host's fragment with
 * SelectDefaultDestFolderFragment, passing along its own Args plus the server id. If the observed
 * server list holds exactly one server that is not logged out, that server is clicked
 * automatically. Any click clears the "autoLogin" argument flag, so the automatic click happens at
 * most once.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.zendavel.qfile.R
import com.zendavel.qfile.ui.login.devices.SimpleDeviceListFragment
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.dcs.DCS_UUID
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance

class SelectAutoUploadServerFragment : SimpleDeviceListFragment() {

    @Parcelize
    data class Args(
        val settingType : Int,
        val inSetupFlow : Boolean,
        val saveToSetupViewModel : Boolean = true,
        val separateRootSettingType : Boolean = false,
        val useDialogHostParentAsVmHost : Boolean = false,
    ) : Parcelable

    /**
     * Read lazily from the arguments bundle under the Args class name; a fragment with no
     * arguments throws on first access.
     */
    val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    private fun doAutoLogin() : Boolean{
        // Returns true when the arguments or the flag are absent, so the first display may
        // auto-click.
        return arguments?.getBoolean("autoLogin", true) ?: true
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return super.createConfig(builder)
            .setToolbarTitleRes(R.string.str_please_select_the_nas)
    }

    override fun doOnLoginSuccess(serverId: String) {
        // Every Args field is forwarded in the same order, with serverId inserted as the second
        // value.
        findManageFragmentHost().replaceFragmentToHost(
            SelectDefaultDestFolderFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        SelectDefaultDestFolderFragment.Args::class.java.name,
                        SelectDefaultDestFolderFragment.Args(
                            this@SelectAutoUploadServerFragment.args.settingType,
                            serverId,
                            this@SelectAutoUploadServerFragment.args.inSetupFlow,
                            this@SelectAutoUploadServerFragment.args.saveToSetupViewModel,
                            this@SelectAutoUploadServerFragment.args.separateRootSettingType,
                            this@SelectAutoUploadServerFragment.args.useDialogHostParentAsVmHost,
                        )
                    )
                }
            }
        )
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        serverListVm.serverList.observe(viewLifecycleOwner) {
            // A list of two or more servers, or an empty one, never triggers the automatic click.
            if (it.size == 1) {
                if (it.first().isLoggedOut.not() && doAutoLogin()) {
                    onServerClick(it.first())
                }
            }
        }
    }

    override fun onServerClick(server: QCL_Server) {
        super.onServerClick(server)
        // Clearing the flag after any click stops later emissions of the server list from clicking
        // again; with null arguments this does nothing.
        arguments?.putBoolean("autoLogin", false)
    }

    override fun getLoginOptions(server: QCL_Server): SessionModel.LoginOption {
        // Forces the remember-password choice; the tip text embeds the keep-me-logged-in label and
        // falls back to an empty string without a context.
        return SessionModel.LoginOption(
            isForceRememberPasswordToPwOnly = true,
            forceRememberPasswordTipsMsg = context?.getString(
                R.string.notify_force_select_remember_password,
                context?.getString(R.string.qbu_2sv_keep_me_logged_in) ?: ""
            ) ?: "",
            appId = DCS_UUID.APP.QFILE,
        )
    }
}
