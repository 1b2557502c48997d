package com.zendavel.qfile.ui.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.login.NotLoggedInContentFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * This is the container for main tab contents, which can be switched by the remote session status.
 *
 * */
abstract class RemoteSessionStateContentFragment: QBU_ParentFragment() {

    companion object {
        const val ROOT_TYPE_NO_LOGIN    = 0
        const val ROOT_TYPE_LOGIN       = 1
        const val KEY_ROOT_CONTENT_TYPE = "Root Content Type"
    }

    final override fun createStartFragment(): Fragment {

        //  The initial root follows the main remote session; for a Nas session,
        //  its current login state decides.
        var isLoggedIn = when (RemoteSessionManager.mainRemoteSession.value) {
            is RemoteSession.Cloud -> {
                true
            }

            is RemoteSession.Nas -> {
                // A missing login state counts as logged out; every state but LoggedOut, including
                // LoggingIn, counts as logged in.
                QfileApplication.sessionModel.appMainServerLoginState().value?.let { state ->
                    when (state) {
                        is LoginState.LoggedOut -> false
                        else                    -> true
                    }
                } ?: false
            }

            RemoteSession.None -> {
                false
            }
        }

        if (null == arguments) {
            arguments = Bundle()
        }
        // Recording the initial type lets a later emission of the same type leave this root in
        // place.
        arguments?.putInt(KEY_ROOT_CONTENT_TYPE, if (isLoggedIn) ROOT_TYPE_LOGIN else ROOT_TYPE_NO_LOGIN)

        return if (isLoggedIn) {
            createLoggedInContentFragment()
        }
        else {
            createNotLoginContentFragment()
        }
    }

    /**
     * Should override to return the separated fragment for Cloud or Nas.
     *
     * e.g. Cloud web view fragment, or Nas Recently File fragment.
     */
    abstract fun createLoggedInContentFragment(): Fragment

    /**
     * Returns the fragment shown while not logged in; a [NotLoggedInContentFragment] by default.
     */
    open fun createNotLoginContentFragment(): Fragment {
        return NotLoggedInContentFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {

            // Kept outside collectLatest because the Nas collector is launched in the view's lifecycleScope,
            // which collectLatest does not cancel when a new session arrives; it is cancelled by
            // hand instead.
            var nasCollectJob: Job? = null

            // Collection stops when the fragment drops below RESUMED and restarts on resume, so
            // the root is only switched while resumed.
            RemoteSessionManager.mainRemoteSession
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { remoteSession: RemoteSession ->
                    //  A new session replaces the previous Nas login state collector.
                    nasCollectJob?.cancel()
                    when (remoteSession) {
                        RemoteSession.None -> {
                            changeRootByType(ROOT_TYPE_NO_LOGIN)
                        }

                        is RemoteSession.Cloud -> {
                            changeRootByType(ROOT_TYPE_LOGIN)
                        }

                        is RemoteSession.Nas -> {
                            //  For a Nas session, the root follows its login state.
                            nasCollectJob = viewLifecycleOwner.lifecycleScope.launch {

                                var preLoginState: LoginState? = null

                                QfileApplication.sessionModel.appMainServerLoginState()
                                    .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                                    .collectLatest { loginState: LoginState? ->
                                        val isLoggedIn = when (loginState) {
                                            null -> false
                                            is LoginState.LoggedOut -> false
                                            is LoginState.LoggingIn -> {
                                                // LoggingIn right after LoggedOut keeps the
                                                // not-logged-in root until the login settles;
                                                // LoggingIn from any other state, including the
                                                // first value, counts as logged in.
                                                when (preLoginState) {
                                                    is LoginState.LoggedOut -> false
                                                    else -> true
                                                }
                                            }
                                            else -> true
                                        }
                                        changeRootByType(if (isLoggedIn) {
                                            ROOT_TYPE_LOGIN
                                        } else {
                                            ROOT_TYPE_NO_LOGIN
                                        })
                                        // Recorded after the root change so the next emission can
                                        // tell a fresh login attempt from a re-login.
                                        preLoginState = loginState
                                    }
                            }
                        }
                    }
                }
        }
    }

    open fun changeRootByType(rootType: Int) {
        if (false == isCurrentInType(rootType)) {
            changeRootFragment(if (rootType == ROOT_TYPE_NO_LOGIN) createNotLoginContentFragment() else createLoggedInContentFragment())
            // Stored so the next call with the same type skips rebuilding the root.
            arguments?.putInt(KEY_ROOT_CONTENT_TYPE, rootType)
        }
    }

    fun isCurrentInType(rootType: Int): Boolean {
        // Creating the bundle here gives changeRootByType somewhere to record the new type.
        if (null == arguments) {
            arguments = Bundle()
        }

        val curRootType = arguments?.getInt(KEY_ROOT_CONTENT_TYPE, -1) ?: -1
        // The -1 default means no type has been recorded yet, so any requested type is treated as
        // different.
        if (curRootType < 0) {
            return false
        }
        return curRootType == rootType
    }

    final override fun addRootFragment() {
    }
}
