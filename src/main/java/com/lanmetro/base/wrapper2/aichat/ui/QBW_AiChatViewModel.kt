package com.lanmetro.base.wrapper2.aichat.ui

import com.lanmetro.base.uiv2.aichat.ui.QBU_BaseAiChatViewModel
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability

/**
 * The chat's view model on the device's language model. This build has no such model (see
 * [QBW_AiChatAvailability]), so no prompt gets an answer and the chat says the model is unavailable.
 */
open class QBW_AiChatViewModel : QBU_BaseAiChatViewModel() {

    override suspend fun generate(systemPrompt: String, input: String): String? = null
}
