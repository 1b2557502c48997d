package com.zendavel.qfile.ui.login.devices

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.zendavel.qfile.ui.login.qid.SelectCloudStorageListFragment
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.common.library.datastruct.QCL_Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// The device list's steps that run apart from its screen code: each hands over to the action or
// listener class of this package that does the work.

/** Opens the cloud storage list, or the region picker first when no QID has signed in yet. */
internal suspend fun addCloudStorage(fragment: LoginDeviceListFragment) {
    withContext(Dispatchers.Main) {
        fragment.showCloudStorageOrRegionDialog()
    }
}

/** A login from the list: the server ([Triple.first]) and its cuid become the main session. */
internal fun LoginDeviceListFragment.onLoginSucceeded(loginResult: Triple<String, String, Boolean>) {
    switchToNas(loginResult)
}

/** Fills in the ids of the servers that album ([albumServerId]) and folder auto upload send to. */
internal suspend fun loadDeletePairs(albumServerId: Ref.ObjectRef<String>, folderServerId: Ref.ObjectRef<String>) {
    val (album, folder) = loadAutoUploadServerIds()
    albumServerId.element = album
    folderServerId.element = folder
}

/** The listener that closes the list once a child page under [requestKey] reports a login. */
internal fun listenOnChildResult(
    requestKey: String,
    bundleKey: String,
    manager: FragmentManager,
    fragment: LoginDeviceListFragment,
): FragmentResultListener =
    if (requestKey == SelectCloudStorageListFragment.Result::class.java.name) {
        SelectCloudStorageResultListener(requestKey, bundleKey, manager, fragment)
    } else {
        LoginInputResultListener(requestKey, bundleKey, manager, fragment)
    }

/** Keeps [method] as the server's first connection method. */
internal suspend fun rememberLoginPriority(server: QCL_Server, method: ConnectMethod) {
    UpdatePreferSettingAction(server, method).run()
}

/** Forgets the server's first connection method. */
internal suspend fun clearLoginPriority(server: QCL_Server) {
    ResetPreferSettingAction(server).run()
}

/** The cloud storage of the QID that just signed in becomes the main session. */
internal suspend fun completeCloudStorageLogin(qid: String, fragment: LoginDeviceListFragment) {
    LoginCloudStorageAction(qid, fragment).run()
}

/** Removes the cloud storage of [qid] from the list; a null or empty qid removes nothing. */
internal suspend fun removeCloudStorage(qid: String?, fragment: LoginDeviceListFragment) {
    fragment.runDeleteCloudStorage(qid)
}

/** What a QID refresh does when the QID's sign-in has expired: asks for it again. */
internal val LoginDeviceListFragment.tokenExpireCallback: QidTokenExpireCallback
    get() = QidTokenExpireCallback(this)

/** Follows the state of the main entry and redraws its row, until the caller is cancelled. */
internal suspend fun LoginDeviceListFragment.collectMainSessionState(remoteData: RemoteData) {
    coroutineScope {
        LaunchCollectJobAction(this@collectMainSessionState, remoteData).run(this)
    }
}
