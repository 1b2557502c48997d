/*
 * Holds the editable state of the album auto-upload settings screen as LiveData fields, one group
 * per setting row. It moves that state between three stores: an AlbumAutoUploadConfig
 * (applyValues), the persisted Settings().autoUpload.album section (saveSetting and the change*
 * methods) and a Bundle (saveInstanceState and restoreState). Derived fields such as nasNickName
 * and the string-resource maps recompute from the raw fields, and the formatting helpers build the
 * two-line server and path text shown for the destination. The change* methods and the create-date
 * switch write through to Settings at once and post a settingChangeEvent listing what changed,
 * while saveSetting writes every field together. saveSetting, toResumeData and saveInstanceState
 * read most fields with !!, so applyValues, applyDefaultValue or restoreState must fill the fields
 * before those methods run.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.model.filetransfer.autoupload.AlbumAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

class AlbumAutoUploadSetting {
    var isIntentSetupMode: Boolean = false
    /**
     * Application context, used for the colored destination text and for the album-list calls in
     * saveSetting.
     */
    val ctx = QfileApplication.getApplicationContext();
    // 1. Source Directory
    val isEnable: MutableLiveData<Boolean> = MutableLiveData(true)
    /**
     * Source 3 is the only value for which customAlbum is loaded from a config and written to the
     * album selection store.
     */
    val sourceType: MutableLiveData<Int> = MutableLiveData(1)
    val customAlbum: MutableLiveData<List<QCL_DeviceAlbumItem>> = MutableLiveData()
    val sourceClickHandler = EventClickHandler()
    // 2. Destination
    val targetId: MutableLiveData<String> = MutableLiveData()
    /**
     * Looks the server up by id. The !! throws if targetId is ever set to null, and an id with no
     * matching server yields an empty name.
     */
    val nasNickName: LiveData<String> = targetId.map { v ->
        ServerConnectionManager.getServer(v!!)?.name ?: ""
    }
    val destinationPath: MutableLiveData<String> = MutableLiveData()
    val destinationDisplayPath: MutableLiveData<String> = MutableLiveData()
    val destinationClickHandler = EventClickHandler()
    /**
     * Rebuilt from the current nickname and display path through getColoredDestinationString, so
     * an empty display path shows the red missing-destination text under the server name.
     */
    val destinationDisplayColorString = combineAndCompute(nasNickName, destinationDisplayPath) { connectionName, path ->
        getColoredDestinationString(ctx, connectionName, path)
    }
    // 3. Upload Rule
    val uploadRule : MutableLiveData<Int> = MutableLiveData(1)
    val uploadFromDate : MutableLiveData<String> = MutableLiveData("")
    val uploadRuleClickHandler = EventClickHandler()
    // 4. Naming Rule
    val namingRule = MutableLiveData(1)
    val namingRuleClickHandler = EventClickHandler()
    val namingRuleString = namingRule.map { AlbumAutoUploadConfig.getNamingRuleStringRes(it) }
    // 5. Folder Structure
    val folderStructure : MutableLiveData<Int> = MutableLiveData(2)
    val folderStructureClickHandler = EventClickHandler()
    val folderStructureString : LiveData<Int> = folderStructure.map {
        AlbumAutoUploadConfig.getFolderReconstructTypeString(it)
    }
    // 6. File Conflict Rule
    val fileConflictRule : MutableLiveData<Int> = MutableLiveData(1)
    val fileConflictRuleEventClickHandler = EventClickHandler()
    val fileConflictRuleSting : LiveData<Int> = fileConflictRule.map {
        DuplicatedRule.getRuleStringResByPreference(it)
    }
    // 7. 以建立日期作為檔案異動日期
    val useCreateDateInsteadOfModifiedDate = MutableLiveData(false)
    /**
     * Persists the negation of the handler argument as useCreateDateAsUploadModifiedDate, then
     * posts one UploadUseCreateDateInsteadOfModifiedDate change carrying the pair (it, !it).
     */
    val useCreateDateInsteadOfModifiedDateSwitch = SwitchHandler(useCreateDateInsteadOfModifiedDate) {
        Settings().autoUpload.album.useCreateDateAsUploadModifiedDate = !it
        settingChangeEvent.postValue(
            Event(
                listOf(SettingChange.UploadUseCreateDateInsteadOfModifiedDate(
                    it, !it)
                )
            )
        )
        true
    }
    // The older layouts' "use original file name" switch row; stores the new state, !it.
    val userOriginalFileName = MutableLiveData(Settings().autoUpload.album.useOriginalFileName)
    val userOriginalFileNAmeSwitchHandler = SwitchHandler(userOriginalFileName) {
        Settings().autoUpload.album.useOriginalFileName = !it
        true
    }
    // 8. Remove Handler
    val removeSettingHandler = EventClickHandler()

    val renameNotSupportEvent = MutableLiveData<Event<Unit>>()
    val uploadDestChangeEvent = MutableLiveData<Event<Unit>>()
    val usingSkipWhenNamingUsingTakenDateEvent = MutableLiveData<Event<Unit>>()
    val resumePauseEvent = LiveEvent<Boolean>()
    /**
     * Carries the SettingChange lists from the change* methods and the create-date switch.
     * postValue delivers them later on the main thread, so observers see the fields already
     * updated by the setValue calls made before it.
     */
    val settingChangeEvent = MutableLiveData<Event<List<SettingChange>>>()

    /**
     * True only for an empty display path. A null value, which means it was never set, counts as
     * no error, while the "" written by applyDefaultValue counts as an error.
     */
    fun hasAutoUploadSettingError(): Boolean {
        return destinationDisplayPath.value?.isEmpty() == true
    }

    /**
     * An empty path is replaced by the localized missing-destination text, colored across its full
     * length. A null path goes to the else branch and is refined as "". Example: name "NAS" and
     * path "" give "NAS\n" followed by the red message.
     */
    fun getColoredDestinationString(ctx: Context, name: String?, path: String?): SpannableStringBuilder {
        val s = if (path?.isEmpty() == true) {
            val s = ctx.getString(R.string.auto_upload_setting_missing_destination)
            val spannable = SpannableString(s)

            spannable.setSpan(ForegroundColorSpan(ctx.resources.getColor(R.color.dn_btn_remove)), 0, s.length ,0)
            spannable
        } else {
            SpannableString(ApiConst.refineVirtualPath(ctx, path ?: ""))
        }

        return SpannableStringBuilder()
            .append(name ?: "")
            .append("\n")
            .append(s)
    }

    /**
     * Plain-text counterpart of getColoredDestinationString with no missing-destination case. A
     * null name and a null path give "\n" plus whatever refineVirtualPath returns for "".
     */
    fun getDestinationString(ctx: Context, name: String?, path: String?): String {
        return (name ?: "") + "\n" + ApiConst.refineVirtualPath(ctx, path ?: "")
    }

    /**
     * Builds two lines: "<source label>: <source name>" and the upload-rule text from
     * AlbumAutoUploadConfig, with a null date passed as "".
     */
    fun getSummarySourceString(
        ctx: Context,
        sourceType: Int,
        rule: Int,
        date: String?,
    ): String {

        return StringBuilder().append(
            ctx.getString(R.string.auto_upload_source) + ": " + ctx.getString(
                AlbumAutoUploadConfig.sourceStringRes(sourceType)
            )
        ).append("\n").append(
            AlbumAutoUploadConfig.formatUploadUploadRuleString(
                ctx,
                rule,
                date ?: ""
            )
        ).toString()
    }

    /**
     * Returns the same rule text as the second line of getSummarySourceString.
     */
    fun getUploadRuleString(
        ctx: Context,
        rule: Int,
        date: String?
    ): String {
        return AlbumAutoUploadConfig.formatUploadUploadRuleString(ctx, rule, date ?: "")
    }

    /**
     * Returns only the "<source label>: <source name>" line.
     */
    fun getSettingSourceString(
        ctx: Context,
        sourceType: Int,
        customAlbum: List<QCL_DeviceAlbumItem>?,
    ): String {
        return StringBuilder().append(
            ctx.getString(R.string.auto_upload_source) + ": " + ctx.getString(
                AlbumAutoUploadConfig.sourceStringRes(sourceType)
            )
        ).toString()

    }

    /**
     * LiveData values must be set on the main thread, so the writes are switched to
     * Dispatchers.Main and this can be called from any coroutine. customAlbum is replaced only for
     * source 3, where a null list becomes empty; for other sources it keeps its previous value.
     */
    suspend fun applyValues(config: AlbumAutoUploadConfig) {
        withContext(Dispatchers.Main) {
            sourceType.value = config.source
            if(config.source == 3) {
                customAlbum.value = config.customAlbums ?: listOf()
            }
            targetId.value = config.targetServerId
            destinationPath.value = config.destinationPath
            destinationDisplayPath.value = config.destinationDisplayPath
            uploadRule.value = config.uploadRule
            uploadFromDate.value = config.fromDate
            folderStructure.value = config.folderStruct
            namingRule.value = config.namingRule
            fileConflictRule.value = config.fileConflictRule
            useCreateDateInsteadOfModifiedDate.value = config.useCreateDateAsUploadModifiedDate
            isEnable.value = config.isEnable
        }
    }

    /**
     * Writes with setValue directly, so it must be called on the main thread. Folder structure
     * resets to 4, unlike the field's initial value of 2.
     */
    fun applyDefaultValue() {
        sourceType.value = 1
        isEnable.value = true
        targetId.value = ""
        destinationPath.value = ""
        destinationDisplayPath.value = ""
        customAlbum.value = listOf()
        uploadRule.value = 1
        uploadFromDate.value = ""
        folderStructure.value = 4
        namingRule.value = 1
        fileConflictRule.value = 1
        useCreateDateInsteadOfModifiedDate.value = false

    }

    /**
     * When no Settings is passed, a new Settings() is created. saveSetting passes its own
     * instance, so every write in one save goes through the same object.
     */
    private suspend fun saveDestination(settings: Settings? = null) {
        settings.let { it ?: Settings() }.autoUpload.album.also {
            it.serverUid = this.targetId.value
            it.destinationPath = this.destinationPath.value
            it.destinationDisplayPath = this.destinationDisplayPath.value
        }
    }

    /**
     * Runs on Dispatchers.IO and only reads the LiveData values. Any unset field read with !!
     * throws. isPaused is stored as the inverse of isEnable.
     */
    suspend fun saveSetting() {
        withContext(Dispatchers.IO) {
            val settings = Settings()
            val album = settings.autoUpload.album

            album.let {
                it.source = sourceType.value!!
                it.isPaused = !isEnable.value!!
                // For the custom source, removeAllAlbum is called before addAlbumList with the
                // same 11 argument, so the current list is written after that removal.
                if (sourceType.value!! == 3) {
                    ServerAutoUploadAlbumSelectHelper.removeAllAlbum(
                        ctx,
                        11
                    )
                    ServerAutoUploadAlbumSelectHelper.addAlbumList(
                        ArrayList(customAlbum.value!!),
                        ctx,
                        11
                    )
                }
            }

            saveDestination(settings)

            album.let {
                it.uploadRule = uploadRule.value!!
                it.uploadFromDate = uploadFromDate.value ?: ""
                it.folderStructure = folderStructure.value!!
                it.conflictRule = fileConflictRule.value!!
                it.namingRule = namingRule.value!!
                it.useCreateDateAsUploadModifiedDate = useCreateDateInsteadOfModifiedDate.value!!
            }
        }
    }

    /**
     * Builds resume data of type 1 from the current fields. Host and account come from the server
     * registered under targetId and are blank when no such server exists. Every field read here
     * except uploadFromDate must be set, or its !! throws.
     */
    fun toResumeData(): AutoUploadResumeData {
        return AutoUploadResumeData().also {
            it.dataType = 1

            it.serverUUID = this.targetId.value!!
            ServerConnectionManager.getServer(it.serverUUID).let { qcl ->
                it.serverHost = qcl?.host ?: ""
                it.serverAccount = qcl?.username ?: ""
            }

            it.conflictRule = fileConflictRule.value!!
            it.createSubfolder = folderStructure.value!!
            it.sourceSelectType = sourceType.value!!

            it.uploadRule = uploadRule.value!!
            it.specificDate = uploadFromDate.value ?: ""
            it.targetPath = destinationPath.value!!
            it.targetDisplayPath = destinationDisplayPath.value!!
            it.namingRule = namingRule.value!!

        }
    }

    /**
     * Does nothing when serverId matches no known server. originId is read before targetId is
     * overwritten, so it still names the previous server in the change event.
     */
    fun changeServerAndUploadDestination(serverId: String, destPath: String, destDisplay: String, saveNow: Boolean) {
        ServerConnectionManager.getServer(serverId)?.let { qcl ->
            val originId = targetId.value ?: ""
            val isExists = originId.isNotEmpty()
            val changes = mutableListOf<SettingChange>()

            targetId.value = serverId
            destinationPath.value = destPath
            destinationDisplayPath.value = destDisplay

            // runBlocking holds the calling thread until saveDestination has written the server id
            // and both paths to Settings.
            if(saveNow) {
                runBlocking {
                    saveDestination()
                }
            }

            // An empty previous id means no destination existed yet. In that case the conflict
            // rule is reset to 1 in memory only, without persisting it or adding a ConflictRule
            // change. When there was a previous target, switching to a server without rename
            // support downgrades rule 2 and records the change from 2 to 1.
            if (isExists) {
                if (!qcl.supportRename()) {
                    // Conflict rule 2 needs rename support on the server; fall back to rule 1
                    if (fileConflictRule.value == 2) {
                        renameNotSupportEvent.postValue(Event(Unit))
                        fileConflictRule.value = 1
                        Settings().autoUpload.album.fileConflictRule = 1
                        changes.add(
                            SettingChange.ConflictRule(
                            2,
                            1)
                        )
                    }
                }
            } else {
                fileConflictRule.value = 1
            }

            // The ServerAndDestination change is always added last, after any conflict-rule
            // downgrade, and the whole list is posted as one event.
            changes.add(SettingChange.ServerAndDestination(originId, serverId, destPath, destDisplay))
            settingChangeEvent.postValue(Event(changes))
        }
    }

    /**
     * A missing current value counts as 1. So with no rule loaded, newRule 1 returns without
     * writing or posting. Any other value is stored in memory and in Settings, then posted as
     * ConflictRule(origin, newRule).
     */
    fun changeConflictRule(newRule: Int) {
        val changes = mutableListOf<SettingChange>()
        val origin = fileConflictRule.value ?: 1
        if(origin == newRule) {
            return
        }

        fileConflictRule.value = newRule
        Settings().autoUpload.album.fileConflictRule = newRule
        changes.add(
            SettingChange.ConflictRule(
            origin,
            newRule)
        )

        settingChangeEvent.postValue(Event(changes))
    }

    /**
     * Follows the same flow as changeConflictRule for the naming rule. For example, current 1 and
     * newRule 2 store 2 and post NamingRule(1, 2).
     */
    fun changeNamingRule(newRule: Int) {
        val changes = mutableListOf<SettingChange>()
        val origin = namingRule.value ?: 1
        if(origin == newRule) {
            return
        }

        namingRule.value = newRule
        Settings().autoUpload.album.namingRule = newRule
        changes.add(
            SettingChange.NamingRule(
                origin,
                newRule)
        )

        settingChangeEvent.postValue(Event(changes))
    }

    /**
     * Unlike the other change methods, there is no equality check. Selecting the current value
     * still writes Settings and posts an UploadFolderStructureChange.
     */
    fun changeUploadFolderStructure(newValue: Int) {
        val changes = mutableListOf<SettingChange>()
        folderStructure.value = newValue
        Settings().autoUpload.album.folderStructure = newValue
        changes.add(SettingChange.UploadFolderStructureChange(newValue))
        settingChangeEvent.postValue(Event(changes))
    }

    /**
     * Every field except customAlbum is read with !!, so the state must be loaded before this
     * runs. isEnable is not part of the saved argument.
     */
    fun saveInstanceState(saveBundle: Bundle) {
        val arg = AlbumAutoUploadSaveInstanceArg(
            source = sourceType.value!!,
            targetServerId = targetId.value!!,
            destinationPath = destinationPath.value!!,
            destinationDisplayPath = destinationDisplayPath.value!!,
            customAlbum = customAlbum.value,
            uploadRule = uploadRule.value!!,
            fromDate = uploadFromDate.value!!,
            folderStruct = folderStructure.value!!,
            namingRule = namingRule.value!!,
            conflictRule = fileConflictRule.value!!,
            useCreateTimeAsModifiedDate = useCreateDateInsteadOfModifiedDate.value!!
        )

        // This key must match the one read in restoreState.
        saveBundle.putParcelable("AlbumTempSetting", arg)
    }

    /**
     * Throws if the bundle has no entry under "AlbumTempSetting". A null customAlbum leaves the
     * current list as it is.
     */
    fun restoreState(saveBundle: Bundle) {
        saveBundle.getParcelable<AlbumAutoUploadSaveInstanceArg>("AlbumTempSetting")!!.let { arg ->
            sourceType.value = arg.source
            targetId.value = arg.targetServerId
            destinationPath.value = arg.destinationPath
            destinationDisplayPath.value = arg.destinationDisplayPath
            arg.customAlbum.let {
                if(it != null) {
                    customAlbum.value = it!!
                }
            }
            uploadRule.value = arg.uploadRule
            uploadFromDate.value = arg.fromDate
            folderStructure.value = arg.folderStruct
            namingRule.value = arg.namingRule
            fileConflictRule.value = arg.conflictRule
            useCreateDateInsteadOfModifiedDate.value = arg.useCreateTimeAsModifiedDate
        }
    }

    fun reset() {
        // do nothing
    }

    /**
     * Parcelable snapshot written by saveInstanceState and read by restoreState. customAlbum is
     * its only nullable field and defaults to null.
     */
    @Parcelize
    data class AlbumAutoUploadSaveInstanceArg(
        var source: Int,
        var targetServerId: String,
        var destinationPath: String,
        var destinationDisplayPath: String,
        var customAlbum: List<QCL_DeviceAlbumItem>? = null,
        var uploadRule: Int,
        var fromDate: String,
        var folderStruct: Int,
        var namingRule: Int,
        var conflictRule: Int,
        var useCreateTimeAsModifiedDate: Boolean,
    ) : Parcelable

}
