/*
 * Declares the media library calls a caller relies on: reading share folders, pools and volumes,
 * creating a share folder in one of two ways, and setting source content from a list of paths.
 */
package com.lanmetro.base.uiv2.fragment.mmc.vm

import com.lanmetro.base.uiv2.fragment.mmc.model.QBU_CreateShareFolder
import com.lanmetro.base.uiv2.fragment.mmc.model.QBU_PoolInfoItem
import com.lanmetro.base.uiv2.fragment.mmc.model.QBU_SetSourceContent
import com.lanmetro.base.uiv2.fragment.mmc.model.QBU_ShareFolderDataList
import com.lanmetro.base.uiv2.fragment.mmc.model.QBU_VolumeInfoItem

interface IMediaLibAPI {

    fun getSharedFolderList(): List<QBU_ShareFolderDataList>

    fun getPoolInfo(): List<QBU_PoolInfoItem>

    fun getVolumeInfo(): List<QBU_VolumeInfoItem>

    /**
     * Creates the folder in a pool given its ID. createShareFolder takes a volume value instead,
     * and both return the same result type.
     */
    fun createQTSHeroShareFolder(folderName: String, poolID: String): QBU_CreateShareFolder

    fun createShareFolder(folderName: String, volumeValue: String): QBU_CreateShareFolder

    fun setSourceContent(pathList: ArrayList<String>): QBU_SetSourceContent
}
