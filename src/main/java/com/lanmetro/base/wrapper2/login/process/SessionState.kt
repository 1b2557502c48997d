/*
 * Models each step of a login session as one closed set of states, so a when over SessionState can
 * be exhaustive. Singleton objects mark states with no data. Classes carry data for the screen
 * and, where the user must choose, a callback whose interface extends Cancel, so every such prompt
 * can also be cancelled. Callbacks default to null, so a state can be built without a handler and
 * consumers must check for null before calling one.
 */
package com.lanmetro.base.wrapper2.login.process

import kotlinx.coroutines.flow.Flow

sealed class SessionState {
    object None : SessionState()
    object NoSid : SessionState()
    object NoNetwork : SessionState()
    class HasValidSid(val serverID: String = "", val isFinishing: Boolean = false) : SessionState()

    interface ChangeConnection : Cancel {
        fun changeConnectType()
    }

    /**
     * status is an optional Flow of text updates; when it is null there is nothing to collect.
     */
    class Processing(
            val serverName: String = "",
            val status: Flow<String>? = null,
            val cb: ChangeConnection? = null
    ) : SessionState()

    interface HandleSelectConnectionMethods : Cancel {
        fun selectMethod(type: Int, address: String, isRemember: Boolean)
    }

    /**
     * Each Triple matches, in order and type, the type, address and isRemember parameters of
     * selectMethod, so a chosen entry can be passed straight back through cb.
     */
    class SelectConnectionMethod(val methods: List<Triple<Int, String, Boolean>>, val cb: HandleSelectConnectionMethods? = null) : SessionState()

    object ErrorNotRememberPassword : SessionState()


    interface HandleUnknownError : Cancel {
        fun onConfirm()
    }

    class UnknownError(val cb: HandleUnknownError? = null, val exception: Exception? = null, val message: String? = null) : SessionState()

    object AuthenticationFail : SessionState()

    class LoginByQnapIdError(val errorCode: Int) : SessionState()

    interface HandleAuth2Step : Cancel {
        fun gotoLogin(code: String)
        fun choseAuthQuestion()
    }

    /**
     * Both flags are nullable and default to true, so a reader must decide how to treat null.
     */
    class Auth2StepError(val cb: HandleAuth2Step? = null, val savePassword: Boolean? = true, val showVerifyAnotherWay: Boolean? = true) : SessionState()

    interface Handle2StepSecurityAnswer : Cancel {
        fun backTo2StepError()
        fun process2StepSecurityAnswer(userInput: String)
    }

    class Auth2StepSecurityAnswer(val cb: Handle2StepSecurityAnswer? = null, val securityQuestion: String) : SessionState()

    interface Handle2StepByEmail : Cancel {
        fun process2StepByEmail()
    }

    class Auth2StepByEmail(val cb: Handle2StepByEmail? = null) : SessionState()

    interface Handle2StepEmailSendResult : Cancel {
        fun userConfirmSendEmailResult()
    }

    class Auth2StepEmailSendResult(val result: Int, val cb: Handle2StepEmailSendResult? = null) : SessionState()


    interface Handle2StepLoginError : Cancel {
        fun onConfirm()
    }

    class Auth2StepLoginResultError(val cb: Handle2StepLoginError? = null, val message: String) : SessionState()

    interface HandleCertificate : Cancel {
        fun acceptSSLCert()
    }

    class SSLCertificateError(val cb: HandleCertificate? = null) : SessionState()


    interface HandleSSLRedirect : Cancel {
        fun forceSslLogin()
    }

    class SSLRedirect(val cb: HandleSSLRedirect? = null) : SessionState()

    interface HandleQidLogin : Cancel {
        fun onQidLoginSuccess()
    }

    /**
     * HandleQidLogin and HandleQidTokenExpired declare the same onQidLoginSuccess signature, so
     * one object that implements both needs only a single method for it.
     */
    class NeedLoginQid(val cb: HandleQidLogin? = null, val currentServerId: String) : SessionState()

    interface HandleQidTokenExpired : Cancel {
        fun onQidLoginSuccess()
    }

    class QidTokenExpired(val qid: String, val cb: HandleQidTokenExpired? = null) : SessionState()

    /**
     * Base of every callback interface in this class, giving each prompt a way out of the flow.
     */
    interface Cancel {
        fun cancel()
    }
}
