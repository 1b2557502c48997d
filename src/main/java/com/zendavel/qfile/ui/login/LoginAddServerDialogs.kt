/*
 * Builds the QBU_DialogDestination values used to move between the add-server login dialogs. Each
 * destination pairs a tag string with a fragment class name, an optional argument bundle and two
 * further fixed arguments. Callers such as AddDeviceBottomDialogFragment pass these values to a
 * dialog host's navigateTo. Only inputServerData and editServerData attach arguments; the other
 * four pass a null bundle.
 */
package com.zendavel.qfile.ui.login

import androidx.core.os.bundleOf

import com.zendavel.qfile.ui.login.editserver.FullScreenEditServerFragment
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import com.zendavel.qfile.ui.login.input.LoginInputFullScreenDialogFragment
import com.zendavel.qfile.ui.login.qid.QidSelectServerFullScreenDialogFragment
import com.zendavel.qfile.ui.login.qid.SelectCloudStorageFullScreenDialogFragment
import com.zendavel.qfile.ui.login.udp.UdpSearchFullScreenDialogFragment
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.common.library.datastruct.QCL_Server

object LoginAddServerDialogs {
    fun addDeviceDialog(): QBU_DialogDestination {
        return QBU_DialogDestination(
            "AddDeviceBottomDialogFragment",
            AddDeviceBottomDialogFragment::class.java.name,
            null,
            "",
            false,
        )
    }

    fun selectQidServer(): QBU_DialogDestination {
        return QBU_DialogDestination(
            "QidSelectServerFullScreenDialogFragment",
            QidSelectServerFullScreenDialogFragment::class.java.name,
            null,
            "",
            false,
        )
    }

    /**
     * Unlike the other destinations, the fourth argument here is null rather than an empty string.
     */
    fun selectCloudStorage(): QBU_DialogDestination {
        return QBU_DialogDestination(
            "SelectCloudStorageFullScreenDialogFragment",
            SelectCloudStorageFullScreenDialogFragment::class.java.name,
            null,
            null,
            false,
        )
    }

    fun udpSearchServer(): QBU_DialogDestination {
        return QBU_DialogDestination(
            "UdpSearchFullScreenDialogFragment",
            UdpSearchFullScreenDialogFragment::class.java.name,
            null,
            "",
            false,
        )
    }

    /**
     * With no arguments, this gives the plain manual-entry form used by the add-device menu.
     * Passing a server with isAccountEditable false opens the same form locked to that account.
     */
    fun inputServerData(
        server: QCL_Server? = null,
        isAccountEditable: Boolean = true,
        setMainServerOnSuccess: Boolean = true,
        showPasswordInput: Boolean = true,
    ): QBU_DialogDestination {
        // The constructor maps showPasswordInput onto showPasswordInputRegion, so the public
        // parameter name differs from the Args field.
        val inputFragmentArgs = LoginInputFragment.Args(
            targetServer = server,
            isAccountEditable = isAccountEditable,
            setMainServerOnSuccess = setMainServerOnSuccess,
            showPasswordInputRegion = showPasswordInput,
        )
        // The Args object is stored under its own class's full name as the bundle key. The
        // receiving fragment must read it with exactly that key, or it will find nothing.
        return QBU_DialogDestination(
            "LoginInputFullScreenDialogFragment",
            LoginInputFullScreenDialogFragment::class.java.name,
            bundleOf(
                LoginInputFragment.Args::class.java.name to inputFragmentArgs,
            ),
            "",
            false,
        )
    }

    /**
     * The server id travels under the literal key "Target Edit Server ID", and the edit fragment
     * has to look it up by that same string.
     */
    fun editServerData(serverId: String): QBU_DialogDestination {
        return QBU_DialogDestination(
            "FullScreenEditServerFragment",
            FullScreenEditServerFragment::class.java.name,
            bundleOf(
                "Target Edit Server ID" to serverId,
            ),
            "",
            false,
        )
    }
}
