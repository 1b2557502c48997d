/*
 * Maps thumbnail, MMC, login and install facts to decision values using pure when-expressions,
 * with no shared state, so callers may use the functions in any order. Each when checks its
 * branches top to bottom, so earlier conditions take priority.
 */
package com.zendavel.qfile.model.filebrowser

import com.zendavel.qfile.model.system.QpkgInstallHelper

/**
 * 縮圖引導、MMC 安裝與狀態同步之純決策邏輯。
 */
object ThumbnailGuidanceDecider {

    /**
     * 依縮圖是否已開啟、MMC 是否已安裝與是否為管理者，決定要開啟縮圖或顯示哪一個引導對話框。
     */
    fun decide(thumbnail: Boolean, mmc: Boolean?, isAdmin: Boolean): ThumbnailGuidanceDecision = when {
        // An enabled thumbnail wins even when mmc is false or null.
        thumbnail -> ThumbnailGuidanceDecision.TurnOn
        // A null mmc is not treated as uninstalled and falls through to the admin check; for
        // example, thumbnail=false, mmc=null, isAdmin=true gives Dialog1AdminEnableFs.
        mmc == false ->
            if (isAdmin) {
                ThumbnailGuidanceDecision.Dialog3AdminInstallMmc
            } else {
                ThumbnailGuidanceDecision.Dialog4NonAdminMmc
            }
        isAdmin -> ThumbnailGuidanceDecision.Dialog1AdminEnableFs
        else -> ThumbnailGuidanceDecision.Dialog2NonAdminFs
    }

    /** 縮圖已開啟但 MMC 被回報為未安裝時為 true。 */
    fun isMmcRace(thumbnail: Boolean, mmc: Boolean?): Boolean = thumbnail && mmc == false

    /**
     * 依登入狀態決定處理方式：完整登入且有登入狀態時套用之；
     * 未完整登入且非來自失敗狀態時僅處理角色；其餘於登入時檢查。
     */
    fun loginStatusAction(
        isFullLogin: Boolean,
        hasLoginStatus: Boolean,
        fromFailState: Boolean,
    ): LoginStatusAction = when {
        isFullLogin && hasLoginStatus -> LoginStatusAction.ApplyLoginStatus
        // A full login without a login status also lands here; for example, isFullLogin=true,
        // hasLoginStatus=false gives CheckAtLogin.
        fromFailState || isFullLogin -> LoginStatusAction.CheckAtLogin
        else -> LoginStatusAction.RoleOnly
    }

    /**
     * 依安裝準備資訊決定 MMC QPKG 的安裝動作。
     */
    fun mmcInstallAction(prep: QpkgInstallHelper.SetupPreparation?): MmcInstallAction = when {
        prep == null -> MmcInstallAction.Fail
        prep.installInProgress -> MmcInstallAction.AlreadyInstalling
        prep.step == QpkgInstallHelper.SetupStep.READY -> MmcInstallAction.AlreadyInstalled
        // A single selectable volume, or any step other than READY or INSTALL, falls through to
        // Install.
        prep.step == QpkgInstallHelper.SetupStep.INSTALL && prep.selectableVolumes.size > 1 -> MmcInstallAction.ChooseVolume
        else -> MmcInstallAction.Install
    }

    /**
     * 依取得之狀態同步縮圖偏好：非安裝中、偏好開啟但功能已不可用時關閉；
     * 登入抓取時若先前可用則關閉並提示。
     */
    fun syncOnStatus(
        prefOn: Boolean,
        installing: Boolean,
        prevShowable: Boolean,
        nowShowable: Boolean,
        isLoginFetch: Boolean,
    ): ThumbnailStatusSync = when {
        // Installing overrides everything, so the preference is kept even when thumbnails are no
        // longer showable.
        installing -> ThumbnailStatusSync.Keep
        prefOn && !nowShowable ->
            if (isLoginFetch && prevShowable) {
                ThumbnailStatusSync.TurnOffWithNotice
            } else {
                ThumbnailStatusSync.TurnOff
            }
        else -> ThumbnailStatusSync.Keep
    }
}
