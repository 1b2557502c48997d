package com.zendavel.qfile.model.session

/**
 * What the user entered for a NAS, as the app's server wrapper takes it. A port of 0 or less
 * means "not given": the server keeps the one it has.
 */
data class LoginUserInput(
    val url: String,
    val myQnapCloudUrl: String = "",
    val userName: String,
    val password: String,
    val useAutoPort: Boolean = true,
    val useSsl: Boolean = false,
    val savePassword: Boolean = false,
    val internalPort: Int = -1,
    val externalPort: Int = -1,
    val rememberLoginPriority: Boolean = false,
    val userPreferConnectType: Int = 0,
    val userPreferConnectMethod: String = "",
)
