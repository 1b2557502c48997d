/*
 * Shows servers in three groups: a header group for the current server, a header group for other
 * servers and a group with no header. prepare registers the server and header layouts, creates the
 * groups and stores their ids, so the fill methods depend on prepare having run. Each item carries
 * a ServerItemIndicatorWrapper as its attached value. The image, click, info and event callbacks
 * cast it back and pass the server to listener, together with whether it came from the current
 * group. Each fill method clears its own group and then refills it.
 */
package com.zendavel.qfile.ui.widget.serverlist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.showByGlide
import com.zendavel.qfile.ui.viewmodels.ServerData
import com.zendavel.qfile.ui.widget.recyclerview.serverlist.ServerHolder
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.common.library.datastruct.QCL_Server

class GroupedServerListRecyclerView: QBU_HeaderGridListViewV2,
    QBU_RecycleView.OnImageLoadingListener,
    QBU_RecycleView.OnItemClickListener ,
    QBU_RecycleView.OnItemInfoClickListener  ,
    QBU_RecycleView.OnItemEventListener{

    interface OnServerClickListener{
        fun onCurrentServerClick(server:QCL_Server)
        fun onOtherServerClick(server:QCL_Server)
        fun onServerInfoClick(server:QCL_Server, isMainServer:Boolean)
        fun onServerReLogin(server:QCL_Server)
    }

    var listener: OnServerClickListener? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * These stay -1 until prepare stores the ids returned by addHeaderGroup.
     */
    private var currentServerGroupId = -1
    private var serverListsGroupId = -1
    private var noHeaderGroupId = -1
    /**
     * This display config is passed to every group and item created below.
     */
    var config: QBU_DisplayConfig = QBU_DisplayConfig(true, false)

    override fun prepare() {
        itemAnimator = null
        super.prepare()
        setDisPlayMode(1)
        setOnImageLoadingListener(this)
        setOnItemClickListener(this)
        setOnItemInfoClickListener(this)
        setOnItemEventListener(this)

        val holderServer = registerLayoutPair(ServerHolder::class.java, R.layout.base_server_list_item)
        val holderHeader = registerLayoutPair(GroupHeader::class.java, R.layout.base_server_group_header)

        // Each mapping receives the same registered pair for both arguments.
        val headerMapping = registerViewModeLayoutMapping(holderHeader, holderHeader)
        val serverMapping = registerViewModeLayoutMapping(holderServer, holderServer)

        var string = context.getString(R.string.str_current)
        // The same localized string fills both string arguments; the returned id is what
        // setCurrentServer uses to target this group.
        currentServerGroupId = addHeaderGroup(string,  headerMapping, serverMapping, config, string, null)

        string = context.getString(R.string.str_other)
        serverListsGroupId = addHeaderGroup(string,  headerMapping, serverMapping, config, string, null)

        // This overload takes only the server mapping and no header mapping, so this group has no
        // header row.
        noHeaderGroupId = addHeaderGroup("",  serverMapping, config, "", null)
    }

    /**
     * Replaces the current group with a single item that is marked as the main server and keyed by
     * the server's uniqueID.
     */
    fun setCurrentServer(data: ServerData, showSelectIcon:Boolean = false){
        clearGroup(currentServerGroupId)
        addItem(data.server.name, ServerItemIndicatorWrapper(true, data), config, currentServerGroupId, data.server.uniqueID)
        notifyDataSetChanged()
    }

    /**
     * Replaces the "other" group with one non-main item per entry, in list order; an empty list
     * leaves the group empty.
     */
    fun addOtherServers(serverDataList: List<ServerData> ){
        clearGroup(serverListsGroupId)
        serverDataList.forEach {
            addItem(it.server.name, ServerItemIndicatorWrapper(false, it), config, serverListsGroupId, it.server.uniqueID)
        }
        notifyDataSetChanged()
    }

    /**
     * Same as addOtherServers, but fills the headerless group; these items are also marked
     * non-main.
     */
    fun addServers(serverDataList: List<ServerData> ){
        clearGroup(noHeaderGroupId)
        serverDataList.forEach {
            addItem(it.server.name, ServerItemIndicatorWrapper(false, it), config, noHeaderGroupId, it.server.uniqueID)
        }
        notifyDataSetChanged()
    }

    /**
     * Attached value of each item; isMainServer is true only for the item added by
     * setCurrentServer.
     */
    inner class ServerItemIndicatorWrapper(val isMainServer: Boolean,
                                           val data: ServerData,
                                           val status: LoginState.StatusColor? = null)

    /**
     * Items whose attached value is not a wrapper are skipped, so no image is loaded for header
     * rows or other entries.
     */
    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, attached:Any?) {
        (attached as? ServerItemIndicatorWrapper)?.let{
            val server = it.data.server
            server.showByGlide(context, imageView!!)
        }
    }

    override fun onItemClick(position: Int, attached: Any?) {
        (attached as? ServerItemIndicatorWrapper)?.let{
            // The main flag decides which listener method receives the click.
            if(it.isMainServer){
                listener?.onCurrentServerClick(it.data.server)
            }else{
                listener?.onOtherServerClick(it.data.server)
            }
        }
    }

    override fun OnItemInfoClick(position:Int, view: View?, attached: Any?) {
        (attached as? ServerItemIndicatorWrapper)?.let{
            listener?.onServerInfoClick(it.data.server, it.isMainServer)
        }
    }

    /**
     * Only event type 0 with action code 1 reaches the listener, as a re-login request for the
     * item's server. Any other event type is ignored.
     */
    override fun OnItemEvent(eventType:Int, actionCode:Int, triggerView: View?, attached: Any?) {
        when(eventType){
            0 ->
                when(actionCode){
                    1 -> (attached as? ServerItemIndicatorWrapper)?.let{ listener?.onServerReLogin(it.data.server) }
                    else -> { TODO("Implement this action!") }
                }
            else ->{}
        }
    }

}
