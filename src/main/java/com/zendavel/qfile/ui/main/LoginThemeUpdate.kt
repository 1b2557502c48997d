/*
 * Uses the main login theme for menus that take it, else one picked from the login state, which
 * may be null.
 */
package com.zendavel.qfile.ui.main

import com.lanmetro.base.wrapper2.login.process.LoginState

internal suspend fun MainActivity.MainFragment.updateLoginTheme(it: LoginState?) {
    if (isUseMainLoginTheme(currentMenuId)) {
        changeToMainLoginTheme()
    } else {
        changeThemeByLoginState(it)
    }
}
