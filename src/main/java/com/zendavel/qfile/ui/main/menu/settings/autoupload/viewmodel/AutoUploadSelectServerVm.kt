/*
 * Checks whether a session can be obtained for a chosen server, off the main thread, and reports
 * the outcome through three one-shot LiveEvents: checkSessionEvent fires first with the server's
 * ID, then either loginResult on success or checkSessionFail when no session comes back. postValue
 * is used because these events are sent from an IO coroutine.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AutoUploadSelectServerVm : ViewModel() {
	val sessions: SessionModel = QfileApplication.sessionModel
	public val loginResult = LiveEvent<String>()
	public val checkSessionEvent = LiveEvent<String>()
	public val checkSessionFail = LiveEvent<String>()

	fun tryLogin(server: QCL_Server) {
		viewModelScope.launch(Dispatchers.IO) {
			checkSessionEvent.postValue(server.getUniqueID())
			// The null-safe await means a null deferred from obtainSessionAsync is treated as a
			// failure, the same as a null session.
			val session = sessions.obtainSessionAsync(server.uniqueID)?.await()
			if(session != null){
				notifyServerSessionCheckSuccess(server.uniqueID)
			}else{
				checkSessionFail.postValue(server.getUniqueID())
			}
		}
	}

	public fun notifyServerSessionCheckSuccess(serverUid: String){
		loginResult.postValue(serverUid)
	}
}
