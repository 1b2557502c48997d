/*
 * Builds the labelled environment fields shown with a transfer speed test, plus a snapshot of four
 * upload flags. collect() reads the package info, device build, server, session and connectivity
 * service, and formats each field on its own. The connection field goes from the session through
 * QCL_PrivacyUtil into connectionLabel. Missing values mostly become "unknown" rather than errors.
 * The object holds only constants, so calls need no order.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.zendavel.qfile.common.Settings
import com.zendavel.qnapcloudlinkp2p.CloudAPIController
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.datastruct.QCL_Session
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil
import com.lanmetro.debugtools.DebugLog

/**
 * 收集速度測試的 6 個環境欄位。
 * 只收集，不擋測試
 *
 * 任一欄位收集失敗，它不丟例外，而是填上 "unknown" 讓測試照常繼續
 */
object TransferSpeedEnvironmentCollector {
    /**
     * Not used inside this object; a caller can pass it as noSessionConnection.
     */
    const val CONNECTION_PENDING = "checking..."

    // 欄位取不到時的 fallback 值
    private const val UNKNOWN = "unknown"

    /**
     * connection() drops the host from its label when the host contains this loopback address.
     */
    private const val CLOUD_LINK_HOST = "127.0.0.1"

    /**
     * 從 ctx / server / session 抓出 6 個欄位。
     *
     * @param noSessionConnection [session] 為 `null` 時的 Connection fallback，預設 [UNKNOWN]
     */
    fun collect(
        ctx: Context,
        server: QCL_Server?,
        session: QCL_Session?,
        internalModelName: String,
        noSessionConnection: String = UNKNOWN,
    ): SpeedTestEnvironment {
        // A null server or an empty display name falls back to internalModelName; if that is also
        // empty, the nas field shows "unknown".
        val displayModelName = server?.getDisplayModelName()?.takeIf { it.isNotEmpty() } ?: internalModelName
        return SpeedTestEnvironment(
            appVersion = appVersion(ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName.orEmpty().ifEmpty { UNKNOWN }),
            device = "${Build.MANUFACTURER} ${Build.MODEL} / Android ${Build.VERSION.RELEASE}",
            nas = "${displayModelName.ifEmpty { UNKNOWN }} / FW ${server?.getFWversion().orEmpty().ifEmpty { UNKNOWN }}",
            qutkVersion = qutkVersion(),
            connection = session?.let { connection(it) } ?: noSessionConnection,
            network = networkType(ctx)
        )
    }

    /**
     * 從 [Settings] 取出 4 個上傳旗標，建 [UploadSettingsSnapshot]
     */
    fun uploadSettings(): UploadSettingsSnapshot {
        // useMobileData is the inverse of the Wi-Fi-only setting; the other three flags are copied
        // as they are.
        val settings = Settings()
        return UploadSettingsSnapshot(
            useMobileData = !settings.isWifiOnly,
            generateThumbnail = settings.generateThumbnailWhenUploadPhoto,
            useCreateDateAsModifiedDate = settings.uploadUseCreateDateInsteadOfModifiedDate,
            checkFileIntegrity = settings.isEnableUploadHashCheck
        )
    }

    /**
     * App version 顯示格式 "Qfile Android X.Y.Z (build)"。
     *
     * 版本字串有兩種格式：
     * - "X.Y.Z.build" (至少 3 個點且最後一段全為數字) -> 最後一段放進括號
     * - 其他 -> 原樣
     */
    @VisibleForTesting
    internal fun appVersion(versionName: String): String {
        // dot > 0 skips names with no dot and names whose only dot is the first character.
        val dot = versionName.lastIndexOf('.')
        if (dot > 0) {
            val tail = versionName.substring(dot + 1)
            // Example: "1.2.3.4567" has three dots and an all-digit tail, so it returns "Qfile
            // Android 1.2.3 (4567)". "1.2.3" has only two dots and stays as it is.
            val isTrailingBuildStamp =
                tail.all { it.isDigit() } && versionName.count { it == '.' } >= 3
            if (isTrailingBuildStamp) {
                return "Qfile Android ${versionName.substring(0, dot)} (${versionName.substring(dot + 1)})"
            }
        }
        return "Qfile Android $versionName"
    }

    /**
     * 從 session 組出 "Connection" 欄位。
     *
     * 重用 [QCL_PrivacyUtil.getLogConnectType] 判斷連線類型。未知時下拉到 "unknown"。
     *
     * Host 跟在後面以方便 audit。Host 為空或包含 [CLOUD_LINK_HOST] (CloudLink 的 loopback)
     * 時省略 host
     */
    private fun connection(session: QCL_Session): String {
        // A null host becomes empty, so the IP lookup and the loopback check always get a string.
        val host = session.getServerHost().orEmpty()
        val connectType = QCL_PrivacyUtil.getLogConnectType(
            QCL_PrivacyUtil.getIPConnectType(host),
            session.getMyQNAPcloudLinkConnectType(),
            session.getMyQNAPcloudLinkVersion()
        )
        // A null connect type becomes "", which connectionLabel maps to "unknown".
        val base = connectionLabel(connectType.orEmpty())
        return if (host.isEmpty() || host.contains(CLOUD_LINK_HOST)) base else "$base ($host)"
    }

    /**
     * 把 `getLogConnectType` 回傳的字串正規化成使用者可讀的縮寫；
     * 空字串回 "unknown"，不認得的原樣傳回。
     */
    @VisibleForTesting
    internal fun connectionLabel(analyticsConnectType: String): String = when (analyticsConnectType) {
        "Lan" -> "LAN"
        "Wan" -> "WAN"
        "DDNS" -> "DDNS"
        "myQNAPcloud" -> "DDNS"
        "Cloudlink P2P",
        "V2 Cloudlink P2P" -> "CloudLink P2P"
        "Cloudlink Relay",
        "V2 Cloudlink Relay" -> "CloudLink Relay"
        "Cloudlink Lan",
        "V2 Cloudlink Lan" -> "CloudLink LAN"
        "" -> "unknown"
        else -> analyticsConnectType
    }

    /** 取不到或失敗時回 "unknown"。*/
    private fun qutkVersion(): String = try {
        // A null or empty version falls back to "unknown". A Throwable from getInstance or from
        // the read is logged and also maps to "unknown".
        CloudAPIController.getInstance().qutkVersion?.takeIf { it.isNotEmpty() } ?: UNKNOWN
    } catch (t: Throwable) {
        DebugLog.log("[ANDFLAD0-6868] read QUTK version failed: $t")
        UNKNOWN
    }

    /**
     * 從 [ConnectivityManager] 推斷現在用哪個 network transport
     */
    private fun networkType(ctx: Context): String {
        // A missing service gives "unknown". No capabilities for the active network gives "None",
        // which keeps "no network" apart from an unrecognised transport.
        val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return UNKNOWN
        val caps = cm.getNetworkCapabilities(cm.getActiveNetwork()) ?: return "None"
        return when {
            // The checks run in order, so a network that reports both Wi-Fi and cellular is
            // labelled Wi-Fi.
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
            else -> UNKNOWN
        }
    }
}
