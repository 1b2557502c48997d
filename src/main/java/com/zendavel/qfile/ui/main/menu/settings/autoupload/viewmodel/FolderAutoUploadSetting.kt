/*
 * Holds the editable state of one folder auto-upload setup as LiveData that the UI observes, and
 * loads, edits and writes that state. Values come in through applyValues, applyDefaultValue or
 * restoreState. The change methods update the fields and post lists of SettingChange events.
 * saveSetting, toResumeData and saveInstanceState read the values back out. Derived fields, such
 * as the save-button flag, server nickname, colored destination and rule string, recompute from
 * the editable ones. Most readers dereference with !!, so a loader must run before saving or
 * exporting.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.commom.ext.toDeviceAlbumItem
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.isParenPathOf
import com.zendavel.qfile.common.ext.supportRename
import com.zendavel.qfile.data.DuplicatedRule
import com.zendavel.qfile.model.filetransfer.autoupload.FolderAutoUploadConfig
import com.zendavel.qfile.model.filetransfer.autoupload.SettingChange
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume.AutoUploadResumeData
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem
import com.zendavel.qfile.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FolderAutoUploadSetting {
    val ctx = QfileApplication.getApplicationContext()
    val isEnable: MutableLiveData<Boolean> = MutableLiveData(true)
    val sourceList = MutableLiveData<List<QCL_DeviceAlbumItem>>()
    /**
     * Emits false for an empty list. It emits nothing until sourceList receives its first value.
     */
    val isSaveBtnEnable = sourceList.map { it.isNotEmpty()}
    val sourceClickHandler = EventClickHandler()
    val targetId = MutableLiveData<String>()
    /**
     * Gives an empty string when no server is found for the id.
     */
    val nasNickName: LiveData<String> = targetId.map {
        ServerConnectionManager.getServer(it)?.name ?: ""
    }
    val destinationPath = MutableLiveData<String>()
    val destinationDisplayPath = MutableLiveData<String>()
    val destinationClickHandler = EventClickHandler()

    /**
     * Recomputed from the nickname and display path into the two-line text built by
     * getColoredDestinationString.
     */
    val destinationDisplayColorString = combineAndCompute(nasNickName, destinationDisplayPath) { connectionName, path ->
        getColoredDestinationString(ctx, connectionName, path)
    }

    /**
     * Starts at 2, but applyDefaultValue sets 1, so the starting rule depends on which loader ran.
     */
    val uploadRule = MutableLiveData(2)
    val uploadFromDate = MutableLiveData("")
    val uploadRuleClickHandler = EventClickHandler()

    val fileConflictRule = MutableLiveData<Int>()
    val fileConflictRuleEventClickHandler = EventClickHandler()
    /**
     * Maps the numeric rule to a string resource id for display.
     */
    val fileConflictRuleSting: LiveData<Int> = fileConflictRule.map {
        DuplicatedRule.getRuleStringResByPreference(it)
    }

    val removeSettingHandler = EventClickHandler()
    /**
     * One-shot events: the first fires when a server switch forces the conflict rule to 1, the
     * second carries each batch of SettingChange entries.
     */
    val renameNotSupportEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val settingChangeEvent = MutableLiveData<Event<List<SettingChange>>>()

    fun hasAutoUploadSettingError():Boolean{
       // Only an empty string counts as an error. A null display path compares null == 0, which is
       // false, so no error is reported.
       return destinationDisplayPath.value?.length == 0
    }

    fun getUploadRuleString(ctx: Context, uploadRule: Int, fromDate: String?): String {
        return FolderAutoUploadConfig.formatUploadUploadRuleString(ctx, uploadRule, fromDate)
    }

    fun getDestinationString(ctx: Context, nickName: String?, destination: String?): String {
        // Null parts become empty. For example, a null nickname with destination "/a" gives a
        // newline followed by the refined "/a".
        return "${nickName ?: ""}\n${ApiConst.refineVirtualPath(ctx, (destination ?: ""))}"
    }

    fun getColoredDestinationString(ctx: Context, nickName: String?, destination: String?): SpannableStringBuilder {
        // Only an empty destination shows the missing-destination message. A null destination
        // falls to the else branch and refines an empty path instead.
        val spannableString = if (destination?.length == 0) {
            val missingString = ctx.getString(R.string.auto_upload_setting_missing_destination)
            val spannableString = SpannableString(missingString)
            // Apply color
            spannableString.setSpan(
                ForegroundColorSpan(ctx.resources.getColor(R.color.dn_btn_remove)), 0, missingString.length, 0
            )
            spannableString
        }else {
            SpannableString(ApiConst.refineVirtualPath(ctx, (destination ?: "")))
        }

        // The result is the nickname, a newline, then either the refined path or the colored
        // message.
        return SpannableStringBuilder()
            .append(nickName ?: "")
            .append("\n")
            .append(spannableString)
    }

    fun getSummarySourceString(ctx: Context,
                               uploadRule: Int, fromDate: String?,
                               sources: List<QCL_DeviceAlbumItem>?): String {
        // A null date becomes "" before formatting. The rule text comes first, then the source
        // summary.
        return getUploadRuleString(ctx, uploadRule, fromDate ?: "") + "\n" + getSettingSourceString(ctx, sources)
    }

    fun getSettingSourceString(ctx: Context, sources: List<QCL_DeviceAlbumItem>?): String {
        // A null list yields an empty string, so not even the count line appears.
        return sources?.let { formatSourceStrings(ctx, it) } ?: ""
    }

    private fun formatSourceStrings(ctx: Context, sources: List<QCL_DeviceAlbumItem>): String {
        val sb = java.lang.StringBuilder()
        // Example: sources A (type 0, "/x") and B (type 1, "/y") give the count line, the internal
        // label with "    /x", then the external label with "    /y", each on its own line.
        sb.append(ctx.getString(R.string.str_monitor_source_count, sources.size))

        val internalSpace = ArrayList<QCL_DeviceAlbumItem>()
        val externalSpace = ArrayList<QCL_DeviceAlbumItem>()

        // folder type 0 is the device's internal storage
        sources.forEach {
            // Any nonzero folder type, not only one specific value, is grouped as external.
            if(it.folderType == 0){
                internalSpace.add(it)
            }else{
                externalSpace.add(it)
            }
        }

        if(internalSpace.isNotEmpty()) {
            sb.append("\n").append(ctx.getString(R.string.str_internal_storage))
            internalSpace.forEach {
                sb.append("\n").append("    ").append(it.fullPath)
            }
        }

        if(externalSpace.isNotEmpty()) {
            sb.append("\n").append(ctx.getString(R.string.str_external_storage_space))
            externalSpace.forEach {
                sb.append("\n").append("    ").append(it.fullPath)
            }
        }


        return sb.toString()
    }

    fun getDummySourceString(ctx: Context):String{
        return "" + ctx.getString(R.string.auto_upload_source) +": Show Source List here"
    }

    /**
     * Switches to Main because LiveData.setValue must run on the main thread. A null source
     * becomes an empty list, so isSaveBtnEnable emits false instead of staying silent.
     */
    suspend fun applyValues(config: FolderAutoUploadConfig){
        withContext(Dispatchers.Main){
            sourceList.value = config.source ?: listOf()
            targetId.value = config.targetServerId
            destinationPath.value = config.destinationPath
            destinationDisplayPath.value = config.destinationDisplayPath
            uploadRule.value = config.uploadRule
            uploadFromDate.value = config.fromDate
            fileConflictRule.value = config.fileConflictRule
            isEnable.value = config.isEnable
        }
    }

    /**
     * Uses a new Settings when none is passed. It copies the server id and both destination paths
     * onto the folder section and returns that section.
     */
    private suspend fun saveDestination(settings: Settings? = null): Settings.AutoUploadSetting {
        return withContext(Dispatchers.IO) {
            val autoUploadData = (settings ?: Settings()).autoUpload
            autoUploadData.folder.serverUid = targetId.value
            autoUploadData.folder.destinationPath = destinationPath.value
            autoUploadData.folder.destinationDisplayPath = destinationDisplayPath.value
            return@withContext autoUploadData
        }
    }

    /**
     * Must be called on the main thread, since it uses setValue. uploadFromDate is left untouched
     * and keeps its current value.
     */
    fun applyDefaultValue(){
        sourceList.value = listOf()
        isEnable.value = true
        targetId.value = ""
        destinationPath.value = ""
        destinationDisplayPath.value = ""
        uploadRule.value = 1
        fileConflictRule.value = 1
    }
    suspend fun saveSetting(){
        withContext(Dispatchers.IO){
            val setting = Settings()
            val autoUploadFolderSetting = setting.autoUpload.folder
            // Monitor folders are removed before the current list is added with the same argument,
            // so the result replaces the old folders rather than merging with them.
            AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(ctx, 51)
            // The !! throws if no source list was ever loaded.
            AutoUploadMonitorFolderSelectHelper.addMonitorFolderList(ArrayList(sourceList.value!!),
                ctx, 51)
            saveDestination(setting)
            // Stored as the inverse of the enable switch: enabled means not paused.
            autoUploadFolderSetting.isPaused = !isEnable.value!!
            autoUploadFolderSetting.uploadRule = uploadRule.value!!
            // A null date is stored as "".
            autoUploadFolderSetting.uploadFromDate = uploadFromDate.value ?: ""
            autoUploadFolderSetting.fileConflictRule = fileConflictRule.value!!
        }
    }

    suspend fun removeSource(path:String){
        // Edits a copy and publishes it with postValue because this runs on IO. The value updates
        // only after the main thread handles the post, so a second call made before then reads the
        // old list.
        withContext(Dispatchers.IO){
            val value = arrayListOf<QCL_DeviceAlbumItem>()
            sourceList.value?.also { value.addAll(it) }

            val itor = value.iterator()
            while(itor.hasNext()){
                // Drops every entry with that path, not just the first. With no match, the
                // unchanged copy is still posted.
                if(itor.next().fullPath == path) itor.remove()
            }
            sourceList.postValue(value)
        }
    }

    suspend fun addSource(path: String):Boolean{
        return withContext(Dispatchers.IO){
            val value = arrayListOf<QCL_DeviceAlbumItem>()
            sourceList.value?.also { value.addAll(it) }
            value.forEach {
                // A new path is rejected when either path isParenPathOf the other. The method then
                // returns false without posting.
                if(it.fullPath.isParenPathOf(path)) return@withContext false
                if(path.isParenPathOf(it.fullPath) )return@withContext false
            }

            // Accepted paths are appended at the end of the list.
            value.add(path.toDeviceAlbumItem(QfileApplication.getApplicationContext()))
            sourceList.postValue(value)
            true
        }
    }

    fun toResumeData(): AutoUploadResumeData {
        val resumeData = AutoUploadResumeData()
        // The data type is fixed at 3 for this kind of setting.
        resumeData.dataType = 3

        //set server info
        resumeData.serverUUID = targetId.value!!
        // When the server is found, a null host or username becomes "". When it is not found, both
        // become "".
        ServerConnectionManager.getServer(resumeData.serverUUID!!)?.run {
            resumeData.serverHost = this.host ?: ""
            resumeData.serverAccount = this.username ?: ""
        }?: run {
            resumeData.serverHost = ""
            resumeData.serverAccount = ""
        }

        // Each !! here throws unless applyValues, applyDefaultValue or restoreState has filled the
        // field.
        resumeData.conflictRule = fileConflictRule.value!!
        resumeData.uploadRule = uploadRule.value!!
        resumeData.specificDate = uploadFromDate.value ?: ""
        resumeData.targetPath = destinationPath.value!!
        resumeData.targetDisplayPath = destinationDisplayPath.value!!
        return resumeData
    }

    fun changeServerAndUploadDestination(serverId: String, destPath: String, destDisplay: String, destinationChanged: Boolean) {
        // An unknown server id returns early, with no field changed and no event posted.
        val server = ServerConnectionManager.getServer(serverId) ?: return
        val originalTargetId = targetId.value ?: ""

        // Whether a target existed before this call decides how the conflict rule is treated
        // below.
        val isAlreadySelectTarget = originalTargetId.isNotEmpty()
        val settingChanges = ArrayList<SettingChange>()

        targetId.value = serverId
        destinationPath.value = destPath
        destinationDisplayPath.value = destDisplay
        // The destination is written through saveDestination only when the caller flags it as
        // changed.
        if(destinationChanged){
            runBlocking { saveDestination() }
        }

        //fileConflictRule
        if(isAlreadySelectTarget) {
            //if server does not support rename, then
            //rule would be Replace change if current is Rename
            if (!server.supportRename()) {
                // Example: a target was already chosen, the new server fails supportRename, and
                // the rule is 2. The event fires, the rule becomes 1, and ConflictRule(2, 1) is
                // queued before the destination change.
                fileConflictRule.value?.let {
                    if (it == 2) {
                        renameNotSupportEvent.run { postValue(Event(Unit)) }
                        fileConflictRule.value = 1
                        val autoUploadData = Settings().autoUpload
                        autoUploadData.folder.fileConflictRule = 1
                        settingChanges.add(SettingChange.ConflictRule(2, 1))
                    }
                }
            }
        }else{
            // A first-time selection always sets rule 1 and records no ConflictRule entry.
            fileConflictRule.value = 1
        }


        settingChanges.add(SettingChange.ServerAndDestination(originalTargetId, serverId, destPath, destDisplay))
        // ServerAndDestination is always the last entry in the posted list.
        settingChangeEvent.run { postValue(Event(settingChanges)) }
    }

    fun changeConflictRule(newRule: Int) {

        val settingChanges = ArrayList<SettingChange>()

        // A null rule is treated as 1. So with a null rule, changeConflictRule(1) returns without
        // setting a value or posting an event.
        val oldRule = fileConflictRule.value ?: 1
        if(oldRule == newRule) return

        fileConflictRule.value = newRule
        val autoUploadData = Settings().autoUpload
        autoUploadData.folder.fileConflictRule = newRule
        settingChanges.add(SettingChange.ConflictRule(oldRule, newRule))
        // Posts a one-entry list, for example ConflictRule(1, 2) when moving from 1 to 2.
        settingChangeEvent.run { postValue(Event(settingChanges)) }
    }

    fun reset(){

    }

    //region save instance state
    data class FolderAutoUploadSaveInstanceArg(
        var sourceList:List<QCL_DeviceAlbumItem>,
        var targetServerId:String,
        var destinationPath:String,
        var destinationDisplayPath:String,
        var uploadRule:Int,
        var fromDate:String,
        var conflictRule:Int,
    ) : Parcelable {

        /**
         * The write order must match the read order in createFromParcel: size, each item, three
         * strings, an int, a string, then an int.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(sourceList.size)
            sourceList.forEach {
                dest.writeParcelable(it, flags)
            }
            dest.writeString(targetServerId)
            dest.writeString(destinationPath)
            dest.writeString(destinationDisplayPath)
            dest.writeInt(uploadRule)
            dest.writeString(fromDate)
            dest.writeInt(conflictRule)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<FolderAutoUploadSaveInstanceArg> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel): FolderAutoUploadSaveInstanceArg {
                    val size = parcel.readInt()
                    // Reads exactly as many items as the leading count says.
                    val sourceList = ArrayList<QCL_DeviceAlbumItem?>(size)
                    for(i in 0 until size){
                        sourceList.add(parcel.readParcelable(FolderAutoUploadSaveInstanceArg::class.java.classLoader))
                    }

                    // The !! reads rely on writeToParcel writing strings from non-null properties.
                    return FolderAutoUploadSaveInstanceArg(
                        sourceList as List<QCL_DeviceAlbumItem>,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<FolderAutoUploadSaveInstanceArg?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    //save instance state
    fun saveInstanceState(saveBundle:Bundle){
        // Every field is dereferenced with !!, including uploadFromDate, so all of them need
        // values first.
        val arg = FolderAutoUploadSaveInstanceArg(
            sourceList.value!!,
            targetId.value!!,
            destinationPath.value!!,
            destinationDisplayPath.value!!,
            uploadRule.value!!,
            uploadFromDate.value!!,
            fileConflictRule.value!!
        )
        // The key must match the one read in restoreState.
        saveBundle.putParcelable("FolderTempSetting", arg)
    }
    fun restoreState(saveBundle: Bundle){
        // Throws if the bundle lacks the key or holds another type. The values are then set on the
        // calling thread.
        val arg = saveBundle.getParcelable<Parcelable>("FolderTempSetting")!! as FolderAutoUploadSaveInstanceArg

        sourceList.value = arg.sourceList
        targetId.value = arg.targetServerId
        destinationPath.value = arg.destinationPath
        destinationDisplayPath.value = arg.destinationDisplayPath
        uploadRule.value = arg.uploadRule
        uploadFromDate.value = arg.fromDate
        fileConflictRule.value = arg.conflictRule
    }
    //endregion save instance state

    //region Exception
    val enableAutoUploadErrorEvent = LiveEvent<Unit>()
    //endregion
}
