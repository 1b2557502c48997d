package com.lanmetro.base.wrapper2.login.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.wrapper2.R
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.SessionState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Shows the sign-in in progress: the server's name and the latest status line, with "change
 * connection" and "cancel" while the login offers them. It closes itself when the login ends, or
 * gives way to [LoginPromptDialogFragment] when the login waits on the user. A failed login stays
 * shown as failed, with "edit this connect": it asks the dialog host to open the server's edit
 * page ("Show edit connection page" with its "ServerId").
 */
class LoginProgressDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_login_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        val status = view.requireViewById<TextView>(R.id.tv_status)
        val status2 = view.requireViewById<TextView>(R.id.tv_status2)
        val change = view.requireViewById<Button>(R.id.btn_change_connection)
        val cancel = view.requireViewById<Button>(R.id.btn_cancel)
        val model = SessionModel.getInstance()
        var observing = false
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    model.currentLoginSessionState().collectLatest { state ->
                        if (state is SessionState.Processing) {
                            status.text = state.serverName
                            change.visibility = if (state.cb != null) View.VISIBLE else View.GONE
                            change.setOnClickListener { state.cb?.changeConnectType() }
                            cancel.setOnClickListener { state.cb?.cancel(); dismissAllowingStateLoss() }
                            state.status?.collectLatest { status2.text = it }
                        } else {
                            change.visibility = View.GONE
                            cancel.setOnClickListener { dismissAllowingStateLoss() }
                        }
                    }
                }
                launch {
                    // A login waiting on the user: its question replaces the progress.
                    model.loginPrompt.collect { prompt ->
                        if (prompt != null) {
                            findDialogHost().navigateTo(LoginDialogs.promptDialog())
                            dismissAllowingStateLoss()
                        }
                    }
                }
                launch {
                    val ended = fun() {
                        val loginId = model.uiLoginId
                        val fail = model.loginState(loginId).value as? LoginState.LoginFail
                        if (fail == null) dismissAllowingStateLoss()
                        else {
                            status2.setText(when (fail.errorCode) {
                                3, 134, 256 -> R.string.incorrect_username_or_password
                                else -> R.string.login_failed
                            })
                            change.setText(R.string.edit_this_connect)
                            change.visibility = View.VISIBLE
                            change.setOnClickListener {
                                findDialogHost().hostManager.setFragmentResult("Show edit connection page", bundleOf("ServerId" to loginId))
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                    // a login may have ended before this dialog looked (one about to start has not)
                    if (model.loginEvent().value == null && !model.isUiLoginRunning && model.uiLoginId.isNotEmpty()) ended()
                    if (!observing) {
                        observing = true
                        var last = model.loginEvent().value
                        model.loginEvent().observe(viewLifecycleOwner) { id -> if (id == null && last != null) ended(); last = id }
                    }
                }
            }
        }
    }
}
