package com.lanmetro.base.uiv2.aichat.core

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** Colours of the chat screen. */
data class QBU_AiChatColorConfig(
    @ColorInt val titleBarColor: Int,
    @ColorInt val titleTextColor: Int,
    @ColorInt val userBubbleColor: Int,
    @ColorInt val aiBubbleColor: Int,
    @ColorInt val errorTextColor: Int,
    @ColorInt val textColor: Int,
) {
    companion object {
        fun create(context: Context): QBU_AiChatColorConfig = QBU_AiChatColorConfig(
            titleBarColor = Color.rgb(0x1E, 0x5A, 0xA8),
            titleTextColor = Color.WHITE,
            userBubbleColor = Color.rgb(0xD6, 0xE6, 0xFA),
            aiBubbleColor = Color.rgb(0xEE, 0xEE, 0xEE),
            errorTextColor = Color.rgb(0xC6, 0x28, 0x28),
            textColor = Color.rgb(0x21, 0x21, 0x21),
        )
    }
}

/** A card on the welcome page: tapping it sends [prompt]. */
data class QBU_SuggestionCard(
    @DrawableRes val iconResId: Int,
    val title: String,
    val actionLabel: String,
    val prompt: String,
)

/** One line of the help sheet: tapping it sends [prompt]. */
data class QBU_SuggestionItem(@DrawableRes val iconResId: Int, val label: String, val prompt: String)

/** A block of help lines. */
data class QBU_SuggestionGroup(val items: List<QBU_SuggestionItem>)

/** What an app hands the chat screen. */
data class QBU_AiChatConfig(
    val commandExecutor: QBU_AiChatCommandExecutor,
    val theme: QBU_AiChatColorConfig,
    val title: String,
    val welcomeTitle: String,
    val suggestionCards: List<QBU_SuggestionCard> = emptyList(),
    /** The folder the chat was opened on, from the root down; null when there is none. */
    val contextPaths: List<String>? = null,
    val cancelledMessage: String = "",
    val disclaimerText: String = "",
    val helpContentText: String = "",
    val helpSheetDescription: String = "",
    val suggestionGroups: List<QBU_SuggestionGroup> = emptyList(),
)

/** One bubble of the conversation. */
data class QBU_ChatItem(
    val type: Type,
    val text: String,
    /** For CONFIRM: whether its buttons still answer. */
    val buttonsEnabled: Boolean = false,
    val prefix: ChatItemPrefix? = null,
    /** For NAVIGATION: the button that opens another screen. */
    val navigationButton: QBU_CommandResult.NavigationButton? = null,
    val iconResId: Int = 0,
    /** For CONFIRM: the action that the confirm button runs. */
    val action: Map<String, String> = emptyMap(),
    val extras: Map<String, Any?> = emptyMap(),
) {
    enum class Type { USER, AI, CONFIRM, NAVIGATION, ERROR }
}
