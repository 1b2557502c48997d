/*
 * Boots the app process and holds app-wide shared state in its companion: lazily built singletons
 * (Room database, mime-type table, cast manager, network monitor, main-thread coroutine scope) and
 * StateFlows for background, passcode, privacy-agreement, database-opening and refresh-permission
 * state. onCreate must set INSTANCE first, because every companion lazy reads applicationContext
 * through it. It then sets up logging, the TLS provider, the session settings migration, the
 * night-mode icon style and the foreground listeners. Work that needs the user's privacy agreement
 * runs in doInitAfterUserAgree, either at once or when isUserAgreed turns true. Flows combined on
 * appScope then drive main-session refresh and a countdown that closes QUTK tunnels once nothing
 * needs them.
 */
package com.zendavel.qfile

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import androidx.work.Configuration
import com.zendavel.chromecast.ChromeCastManager
import com.zendavel.deviceicon.QnapDeviceIcon
import com.zendavel.media.vlc.util.VLC_ContextHelper
import com.zendavel.qfile.commom.broadcastreceiver.connectivity.NetworkStateManager
import com.zendavel.qfile.common.CustomDefaultUncaughtHandler
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.toLimitedList
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.cache.CgiCacheData
import com.zendavel.qfile.model.cache.FileItemCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper
import com.zendavel.qfile.model.filetransfer.autoupload.worker.AutoUploadWorkScheduler
import com.zendavel.qfile.model.loginperf.LoginPerfCollector
import com.zendavel.qfile.model.loginperf.LoginPerfUploader
import com.zendavel.qfile.model.media.audio.AudioService
import com.zendavel.qfile.model.qid.QidRefreshHelper
import com.zendavel.qfile.model.session.QfileAuth
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.controller.AuthQsyncController
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager
import com.zendavel.qfile.repository.QfileRoomDb
import com.zendavel.qfile.repository.QfileRoomMirgation
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.repository.filestation.QfilePostLogin
import com.zendavel.qfile.ui.main.BaseOpenFileFragment
import com.zendavel.qfile.ui.sleepmode.SleepModeVm
import com.zendavel.qnapcloudlinkp2p.CloudAPIController
import com.lanmetro.base.ui.activity.passcode.QBU_ForegroundCallbacks
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration
import com.lanmetro.base.wrapper.qid.QBW_QidHelper
import com.lanmetro.base.wrapper.qid.QBW_QidPingHelper
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.base.wrapper2.login.process.isRememberPassword
import com.zendavel.cerificate.CertificateHelper
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager
import com.lanmetro.common.library.parser.QCL_MimeTypeParser
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.lanmetro.common.library.util.QCL_StorageUtils
import com.lanmetro.debugtools.DebugLog
import com.lanmetro.debugtools.LogReporter
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import com.zendavel.qfile.model.filebrowser.ThumbPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Implements Configuration.Provider, so WorkManager takes its configuration from
 * workManagerConfiguration instead of default initialization.
 */
class QfileApplication : QsyncApplication(), Configuration.Provider {

    companion object {
        const val TAG = "QfileApp"
        /**
         * 5 * 60 * 1000 = 300000 ms, which is five minutes. startQutkDisconnectJob counts this
         * down in 1000 ms steps, so 300 steps pass before the tunnels close.
         */
        const val CHECK_DISCONNECT_QUTK_INTERVAL = 5 * 60 * 1000L

        /**
         * Written once from an IO coroutine in onCreate, as the negation of
         * settings.isAutoUploadSettingValid.
         */
        var autoUploadSettingError = false
        /**
         * Assigned as the first statement of onCreate. Reading it, or any companion lazy that uses
         * applicationContext, before then throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: QfileApplication
            private set

        /**
         * Delegates to the instance property, which resolves SessionModel.getInstance() on first
         * use; onCreate calls SessionModel.createInstance before any code path reads it.
         */
        val sessionModel: SessionModel by lazy { INSTANCE.sessionModel }

        /** The entries whose thumbnails wait to be downloaded. */
        val thumbPreferences = ThumbPreferences()

        /**
         * Opened for the first time from an IO coroutine at the end of onCreate. Room chains the
         * registered steps to bring any stored version from 1 up to 9, so each schema bump needs
         * its step added to this chain, or opening an older database fails.
         */
        val roomDb: QfileRoomDb by lazy {
            Room
                .databaseBuilder(
                    applicationContext,
                    QfileRoomDb::class.java,
                    "QfileRoomDatabase"
                )
                .addMigrations(QfileRoomMirgation.MIGRATION_1_2)
                .addMigrations(QfileRoomMirgation.MIGRATION_2_3)
                .addMigrations(QfileRoomMirgation.MIGRATION_3_4)
                .addMigrations(QfileRoomMirgation.MIGRATION_4_5)
                .addMigrations(QfileRoomMirgation.MIGRATION_5_6)
                .addMigrations(QfileRoomMirgation.MIGRATION_6_7)
                .addMigrations(QfileRoomMirgation.MIGRATION_7_8)
                .addMigrations(QfileRoomMirgation.MIGRATION_8_9)
                .build()
        }

        /**
         * Parsed from R.xml.mimetypes on first access and then reused.
         */
        val MimeTypes by lazy {
            QCL_MimeTypeParser().fromXmlResource(applicationContext.resources.getXml(R.xml.mimetypes))
        }

        /**
         * Lets Java callers read the lazy value as a static method.
         */
        @JvmStatic
        fun getMimeTypesJava(): QCL_MimeTypeParser.MimeTypes = MimeTypes

        /**
         * MainScope runs launched coroutines on the main thread under a SupervisorJob, so one
         * failing child does not cancel the others. Nothing here cancels the scope, so it lives as
         * long as the process.
         */
        val appScope: CoroutineScope by lazy { MainScope() }

        val applicationContext: Context
            /**
             * The JvmName rename is needed because the default getter name would clash with the
             * getApplicationContext() function declared just below.
             */
            @JvmName("appContext") get() = INSTANCE.applicationContext

        fun getApplicationContext(): Context = INSTANCE.applicationContext


        /**
         * The manager is created with a fixed app id string and configured once, on first use.
         */
        val castManager: ChromeCastManager by lazy {
            val manager = ChromeCastManager.initialize(applicationContext, "CC1AD845")
            manager.updateFailControl(true)
            manager
        }

        /**
         * init is called in onCreate with appScope; netTypeFlow is collected by the login-perf
         * uploader and by the session refresh combine.
         */
        val networkState: NetworkStateManager by lazy { NetworkStateManager() }

        /**
         * Starts true, so the app counts as in the background until the foreground callback
         * reports otherwise.
         */
        internal val _isInBackground = MutableStateFlow(true)
        val isAppInBackGround: StateFlow<Boolean> = _isInBackground

        /**
         * Starts true and only turns false after the Room database has opened. Auto-upload
         * reconciling waits on it, and the network listener skips while it is true.
         */
        internal val _databaseUpdating = MutableStateFlow(true)
        val isDatabaseUpdating: StateFlow<Boolean> = _databaseUpdating

        /**
         * Set in onCreate from the stored privacy acceptance, or later by notifyUserAgree. Gates
         * doInitAfterUserAgree and session refresh.
         */
        private val _isUserAgree = MutableStateFlow(false)
        val isUserAgreed: StateFlow<Boolean> = _isUserAgree

        /**
         * Set to false in onCreate when the main server must log in through the UI; while it is
         * false, the session refresh combine emits null and nothing refreshes.
         */
        private val _allowBackgroundSessionRefresh = MutableStateFlow(true)
        val allowBackgroundSessionRefresh: StateFlow<Boolean> = _allowBackgroundSessionRefresh

        fun allowBackgroundSessionRefresh(isAllow: Boolean) {
            _allowBackgroundSessionRefresh.value = isAllow
        }

        fun notifyUserAgree() {
            _isUserAgree.value = true
        }

        /**
         * onCreate sets it to true when no passcode is enabled; it drops back to false each time
         * the app goes to the background with a passcode enabled.
         */
        internal val _passCodePass = MutableStateFlow(value = false)
        val passcodePass: StateFlow<Boolean> = _passCodePass

        fun markPasscodePassed() {
            _passCodePass.value = true
        }

        /**
         * Carries the uniqueID of the main server whose password is not remembered, so a screen
         * can start the login for it.
         */
        val appStartLoginEvent = MutableLiveData<Event<String>>()
    }

    val sessionModel: SessionModel by lazy { SessionModel.getInstance() }
    /**
     * Holds the running Qsync migration task so a second success callback does not start another
     * while one is unfinished. It is cleared when the task completes.
     */
    private var mExecuteMigrationFuture: CompletableFuture<Void>? = null

    /**
     * Volatile because the job is replaced from flow collectors and from the public start and stop
     * methods.
     */
    @Volatile
    private var qutkConnectionJob: Job? = null

    override fun onCreate() {
        // Set before super.onCreate so that anything reached during the superclass setup can
        // already use the companion.
        INSTANCE = this
        super.onCreate()

        LogReporter.sharedInstance().initLogGenerateMode(this)
        LogReporter.isLogReorterEnabled(this)

        if (LogReporter.getLogReorterEnabled(applicationContext)) {
            // should enable log when app boot up
            applyRecordingDebugState(true)
        }

        // Install login-perf collector if enabled.
        if (Settings().isLoginPerfLoggingEnable) {
            LoginPerfCollector.install(this)
        }

        // Collects for the life of the process, logging every background/foreground change.
        appScope.launch {
            isAppInBackGround.collect {
                DebugLog.log("isAppInBackGround:$it")
            }
        }

        // Upload login-perf logs when the network type changes.
        if (LoginPerfUploader.isUploadTargetConfigured()) {
            appScope.launch {
                // Stays null until the first emission, so the current network type at start only
                // gets recorded and does not count as a change.
                var lastNetType: Int? = null

                networkState.netTypeFlow.collect { netType ->
                    val previousNetType = lastNetType

                    lastNetType = netType

                    // Example: emissions 1, 1, 0 give no upload, then no upload for the repeat,
                    // then an upload when 1 changes to 0.
                    if (previousNetType != null && previousNetType != netType) {
                        LoginPerfUploader.uploadAsync(this@QfileApplication)
                    }
                }
            }
        }

        QnapDeviceIcon.initContext(applicationContext)
        QnapDeviceIcon.setChina(QCL_RegionUtil.isInChina(this))

        QBW_QidHelper.updateAllQIDInfoByThread(applicationContext)

        QBW_CloudLinkInfoManager.getInstance().init(applicationContext)

        QCL_QNAPCommonResource.updateMyqnapcloudDefString(this)
        VLC_ContextHelper.initContext(applicationContext)

        // Coroutines launched on appScope during onCreate are dispatched on the main thread only
        // after onCreate returns, so this init still runs before the netTypeFlow collector above
        // starts.
        networkState.init(applicationContext, appScope)

        // Must come before any sessionModel access, since the lazy property resolves the instance
        // created here.
        SessionModel.createInstance(applicationContext)

        // A failure loading stored certificates is only printed, so startup continues without
        // them.
        try {
            CertificateHelper.setContext(applicationContext)
            CertificateHelper.loadCertificateFromDB(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Conscrypt provides TLS 1.3 on Android 10 and below; it is skipped on devices
        // whose page size is larger than 4 KB.
        try {
            // _SC_PAGESIZE is 4096 on devices with 4 KB pages and 16384 on 16 KB devices, which
            // fail the check below.
            val pageSize = android.system.Os.sysconf(android.system.OsConstants._SC_PAGESIZE)
            DebugLog.log("pageSize = $pageSize")

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                pageSize <= 4096
            ) {
                // Position 1 makes Conscrypt the most preferred security provider for the whole
                // process.
                java.security.Security.insertProviderAt(
                    org.conscrypt.Conscrypt.newProvider(),
                    1
                )
                val conscryptVersion = org.conscrypt.Conscrypt.version()
                DebugLog.log("Conscrypt provider loaded (v${conscryptVersion.major()}.${conscryptVersion.minor()}.${conscryptVersion.patch()})")
            } else {
                DebugLog.log("Skip Conscrypt: system provider already TLS 1.3 / or 16KB page-size")
            }
        } catch (e: Exception) {
            DebugLog.log(e)
        }

        Thread.setDefaultUncaughtExceptionHandler(CustomDefaultUncaughtHandler())

        // Built now but used only inside doInitAfterUserAgree, which may run much later once the
        // user agrees. It maps the system and Qsync login types to their authentication
        // implementations.
        val configuration = QBW_SessionManagerConfiguration.Builder(applicationContext)
            .setAuthenticationAPIList(QCL_Session.LOGIN_TYPE_SYSTEM, QfileAuth())
            .setAuthenticationAPIList(
                QCL_Session.LOGIN_TYPE_QSYNC,
                AuthQsyncController(applicationContext)
            )
            .seLoginStatusListener(null)
            .setSupportRedirect(true)
            .build()

        val settings = Settings()

        // With no passcode set, the passcode gate counts as passed from the start.
        _passCodePass.value = !settings.isPasscodeEnable

        //Migration to support multiple session.
        if (!settings.migrateToRemoteSession) {
            // A null or empty stored ID leaves mainRemoteSession unset; ifEmpty turns "" into
            // null.
            val migrateMainServerID = settings.session.mainServerID
            if (migrateMainServerID != null) {
                val mainServerID = migrateMainServerID.ifEmpty { null }
                if (mainServerID != null) {
                    val mainServer = ServerConnectionManager.getServer(mainServerID)
                    settings.session.mainRemoteSession = (
                        RemoteSession.Nas(
                            mainServerID,
                            mainServer?.cuid ?: ""
                        )
                    )
                }
            }

            // Set even when nothing was migrated, so this block runs at most once per install.
            settings.migrateToRemoteSession = true
        }

        AppCompatDelegate.setDefaultNightMode(settings.nightMode)

        when (settings.nightMode) { // update night mode and status icon
            AppCompatDelegate.MODE_NIGHT_NO -> {
                QnapDeviceIcon.setColorStyle("light")
            }

            AppCompatDelegate.MODE_NIGHT_YES -> {
                QnapDeviceIcon.setColorStyle("dark")
            }

            else -> {
                // uiMode is masked down to its night bits; a null resources object leads to the
                // light fallback below.
                val currentNightMode =
                    resources?.configuration?.uiMode?.and(android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                if (currentNightMode != null && currentNightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                    //Night mode is on, we're using dark theme.
                    QnapDeviceIcon.setColorStyle("dark")
                } else if (currentNightMode != null && currentNightMode == android.content.res.Configuration.UI_MODE_NIGHT_NO) {
                    //Night mode is off, we're using light theme.
                    QnapDeviceIcon.setColorStyle("light")
                } else {
                    //fallback to light
                    QnapDeviceIcon.setColorStyle("light")
                }
            }
        }

        // check user agreed to PP
        _isUserAgree.value = QCL_NewPrivacyUtil.isUserAccept(applicationContext)

        QBW_QidPingHelper.init(applicationContext)

        ServerAutoUploadAlbumSelectHelper.loadAllAlbumListFromDB(applicationContext)
        AutoUploadMonitorFolderSelectHelper.loadAllMonitorFolderListFromDB(applicationContext)
        AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(applicationContext, 51)

        //auto trigger login event after process be killed.
        val appMainRemoteSession = settings.session.mainRemoteSession
        // Only a NAS main session whose server is known, does not remember its password and is not
        // logged out triggers the login event, and background refresh is turned off first so it
        // cannot race the UI login.
        if (appMainRemoteSession is RemoteSession.Nas) {
            val server = ServerConnectionManager.getServer(appMainRemoteSession.serverId)
            if (server != null && !server.isRememberPassword && !server.isLoggedOut) {
                _allowBackgroundSessionRefresh.value = false
                appStartLoginEvent.value = Event(server.uniqueID)
            }
        }

        QBU_ForegroundCallbacks.init(this)
        QBU_ForegroundCallbacks.get().addListener(object : QBU_ForegroundCallbacks.Listener {
            override fun onBecameForeground() {
                _isInBackground.value = false
            }

            override fun onBecameBackground() {
                _isInBackground.value = true
                // Reads a fresh Settings each time, so a passcode enabled after startup also locks
                // the app on its next trip to the background.
                if (Settings().isPasscodeEnable) {
                    _passCodePass.value = false
                }
            }
        })
        // Shows the passcode screen when the app comes back to the front.
        QBU_ForegroundCallbacks.get().addListener(ForegroundCallbackListener())

        // doInitAfterUserAgree runs exactly once on either branch.
        if (_isUserAgree.value) {
            doInitAfterUserAgree(configuration)
        } else {
            appScope.launch {
                isUserAgreed.collectLatest { agreed ->
                    if (agreed) {
                        doInitAfterUserAgree(configuration)
                        // Cancels the launched coroutine itself, ending the collection so a later
                        // true value cannot run the initialization again.
                        cancel()
                    }
                }
            }
        }

        // Every change in background state or network type re-emits, even though the lambda
        // ignores those two values, so each such change re-triggers a refresh; collectLatest drops
        // a refresh still in progress when a newer value arrives.
        appScope.launch {
            // Background and network changes re-trigger the refresh of the main session.
            combine(
                isUserAgreed,
                isAppInBackGround,
                networkState.netTypeFlow,
                allowBackgroundSessionRefresh,
                RemoteSessionManager.mainRemoteSession
            ) { agreed, _, _, allowBgRefresh, actionRemoteSession ->
                if (!agreed || !allowBgRefresh) {
                    if (!allowBgRefresh) DebugLog.log("No action, allowBgRefresh: $allowBgRefresh")
                    return@combine null
                }

                actionRemoteSession
            }.collectLatest {
                // null means refresh is blocked because the user has not agreed or background
                // refresh is turned off.
                val mainSession = it ?: return@collectLatest

                // sessionModel gets initialized in doInitAfterUserAgree, which can lag behind the
                // first emissions here.
                if (!sessionModel.isInitialized) {
                    DebugLog.log("sessionModel not init yet, skip refresh(remoteSession: $mainSession)")
                    return@collectLatest
                }

                if (mainSession is RemoteSession.Nas) {
                    DebugLog.log("Init or refresh session($mainSession)")
                    // ignoreIntervalCheck = true makes each trigger refresh at once instead of
                    // waiting out any refresh interval.
                    sessionModel.refresh(mainSession.serverId, ignoreIntervalCheck = true)
                } else {
                    // Non-NAS main sessions go through init without force.
                    sessionModel.init(force = false)
                }
            }
        }

        appScope.launch(Dispatchers.IO) {
            // Reads the setting off the main thread.
            autoUploadSettingError = !settings.isAutoUploadSettingValid
        }

        appScope.launch(Dispatchers.IO) {
            // Opening the database runs any pending migration.
            roomDb.openHelper.writableDatabase
            // Unblocks the auto-upload reconciling that waits on isDatabaseUpdating.
            _databaseUpdating.value = false
        }
    }

    /**
     * Runs once per process, after the user has agreed to the privacy terms; it registers the
     * long-lived listeners, collectors and session hooks.
     */
    internal fun doInitAfterUserAgree(config: QBW_SessionManagerConfiguration) {
        val settings = Settings()

        // Do these tasks once when app is first time launched.
        if (settings.isFirstLaunch) {
            // toInt throws NumberFormatException if the VERSION_CTL string is not a plain integer.
            val qctVersionNumber = getString(R.string.VERSION_CTL).toInt()
            val sharedPreferences = getSharedPreferences("qsync_preferences", MODE_PRIVATE)
            // Writes the version only when the key is absent, so an existing value is never
            // overwritten.
            if (!sharedPreferences.contains("pref_version_control")) {
                val editor = sharedPreferences.edit()
                editor.putInt("pref_version_control", qctVersionNumber)
                editor.apply()
            }
            settings.videoPlayerType = 0
            settings.rememberVideoPlaybackResolution = true
            settings.videoPlaybackResolution = 0
        }

        if (!settings.isMigrateFromExternalToInternalStorageCompleted) {
            // Each name loses its leading separator, so "/.sync" becomes ".sync" before being
            // passed as a relative directory name.
            QCL_StorageUtils.migrateFilesAndCacheDirsFromExternalToInternal(
                this, listOf(
                    "/.initsync".trim(File.separatorChar),
                    "/.sync".trim(File.separatorChar),
                    "/.resync".trim(File.separatorChar)
                )
            )

            // Set only after the migration call returns, so if that call throws the migration is
            // tried again on the next start.
            settings.isMigrateFromExternalToInternalStorageCompleted = true
        }

        CloudAPIController.getInstance().SetSide(applicationContext)
        QCL_ServerListDatabaseManager(applicationContext).resetAllCloudAccessPermission()

        //Support multiple QNE login.
        QBW_SessionManager.setSupportQNELogin(true)

        appScope.launch(Dispatchers.IO) {
            QidRefreshHelper.launchQidPeriodicalRefreshWork(applicationContext)
        }

        appScope.launch(Dispatchers.IO) {
            // Suspends until the database has finished opening, which runs any pending migration
            // before reconciling reads from it.
            isDatabaseUpdating.first { !it }
            AutoUploadWorkScheduler.reconcile(applicationContext)
        }

        appScope.launch {
            // Mirrors every value, including the current one, into the session model.
            SleepModeVm.isInSleepMode.collect {
                sessionModel.setInSleepMode(it)
            }
        }
        // The first value is the state at start, not a change.
        appScope.launch { SleepModeVm.isInSleepMode.drop(1).collect(SleepStateCollector(this@QfileApplication)) }

        // Close all QUTK tunnels shortly after the app goes to the background.
        appScope.launch {
            // collectLatest cancels the pending delay when the state changes. Example: going to
            // the background and coming back after 4 seconds cancels the wait, so no tunnel is
            // closed.
            isAppInBackGround.collectLatest { inBackground ->
                if (inBackground) {
                    delay(10_000)
                    // Checked again after the delay in case the state flipped within the 10
                    // seconds.
                    if (isAppInBackGround.value) {
                        DebugLog.log("Close all QUTK tunnels due to app in background.")
                        CloudAPIController.getInstance().closeAllQutkTunnel()
                    }
                }
            }
        }

        appScope.launch {
            isAppInBackGround.collect { inBackground ->
                if (!inBackground) {
                    // Cancels any pending five-minute countdown as soon as the app is in the
                    // foreground.
                    stopQutkDisconnectJob()
                }
            }
        }

        LogReporter.setStateChangeListener(object : LogReporter.StateChangeListener {
            override fun onSettingChange(enable: Boolean) {
                // Runs on every toggle, so disabling removes the stored debug flag.
                applyRecordingDebugState(enable)

                if (enable) {
                    CloudAPIController.getInstance().startRecordLog(applicationContext)
                } else {
                    CloudAPIController.getInstance().stopRecordLog()
                }
            }

            override fun onAfterCleanLog() {
                // restart QUTK log recorder after the logs have been cleaned
                if (LogReporter.getLogReorterEnabled(applicationContext)) {
                    CloudAPIController.getInstance().startRecordLog(applicationContext)
                }
            }
        })

        // The session manager gets the authentication setup built in onCreate only now, after the
        // user has agreed.
        QBW_SessionManager.acquireSingletonObject().init(config)
        SessionModel.init(this)

        // Registered for every successful login. Post-login work runs on appScope; the rest runs
        // only when the login came from the UI or recovered from a failure.
        sessionModel.registerOnSuccessListener { session, info ->
            appScope.launch { QfilePostLogin.doSessionPostLoginWork(this@QfileApplication, session) }

            // Retrieve cached login response from Qfile module
            val apiParams = session.getExtraInfo("Qfile Api Parameter") as? QfileApi.Params
            val loginResponse = apiParams?.takeLoginSysInfo()

            appScope.launch { QfilePostLogin.updateLoginSysInfo(session, loginResponse, info) }

            if (info.isLoginWithUI || info.fromFailState) {
                // The thumbnail check is re-run only when a failed session recovers and it belongs
                // to the current main server.
                if (info.fromFailState && session.server.uniqueID == sessionModel.appMainServerId.value) {
                    ThumbnailDisplay.info.triggerCheckThumbnailJob(
                        appScope, session.server.uniqueID
                    )
                }

                ServerConnectionManager.updateCacheServerLogoutInfo(session.server.uniqueID)

                val cloudCse =
                    (session.getExtraInfo("Qfile Api Parameter") as? QfileApi.Params)?.cloudConnectInfo

                val api = QfileApi.createApi(session)
                if (api != null) {
                    QfilePostLogin.updateDomainIp(api, session.server, cloudCse, info.isNewServer)

                    // Refresh FavoriteFolder list
                    val favorites = (api.getMyFavorite() as? CgiResult.Success<*>)?.data as? List<FileItem>
                    // An empty or null list leaves the cached favorites untouched.
                    if (!favorites.isNullOrEmpty()) {
                        QfileCache.shareFileList.save(
                            api.info.uid,
                            FileItemCacheKey(specialKey = "MyFavoriteRoot"),
                            CgiCacheData(favorites.toLimitedList())
                        )
                    }
                }

                if (info.migrationInfo != null) {
                    // migrationInfo holds the old cuid first and the new cuid second.
                    DebugLog.log("Migration Detected, old cuid: ${info.migrationInfo?.first}, new cuid: ${info.migrationInfo?.second}")
                    QfileCache.shareFileList.clear(session.server.uniqueID)

                    // Points the main session at the server's new cuid, which in turn re-triggers
                    // the session refresh combine in onCreate.
                    RemoteSessionManager.setMainRemoteSession(
                        RemoteSession.Nas(
                            session.server.uniqueID,
                            session.server.cuid
                        )
                    )

                    // Returns early while an earlier migration task has not finished.
                    if (mExecuteMigrationFuture != null && mExecuteMigrationFuture?.isDone == false) return@registerOnSuccessListener
                    val executor = Executors.newSingleThreadExecutor()
                    val future = CompletableFuture.runAsync({
                        DebugLog.log("Call doNasMigrationForQsync")
                        QsyncStatusShared.getInstance().doNasMigrationForQsync(null, "")
                    }, executor)
                    mExecuteMigrationFuture = future
                    // shutdown after submitting lets the single worker thread end once the task
                    // completes.
                    executor.shutdown()
                    // Clears the guard whether the task succeeds or throws.
                    future.whenComplete { _, _ -> mExecuteMigrationFuture = null }
                }
            }
        }

        sessionModel.registerServerChangeListener { oldServerUniqID, newServerUniqID, newServerCuId ->
            RemoteSessionManager.setMainRemoteSession(
                RemoteSession.Nas(
                    newServerUniqID,
                    newServerCuId
                )
            )
            // After a server switch, the next login opens start page 1.
            Settings().startPageAfterLogin = 1

            // An empty old ID means there was no previous server, so there is no cache to release.
            if (oldServerUniqID.isNotEmpty()) QfileCache.shareFileList.release(oldServerUniqID)

            appScope.launch {
                DebugLog.log("Server changed, oldServerUniqID: $oldServerUniqID, newServerUniqID: $newServerUniqID")
            }
        }

        sessionModel.registerServerLogoutListener { serverUniqID ->
            ServerConnectionManager.updateCacheServerLogoutInfo(serverUniqID)
            // Frees the logged-out server's file-list cache, then removes its server cache and
            // re-checks auto-upload work in separate coroutines.
            QfileCache.shareFileList.release(serverUniqID)
            appScope.launch { ServerConnectionManager.removeLoggedOutServerCache(serverUniqID, true) }
            appScope.launch { AutoUploadWorkScheduler.reconcile(Companion.applicationContext) }
        }

        networkState.addListener({ netType ->
            if (!isDatabaseUpdating.value) {
                DebugLog.log("Add trigger autoupload from network, type: $netType")
                appScope.launch(Dispatchers.IO) {
                    AutoUploadWorkScheduler.reconcile(Companion.applicationContext)
                }
            }
        }, true)

        // Each source maps to 0 when it does not need the tunnels, and to a count or 1 when it
        // does, and the sum is the busy total. Being in the foreground always adds 1, so the
        // countdown starts only in the background. Example: background, no active transfers or
        // tasks, no audio, sync able to disconnect and no open-file action gives 0, which starts
        // the five-minute timer.
        appScope.launch {
            val db = roomDb
            // Every source counts as busy while it still needs the QUTK tunnels.
            combine(
                db.downloads().activeCountFlow(),
                db.uploads().activeCountFlow(),
                db.autoUploads().activeCountFlow(),
                db.fileTasks().runningTaskCount(),
                isAppInBackGround.map { inBackground -> if (inBackground) 0 else 1 },
                AudioService.isAudioPlaying.map { playing -> if (playing) 1 else 0 },
                SyncFileManager.getInstance(applicationContext).isCanDisconnectQUTKConnection()
                    .map { canDisconnect -> if (canDisconnect) 0 else 1 },
                BaseOpenFileFragment.isAppDoingActionView.map { doing -> if (doing) 1 else 0 }
            ) { busyCounts ->
                busyCounts.sum()
            }.distinctUntilChanged().collectLatest { busyCount ->
                // If nothing needs the tunnels, start the timer to disconnect them. Otherwise cancel the pending job.
                if (busyCount > 0) {
                    stopQutkDisconnectJob()
                } else {
                    DebugLog.log("Will disconnect QUTK in $CHECK_DISCONNECT_QUTK_INTERVAL ms due to tasks released.")
                    startQutkDisconnectJob()
                }
            }
        }

        QnapDeviceIcon.checkUpdate(1)
    }

    /**
     * Stores or removes the internal debug mode flag of the diagnostic log and enables
     * [DebugLog] while recording.
     */
    private fun applyRecordingDebugState(recording: Boolean) {
        // Writes to the shared "qbu_preferences" file; apply happens when the edit block ends.
        applicationContext.getSharedPreferences("qbu_preferences", MODE_PRIVATE)
            .edit {
                if (recording){
                    putBoolean("diagnostic_log_enable_internal_debug_mode", true)
                }else{
                    remove("diagnostic_log_enable_internal_debug_mode")
                }
            }

        // Only turns DebugLog on; turning recording off leaves DebugLog as it is.
        if (recording) {
            DebugLog.setEnable(true)
        }
    }

    /**
     * Restarts the countdown from the full interval each time it is called, by cancelling any
     * previous job first.
     */
    fun startQutkDisconnectJob() {
        qutkConnectionJob?.cancel()
        qutkConnectionJob = appScope.launch(Dispatchers.Main) {
            var remain = CHECK_DISCONNECT_QUTK_INTERVAL
            // The 1-second steps let cancellation stop the wait promptly: 300000 ms takes 300
            // steps.
            while (remain > 0 && isActive) {
                kotlinx.coroutines.delay(1_000L)
                remain -= 1_000L
            }

            // Checked again so a job cancelled at the last step does not close the tunnels.
            if (isActive) {
                DebugLog.log("QutkConnection, start disconnect all")
                CloudAPIController.getInstance().closeAllQutkTunnel()
            }
        }
    }

    /**
     * Cancelling during the countdown means closeAllQutkTunnel is never called for that run.
     */
    fun stopQutkDisconnectJob() {
        DebugLog.log("QutkConnection, stop connection check")

        qutkConnectionJob?.cancel()
        qutkConnectionJob = null
    }

    /**
     * WorkManager reads this when it is first used, and logs at INFO level and above.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .build()
}
