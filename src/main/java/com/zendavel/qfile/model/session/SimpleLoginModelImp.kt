/*
 * Runs login and session-check requests against a server on the supplied coroutine scope and
 * reports the outcomes through one-shot LiveEvents. Every flow follows the same path. It asks the
 * shared sessionModel for an async request and emits unExpectedParamError if none is returned. It
 * then tells progress listeners to show progress and awaits the result. The login and check flows
 * emit one station event per command-result controller before the overall success or failure. The
 * two shorter doLogin overloads build a LoginOption and funnel into the option-based overload.
 */
package com.zendavel.qfile.model.session

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.ui.widget.LifeCycleAwareListeners
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.dcs.DCS_UUID
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SimpleLoginModelImp(private val scope: CoroutineScope) : SimpleLoginModel {

    override val sessionModel = QfileApplication.sessionModel
    /**
     * Carries the emission time, so repeated errors are distinct values.
     */
    override val unExpectedParamError = LiveEvent<Long>()
    override val loginSuccessEvent = LiveEvent<Triple<String, String, Boolean>>()
    /**
     * The server is typed nullable, but every emission in this class passes the non-null server
     * argument.
     */
    override val loginFailEvent = LiveEvent<Pair<QCL_Server?, Int>>()
    /**
     * Each emission carries the station id, the session and that station's command-result
     * controller.
     */
    override val loginStationEvent = LiveEvent<Triple<Int, QCL_Session, QBW_CommandResultController>>()
    /**
     * Receives the progress callback after a request has been started; nothing in this class hides
     * it again.
     */
    override val showLoginUI =
        LifeCycleAwareListeners<SimpleLoginModel.LoginProgressUIListener>()

    override fun doLogin(
        server: QCL_Server,
        reLogin: Boolean
    ) {
        // A null station list leaves configTypeList null in the resulting LoginOption.
        doLogin(server, reLogin, null)
    }

    override fun doLogin(
        server: QCL_Server,
        reLogin: Boolean,
        stationTypeList: List<Int>?
    ) {
        // The module id is always the QFILE value for logins started through these overloads.
        doLogin(
                server,
                SessionModel.LoginOption(
                        reLogin = reLogin,
                        configTypeList = stationTypeList,
                        dcsModuleId = DCS_UUID.APP.QFILE
                )
        )
    }

    override fun doLogin(
        server: QCL_Server,
        option: SessionModel.LoginOption?
    ) {
        scope.launch {
            val loginResultAsync
                    = sessionModel.loginAsync(
                    server = server,
                    loginOption = option?.copy(
                            triggerStatisticsUpdate = true
                    )
            )
            // A null deferred means no request was started, so no progress UI is shown and no
            // login event follows.
            if (loginResultAsync == null) {
                unExpectedParamError.value = System.currentTimeMillis()
                return@launch
            }

            showLoginUI.notifyListenerWithCallbackCheck({ listener ->
                listener.showLoginProgress()
            })
            val loginResult = loginResultAsync.await()
            // A cancelled deferred or a null result ends the flow with no success, failure or
            // station event.
            if (loginResultAsync.isCompleted && !loginResultAsync.isCancelled && loginResult != null) {
                var loginStationResult = true
                val session = loginResult.session
                if (session != null && session.isValid) {
                    // If the extra info is absent or is not a HashMap, the flow returns before any
                    // station, success or failure event.
                    val resultControllerList =
                        session.getExtraInfo("login_api_cmd_result_controller") as? HashMap<Number, QBW_CommandResultController>
                            ?: return@launch
                    // Clearing the extra info consumes the controller map, so a later pass over
                    // the same session finds nothing to re-emit.
                    session.setExtraInfo("login_api_cmd_result_controller", null)
                    val stationTypeList = resultControllerList.keys
                    for (stationType in stationTypeList) {
                        val stationId = stationType.toInt()
                        // Only controllers found under the Int form of the key produce a station
                        // event.
                        val resultController = resultControllerList[stationId]
                        if (resultController != null) {
                            // any error code other than 81 or 0 marks the station login as failed
                            if (resultController.errorCode != 81 && resultController.errorCode != 0) {
                                loginStationResult = false
                            }
                            // Failed stations are emitted too; the listener gets every controller
                            // found, not just the successful ones.
                            loginStationEvent.value = Triple(stationId, session, resultController)
                        }
                    }
                }

                // A single failing station suppresses both the success and the failure event. For
                // example, controllers with codes 0 and 5 give two station events and nothing
                // else.
                if (loginStationResult) {
                    // Success here requires a non-empty sid rather than isValid; a null session
                    // goes to the failure branch.
                    val isSessionValid = session != null && session.sid.isNullOrEmpty().not()
                    if (isSessionValid) {
                        // Without an option the reLogin flag reported is false.
                        loginSuccessEvent.value = Triple(server.uniqueID, server.cuid, option?.reLogin?:false)
                    } else {
                        // error code 3: drop the stored token
                        if (loginResult.errorCode == 3) {
                            server.qtoken = ""
                        }
                        loginFailEvent.value = Pair(server, loginResult.errorCode)
                    }

                } //if check login station true
            } //if valid result
        }
    }

    override fun doLoginCheck(server: QCL_Server) {
        scope.launch {
            // Checks the existing session for a discovered, connected NAS without triggering a
            // statistics update.
            val checkLoginResultAsync = sessionModel.checkSessionAsync(
                    server = server,
                    isByDiscoveredServerFlag = true,
                    isNasConnected = true,
                    isTriggerStatisticsUpdate = false
            )
            if (checkLoginResultAsync == null) {
                unExpectedParamError.value = System.currentTimeMillis()
                return@launch
            }

            showLoginUI.notifyListenerWithCallbackCheck({ listener ->
                listener.showLoginProgress()
            })

            val checkLoginResult = checkLoginResultAsync.await()
            // An unsuccessful check ends the flow silently after progress was shown; no failure
            // event is sent.
            if (checkLoginResult.checkSuccess) {
                val session = checkLoginResult.session
                var loginStationResult = true
                if (session != null && session.isValid) {
                    // A missing controller map is treated as empty, unlike the login path.
                    val resultControllerList = session.getExtraInfo("login_api_cmd_result_controller") as? java.util.HashMap<Int, QBW_CommandResultController> ?: java.util.HashMap()
                    // Consumes the controller map in the same way as the login path.
                    session.setExtraInfo("login_api_cmd_result_controller", null)
                    val stationTypeList = resultControllerList.keys
                    for (stationType in stationTypeList) {
                        val stationId = stationType.toInt()
                        val resultController = resultControllerList[stationId]
                        if (resultController != null) {
                            // any error code other than 81 or 0 marks the station login as failed
                            if (resultController.errorCode != 81 && resultController.errorCode != 0) {
                                loginStationResult = false
                            }
                            loginStationEvent.value = Triple(stationId, session, resultController)
                        }
                    }
                }

                if (loginStationResult) {
                    val isSessionValid = session != null && session.sid.isNullOrEmpty().not()
                    if (isSessionValid) {
                        // Session checks always report reLogin as false.
                        loginSuccessEvent.value = Triple(server.uniqueID, server.cuid, false)
                    } else {
                        // error code 3: drop the stored token
                        if (checkLoginResult.errorCode == 3) {
                            server.qtoken = ""
                        }
                        // A successful check whose session lacks a sid still reports failure with
                        // the check's error code.
                        loginFailEvent.value = Pair(server, checkLoginResult.errorCode)
                    }
                } //if check login station true
            } //if check result
        }
    }

    override fun doLoginMain(
        reLogin: Boolean
    ) {
        // When ServerConnectionManager has no login server, the coroutine returns without emitting
        // any event or showing progress.
        scope.launch {
            val mainServerUniqueID = sessionModel.appMainServerId.value as String?
            val server = ServerConnectionManager.getLoginServer()?:return@launch
            val loginResultAsync
                    = sessionModel.loginAsync(
                    server = server,
                    loginOption = SessionModel.LoginOption(
                            dcsModuleId = DCS_UUID.APP.QFILE,
                            reLogin = reLogin,
                            triggerStatisticsUpdate = true
                    )
            )
            if (loginResultAsync == null) {
                unExpectedParamError.value = System.currentTimeMillis()
                return@launch
            }

            showLoginUI.notifyListenerWithCallbackCheck({ listener ->
                listener.showLoginProgress()
            })
            val loginResult = loginResultAsync.await()
            if (loginResultAsync.isCompleted && !loginResultAsync.isCancelled && loginResult != null) {
                // Unlike doLogin, this path ignores per-station controllers and judges success by
                // session.isValid alone.
                val isSessionValid = loginResult.session != null && loginResult.session!!.isValid
                if (isSessionValid) {
                    // The reLogin argument is passed through unchanged to the success event.
                    loginSuccessEvent.value = Triple(server.uniqueID, server.cuid, reLogin)
                } else {
                    // error code 3: drop the stored token
                    if (loginResult.errorCode == 3) {
                        server.qtoken = ""
                    }
                    loginFailEvent.value = Pair(server, loginResult.errorCode)
                }
            }
        }
    }

    override fun changeMainServer(server: QCL_Server) {
        scope.launch  {
            sessionModel.appMainServerId
            // Requests system info and flags the login as a main-server change, with no reLogin
            // setting.
            val loginResultAsync
                    = sessionModel.loginAsync(
                    server = server,
                    loginOption = SessionModel.LoginOption(
                            dcsModuleId = DCS_UUID.APP.QFILE,
                            needSystemInfo = true,
                            changeMainServer = true,
                            triggerStatisticsUpdate = true
                    )
            )
            if (loginResultAsync == null) {
                unExpectedParamError.value = System.currentTimeMillis()
                return@launch
            }

            showLoginUI.notifyListenerWithCallbackCheck({ listener ->
                listener.showLoginProgress()
            })

            val loginResult = loginResultAsync.await()
            if (loginResultAsync.isCompleted && !loginResultAsync.isCancelled && loginResult != null) {
                // Validity uses isValid, as in doLoginMain, and skips station handling.
                val isSessionValid = loginResult.session != null && loginResult.session!!.isValid
                if (isSessionValid) {
                    // The thumbnail check runs on the application scope, so it is not cancelled
                    // with this model's scope; it starts before the success event is sent.
                    ThumbnailDisplay.info.triggerCheckThumbnailJob(QfileApplication.appScope, server.uniqueID, true)
                    loginSuccessEvent.value = Triple(server.uniqueID, server.cuid, false)
                } else {
                    // error code 3: drop the stored token
                    if (loginResult.errorCode == 3) {
                        server.qtoken = ""
                    }
                    loginFailEvent.value = Pair(server, loginResult.errorCode)
                }
            }
        }
    }

}
