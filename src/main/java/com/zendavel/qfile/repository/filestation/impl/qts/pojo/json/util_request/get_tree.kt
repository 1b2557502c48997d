/*
 * Defines plain data types grouped under get_tree. share_root holds an Item record, its nested
 * QfilingMesInfo and a set of string constants. Folder is a smaller record whose five fields match
 * fields of Item in name, type and default. Every property has a default, so each data class can
 * be built with no arguments.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.util_request

class get_tree {
    class share_root {
        /**
         * Sizes and capacities are Strings, while flags and counts are Ints, so an unset field
         * reads as "" or 0 rather than null. qfiling_mes_info alone is nullable and val, so it
         * stays null unless set at construction or through copy.
         */
        data class Item(
                var capacity: String = "",
                var cls: String = "",
                var enc: Int = 0,
                var free_size: String = "",
                var iconCls: String = "",
                var id: String = "",
                var is_cached: Int = 0,
                var lock: Int = 0,
                var max_item_limit: Int = 0,
                var name: String = "",
                var no_setup: Int = 0,
                var pool_capacity: String = "",
                var pool_id: Int = 0,
                var pool_name: String = "",
                var pool_status: Int = 0,
                var raid_count: Int = 0,
                var raid_disk_cnt: Int = 0,
                var raid_id1: Int = 0,
                var raid_level: Int = 0,
                var real_total: Int = 0,
                var realPath: String = "",
                var recycle_bin: String = "",
                var recycle_folder: String = "",
                var ssd_disk_list: String = "",
                var text: String = "",
                var unit: String = "",
                var used_size: String = "",
                var volume_avail: Int = 0,
                var volume_encrypt: Int = 0,
                var volume_id: Int = 0,
                var volume_lock: Int = 0,
                var volume_name: String = "",
                var volume_status: Int = 0,
                var volume_unit: String = "",
                var volume_free_unit: String = "",

                var owner: String = "",
                var cache_folder_is_encypted: Int = 0,
                var cache_folder_is_locked: Int = 0,
                val qfiling_mes_info: QfilingMesInfo? = null

        )

        /**
         * All three fields are read-only vals, so a change needs copy, for example
         * info.copy(buffer = 1).
         */
        data class QfilingMesInfo(
                val task_id:String = "",
                val owner:String = "",
                val buffer: Int = 0)

        /**
         * These are const vals, so their string values are inlined at each use site.
         */
        companion object {
            const val ICON_TYPE_FOLDER = "folder"
            const val ICON_TYPE_EXTERNAL = "external"
            const val ICON_TYPE_EXTERNAL_USB="external_usb"
            const val ICON_TYPE_MY_FAVORITE = "myFavorite"
            const val ICON_TYPE_MTP = "mtp"
            const val ICON_TYPE_ISO = "iso"
            const val ICON_TYPE_ODD ="odd"
            const val ICON_TYPE_REMOTE_CLOUD ="remote_cloud"
            const val ICON_TYPE_CACHEMOUNT_CLOUD ="cachemount_cloud"
        }
    }
    /**
     * Only these five fields are held, so any other field of Item has no place here.
     */
    data class Folder(
            var id: String = "",
            var text: String = "",
            var iconCls: String = "",
            var real_total: Int = 0,
            var is_cached: Int = 0
    )
}
