package com.lanmetro.base.uiv2.aichat.core

/**
 * AI Chat 指令執行介面，由各 APP 實作。
 */
interface QBU_AiChatCommandExecutor {

    // ════════════════════════════════════════════════════════
    // Three-stage prompts
    // ════════════════════════════════════════════════════════

    /**
     * Stage 1 系統提示詞。
     */
    val stage1Prompt: String

    /**
     * Stage 2 系統提示詞，依 action 決定。
     *
     * @param action Stage 1 解析出的 action
     */
    fun getStage2Prompt(action: String): String?

    /**
     * Stage 3 系統提示詞，依 action 決定。
     *
     * @param action Stage 1 解析出的 action
     */
    fun getStage3Prompt(action: String): String?

    /**
     * 各 stage 提示詞共用的前綴，要求 AI 只輸出 JSON。
     */
    val stagePrefix: String
        get() = "\u8acb\u53ea\u8f38\u51fa JSON\uff0c\u4e0d\u5f97\u8f38\u51fa\u4efb\u4f55\u5176\u4ed6\u6587\u5b57\u3002\n\u3010\u8f38\u51fa\u683c\u5f0f\u3011{\"action\":\"...\", ...params}\n\n"

    /**
     * Stage 3 中屬於日期時間的參數名稱清單。
     *
     * @param action Stage 1 解析出的 action
     */
    fun getDateTimeParams(action: String): List<String>

    // ════════════════════════════════════════════════════════
    // Supported actions
    // ════════════════════════════════════════════════════════

    /**
     * APP 支援的 action 集合，預設為空。
     */
    val supportedActions: Set<String>
        get() = emptySet()

    // ════════════════════════════════════════════════════════
    // Confirmable actions
    // ════════════════════════════════════════════════════════

    /**
     * 需要確認流程的 action 集合。
     */
    val confirmableActions: Set<String>

    /**
     * 確認訊息的自訂前綴，預設為 null。
     */
    suspend fun getConfirmationPrefix(action: Map<String, String>): ChatItemPrefix? = null

    /**
     * 回傳 action 的顯示名稱，用於確認訊息。
     */
    fun getConfirmableActionName(actionType: String): String

    /**
     * 產生確認訊息的詳細內容。
     */
    suspend fun buildConfirmationDetail(action: Map<String, String>): String

    /**
     * 確認訊息額外附帶的參數，預設為空。
     */
    suspend fun getConfirmationExtras(action: Map<String, String>): Map<String, Any?> = emptyMap()

    /**
     * 最大參數追問輪數。
     */
    val maxParamFollowUpRounds: Int get() = 1

    /**
     * 參數追問失敗時的訊息文字，預設為 null。
     */
    val paramFollowUpFailedText: String? get() = null

    // ════════════════════════════════════════════════════════
    // Pre-execution hook
    // ════════════════════════════════════════════════════════

    /**
     * 執行前的前置檢查，預設回傳 null。
     *
     * @param action Stage 1 解析出的 action
     */
    suspend fun preCheckAction(action: String): String? = null

    // ════════════════════════════════════════════════════════
    // CONFIRM_WITH_CHOICE 型 action 前置選擇
    // ════════════════════════════════════════════════════════

    /**
     * 回傳執行前的選擇設定，預設為 null。
     *
     * @param action Stage 1 解析出的 action
     * @param params Stage 3 已解析的參數
     */
    fun getPreExecutionChoice(action: String, params: Map<String, String>): PreExecutionChoice? = null

    /**
     * 前置選擇描述。
     */
    data class PreExecutionChoice(
        val message: String,
        val confirmLabel: String,
        val cancelLabel: String,
        val paramsOnCancel: Map<String, String>,
        val warningMessage: String? = null,
        val resultOnCancel: QBU_CommandResult? = null
    )

    // ════════════════════════════════════════════════════════
    // Required params（Stage 3 自動擷取）
    // ════════════════════════════════════════════════════════

    /**
     * 某個 action 在 Stage 3 必須擷取的參數清單。
     */
    fun getRequiredParams(action: String): List<String> = emptyList()

    /**
     * 條件式必要參數。
     * key = 參數名，value = 依已解析的 params 判斷是否必要的函式。
     */
    fun getConditionalRequiredParams(action: String): Map<String, (Map<String, String>) -> Boolean> = emptyMap()

    // ════════════════════════════════════════════════════════
    // Param question 追問
    // ════════════════════════════════════════════════════════

    /**
     * 缺少參數時的追問問題文字。
     */
    fun getParamQuestion(action: String, param: String): String? = null

    /**
     * 重新處理時的追問問題文字，預設同 [getParamQuestion]。
     *
     * @param action Stage 1 解析出的 action
     * @param param 必要參數名稱
     */
    fun getParamQuestionForReprocess(action: String, param: String): String? = getParamQuestion(action, param)

    // ════════════════════════════════════════════════════════
    // Param validation（安全過濾）
    // ════════════════════════════════════════════════════════

    /**
     * Stage 3 參數驗證，預設回傳 null。
     *
     * @param action Stage 1 解析出的 action
     * @param params Stage 3 解析後的參數 Map
     */
    fun validateParams(action: String, params: Map<String, String>): String? = null

    // ════════════════════════════════════════════════════════
    // Execution（Stage 3 輸出後的執行）
    // ════════════════════════════════════════════════════════

    /**
     * 執行 action。
     */
    suspend fun execute(action: Map<String, String>): QBU_CommandResult

    /**
     * 執行 action 並包成 [QBU_ExecuteResponse]。
     */
    suspend fun executeForResponse(action: Map<String, String>): QBU_ExecuteResponse {
        // Any exception from execute propagates here unwrapped, so only a returned result ever
        // reaches the response. Apps whose response needs more than the result override this
        // default instead of execute.
        val result = execute(action)
        // The default response carries only the command result.
        return QBU_ExecuteResponse(result)
    }
}
