package com.lanmetro.common.library.database.room.entities

/** The state of a QNAP ID record: REMOVED once the user signed the QID out of the app. */
enum class QidStatus {
    REMOVED,
}
