/*
 * Holds one disk or volume record as mutable string properties, each defaulting to empty, so an
 * instance can be built without arguments and filled field by field.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage

data class DiskVol(
    var DISK_STOPPING: String = "",
    var Device_ID: String = "",
    var Device_Type: String = "",
    var Disk_File_System: String = "",
    var Disk_Format_Progress: String = "",
    var Disk_Is_MTP: String = "",
    var Disk_Is_ODD: String = "",
    var Disk_List: String = "",
    var Disk_Manufacture: String = "",
    var Disk_Model: String = "",
    var Disk_Path: String = "",
    var Disk_Selected: String = "",
    var Disk_Size_Info: String = "",
    var Disk_Status: String = "",
    var Disk_Type: String = "",
    var Part_No: String = "",
    var Share_Folder: String = "",
    var Vol_Label: String = "",
    var isEncrypted: String = "",
    var total_size: String = "",
    var used_size: String = "")
