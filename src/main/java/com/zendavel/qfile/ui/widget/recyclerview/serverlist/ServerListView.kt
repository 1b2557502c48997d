/*
 * Shows server entries in a header-grid list, either as one flat group with no header or as two
 * groups whose headers show a device count. prepare registers the item and header layouts and
 * creates the three groups, keeping their ids. setServerList fills the flat group, and
 * setQidServerList fills the two counted groups after recording their sizes. The header hooks read
 * those sizes only when a header binds. Images for rows carrying a QCL_Server are loaded through
 * showByGlide.
 */
package com.zendavel.qfile.ui.widget.recyclerview.serverlist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.showByGlide
import com.zendavel.qfile.ui.widget.serverlist.GroupHeader
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.datastruct.QCL_Server

class ServerListView : QBU_HeaderGridListViewV2, QBU_RecycleView.OnImageLoadingListener {
    /**
     * Group ids returned by addHeaderGroup in prepare; they stay -1 until prepare has run, so
     * items added before then target no created group.
     */
    private var serverGroupId = -1
    private var qidServerPersonal = -1
    /**
     * Counts written by setQidServerList and read lazily through the size hooks, so a header shows
     * the size of the most recent list rather than the size at prepare time.
     */
    private var personalDeviceSize = 0
    private var personalSizeHook: SizeRes? = null
    private var qidServerOrganization = -1
    private var organizationDeviceSize = 0
    private var organizationSizeHook: SizeRes? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun prepare() {
        super.prepare()
        itemAnimator = null
        setOnImageLoadingListener(this)
        setDisPlayMode(1)

        val mainServerMapping = registerLayoutPair(
            ServerHolder::class.java,
            R.layout.base_server_list_item
        ).let { registerViewModeLayoutMapping(it, it) }

        val groupHeaderMapping = registerLayoutPair(
            GroupSizedHeader::class.java,
            R.layout.base_server_group_header
        ).let { registerViewModeLayoutMapping(it, it) }

        // Created with only the item mapping and no header mapping, so this flat group is drawn
        // without a header row.
        serverGroupId = addHeaderGroup(
            "",
            mainServerMapping,
            config, null, null
        )

        val strCurrent = context.getString(R.string.str_current)

        // The lambda reads the field when called, not at creation. For example, after
        // setQidServerList with 3 personal servers, the header formats R.string.personal_device
        // with 3.
        personalSizeHook =
            SizeRes(R.string.personal_device) { personalDeviceSize }
        qidServerPersonal = addHeaderGroup(
            "",
            groupHeaderMapping,
            mainServerMapping,
            config, personalSizeHook, null
        )

        organizationSizeHook =
            SizeRes(R.string.organization_device) { organizationDeviceSize }
        qidServerOrganization = addHeaderGroup(
            "",
            groupHeaderMapping,
            mainServerMapping,
            config,
            organizationSizeHook, null
        )
    }

    /**
     * One display config object is handed to every group and item created by this view.
     */
    var config = QBU_DisplayConfig(false, false)

    fun setServerList(serverList: List<QCL_Server>) {
        // Everything is cleared first, so repeated calls replace the rows rather than append to
        // them.
        clearAllChild()
        serverList.forEach {
            addItem(it.name, it, config, serverGroupId)
        }
        notifyDataSetChanged()
    }

    fun setQidServerList(
        personalServer: List<QCL_Server>,
        organizeServer: List<QCL_Server>
    ) {
        clearAllChild()

        // The size is stored before notifyDataSetChanged so the rebinding header already formats
        // the new count.
        personalDeviceSize = personalServer.size
        personalServer.forEach {
            addItem(it.name, it, config, qidServerPersonal)
        }

        organizationDeviceSize = organizeServer.size
        organizeServer.forEach {
            addItem(it.name, it, config, qidServerOrganization)
        }

        notifyDataSetChanged()
    }

    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, attached: Any?) {
        // Rows whose attached data is not a QCL_Server get no image request.
        if (attached is QCL_Server)
            attached.showByGlide(context, imageView!!)
    }

    class GroupSizedHeader(itemView: View) : GroupHeader(itemView) {
        override fun extraDataBind(extraData: Any?) {
            // A header bound with extra data that is not a SizeRes keeps its current title.
            val tmp = extraData as? SizeRes
            tmp?.apply {
                mTitle.text =
                    itemView.context.getString(sizeRes, sizeCallback())
            }
        }

    }

    /**
     * Pairs a format string resource with a supplier for the count that is substituted into it at
     * bind time.
     */
    private class SizeRes(val sizeRes: Int, val sizeCallback: () -> Int)
}
