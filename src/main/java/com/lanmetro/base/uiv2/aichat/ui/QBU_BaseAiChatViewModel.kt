/*
 * Runs one conversation as a small state machine with three kinds of wait: a model run
 * (isGenerating, which makes processUserInput ignore new text), a held follow-up question in
 * followUp, and a confirm bubble whose list position sits in pendingConfirmIndex. processUserInput
 * either answers the held question or starts runStages, and both paths end in continueWithParams,
 * which asks, validates, offers a confirm bubble or executes. The button handlers claim a bubble
 * through takePendingConfirm and then run the executor on viewModelScope. The chat list is always
 * replaced with a new list, so observers get every change.
 */
package com.lanmetro.base.uiv2.aichat.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanmetro.base.uiv2.aichat.core.QBU_AiChatCommandExecutor
import com.lanmetro.base.uiv2.aichat.core.QBU_ChatItem
import com.lanmetro.base.uiv2.aichat.core.QBU_CommandResult
import com.lanmetro.base.uiv2.login.vm.Event
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The chat's conversation. A user sentence goes through three stages of the language model:
 * stage 1 names the action, stage 2 and 3 pull its parameters out; missing required parameters are
 * asked for, confirmable actions wait for the confirm button, then the executor runs the action.
 * The model itself is the host's: [generate] answers null when it can't be used.
 */
abstract class QBU_BaseAiChatViewModel : ViewModel() {

    /** Runs [systemPrompt] over [input] on the on-device model; null when no model answers. */
    protected abstract suspend fun generate(systemPrompt: String, input: String): String?

    private val _chatItems = MutableLiveData<List<QBU_ChatItem>>(emptyList())
    val chatItems: LiveData<List<QBU_ChatItem>> = _chatItems
    private val _isGenerating = MutableLiveData(false)
    val isGenerating: LiveData<Boolean> = _isGenerating
    private val _hasPendingState = MutableLiveData(false)
    val hasPendingState: LiveData<Boolean> = _hasPendingState
    private val _navigation = MutableLiveData<Event<Pair<String, Map<String, Any>>>>()
    /** A screen the chat asks its host to open (route, extras). */
    val navigation: LiveData<Event<Pair<String, Map<String, Any>>>> = _navigation

    /**
     * While null, processUserInput still shows the user's bubble but does nothing more.
     */
    var executor: QBU_AiChatCommandExecutor? = null
    /**
     * Shown when a wait is cancelled, and after too many follow-up rounds if the executor gives no
     * text of its own.
     */
    var cancelledMessage: String = ""
    /** Shown when the model gives no answer. */
    var unavailableMessage: String = ""

    /** A follow-up question waiting for its answer. */
    private class FollowUp(val action: String, val params: MutableMap<String, String>, val param: String, var rounds: Int)
    /**
     * Set only by continueWithParams when a parameter is missing. It is cleared by the next input
     * or by cancelPendingState.
     */
    private var followUp: FollowUp? = null
    /**
     * Position in chatItems of the confirm bubble still waiting, or -1 when none is waiting.
     */
    private var pendingConfirmIndex = -1

    /**
     * Blank input, or input that arrives while a run is going, is dropped without a bubble.
     */
    fun processUserInput(text: String) {
        val input = text.trim()
        if (input.isEmpty() || _isGenerating.value == true) return
        add(QBU_ChatItem(QBU_ChatItem.Type.USER, input))
        val exec = executor ?: return
        // The held question is taken and cleared before the run. If continueWithParams still finds
        // a gap, it sets a new one.
        val asked = followUp
        followUp = null
        // A new sentence replaces an unanswered confirmation.
        disablePendingConfirm()
        _hasPendingState.value = false
        // Set before the coroutine starts, so a second call in the same frame already stops at the
        // guard above.
        _isGenerating.value = true
        viewModelScope.launch {
            try {
                if (asked != null) {
                    // The user's reply fills the asked parameter word for word, without going
                    // through the model.
                    asked.params[asked.param] = input
                    continueWithParams(exec, asked.action, asked.params, asked.rounds)
                } else {
                    runStages(exec, input)
                }
            } catch (e: Exception) {
                // Any failure in a stage or in the executor becomes an error bubble; the finally
                // block always frees input again.
                add(QBU_ChatItem(QBU_ChatItem.Type.ERROR, e.message ?: unavailableMessage))
            } finally {
                _isGenerating.value = false
            }
        }
    }

    /**
     * Each stage prompt is prefixed with stagePrefix. Stage 1 must yield an "action" key, and
     * stages 2 and 3 are optional per action.
     */
    private suspend fun runStages(exec: QBU_AiChatCommandExecutor, input: String) {
        val stage1 = parseJson(generate(exec.stagePrefix + exec.stage1Prompt, input))
        val action = stage1?.get("action")
        if (stage1 == null || action == null) {
            add(QBU_ChatItem(QBU_ChatItem.Type.ERROR, unavailableMessage))
            return
        }
        // An empty supportedActions list accepts any action; otherwise an unlisted one is run as
        // "unknown" to get the executor's reply.
        if (exec.supportedActions.isNotEmpty() && action !in exec.supportedActions) {
            showResult(exec.execute(mapOf("action" to "unknown")))
            return
        }
        // A non-null pre-check text stops the action and is shown as the answer.
        exec.preCheckAction(action)?.let {
            add(QBU_ChatItem(QBU_ChatItem.Type.AI, it))
            return
        }
        // Stage 1 keys stay as parameters. Keys that stage 2 or 3 return again overwrite them.
        val params = stage1.toMutableMap()
        exec.getStage2Prompt(action)?.let { prompt ->
            parseJson(generate(exec.stagePrefix + prompt, input))?.let { params.putAll(it) }
        }
        val stage3 = exec.getStage3Prompt(action)
        // A blank stage-3 prompt is skipped without a model call, while stage 2 is skipped only
        // when its prompt is null.
        if (!stage3.isNullOrBlank()) parseJson(generate(exec.stagePrefix + stage3, input))?.let { params.putAll(it) }
        // Restores the stage-1 action in case a later stage returned its own "action", e.g. stage
        // 1 "call" and stage 3 "send" still runs "call".
        params["action"] = action
        continueWithParams(exec, action, params, 0)
    }

    /**
     * rounds counts the questions already asked for this action across all its parameters, not per
     * parameter.
     */
    private suspend fun continueWithParams(exec: QBU_AiChatCommandExecutor, action: String, params: MutableMap<String, String>, rounds: Int) {
        val missing = missingParam(exec, action, params)
        if (missing != null) {
            // With maxParamFollowUpRounds 2: the first gap asks at rounds 0, the reply comes back
            // with rounds 1 and a further gap asks again, then the reply comes back with rounds 2
            // and the action is dropped.
            if (rounds >= exec.maxParamFollowUpRounds) {
                add(QBU_ChatItem(QBU_ChatItem.Type.AI, exec.paramFollowUpFailedText ?: cancelledMessage))
                return
            }
            // The first question and later ones can be worded differently. With no wording, the
            // parameter name itself is asked.
            val question = (if (rounds == 0) exec.getParamQuestion(action, missing)
                else exec.getParamQuestionForReprocess(action, missing)) ?: missing
            // The same params map is kept, so the reply is added to everything gathered so far.
            followUp = FollowUp(action, params, missing, rounds + 1)
            add(QBU_ChatItem(QBU_ChatItem.Type.AI, question))
            _hasPendingState.value = true
            return
        }
        exec.validateParams(action, params)?.let {
            add(QBU_ChatItem(QBU_ChatItem.Type.ERROR, it))
            return
        }
        // Confirmable actions are checked before any pre-execution choice; handleCancelClick
        // relies on this order.
        if (action in exec.confirmableActions) {
            val detail = exec.buildConfirmationDetail(params)
            add(QBU_ChatItem(QBU_ChatItem.Type.CONFIRM, detail, buttonsEnabled = true,
                prefix = exec.getConfirmationPrefix(params), action = params,
                extras = exec.getConfirmationExtras(params)))
            // The bubble just added is the last one, so its index is size − 1.
            pendingConfirmIndex = (_chatItems.value?.size ?: 1) - 1
            _hasPendingState.value = true
            return
        }
        // A pre-execution choice reuses the confirm bubble; its cancel path is handled in
        // handleCancelClick.
        exec.getPreExecutionChoice(action, params)?.let { choice ->
            add(QBU_ChatItem(QBU_ChatItem.Type.CONFIRM, choice.message, buttonsEnabled = true, action = params))
            pendingConfirmIndex = (_chatItems.value?.size ?: 1) - 1
            _hasPendingState.value = true
            return
        }
        showResult(exec.executeForResponse(params).result)
    }

    /**
     * Required parameters are checked in their listed order first, then conditional ones whose
     * predicate holds for the current params. A blank value counts as missing.
     */
    private fun missingParam(exec: QBU_AiChatCommandExecutor, action: String, params: Map<String, String>): String? {
        exec.getRequiredParams(action).firstOrNull { params[it].isNullOrBlank() }?.let { return it }
        return exec.getConditionalRequiredParams(action).entries
            .firstOrNull { (name, required) -> params[name].isNullOrBlank() && required(params) }?.key
    }

    /** The confirm button of the bubble at [index]: runs its action once. */
    fun handleConfirmClick(index: Int) {
        // Claiming the bubble disables its buttons first, so a second tap finds nothing and the
        // action runs at most once per bubble.
        val item = takePendingConfirm(index) ?: return
        val exec = executor ?: return
        _isGenerating.value = true
        viewModelScope.launch {
            try {
                showResult(exec.executeForResponse(item.action).result)
            } catch (e: Exception) {
                add(QBU_ChatItem(QBU_ChatItem.Type.ERROR, e.message ?: ""))
            } finally {
                _isGenerating.value = false
            }
        }
    }

    /** The cancel button of the bubble at [index]. */
    fun handleCancelClick(index: Int) {
        val item = takePendingConfirm(index) ?: return
        val exec = executor
        // The choice is worked out again from the stored params; a bubble without an "action" key
        // asks with an empty name.
        val choice = exec?.getPreExecutionChoice(item.action["action"] ?: "", item.action)
        // Only a non-confirmable action can have produced this bubble through a choice;
        // confirmable ones just report the cancel.
        if (exec != null && choice != null && item.action["action"] !in exec.confirmableActions) {
            // A pre-execution choice runs with its cancel parameters, or shows its cancel result.
            choice.resultOnCancel?.let { showResult(it); return }
            _isGenerating.value = true
            viewModelScope.launch {
                try {
                    // Map addition lets paramsOnCancel override keys of the same name in the
                    // stored params.
                    showResult(exec.executeForResponse(item.action + choice.paramsOnCancel).result)
                } catch (e: Exception) {
                    add(QBU_ChatItem(QBU_ChatItem.Type.ERROR, e.message ?: ""))
                } finally {
                    _isGenerating.value = false
                }
            }
            return
        }
        add(QBU_ChatItem(QBU_ChatItem.Type.AI, cancelledMessage))
    }

    /** Drops a question or confirmation that waits for the user. */
    open fun cancelPendingState() {
        followUp = null
        disablePendingConfirm()
        // The cancel message appears only when something was actually waiting.
        if (_hasPendingState.value == true) add(QBU_ChatItem(QBU_ChatItem.Type.AI, cancelledMessage))
        _hasPendingState.value = false
    }

    /** Runs an action that was kept back (for a permission, say) now that it may run. */
    open fun executePendingAction(action: Map<String, String>) {
        val exec = executor ?: return
        _hasPendingState.value = false
        _isGenerating.value = true
        viewModelScope.launch {
            try {
                showResult(exec.executeForResponse(action).result)
            } catch (e: Exception) {
                add(QBU_ChatItem(QBU_ChatItem.Type.ERROR, e.message ?: ""))
            } finally {
                _isGenerating.value = false
            }
        }
    }

    /**
     * Accepts any confirm bubble whose buttons are still enabled, not only the one at
     * pendingConfirmIndex.
     */
    private fun takePendingConfirm(index: Int): QBU_ChatItem? {
        val items = _chatItems.value ?: return null
        val item = items.getOrNull(index) ?: return null
        if (item.type != QBU_ChatItem.Type.CONFIRM || !item.buttonsEnabled) return null
        _chatItems.value = items.toMutableList().also { it[index] = item.copy(buttonsEnabled = false) }
        if (pendingConfirmIndex == index) pendingConfirmIndex = -1
        _hasPendingState.value = false
        return item
    }

    /**
     * With the index at -1, getOrNull gives null and the list is left as it is.
     */
    private fun disablePendingConfirm() {
        val index = pendingConfirmIndex
        pendingConfirmIndex = -1
        val items = _chatItems.value ?: return
        val item = items.getOrNull(index) ?: return
        _chatItems.value = items.toMutableList().also { it[index] = item.copy(buttonsEnabled = false) }
    }

    /**
     * Empty text adds nothing. SilentNavigation adds no bubble and only posts a navigation event.
     */
    protected fun showResult(result: QBU_CommandResult) {
        when (result) {
            is QBU_CommandResult.Text -> if (result.text.isNotEmpty()) add(QBU_ChatItem(QBU_ChatItem.Type.AI, result.text))
            is QBU_CommandResult.Error -> add(QBU_ChatItem(QBU_ChatItem.Type.ERROR, result.message))
            is QBU_CommandResult.ShowNavigation -> add(QBU_ChatItem(QBU_ChatItem.Type.NAVIGATION, result.message,
                navigationButton = result.button, iconResId = result.iconResId))
            is QBU_CommandResult.SilentNavigation -> _navigation.value = Event(result.targetScene to result.extras)
        }
    }

    /** A navigation bubble's button. */
    fun handleNavigationClick(index: Int) {
        // An index with no navigation button is ignored; each tap posts a fresh event, so the
        // button works more than once.
        val button = _chatItems.value?.getOrNull(index)?.navigationButton ?: return
        _navigation.value = Event(button.targetScene to button.extras)
    }

    /**
     * LiveData setValue has to run on the main thread, which viewModelScope's coroutines do.
     */
    protected fun add(item: QBU_ChatItem) {
        _chatItems.value = (_chatItems.value ?: emptyList()) + item
    }

    /** The first JSON object in the model's answer, its values as strings; null when there is none. */
    internal fun parseJson(answer: String?): Map<String, String>? {
        // For 'Sure: {"action":"call","n":1,"x":null,"y":" "}' this returns {action=call, n=1}.
        // The null value and the blank value are dropped, and numbers become text.
        if (answer == null) return null
        val start = answer.indexOf('{')
        val end = answer.lastIndexOf('}')
        // Also rejects an answer whose last '}' comes before its first '{'.
        if (start < 0 || end < start) return null
        return try {
            val json = JSONObject(answer.substring(start, end + 1))
            json.keys().asSequence().filter { !json.isNull(it) }
                .associateWith { json.get(it).toString() }.filterValues { it.isNotBlank() }
        } catch (e: Exception) {
            // Malformed JSON counts as no answer.
            null
        }
    }
}
