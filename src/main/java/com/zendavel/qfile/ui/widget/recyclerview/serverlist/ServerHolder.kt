/*
 * Row holder for a server list that shows either a NAS server or a cloud QID account, first as a
 * full bind and then as live status updates. bindView looks up the child views once; the lateinit
 * fields stay unset until it runs, so it must come before any bind. The full extraDataBind works
 * in two phases. Phase one reads the attached object and sets the host line, status dot and
 * relogin wiring, and it picks a server object. Phase two fills the name, account and graphics
 * from that object. The payload overload then changes only the dot, the relogin icon and the host
 * line, through bindNasState or bindCloudState.
 */
package com.zendavel.qfile.ui.widget.recyclerview.serverlist

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zendavel.cloud.CloudState
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.toColoredString
import com.zendavel.qfile.model.qid.QidAccount
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.image.GlideRequest
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.zendavel.qfile.ui.widget.serverlist.GroupedRemoteListRecyclerView
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.common.library.datastruct.QCL_Server

/**
 * Reading a lateinit view field before bindView has set it throws, so the base holder must call
 * bindView before either extraDataBind.
 */
class ServerHolder(itemView: View?) : QBU_GraphViewHolder(itemView) {
    companion object {
        /**
         * Action code given to sendItemEvent when the relogin icon of a main row is clicked, along
         * with the bound wrapper as the event data.
         */
        const val ACTION_RELOGIN = 1
    }

    // server
    private lateinit var mServerName: TextView
    private lateinit var mHost: TextView
    private lateinit var mAccount: TextView
    private lateinit var mQidName: TextView
    private lateinit var mCloudIcon: ImageView
    private lateinit var mReloginIcon: ImageView
    private lateinit var mStatusDot: ImageView

    // qid account
    private lateinit var mQidAccountGraph: ImageView
    private lateinit var mQidShortNameTv: TextView

    /**
     * Resolves every child view by id, including the inherited mItemGraph and mInfoIcon; a null
     * itemView leaves all fields unset.
     */
    override fun bindView(itemView: View?) {
        itemView?.apply {
            mItemGraph = findViewById(R.id.iv_nasICon)
            mServerName = findViewById(R.id.tv_nas_model)
            mHost = findViewById(R.id.tv_host)
            mAccount = findViewById(R.id.tv_account)
            mQidName = findViewById(R.id.tv_qid_display_name)
            mCloudIcon = findViewById(R.id.iv_cloud_icon)
            mInfoIcon = findViewById(R.id.iv_info)
            mReloginIcon = findViewById(R.id.iv_reLogin)
            mStatusDot = findViewById(R.id.iv_nas_dot)
            mQidAccountGraph = findViewById(R.id.iv_qid_account_graph)
            mQidShortNameTv = findViewById(R.id.tv_qid_short_name)
        }
    }

    /**
     * Full bind. The first branch sets up the row and chooses serverToBind; the closing when then
     * fills the row from it. Any other attached type leaves serverToBind null, so nothing past the
     * dot reset changes.
     */
    override fun extraDataBind(attached: Any?) {
        var serverToBind: Parcelable? = null
        // The dot starts hidden on each bind so a recycled row does not keep the previous item's
        // dot; only main NAS and cloud rows show it again.
        mStatusDot.visibility = View.GONE

        // A bare QCL_Server only gets its host here; the dot stays hidden and the relogin listener
        // is left as it was.
        if (attached is QCL_Server) {
            mHost.text = attached.host
            serverToBind = attached
        } else if (attached is GroupedRemoteListRecyclerView.RemoteDataIndicatorWrapper) {
            when(val remoteData = attached.data) {
                is RemoteData.Nas -> {
                    val nas = remoteData
                    mHost.text = nas.host
                    mStatusDot.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(itemView.context, R.color.login_status_color_common))
                    // Main NAS rows get the dot in the common colour and a relogin click wrapped
                    // in SingleClickListener; the relogin icon's visibility is set later by
                    // bindNasState from the payload state.
                    if (attached.isMain) {
                        mStatusDot.visibility = View.VISIBLE
                        mReloginIcon.setOnClickListener(SingleClickListener {
                            sendItemEvent(0, ACTION_RELOGIN, it, attached)
                        })
                    } else {
                        mStatusDot.visibility = View.GONE
                        mReloginIcon.visibility = View.GONE
                        mReloginIcon.setOnClickListener(null)
                        // Non-main rows resolve the theme's selectableItemBackground to a resource
                        // id and use it as the row background, for standard touch feedback.
                        val outValue = TypedValue()
                        itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                        itemView.setBackgroundResource(outValue.resourceId)
                    }

                    if (nas.qidDisplayName.isNotEmpty()) {
                        // organization devices show the organization name instead of the QID name
                        val qidDisplayName = when (nas.server.cloudDeviceBelongType) {
                            4, 5 -> nas.server.organizationName
                            else -> nas.qidDisplayName
                        }
                        if (qidDisplayName.isNotEmpty()) {
                            mQidName.text = qidDisplayName
                            mQidName.visibility = View.VISIBLE
                        }
                    } else {
                        mQidName.text = ""
                        mQidName.visibility = View.GONE
                    }

                    // For loginMethod 2 the account line uses the QID login username, otherwise
                    // the server's own username; takeIf turns null or empty into null, so mAccount
                    // is only set and shown when a name exists.
                    val userName = if (nas.server.loginMethod == 2) {
                        nas.qidLoginDisplayUsername
                    } else {
                        nas.server.username
                    }.takeIf { !it.isNullOrEmpty() }

                    userName?.let {
                        mAccount.visibility = View.VISIBLE
                        mAccount.text = it
                    }

                    // The NAS row hands its QCL_Server to the second phase.
                    serverToBind = nas.server
                }
                is RemoteData.Cloud -> {
                    val cloud = remoteData

                    if (attached.isMain) {
                        // An empty access token counts as a failed connection: the host shows the
                        // failure text, the relogin icon is visible and the dot takes the error
                        // colour. A token gives the storage label and the logged-in colour.
                        val statusColorId = if (cloud.qidAccount.accessToken.isEmpty()) {
                            mHost.text = itemView.context.getString(R.string.connection_failed)
                            mReloginIcon.visibility = View.VISIBLE
                            R.color.login_status_color_connection_error
                        } else {
                            mHost.text = itemView.context.getString(R.string.myqnapcloud_storage)
                            mReloginIcon.visibility = View.GONE
                            R.color.login_status_color_logged_in
                        }
                        mStatusDot.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(itemView.context, statusColorId))
                        mStatusDot.visibility = View.VISIBLE
                        mReloginIcon.setOnClickListener(SingleClickListener {
                            sendItemEvent(0, ACTION_RELOGIN, it, attached)
                        })
                    } else {
                        mHost.text = itemView.context.getString(R.string.myqnapcloud_storage)
                        mStatusDot.visibility = View.GONE
                        mReloginIcon.visibility = View.GONE
                        mReloginIcon.setOnClickListener(null)
                        val outValue = TypedValue()
                        itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                        itemView.setBackgroundResource(outValue.resourceId)
                    }

                    // Cloud rows always hide the QID name line.
                    mQidName.text = ""
                    mQidName.visibility = View.GONE

                    // The QidAccount itself goes to the second phase.
                    serverToBind = cloud.qidAccount
                }
            }
        }

        // Chooses which graphic the row shows: the NAS graph with a cloud badge, or the circular
        // QID avatar with an initial.
        when(serverToBind) {
            is QCL_Server -> {
                val nas = serverToBind as QCL_Server
                mServerName.text = nas.name
                // Resets the host colour to primary, undoing a failure colour that bindNasState
                // may have set on a recycled row.
                mHost.setTextColor(ContextCompat.getColor(itemView.context, R.color.qbu_textColorPrimary))

                mItemGraph.visibility = View.VISIBLE
                mQidAccountGraph.visibility = View.GONE
                mQidShortNameTv.visibility = View.GONE

                // A cloudDeviceBelongType of -1 hides the badge. Values 1 to 5 pick their own
                // drawables, and any other value falls back to qbu_cloud_mine_nas; for example, 4
                // gives qbu_cloud_org.
                mCloudIcon.visibility = if (nas.cloudDeviceBelongType == -1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                val cloudIconId = when (nas.cloudDeviceBelongType) {
                    1 -> R.drawable.qbu_cloud_share_nas
                    2 -> R.drawable.qbu_cloud_mine_nas_disable
                    3 -> R.drawable.qbu_cloud_share_nas_disable
                    4 -> R.drawable.qbu_cloud_org
                    5 -> R.drawable.qbu_cloud_org_disable
                    else -> {
                        R.drawable.qbu_cloud_mine_nas
                    }
                }
                mCloudIcon.setImageResource(cloudIconId)
            }
            is QidAccount -> {
                val qidAccount = serverToBind as QidAccount
                mServerName.text = qidAccount.displayName
                mAccount.text = qidAccount.displayAccount
                // Hides the account line when displayAccount is empty.
                mAccount.visibility = if (mAccount.text.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                mCloudIcon.visibility = View.GONE
                mItemGraph.visibility = View.GONE
                mQidAccountGraph.visibility = View.VISIBLE
                mQidShortNameTv.visibility = View.VISIBLE

                // With an existing thumbnail file, the avatar loads from its path and the initial
                // is cleared. Otherwise the default user icon loads and the first character of
                // nickName is shown over it, so "Ann" gives "A".
                val thumbFile = qidAccount.thumbFile
                val request: GlideRequest<Drawable>
                if (thumbFile !=null && thumbFile.exists()) {
                    mQidShortNameTv.text = ""
                    request = GlideApp.with(itemView.context).load(thumbFile.absolutePath)
                } else {
                    if (qidAccount.nickName.isNotEmpty()) {
                        mQidShortNameTv.text = qidAccount.nickName.first().toString()
                    }
                    request = GlideApp.with(itemView.context).load(R.drawable.qbu_qid_usericon)
                }
                // Memory and disk caches are both skipped, so each bind decodes the source again
                // instead of reusing a cached result for the same path.
                request.apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mQidAccountGraph)
            }
        }
    }

    /**
     * Partial bind. Only the last payload counts, and a null or empty list returns with no change.
     * A Pair is read as a NAS login state and name, a CloudState as cloud status, and other types
     * are ignored.
     */
    override fun extraDataBind(extraData: Any?, payload: MutableList<Any?>?) {
        val pushU = payload?.lastOrNull() ?: return
        when (pushU) {
            is Pair<*, *> -> {
                bindNasState(extraData, pushU as? Pair<LoginState, String>)
            }
            is CloudState -> {
                bindCloudState(extraData, pushU)
            }
        }
    }

    private fun bindNasState(extraData: Any?, nasDataPair: Pair<LoginState?, String?>?) {
        var state = nasDataPair?.first
        val name = nasDataPair?.second

        // A null state falls back to the Unknown status colour, and the dot is shown for any NAS
        // payload.
        val statusColorId = state?.toStatusColor()?.colorRes
            ?: LoginState.StatusColor.Unknown.colorRes
        mStatusDot.visibility = View.VISIBLE
        mStatusDot.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(itemView.context, statusColorId))

        // NotLogin, LoggedIn and LoggingIn set the reconnect image but show it only for connect
        // mode 0, whether the server is bare or wrapped. LoginFail always shows icon_reconnect_n,
        // and any other state hides the icon.
        mReloginIcon.visibility = if (state is LoginState.NotLogin || state is LoginState.LoggedIn || state is LoginState.LoggingIn) {
            // only servers in connect mode 0 offer the relogin action
            val reloginVisibility = if (extraData is QCL_Server && extraData.connectMode == 0 ||
                extraData is GroupedRemoteListRecyclerView.RemoteDataIndicatorWrapper && (extraData.data as? RemoteData.Nas)?.server?.connectMode == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mReloginIcon.setImageResource(R.drawable.ic_icon_reconnect)
            reloginVisibility
        } else {
            if (state is LoginState.LoginFail) {
                mReloginIcon.setImageResource(R.drawable.icon_reconnect_n)
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // LoggedIn shows its current host, or the cloudlink label when that host is the loopback
        // address. LoggingIn, LoggedOut and LoginFail show fixed strings. Any other or null state
        // falls back to the stored host, or to the storage label for a cloud wrapper.
        val nasHost = when (state) {
            is LoginState.LoggedIn -> {
                if (state.currentHost == "127.0.0.1") {
                    itemView.context.getString(R.string.str_connect_via_cloudlink)
                } else {
                    state.currentHost
                }
            }
            is LoginState.LoggingIn -> {
                itemView.context.getString(R.string.logging_in)
            }
            is LoginState.LoggedOut -> {
                itemView.context.getString(R.string.logged_out)
            }
            is LoginState.LoginFail -> {
                itemView.context.getString(R.string.connection_failed)
            }
            else -> {
                if (extraData is QCL_Server) {
                    extraData.host
                } else if (extraData is GroupedRemoteListRecyclerView.RemoteDataIndicatorWrapper) {
                    when (extraData.data) {
                        is RemoteData.Nas -> (extraData.data as RemoteData.Nas).host
                        is RemoteData.Cloud -> mHost.context.getString(R.string.myqnapcloud_storage)
                    }
                } else {
                    ""
                }
            }
        }
        mHost.text = nasHost

        // The host text takes the failure colour for LoginFail and LoggedOut and primary for
        // everything else, so each update sets it again.
        mHost.setTextColor(
            when(state) {
                is LoginState.LoginFail, is LoginState.LoggedOut ->
                    ContextCompat.getColor(itemView.context, LoginState.StatusColor.LoginFail.colorRes)
                else -> ContextCompat.getColor(itemView.context, R.color.qbu_textColorPrimary)
            }
        )

        // A null name keeps the server name set by the full bind.
        name?.let {
            mServerName.text = it
        }
    }

    /**
     * Maps a CloudState onto the dot, the relogin icon and the host line: Valid counts as logged
     * in, NotVerified and Verifying as in progress, and any other state as a failure.
     */
    private fun bindCloudState(extraData: Any?, cloudStatePair: CloudState) {
        val state = cloudStatePair
        mStatusDot.visibility = View.VISIBLE
        mStatusDot.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(itemView.context,
                when (state) {
                    is CloudState.Valid -> R.color.login_status_color_logged_in
                    is CloudState.NotVerified, is CloudState.Verifying -> R.color.login_status_color_common
                    else -> R.color.login_status_color_connection_error
                }))

        // Error, InvalidToken and NoNetwork show the relogin icon; every other state hides it, and
        // the image is only set when the icon is visible.
        mReloginIcon.visibility = if (state is CloudState.Error || state is CloudState.InvalidToken || state is CloudState.NoNetwork) {
            View.VISIBLE
        } else if (state is CloudState.Valid || state is CloudState.NotVerified || state is CloudState.Verifying) {
            View.GONE
        } else {
            View.GONE
        }
        if (mReloginIcon.visibility == View.VISIBLE) {
            mReloginIcon.setImageResource(R.drawable.icon_reconnect_n)
        }

        mHost.setTextColor(ContextCompat.getColor(itemView.context,
            if (state is CloudState.Valid || state is CloudState.NotVerified || state is CloudState.Verifying) {
                R.color.qbu_textColorPrimary
            } else {
                LoginState.StatusColor.LoginFail.colorRes
            }))

        // In failure states the connection-failed text is coloured with toColoredString in the
        // same failure colour as the text colour set above.
        mHost.text = if (state is CloudState.Valid) {
                itemView.context.getString(R.string.myqnapcloud_storage)
            } else if (state is CloudState.NotVerified || state is CloudState.Verifying) {
                itemView.context.getString(R.string.qbu_autotest_connecting)
            } else {
                itemView.context.getString(R.string.connection_failed).toColoredString(
                    itemView.context,
                    LoginState.StatusColor.LoginFail.colorRes
                )
            }
    }
}
