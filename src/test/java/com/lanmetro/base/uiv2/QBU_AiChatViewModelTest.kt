/*
 * Runs the chat view model's handling of one sentence with a fake model and a fake command
 * executor. Vm answers each generate call from a table keyed by the last line of the system
 * prompt. Executor declares one confirmable action that needs a name and records every action it
 * executes. Each test sends input with processUserInput, idles the main looper so the posted work
 * finishes, and then reads chatItems, hasPendingState and isGenerating.
 */
package com.lanmetro.base.uiv2

import android.app.Application
import android.os.Looper
import com.lanmetro.base.uiv2.aichat.core.QBU_AiChatCommandExecutor
import com.lanmetro.base.uiv2.aichat.core.QBU_ChatItem
import com.lanmetro.base.uiv2.aichat.core.QBU_CommandResult
import com.lanmetro.base.uiv2.aichat.ui.QBU_BaseAiChatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** How a sentence goes through the chat: no model, a question for a missing value, a confirmation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class QBU_AiChatViewModelTest {

    /** Answers each stage from a table keyed by its prompt; null (no model) when the table is null. */
    private class Vm(val answers: Map<String, String>?) : QBU_BaseAiChatViewModel() {
        /**
         * The key is the text after the prompt's last newline, so a prompt that ends in "S1" or
         * "S3" is found by that name. A stage with no entry gets "{}". A null table makes every
         * call return null, which the first test shows as the unavailable message.
         */
        override suspend fun generate(systemPrompt: String, input: String): String? =
            answers?.let { it[systemPrompt.substringAfterLast('\n')] ?: "{}" }
    }

    private class Executor : QBU_AiChatCommandExecutor {
        val executed = mutableListOf<Map<String, String>>()
        override val stage1Prompt = "S1"
        override val stagePrefix = "P\n"
        override val confirmableActions = setOf("download")
        /**
         * Null for every action here. In the third test the name arrives from the "S3" answer.
         */
        override fun getStage2Prompt(action: String): String? = null
        override fun getStage3Prompt(action: String) = "S3"
        override fun getDateTimeParams(action: String) = emptyList<String>()
        override fun getConfirmableActionName(actionType: String) = actionType
        override suspend fun buildConfirmationDetail(action: Map<String, String>) = "download ${action["name"]}?"
        /**
         * name is the only required value. When the model gives none, the view model asks
         * getParamQuestion's text, "which name?".
         */
        override fun getRequiredParams(action: String) = listOf("name")
        override fun getParamQuestion(action: String, param: String) = "which $param?"
        /**
         * Every call appends its map, so a list of one entry in the second test shows that the
         * confirm button clicked twice ran the action once.
         */
        override suspend fun execute(action: Map<String, String>): QBU_CommandResult {
            executed += action
            return QBU_CommandResult.Text("done ${action["name"]}")
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The executor and both messages are set before any input, so the first reply can use them.
     */
    private fun vm(answers: Map<String, String>?, exec: Executor) = Vm(answers).apply {
        executor = exec
        cancelledMessage = "cancelled"
        unavailableMessage = "no model"
    }

    @Test
    fun withoutModelTheSentenceGetsTheUnavailableMessage() {
        val exec = Executor()
        val vm = vm(null, exec)
        vm.processUserInput("download a.pdf")
        idle()
        val items = vm.chatItems.value!!
        assertEquals(QBU_ChatItem.Type.ERROR, items.last().type)
        assertEquals("no model", items.last().text)
        assertTrue(exec.executed.isEmpty())
        // The failed run still ends with isGenerating false.
        assertFalse(vm.isGenerating.value!!)
    }

    @Test
    fun missingValueIsAskedThenConfirmedActionRunsOnce() {
        val exec = Executor()
        // Only stage 1 answers, with the action. Stage 3 gets "{}" and no name, so the model asks
        // for it and keeps pending state.
        val vm = vm(mapOf("S1" to "{\"action\":\"download\"}"), exec)
        vm.processUserInput("download something")
        idle()
        assertEquals("which name?", vm.chatItems.value!!.last().text)
        assertTrue(vm.hasPendingState.value!!)

        // The reply supplies name. Because "download" is in confirmableActions, it gets a CONFIRM
        // item built from buildConfirmationDetail instead of running straight away.
        vm.processUserInput("a.pdf")
        idle()
        // indexOfLast picks the newest confirmation whose buttons are still enabled.
        val confirm = vm.chatItems.value!!.indexOfLast { it.type == QBU_ChatItem.Type.CONFIRM && it.buttonsEnabled }
        assertEquals("download a.pdf?", vm.chatItems.value!![confirm].text)

        // The second click on the same item must not run the action again. executed ends with
        // exactly one map, holding the action and the typed name.
        vm.handleConfirmClick(confirm)
        vm.handleConfirmClick(confirm)
        idle()
        assertEquals(listOf(mapOf("action" to "download", "name" to "a.pdf")), exec.executed)
        assertEquals("done a.pdf", vm.chatItems.value!!.last().text)
        assertFalse(vm.hasPendingState.value!!)
    }

    @Test
    fun cancelledConfirmationRunsNothing() {
        val exec = Executor()
        // Here stage 3 gives the name at once, so the confirmation comes with no question before
        // it.
        val vm = vm(mapOf("S1" to "{\"action\":\"download\"}", "S3" to "{\"name\":\"b.txt\"}"), exec)
        vm.processUserInput("download b.txt")
        idle()
        val confirm = vm.chatItems.value!!.indexOfLast { it.type == QBU_ChatItem.Type.CONFIRM }
        vm.handleCancelClick(confirm)
        idle()
        assertTrue(exec.executed.isEmpty())
        assertEquals("cancelled", vm.chatItems.value!!.last().text)
        // Cancelling disables the confirmation's buttons, so that item cannot run the action
        // later.
        assertFalse(vm.chatItems.value!![confirm].buttonsEnabled)
    }
}
