package com.zendavel.qfile.ui.main.menu

import androidx.lifecycle.Observer
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toIcon
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.common.library.util.QCL_RoomMigrationUtil

/**
 * With no server for this id, the menu falls back to login and no other model field is updated.
 */
private suspend fun updateServerState(serverId: String, model: MenuFragment.MenuRootViewModel, state: LoginState) {
    val server = ServerConnectionManager.getServer(serverId) ?: run {
        model.resetToLoginNow()
        return
	}
	
	model.server = server
	model.connectionName = server.name
	// Login method 2 uses the QID display name when one is stored
	model.account = if (server.loginMethod == 2) {
		val displayName = QCL_RoomMigrationUtil.getQidDisplayName(QfileApplication.applicationContext, server.qidLoginUserId)
		if (displayName.isNullOrEmpty()) {
		    server.username
		} else {
		    displayName
		}
	} else {
	    server.username
	}
	
	// A live LoggedIn host takes priority over the stored host.
	model.host = (state as? LoginState.LoggedIn)?.currentHost ?: server.host
	model.deviceIcon.postValue(server.toIcon())

	val cloudIcon = when (server.cloudDeviceBelongType) {
		0 -> R.drawable.qbu_cloud_mine_nas
		1 -> R.drawable.qbu_cloud_share_nas
		2 -> R.drawable.qbu_cloud_mine_nas_disable
		3 -> R.drawable.qbu_cloud_share_nas_disable
		4 -> R.drawable.qbu_cloud_org
		5 -> R.drawable.qbu_cloud_org_disable
		else -> 0
	}
	model.cloudIconRes.postValue(cloudIcon)
	// Reconnect visibility keeps its previous value when logged out or after a failed login.
	if (state !is LoginState.LoggedOut && state !is LoginState.LoginFail) {
		model.canShowReconnect.postValue(server.connectMode == 0)
	}
}

private suspend fun obtainSession() {
    QfileApplication.sessionModel.obtainSessionAsync(forceNew = true)
}

private class SamObserver<T>(
	private val function: (T) -> Unit
) : Observer<T> {
	override fun onChanged(value: T) = function(value)

	/**
	 * Equality follows the wrapped function, so wrapping the same lambda instance twice gives
	 * equal observers.
	 */
	override fun equals(other: Any?): Boolean = other is SamObserver<*> && function == other.function

	override fun hashCode(): Int = function.hashCode()
}
