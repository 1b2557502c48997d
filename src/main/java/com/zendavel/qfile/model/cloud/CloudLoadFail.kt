/*
 * Reasons a cloud load can fail, from unspecified to invalid token.
 */
package com.zendavel.qfile.model.cloud

enum class CloudLoadFail {
    NotSpecified,
    NoNetwork,
    InvalidToken
}
