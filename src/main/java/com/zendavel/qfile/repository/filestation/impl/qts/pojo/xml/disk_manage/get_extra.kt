/*
 * Models a disk-management XML reply as nested Kotlin data classes that Jackson fills in. The root
 * class holds device, firmware and logo details plus the info for one volume, and each nested
 * class maps one child element. Every property is a mutable var with a default, so Kotlin can emit
 * a no-argument constructor and the mapper can set values one at a time. Any element missing from
 * a reply keeps its default: an empty string, zero or null.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.xml.disk_manage

import com.fasterxml.jackson.annotation.JsonRootName

/**
 * The XML reply's root element is named QDocRoot. No property has its own name annotation, so
 * binding relies on how the mapper derives names from these properties, and renaming any of them,
 * even just its case, can break binding.
 */
@JsonRootName("QDocRoot")
data class get_extra(
    var version: String = "",
    var authPassed: Int = 0,
    var model: Model? = null,
    var firmware: Firmware? = null,
    var rfs_bits: Int = 0,
    var specVersion: String = "",
    var hostname: String = "",
    var DemoSiteSuppurt: String = "",
    var customLogo: CustomLogo? = null,
    var DiskManageModel: String = "",
    var Volume_Info: VolumeInfo? = null,
    var result: Int = 0
) {
    /**
     * Flags such as sas_model, storage_v2 and is_zfs are plain Ints rather than Booleans, so
     * callers compare them to numbers. Absent flags read as 0.
     */
    data class Model(
        var modelName: String = "",
        var internalModelName: String = "",
        var platform: String = "",
        var platform_ex: String = "",
        var customModelName: String = "",
        var displayModelName: String = "",
        var sas_model: Int = 0,
        var storage_v2: Int = 0,
        var encryptfsSupported: Int = 0,
        var is_zfs: Int = 0,
        var node: String = "",
        var dual_node: String = ""
    )

    /**
     * The version is kept as text, while number, build and patch are Ints that default to 0 when
     * missing.
     */
    data class Firmware(
        var name: String = "",
        var version: String = "",
        var number: Int = 0,
        var build: Int = 0,
        var patch: Int = 0,
        var buildTime: String = ""
    )

    /**
     * Both logo fields are kept as plain strings, exactly as the reply sends them.
     */
    data class CustomLogo(
        var customFrontLogo: String = "",
        var customLoginLogo: String = ""
    )

    /**
     * This wraps exactly one Row, not a list. A null row means the reply had no row element under
     * Volume_Info.
     */
    data class VolumeInfo(
        var row: Row? = null
    )

    /**
     * Byte and kilobyte counts use Long because volume sizes easily pass Int's limit of
     * 2147483647, which is about 2 GB in bytes. cur_size, total_size and last_size stay as
     * unparsed strings, and the percentages are Doubles. vol_status defaults to -1 rather than 0,
     * so a reply without that element is not read as status 0.
     */
    data class Row(
        var vol_no: Int = 0,
        var vol_label: String = "",
        var vol_mount_path: String = "",
        var start_time: Int = 0,
        var now_time: Int = 0,
        var edge_cache_support: Int = 0,
        var edge_cache_type: Int = 0,
        var qfiling_info: QfilingInfo? = null,
        var used_qpkg: String = "",
        var uuid: String = "",
        var pool_volume: String = "",
        var creating: String = "",
        var filesystem_type: String = "",
        var TP_METADATA_SIZE: String = "",
        var block_size: String = "",
        var LV_UUID: String = "",
        var volume_type: Int = 0,
        var zfs_type: Int = 0,
        var used_type: String = "",
        var vol_status: Int = -1,
        var lv_type: String = "",
        var lv_threshold: Int = 0,
        var pool_type: Int = 0,
        var poolID: Int = 0,
        var sed_pool: Int = 0,
        var pool_vjbod: Int = 0,
        var thin_volume: String = "",
        var read_cache: Int = 0,
        var cur_size: String = "",
        var total_size: String = "",
        var last_size: String = "",
        var capacity_bytes: Long = 0,
        var freesize_bytes: Long = 0,
        var allocated_bytes: Long = 0,
        var data_size_original: Long = 0,
        var data_size_after_compress: Long = 0,
        var used_percent: Double = 0.0,
        var available_percent: Double = 0.0,
        var realsize_percent: Double = 0.0,
        var vol_allocate_percent: Double = 0.0,
        var realsize_kb: Long = 0,
        var realused_kb: Long = 0,
        var over_subscribed_kb: Long = 0,
        var quota_enable: Int = 0,
        var snapshot_reservation_used_byte: Long = 0,
        var thin_shared_byte: Long = 0,
        var snapshot_reservation_byte: String = "",
        var dedup_enable: Int = 0,
        var compress_enable: Int = 0,
        var record_size: Int = 0,
        var fast_clone: Int = 0,
        var sync_io: Int = 0,
        var worm_type: Int = 0,
        var worm_trigger: Int = 0,
        var worm_ret_year: Int = 0,
        var worm_ret_month: Int = 0,
        var worm_ret_day: Int = 0,
        var worm_commit_year: Int = 0,
        var worm_commit_month: Int = 0,
        var worm_commit_day: Int = 0,
        var worm_commit_hour: Int = 0,
        var worm_commit_minute: Int = 0,
        var read_acc: Int = 0,
        var optimize_read_acc: Int = 0,
        var snapsync_dataset: Int = 0,
        var encryptfs_bool: Int = 0,
        var encryptfs_active_bool: Int = 0,
        var encryptfs_key_flag: String = "",
        var lock_progress: String = "",
        var unlock_progress: String = "",
        var algorithm: String = "",
        var format_btn: FormatBtn? = null,
        var remove_btn: RemoveBtn? = null,
        var label_btn: LabelBtn? = null,
        var cache_btn: CacheBtn? = null,
        var instant_clone_source: Int = 0,
        var instant_clone_dest: Int = 0,
        var snapsync_src: Int = 0,
        var snapsync_dst: Int = 0,
        var snapsync_job_enabled: Int = 0,
        var async_send_dataset_version: String = "",
        var sync_send_dataset_version: String = "",
        var async_dataset_version: String = "",
        var sync_dataset_version: String = "",
        var dir_count: Int = 0,
        var file_count: Int = 0,
        var FSRVP_support: Int = 0,
        var SupportEXT4: String = "",
        var inode_ratio: Int = 0,
        var inode_count: Int = 0,
        var fs_feature: String = "",
        var qnapResize: Int = 0,
        var legacy_vol: String = "",
        var ssd_trim_progress: Int = 0,
        var ssd_trim_support: String = "",
        var unclean: String = "",
        var reclaim_progress: Int = 0,
        var op_total_reserve_space_kb: Long = 0,
        var need_expansion: Int = 0
    )

    /**
     * is_used stays 0 when the qfiling_info element is missing.
     */
    data class QfilingInfo(
        var is_used: Int = 0
    )

    /**
     * Only the format button also carries a progress count, which defaults to 0.
     */
    data class FormatBtn(
        var enable: String = "",
        var action: String = "",
        var format_progress: Int = 0
    )

    /**
     * enable and action are kept as raw strings, like on the other button classes.
     */
    data class RemoveBtn(
        var enable: String = "",
        var action: String = ""
    )

    /**
     * This has the same shape as RemoveBtn and CacheBtn but stays a separate class.
     */
    data class LabelBtn(
        var enable: String = "",
        var action: String = ""
    )

    /**
     * This binds the cache_btn element of a Row. It is null when the reply omits it.
     */
    data class CacheBtn(
        var enable: String = "",
        var action: String = ""
    )
}
