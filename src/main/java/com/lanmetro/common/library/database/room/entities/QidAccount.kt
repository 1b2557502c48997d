package com.lanmetro.common.library.database.room.entities

/**
 * The record the library keeps of a QNAP ID: the QID ([account]), its site and tokens, its
 * profile, when the record was created and last updated (milliseconds) and its [status].
 */
data class QidAccount(
    val account: String,
    val site: String,
    val tokenRefreshBehavior: String,
    val accessToken: String,
    val refreshToken: String,
    val nickName: String,
    val email: String,
    val phone: String,
    val createdTime: Long,
    val updatedTime: Long,
    val status: QidStatus,
)
