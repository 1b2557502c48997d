/*
 * Lists the kinds of address a created share link can use and maps each kind to a label resource
 * for display.
 */
package com.zendavel.qfile.data.file.action.sharlink

import androidx.annotation.StringRes
import com.zendavel.qfile.R

/** Through which address a created share link reaches the NAS. */
enum class CreatedLinkType {
    CREATED_LINK_UNKNOWN,
    CREATED_LINK_LOCAL,
    CREATED_LINK_DDNS,
    CREATED_LINK_EXTERNAL,
    CREATED_LINK_MYQNAPCLOUD,
    CREATED_LINK_SMART_SHARE;

    companion object {
        @StringRes
        fun displayName(type: CreatedLinkType?): Int = when (type) {
            CREATED_LINK_LOCAL -> R.string.local_ip
            CREATED_LINK_DDNS -> R.string.ddns
            CREATED_LINK_EXTERNAL -> R.string.External_IP
            // CREATED_LINK_MYQNAPCLOUD and CREATED_LINK_SMART_SHARE share one label;
            // CREATED_LINK_UNKNOWN and a null type reach the else branch and get the generic share
            // link label.
            CREATED_LINK_MYQNAPCLOUD, CREATED_LINK_SMART_SHARE -> R.string.str_by_myqnapcloud
            else -> R.string.share_link
        }
    }
}
