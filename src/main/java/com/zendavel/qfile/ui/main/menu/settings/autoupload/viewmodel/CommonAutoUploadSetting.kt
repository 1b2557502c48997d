/*
 * Holds the screen state for the shared auto-upload options as LiveData and turns switch taps into
 * settings writes plus SettingChange events. Values arrive through applyValues, applyDefaultValue
 * or restoreState. Each plain switch callback then writes its setting at once and posts the change
 * on settingChangeEvent, and saveSetting writes the whole set back in one pass. The background
 * upload and integrity-check switches only fire events; their state is set later by the battery
 * whitelist queries or by enableFileIntegrityCheck. The LiveData fields must be filled before
 * saveSetting or saveInstanceState, which dereference them with !!.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.commom.ext.isAppInBatteryWhiteList
import com.zendavel.qfile.common.QfileSharedPreferenceDefine
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.model.filetransfer.autoupload.AutoUploadCommonConfig
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class CommonAutoUploadSetting() {
    var appliedDefaultValue = false
    /**
     * Application context, used by the whitelist queries that take no context argument.
     */
    val ctx: Context = QfileApplication.getApplicationContext()
    val settings = Settings()

    /**
     * Null until applyValues, applyDefaultValue or restoreState runs, as are the other plain
     * MutableLiveData fields below.
     */
    val usingMobileNetwork = MutableLiveData<Boolean>()
    // Switch callbacks receive the state before the toggle.
    val usingMobileNetworkSwitch: SwitchHandler = SwitchHandler(usingMobileNetwork, onCheckedListener = { value ->
        val newChange = SettingChange.UploadWifiOnly(!value, value)
        settings.autoUpload.isWifiOnly = newChange.new
        if (value) {
            // Example: mobile data was on (value true), so isWifiOnly becomes true and the event
            // is UploadWifiOnly(false, true). Video over cellular is then forced off in both the
            // LiveData and the settings. This lambda reads properties declared further down, which
            // is fine because it only runs after construction.
            uploadVideoUsingMobileNetwork.value = false
            settings.autoUpload.allowVideoUploadUnderCellularNetwork = false
        }

        settingChangeEvent.postValue(newChange)
        true
    })

    val uploadVideoUsingMobileNetwork = MutableLiveData<Boolean>()
    /**
     * The event carries !value as old and value as new, and new is what gets written to
     * allowVideoUploadUnderCellularNetwork.
     */
    val uploadVideoUsingMobileNetworkSwitch = SwitchHandler(uploadVideoUsingMobileNetwork, onCheckedListener =
    { value ->
        val newChange = SettingChange.UploadVideoUsingCellular(!value, value)
        settings.autoUpload.allowVideoUploadUnderCellularNetwork = newChange.new
        settingChangeEvent.postValue(newChange)
        true
    })

    val backgroundUpload = MutableLiveData<Boolean>()
    /**
     * Writes no setting and always returns false. Turning on fires enableBatteryWhiteListEvent and
     * turning off fires disableBatteryWhiteListEvent. The switch is later refreshed from the real
     * whitelist status by updateBackgroundSwitchSetting or checkBatteryWhiteListState.
     */
    val backgroundUploadSwitch = SwitchHandler(backgroundUpload, onCheckedListener = {
        if (! it){
            enableBatteryWhiteListEvent.value = Unit
        }else{
            disableBatteryWhiteListEvent.value = Unit
        }
        false
    })
    /**
     * LiveEvent, so each emission is handed to an observer once instead of replaying when it
     * resubscribes.
     */
    val enableBatteryWhiteListEvent = LiveEvent<Unit>()
    val disableBatteryWhiteListEvent = LiveEvent<Unit>()

    val uploadWhenCharging = MutableLiveData<Boolean>()
    /**
     * Persists through a fresh Settings() instance rather than the settings field.
     */
    val uploadWhenChargingSwitch = SwitchHandler(uploadWhenCharging, onCheckedListener =
    { value ->
        val newChange = SettingChange.UploadOnCharging(!value, value)
        Settings().autoUpload.uploadOnlyOnCharging = newChange.new
        settingChangeEvent.postValue(newChange)
        true
    })
    /**
     * Read once at construction; this val does not follow later preference changes.
     */
    val showUploadHeifSetting = QfileSharedPreferenceDefine.HEIF.showHeifUploadSetting()

    val uploadHeifMode = MutableLiveData<Int>()
    val heifModeClickHandler = EventClickHandler()
    /**
     * The observer is registered in the initializer. Its lambda reads goToSystemNotificationEvent,
     * declared later, only when a click arrives, by which time construction has finished.
     */
    val showTransferStatusClickHandler = EventClickHandler().apply {
        event.observeForever{
            goToSystemNotificationEvent.postValue(Unit)
        }
    }

    val showNewNotificationUI = true
    // The older layouts' switch row for the same setting.
    val showTransferStatusOnNotification = MutableLiveData(settings.autoUpload.showTransferStatusNotification)
    /**
     * Seeded from settings at construction. applyValues, applyDefaultValue, saveSetting and the
     * saved instance state all leave it out.
     */
    val showTransferStatusOnNotificationSwitch = SwitchHandler(showTransferStatusOnNotification, onCheckedListener =
    { value ->
        val newChange = SettingChange.ShowNotification(!value, value)
        settings.autoUpload.showTransferStatusNotification = newChange.new
        settingChangeEvent.postValue(newChange)
        true
    })
    val goToSystemNotificationEvent = LiveEvent<Unit>()


    val ignoreDownloadFolder = MutableLiveData<Boolean>()
    val ignoreDownloadFolderSwitch = SwitchHandler(ignoreDownloadFolder, onCheckedListener =
    { value ->
        val newChange = SettingChange.ExcludeDownloadFolderContent(!value, value)
        settings.autoUpload.skipDownloadFolder = newChange.new
        settingChangeEvent.postValue(newChange)
        true
    })

    val generateThumbnailForRemote = MutableLiveData<Boolean>()
    /**
     * Writes the inverse of the pre-toggle state directly and posts no SettingChange, so
     * settingChangeEvent observers never see thumbnail changes.
     */
    val generateThumbnailForRemoteSwitch = SwitchHandler(generateThumbnailForRemote, onCheckedListener =
    { value ->
        settings.autoUpload.generateThumbnail = !value
        true
    })

    val enableCheckFileIntegrityEvent = LiveEvent<Unit>()
    val checkFileIntegrity = MutableLiveData<Boolean>()
    /**
     * Turning off writes false at once and returns true. Turning on only fires
     * enableCheckFileIntegrityEvent and returns false, leaving enableFileIntegrityCheck to set
     * both the setting and the switch.
     */
    val checkFileIntegritySwitch = SwitchHandler(checkFileIntegrity, onCheckedListener = { value ->
        if(value) {
            settings.autoUpload.isEnableUploadHashCheck = false
            true
        }else {
            enableCheckFileIntegrityEvent.value = Unit
            false
        }
    })


    /**
     * Shared by the switch callbacks and updateHeifMode. Values are posted, so they reach
     * observers on the main thread after the current call returns.
     */
    val settingChangeEvent = LiveEvent<SettingChange>()

    /**
     * Switches to Main because setValue must run on the main thread. It only fills the LiveData,
     * writing no settings and firing no change events.
     */
    suspend fun applyValues(config: AutoUploadCommonConfig) = withContext(Dispatchers.Main){
        usingMobileNetwork.value = config.uploadUseMobileNetwork
        uploadVideoUsingMobileNetwork.value = config.useMobileNetworkToUploadVideo
        backgroundUpload.value = config.isBackgroundUpload
        uploadWhenCharging.value = config.uploadOnlyWhenCharging
        ignoreDownloadFolder.value = config.ignoreQfileDownloadFolder
        uploadHeifMode.value = config.uploadHeifMode
        generateThumbnailForRemote.value = config.generateThumbnailForRemote
        checkFileIntegrity.value = config.checkFileIntegrity

    }

    /**
     * Defaults are Wi-Fi only, download folder skipped and HEIF mode 0. backgroundUpload comes
     * from the actual whitelist state, queried on IO and then assigned on Main.
     */
    suspend fun applyDefaultValue() = withContext(Dispatchers.Main) {
        usingMobileNetwork.value = false
        uploadVideoUsingMobileNetwork.value = false
        uploadWhenCharging.value = false
        ignoreDownloadFolder.value = true
        uploadHeifMode.value = 0
        generateThumbnailForRemote.value = false
        checkFileIntegrity.value = false
        backgroundUpload.value = withContext(Dispatchers.IO) {
            ctx.isAppInBatteryWhiteList()
        }
    }

    /**
     * Uses the caller's context, not ctx. The isActive checks around the query stop a cancelled
     * caller from posting a stale value, and postValue is needed because this runs on IO.
     */
    suspend fun updateBackgroundSwitchSetting(ctx: Context) = withContext(Dispatchers.IO){
        if (! isActive) return@withContext
        val isInWhiteList = ctx.isAppInBatteryWhiteList()
        if (! isActive) return@withContext
        backgroundUpload.postValue(isInWhiteList)
    }
    /**
     * Returns whether the whitelist state differs from what the switch shows. Example: switch
     * false and app now whitelisted gives true; an unset switch (null) always counts as changed.
     * The post is asynchronous, so backgroundUpload.value may still be old right after return.
     */
    suspend fun checkBatteryWhiteListState() = withContext(Dispatchers.IO){
        val oldValue = backgroundUpload.value
        val newValue = ctx.isAppInBatteryWhiteList()
        val isChanged = oldValue != newValue
        backgroundUpload.postValue(newValue)
        isChanged
    }

    /**
     * Returns early when the mode equals the current one. With no current mode, the new mode is
     * both old and new: null then 2 gives UploadHeifModeChange(2, 2), while 0 then 1 gives (0, 1).
     * It uses setValue, so call it on the main thread.
     */
    fun updateHeifMode(mode: Int){
        if (uploadHeifMode.value != null && mode == uploadHeifMode.value) return
        val oldMode = uploadHeifMode.value ?: mode
        uploadHeifMode.value = mode
        val settingChange = SettingChange.UploadHeifModeChange(oldMode, mode)
        Settings().autoUpload.heifTranscodeMode = settingChange.new
        settingChangeEvent.postValue(settingChange)
    }

    /**
     * Maps the mode to a string resource id through the HEIF preference definition, then resolves
     * it with the given context.
     */
    fun getHeifModeString(ctx: Context, mode: Int): String {
        return ctx.getString(QfileSharedPreferenceDefine.HEIF.getHeifModeString(mode))
    }

    fun enableFileIntegrityCheck(){
        settings.autoUpload.isEnableUploadHashCheck = true
        checkFileIntegrity.value = true
    }

    /**
     * usingMobileNetwork is inverted into isWifiOnly. Throws NullPointerException if any of the
     * seven fields is still null, such as checkFileIntegrity after only restoreState.
     */
    fun saveSetting(){
        val autoUploadSetting = Settings().autoUpload
        autoUploadSetting.isWifiOnly = ! usingMobileNetwork.value!!
        autoUploadSetting.allowVideoUploadUnderCellularNetwork = uploadVideoUsingMobileNetwork.value!!
        autoUploadSetting.uploadOnlyOnCharging = uploadWhenCharging.value!!
        autoUploadSetting.skipDownloadFolder = ignoreDownloadFolder.value!!
        autoUploadSetting.heifTranscodeMode = uploadHeifMode.value!!
        autoUploadSetting.generateThumbnail = generateThumbnailForRemote.value!!
        autoUploadSetting.isEnableUploadHashCheck = checkFileIntegrity.value!!
    }
    /**
     * Only thumbnail generation tolerates null, saved as false; the other five must be set or this
     * throws. Background upload, integrity check and notification state are not saved.
     */
    fun saveInstanceState(saveBundle: Bundle){
        val tmp = CommonAutoUploadSaveInstanceArg(
            usingMobileNetwork.value!!,
            uploadVideoUsingMobileNetwork.value!!,
            uploadWhenCharging.value!!,
            ignoreDownloadFolder.value!!,
            uploadHeifMode.value!!,
            generateThumbnailForRemote.value ?: false
        )
        saveBundle.putParcelable("CommonTempSetting", tmp)
    }
    /**
     * Throws if the bundle lacks the key written by saveInstanceState, and uses setValue, so it
     * runs on the main thread only.
     */
    fun restoreState(saveBundle: Bundle){
        val tmp = saveBundle.getParcelable<CommonAutoUploadSaveInstanceArg>("CommonTempSetting")!!
        usingMobileNetwork.value = tmp.uploadUseMobileNetwork
        uploadVideoUsingMobileNetwork.value = tmp.useMobileNetworkToUploadVideo
        uploadWhenCharging.value = tmp.uploadOnlyWhenCharging
        ignoreDownloadFolder.value = tmp.ignoreQfileDownloadFolder
        uploadHeifMode.value =tmp.uploadHeifMode
        generateThumbnailForRemote.value = tmp.generateThumbnailForRemote
    }
    /**
     * Booleans are written as ints 1 or 0, and any nonzero int reads back as true. The field order
     * in writeToParcel and createFromParcel must match exactly.
     */
    data class CommonAutoUploadSaveInstanceArg(
        var uploadUseMobileNetwork: Boolean = false,
        var useMobileNetworkToUploadVideo: Boolean = false,
        var uploadOnlyWhenCharging: Boolean = false,
        var ignoreQfileDownloadFolder: Boolean = false,
        var uploadHeifMode: Int = 0,
        var generateThumbnailForRemote: Boolean = false,
    ): Parcelable{
        /**
         * 0 because the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if(uploadUseMobileNetwork) 1 else 0)
            dest.writeInt(if(useMobileNetworkToUploadVideo) 1 else 0)
            dest.writeInt(if(uploadOnlyWhenCharging) 1 else 0)
            dest.writeInt(if(ignoreQfileDownloadFolder) 1 else 0)
            dest.writeInt(uploadHeifMode)
            dest.writeInt(if(generateThumbnailForRemote) 1 else 0)
        }
        class Creator: Parcelable.Creator<CommonAutoUploadSaveInstanceArg>{
            override fun createFromParcel(parcel: Parcel): CommonAutoUploadSaveInstanceArg {
                return CommonAutoUploadSaveInstanceArg(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<out CommonAutoUploadSaveInstanceArg?> {
                return arrayOfNulls(size)
            }

        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CommonAutoUploadSaveInstanceArg> = Creator()
        }

    }

}
