package com.lanmetro.base.wrapper2.labs

/**
 * One page of a Labs feature's settings that can be read, written and restored.
 */
interface QBW_LabsApplyPage {
    /** Stable key for this page. */
    val pageKey: String

    /** Current stored value of this page. */
    fun read(): Int

    /** Value this page has by default on the system. */
    fun systemDefault(): Int

    /** Value to restore for a recorded value. Defaults to the recorded value itself. */
    fun restorableValue(recorded: Int): Int = recorded

    /** Whether this page participates in the disable confirm flow. Defaults to true. */
    suspend fun includeInDisableConfirm(): Boolean = true

    /** Writes the given value to this page. */
    fun write(value: Int)
}
