/*
 * Stages a sleep-mode transfer display moves through, from NoItem to Complete.
 */
package com.zendavel.qfile.ui.sleepmode

enum class SleepTransferState {
    NoItem,
    Transferring,
    Stopped,
    AlmostDone,
    Complete,
}
