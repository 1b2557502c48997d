package com.lanmetro.base.wrapper2.login.process

/**
 * Where the login to one server stands. Every state names its server; LoggedIn also names the
 * address it got through.
 */
sealed class LoginState(val serverId: String) {
    class NotLogin(serverId: String) : LoginState(serverId)
    class LoggingIn(serverId: String) : LoginState(serverId)
    class LoggedIn(serverId: String, val currentHost: String) : LoginState(serverId)
    class LoggedOut(serverId: String) : LoginState(serverId)
    class LoginFail(serverId: String, val errorCode: Int) : LoginState(serverId)

    /** The dot colour that shows a state: green in, orange on the way, grey out, red failed. */
    enum class StatusColor(@get:JvmName("colorResId") val colorRes: Int) {
        LoggedIn(android.R.color.holo_green_dark),
        LoggingIn(android.R.color.holo_orange_dark),
        LoggedOut(android.R.color.darker_gray),
        LoginFail(android.R.color.holo_red_dark),
        Unknown(android.R.color.darker_gray);

        /** The same as [colorRes], for callers that use the getter form. */
        fun getColorRes(): Int = colorRes
    }

    fun toStatusColor(): StatusColor = when (this) {
        is LoggedIn -> StatusColor.LoggedIn
        is LoggingIn -> StatusColor.LoggingIn
        is LoggedOut -> StatusColor.LoggedOut
        is LoginFail -> StatusColor.LoginFail
        is NotLogin -> StatusColor.Unknown
    }
}
