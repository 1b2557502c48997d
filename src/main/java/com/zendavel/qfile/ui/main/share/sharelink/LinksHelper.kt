/*
 * Formats share-link expiry values for display and builds thumbnail URLs for shared files.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.urlEncode
import com.lanmetro.common.library.util.QCL_HelperUtil
import com.lanmetro.debugtools.DebugLog

object LinksHelper {
    val THUMBNAIL_SIZE_SMALL = 100

    fun convertToDisplayTime(time: Long): String {
        // Zero means no expiry and returns the always_valid string; any other value is multiplied
        // by 1000 before formatting, e.g. 60 becomes 60000.
        return if(time == 0.toLong()) {
            QfileApplication.applicationContext.getString(R.string.always_valid)
        } else {
            QCL_HelperUtil.transferTimeFormat(time * 1000)
        }
    }

    fun generateShareLinkThumbUrl(prefix: String, source: String): String {
        // If reading or encoding the name throws, the exception is logged and this empty string is
        // returned.
        var url = ""
        try {
            val fName: String = source.getName().urlEncode()
            url = "$prefix&func=get_thumb&size=$THUMBNAIL_SIZE_SMALL&option=3"
            // The name parameter is appended only when the encoded name is non-empty.
            if (fName.isNotEmpty()) {
                url += "&name=$fName"
            }
        } catch (e: Exception) {
            DebugLog.log(e)
        }

        return url
    }

}
