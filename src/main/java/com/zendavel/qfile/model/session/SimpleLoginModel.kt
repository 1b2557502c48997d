/*
 * Declares the login contract: calls that log in to or switch a server, and the LiveEvents and
 * listeners through which results reach the UI.
 */
package com.zendavel.qfile.model.session

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.ui.widget.LifeCycleAwareListeners
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session

interface SimpleLoginModel {
    val sessionModel: SessionModel
    /**
     * Registered listeners are asked whether the login progress UI should be shown.
     */
    val showLoginUI : LifeCycleAwareListeners<LoginProgressUIListener>
    val loginSuccessEvent: LiveEvent<Triple<String, String, Boolean>>
    val loginStationEvent: LiveEvent<Triple<Int, QCL_Session, QBW_CommandResultController>>
    /**
     * Carries the server, which may be null, together with an Int code.
     */
    val loginFailEvent: LiveEvent<Pair<QCL_Server?, Int>>
    val unExpectedParamError: LiveEvent<Long>


    fun changeMainServer(server: QCL_Server)
    fun doLoginCheck(server: QCL_Server)
    /**
     * The overloads differ only in extra inputs: a station type list, which may be null, or a
     * LoginOption, which may also be null.
     */
    fun doLogin(server: QCL_Server, reLogin: Boolean)
    fun doLogin(
            server: QCL_Server,
            reLogin: Boolean,
            stationTypeList: List<Int>?)

    fun doLogin(server: QCL_Server, option: SessionModel.LoginOption?)
    /**
     * Takes no server, unlike the other login calls.
     */
    fun doLoginMain(reLogin: Boolean)

    interface LoginProgressUIListener {
        fun showLoginProgress(): Boolean
    }
}
