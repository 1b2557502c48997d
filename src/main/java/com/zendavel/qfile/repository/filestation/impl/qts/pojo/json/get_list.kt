/*
 * Holds a directory listing result: top-level counts and flags, plus one Data entry per listed
 * item in datas. Each QtsError member is forwarded to a QtsErrorImp created along with each
 * get_list instance, so error state is not shared between instances. Every property is a mutable
 * var with a default, so an instance can start empty and be filled in afterwards.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.base.QtsError
import com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.base.QtsErrorImp

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor on the
 * JVM. Because datas starts as an empty list, reading it before it is set yields no entries rather
 * than null.
 */
class get_list(var medialib: Int = 0,
               var total: Int = 0,
               var real_total :Int=0,
               var acl:Int=0,
               var is_acl_enable:Int=0,
               var is_winacl_support:Int=0,
               var is_winacl_enable:Int=0,
               var rtt_support:Int=0,
               var datas:List<Data> = emptyList(),
):QtsError by QtsErrorImp(){

    /**
     * Describes one listed item. It is a plain class, not a data class, so two Data objects are
     * equal only when they are the same instance. Flags such as isfolder are Ints rather than
     * Booleans, and filesize and mt are Strings, so callers must convert them themselves.
     */
    class Data(var filename:String="",
                var isfolder:Int=0,
                var filesize:String="",
                var group:String="",
                var owner:String="",
                var iscommpressed:Int=0,
                var privilege:String="",
                var privilege_ex:Int=0,
                var filetype:Int=0,
                var mt:String="",
                var epochmt:Int=0,
                var exist:Int=0,
                var mp4_240:Int=0,
                var mp4_360:Int=0,
                var mp4_720:Int=0,
                var mp4_480:Int=0,
                var mp4_1080:Int=0,
                var flv_720:Int=0,
                var mp4_org:Int=0,
                var mp3:Int=0,
                var trans:Int=0,
                var play:Int=0,
                var subtitle:Int=0,
                var width:Int=0,
                var height:Int=0,
                var duration:Long=0,
                var bitrate:Int=0,
                var vcodec:String="",
                var acodec:String="",
                var rotate:Int=0,
                var randno:String="",
                var sticky_bit :Int =0,
                var encrypt_folder:Int=0,
                var projection_type:Int=0,
                var rf_team_priviege:Int=0,
                var is_cached:Int=0,
                var qbox_type:Int=0,
                var qbox_share_id_status:Int=0,
                var qbox_share_id:String="",
                var versioning_support:Int=0,
                var thumb_folder:Int=0,
                var ssid:String="",
                var fid:String="",
                var cache_folder_is_encypted:Int=0,
                var cache_folder_is_locked:Int=0,
                var is_h265:Int = 0,
                var music: Int = 0,
                var video: Int = 0,
                var photo: Int = 0)
}
