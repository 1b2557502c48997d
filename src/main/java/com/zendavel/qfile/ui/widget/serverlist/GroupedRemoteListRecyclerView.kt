/*
 * Lists remote connections in three groups: a headed current group, a headed other group and a
 * group without a header. Each row wraps a RemoteData, either a NAS server or a cloud account,
 * together with a flag saying whether it came from the current group. prepare registers the
 * layouts and creates the groups and must run before the setters. Each setter clears and refills
 * only its own group and then refreshes the list. The view is its own image, click, info-click and
 * event listener: it unwraps the row wrapper and forwards the RemoteData to OnServerClickListener.
 */
package com.zendavel.qfile.ui.widget.serverlist

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.showByGlide
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.zendavel.qfile.ui.widget.recyclerview.serverlist.ServerHolder
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.wrapper2.login.process.LoginState

@SuppressLint("CheckResult")
class GroupedRemoteListRecyclerView : QBU_HeaderGridListViewV2, QBU_RecycleView.OnImageLoadingListener,
    QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnItemInfoClickListener,
    QBU_RecycleView.OnItemEventListener {
    /**
     * Ids returned by addHeaderGroup in prepare; each stays -1 until then.
     */
    private var currentServerGroupId = -1
    private var serverListsGroupId = -1
    private var noHeaderGroupId = -1
    /**
     * Items added after setConfig get the new object, but groups created in prepare and items
     * added earlier were given the object that was current at that time.
     */
    var config = QBU_DisplayConfig(true, false)

    /**
     * Renames the JVM method so it does not clash with the setConfig setter that Kotlin generates
     * for the config property.
     */
    @JvmName("applyConfig")
    fun setConfig(config: QBU_DisplayConfig) {
        this.config = config
    }

    /**
     * Receives the forwarded row events; while it is null, clicks and events are dropped.
     */
    var listener: OnServerClickListener? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun prepare() {
        itemAnimator = null
        super.prepare()

        setDisPlayMode(1)
        setOnImageLoadingListener(this)
        setOnItemClickListener(this)
        setOnItemInfoClickListener(this)
        setOnItemEventListener(this)

        val mainServerPair = registerLayoutPair(
            ServerHolder::class.java,
            R.layout.base_server_list_item
        )

        val groupHeaderMapping = registerLayoutPair(
            GroupHeader::class.java,
            R.layout.base_server_group_header
        ).let { registerViewModeLayoutMapping(it, it) }

        val mainServerMapping = registerViewModeLayoutMapping(mainServerPair, mainServerPair)

        val str_current = context.getString(R.string.str_current)
        currentServerGroupId = addHeaderGroup(
            str_current,
            groupHeaderMapping,
            mainServerMapping,
            config, str_current, null
        )

        val str_other = context.getString(R.string.str_other)
        serverListsGroupId = addHeaderGroup(
            str_other,
            groupHeaderMapping,
            mainServerMapping,
            config, str_other, null
        )

        // This group has no header mapping, so its rows appear without a header.
        noHeaderGroupId = addHeaderGroup(
            "",
            mainServerMapping,
            config, "", null
        )
    }

    fun setCurrentRemoteData(
        data: RemoteData,
        showSelectIcon: Boolean = false
    ) {
        // Only the current group is emptied, so the other two groups keep their rows.
        clearGroup(currentServerGroupId)
        // The true flag is what later routes clicks on this row to onCurrentRemoteDataClick.
        val wrapper = RemoteDataIndicatorWrapper(true, data)
        // A NAS row is labelled with the server name and passes server.uniqueID as the last
        // addItem argument, while a cloud row uses displayName and the account.
        when(data) {
            is RemoteData.Nas -> addItem(data.server.name, wrapper, config, currentServerGroupId, data.server.uniqueID)
            is RemoteData.Cloud -> addItem(data.qidAccount.displayName, wrapper, config, currentServerGroupId, data.qidAccount.account)
        }
        notifyDataSetChanged()
    }

    fun addOtherRemoteDataList(
        remoteDataList: List<RemoteData>
    ) {
        // An empty list leaves this group empty, and the other groups are untouched.
        clearGroup(serverListsGroupId)
        remoteDataList.forEach {
            val wrapper = RemoteDataIndicatorWrapper(false, it)
            when(it) {
                is RemoteData.Nas -> addItem(it.server.name, wrapper, config, serverListsGroupId, it.server.uniqueID)
                is RemoteData.Cloud -> addItem(it.qidAccount.displayName, wrapper, config, serverListsGroupId, it.qidAccount.account)
            }
        }
        notifyDataSetChanged()
    }

    fun addRemoteDataList(
        remoteDataList: List<RemoteData>
    ) {
        clearGroup(noHeaderGroupId)
        remoteDataList.forEach {
            // Rows here are also flagged false, so clicks on them go to onOtherRemoteDataClick
            // just like rows in the other group.
            val wrapper = RemoteDataIndicatorWrapper(false, it)
            when(it) {
                is RemoteData.Nas -> addItem(it.server.name, wrapper, config, noHeaderGroupId, it.server.uniqueID)
                is RemoteData.Cloud -> addItem(it.qidAccount.displayName, wrapper, config, noHeaderGroupId, it.qidAccount.account)
            }
        }
        notifyDataSetChanged()
    }

    //Provider
    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, attached: Any?) {
        (attached as? RemoteDataIndicatorWrapper)?.data?.let {
            // A NAS row uses the shared showByGlide extension. A cloud row loads the account's
            // thumbnail file if it exists and the default user icon otherwise, circle-cropped with
            // memory and disk caching off, so a rewritten file at the same path is read again.
            when(it) {
                is RemoteData.Nas -> {
                    it.server.showByGlide(context, imageView!!)
                }
                is RemoteData.Cloud -> {
                    it.qidAccount.run {
                        // thumbFile is re-read with !! each time because the compiler cannot
                        // smart-cast this property after the null check.
                        if (thumbFile != null && thumbFile!!.exists())
                            GlideApp.with(context).load(thumbFile!!.absolutePath)
                                .apply(RequestOptions.circleCropTransform())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView!!)
                        else
                            GlideApp.with(context).load(R.drawable.qbu_qid_usericon)
                                .apply(RequestOptions.circleCropTransform())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView!!)
                    }
                }
            }

        }
    }

    override fun onItemClick(position: Int, attached: Any?) {
        (attached as? RemoteDataIndicatorWrapper)?.let {
            // isMain is true only for rows added by setCurrentRemoteData.
            if (it.isMain)
                listener?.onCurrentRemoteDataClick(it.data)
            else
                listener?.onOtherRemoteDataClick(it.data)
        }
    }

    override fun OnItemInfoClick(position: Int, view: View?, attached: Any?) {
        (attached as? RemoteDataIndicatorWrapper)?.let {
            // Passes the flag along so the listener knows which group the row came from.
            listener?.onRemoteDataInfoClick(it.data, it.isMain)
        }
    }

    override fun OnItemEvent(eventType: Int, actionCode: Int, triggerView: View?, attached: Any?) {
        // Only event type 0 is handled, and within it action code 1 is forwarded as a re-login
        // request; other event types are ignored.
        when (eventType) {
            0 -> {
                when(actionCode) {
                    // re-login action
                    1 -> {
                        (attached as? RemoteDataIndicatorWrapper)?.let {
                            listener?.onRemoteDataReLogin(it.data)
                        }
                    }
                    else -> TODO("Implement this action!")
                }
            }
        }
    }

    /**
     * Attached to each row so the callbacks can recover the RemoteData and its group from the
     * untyped attached value; being inner, it holds a reference to this view.
     */
    inner class RemoteDataIndicatorWrapper(
        val isMain: Boolean,
        val data: RemoteData,
        val status: LoginState.StatusColor? = null
    )

    /**
     * Click and event callbacks, all invoked on the view's listener property.
     */
    interface OnServerClickListener {
        fun onCurrentRemoteDataClick(remoteData: RemoteData)
        fun onOtherRemoteDataClick(remoteData: RemoteData)
        fun onRemoteDataInfoClick(remoteData: RemoteData, isMainServer: Boolean)
        fun onRemoteDataReLogin(remoteData: RemoteData)
    }
}
