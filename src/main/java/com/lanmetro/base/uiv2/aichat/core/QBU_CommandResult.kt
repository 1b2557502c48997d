package com.lanmetro.base.uiv2.aichat.core

/** What running an assistant action gives back to the chat. */
sealed class QBU_CommandResult {
    /** A reply to show as text. */
    data class Text(val text: String) : QBU_CommandResult()

    /** The action failed; the message says why. */
    data class Error(val message: String) : QBU_CommandResult()

    /** A button in the reply that opens [targetScene] with [extras]. */
    data class NavigationButton(
        val label: String,
        val targetScene: String,
        val extras: Map<String, Any> = emptyMap(),
    )

    /** A reply with a message (and icon) and a button to go on to another screen. */
    data class ShowNavigation(
        val button: NavigationButton,
        val message: String = "",
        val iconResId: Int = 0,
    ) : QBU_CommandResult()

    /** Opens [targetScene] at once, with nothing shown in the chat. */
    data class SilentNavigation(
        val targetScene: String,
        val extras: Map<String, Any> = emptyMap(),
    ) : QBU_CommandResult()
}

/** The outcome of an action as the chat receives it. */
data class QBU_ExecuteResponse(val result: QBU_CommandResult)

/** A mark put before a chat message (its icon and label). */
data class ChatItemPrefix(val label: String, val iconResId: Int = 0)
