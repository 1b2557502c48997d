package com.zendavel.qfile.data.file.sharelinkmanagement

import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.get_share_list.GetShareLinkList

/** The share links of one listing, in the order the NAS sorted them. */
data class ShareLinkAllData(val total: Int, val linkList: List<GetShareLinkList.Datas>)
