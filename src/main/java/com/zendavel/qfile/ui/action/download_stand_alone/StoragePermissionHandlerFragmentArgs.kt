package com.zendavel.qfile.ui.action.download_stand_alone

import android.os.Parcelable
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import kotlinx.parcelize.Parcelize

/**
 * Every field has a default, so it can be built with no arguments; only targetPath can be
 * reassigned.
 */
@Parcelize
data class StoragePermissionHandlerFragmentArgs(
    var targetPath: String? = null,
    val isCheckDownloadFolder: Boolean = false,
    val checkWriteAbility: Boolean = false,
    val ignoreManageAllNotification: Boolean = false,
    val action: Int = -1,
    val requestReason: QBU_AndroidResourceString? = null,
    val neverAskRedirectHint: QBU_AndroidResourceString? = null
) : Parcelable {
    /** The pre-main auto-upload page's form: whether to check the download folder and its write ability. */
    constructor(
        permissionBehavior: Boolean,
        direction: Boolean,
        topUiText: QBU_AndroidResourceString?,
        bottomUiText: QBU_AndroidResourceString?
    ) : this(
        isCheckDownloadFolder = permissionBehavior, checkWriteAbility = direction,
        requestReason = topUiText, neverAskRedirectHint = bottomUiText
    )

    /** The folder page's form: the path to check and the action to run once granted. */
    constructor(
        checkPath: String?,
        popBackMessage: QBU_AndroidResourceString?,
        rejectMessage: QBU_AndroidResourceString?,
        afterGrantedId: Int
    ) : this(
        targetPath = checkPath, action = afterGrantedId,
        requestReason = popBackMessage, neverAskRedirectHint = rejectMessage
    )
}
