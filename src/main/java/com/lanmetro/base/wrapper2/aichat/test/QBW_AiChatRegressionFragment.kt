/*
 * A subclass supplies the command executor and the version name. onCreateView builds a plain view
 * tree in code, gives the executor and two localized messages to QBW_AiChatViewModel, and passes
 * the typed text to processUserInput on each tap of Run. Chat items observed from the view model
 * are shown one per line as type and text, and the model's availability is checked once in a
 * coroutine.
 */
package com.lanmetro.base.wrapper2.aichat.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lanmetro.base.uiv2.R
import com.lanmetro.base.uiv2.aichat.core.QBU_AiChatCommandExecutor
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability
import com.lanmetro.base.wrapper2.aichat.ui.QBW_AiChatViewModel
import kotlinx.coroutines.launch

/**
 * A developer screen for checking the chat's understanding: each sentence typed in goes through
 * the chat view model with the host's executor, and the conversation is listed under the app
 * version and the model's availability.
 */
abstract class QBW_AiChatRegressionFragment : Fragment() {

    abstract fun provideExecutor(): QBU_AiChatCommandExecutor

    abstract fun provideAppVersionName(): String

    /**
     * Lazy so the provider runs on first use, after the fragment is attached; the view model is
     * scoped to this fragment and outlives its views.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(QBW_AiChatViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val status = TextView(ctx)
        val input = EditText(ctx)
        val run = Button(ctx).apply { text = "Run" }
        val log = TextView(ctx)
        // Set on every view creation, before any tap on Run can reach processUserInput.
        viewModel.executor = provideExecutor()
        viewModel.cancelledMessage = getString(R.string.qbu_aichat_operation_cancelled)
        viewModel.unavailableMessage = getString(R.string.qbu_aichat_model_unavailable)
        run.setOnClickListener {
            viewModel.processUserInput(input.text.toString())
            input.text.clear()
        }
        // Observed with the view's lifecycle, so a recreated view does not leave an observer
        // writing to the old TextView.
        viewModel.chatItems.observe(viewLifecycleOwner) { items ->
            log.text = items.joinToString("\n") { "${it.type}: ${it.text}" }
        }
        // The status line is filled once, when check() returns; it is not refreshed later.
        lifecycleScope.launch {
            status.text = "${provideAppVersionName()}  model: ${QBW_AiChatAvailability.check()}"
        }
        return ScrollView(ctx).apply {
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                addView(status)
                addView(input)
                addView(run)
                addView(log)
            })
        }
    }
}
