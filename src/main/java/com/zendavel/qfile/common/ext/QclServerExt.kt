/*
 * Extension helpers around QCL_Server. They build a display label for the NAS root and load device
 * icons through Glide. They expose the "1"/"0" string flags as Booleans, pick ports with
 * fallbacks, clear auth and login state, convert a CloudDeviceInfo into a server and check
 * firmware-based features. Port lookups chain from user input to the stored internal or external
 * port, then to the parsed system port and finally to Connections.getDefaultPort, taking the first
 * positive value. The four showByGlide overloads differ only in the Glide scope they bind to, and
 * each ends in showDeviceIcon.
 */
package com.zendavel.qfile.common.ext

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zendavel.deviceicon.QnapDeviceIcon
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.isValidFW
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.model.session.Connections
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.image.GlideRequests
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo
import com.zendavel.cerificate.CertificateHelper
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_QNAPCommonResource
import com.zendavel.qfile.ui.image.svg.DeviceIconModelNameWrapper

/**
 * Uses the logged-in server when serverId is null or empty, otherwise the server with that id; a
 * missing server or a blank name falls back to my_nas, else the name is formatted into
 * nas_with_name.
 */
fun nasRootDisplayLabel(ctx: Context, serverId: String?): String {
    val server = if (serverId.isNullOrEmpty()) ServerConnectionManager.getLoginServer() else ServerConnectionManager.getServer(serverId)
    val serverName = server?.getName()?.takeIf { it.isNotBlank() }
    return serverName?.let {  ctx.getString(R.string.nas_with_name, it) } ?: ctx.getString(R.string.my_nas)
}

/**
 * The Glide load model pairs the display model name with the current icon style color string.
 */
fun QCL_Server.toIcon(): DeviceIconModelNameWrapper {
    return DeviceIconModelNameWrapper(displayModelName, QnapDeviceIcon.getCurrentStyleColorString())
}

fun QCL_Server.showByGlide(ctx: Context, img: ImageView) {
    GlideApp.with(ctx).showDeviceIcon(toIcon(), img)
}

fun QCL_Server.showByGlide(ctx: Activity, img: ImageView) {
    GlideApp.with(ctx).showDeviceIcon(toIcon(), img)
}

fun QCL_Server.showByGlide(ctx: Fragment, img: ImageView) {
    GlideApp.with(ctx).showDeviceIcon(toIcon(), img)
}

fun QCL_Server.showByGlide(ctx: View, img: ImageView) {
    GlideApp.with(ctx).showDeviceIcon(toIcon(), img)
}

/**
 * Decodes the icon as a BitmapDrawable with no disk cache and no downsampling, shows ic_nas_0b_t1
 * on error and cross-fades on success; the cast fits the drawable cross-fade options to the
 * BitmapDrawable request type, hence the suppression.
 */
fun GlideRequests.showDeviceIcon (icon: DeviceIconModelNameWrapper, img: ImageView) {
    @Suppress("UNCHECKED_CAST")
    this
        .`as`(BitmapDrawable::class.java)
        .load(icon)
        .error(R.drawable.ic_nas_0b_t1)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .downsample(DownsampleStrategy.NONE)
        .transition(DrawableTransitionOptions.withCrossFade() as TransitionOptions<*, in BitmapDrawable>)
        .into(img)
}

/**
 * Only "1" reads as true; any other value, including empty, reads as false, and setting writes "1"
 * or "0".
 */
var QCL_Server.isSecureLogin: Boolean
    get() = ssl == "1"
    set(isSSl) {
        this.ssl = if (isSSl) {
            "1"
        } else {
            "0"
        }
    }

fun QCL_Server.internalPort(ssl: Boolean): Int =
    if (ssl) {
        internalHttpsPort
    } else {
        internalHttpPort
    }


fun QCL_Server.externalPort(ssl: Boolean): Int =
    if (ssl) {
        externalHttpsPort
    } else {
        externalHttpPort
    }


/**
 * Same "1"/"0" mapping over doRememberPassword, written through setRememberPassword.
 */
var QCL_Server.isRememberPassword: Boolean
    get() = doRememberPassword == "1"
    set(rememberPassword) {
        setRememberPassword(if (rememberPassword) {
            "1"
        } else {
            "0"
        })
    }

/**
 * Parses the SSL or plain system port string; a non-numeric value such as "abc" falls back to
 * Connections.getDefaultPort for that mode, while a null string throws through !!.
 */
fun QCL_Server.systemPort(ssl: Boolean) : Int {
    return if (ssl) {
        systemSSLPort
    } else {
        systemPort
    }!!.toIntOrNull() ?: Connections.getDefaultPort(ssl)
}

/**
 * Takes the stored internal port if positive, else the system port if positive, else the default;
 * for example internalHttpsPort 0 with systemSSLPort "443" gives 443.
 */
fun QCL_Server.getInternalPortDefaultValue(ssl: Boolean) = if (internalPort(ssl) > 0) {
    internalPort(ssl)
} else if (systemPort(ssl) > 0) {
    systemPort(ssl)
} else {
    Connections.getDefaultPort(ssl)
}

/**
 * Same order as the internal variant, using the external port fields.
 */
fun QCL_Server.getExternalPortDefaultValue(ssl: Boolean) = if (externalPort(ssl) > 0) {
    externalPort(ssl)
} else if (systemPort(ssl) > 0) {
    systemPort(ssl)
} else {
    Connections.getDefaultPort(ssl)
}

/**
 * A user-typed port wins when it parses to a positive number; empty, non-numeric or zero input
 * falls through to the stored-port chain.
 */
fun QCL_Server.getUserInputInternalPortDefaultValue(ssl: Boolean): Int {
    val internalPort = userInputInternalPort.toIntOrNull() ?: -1

    return if (internalPort > 0) {
        internalPort
    } else {
        getInternalPortDefaultValue(ssl)
    }
}

/**
 * Same rule applied to the user-entered external port.
 */
fun QCL_Server.getUserInputExternalPortDefaultValue(ssl: Boolean): Int {
    val internalPort = userInputExternalPort.toIntOrNull() ?: -1

    return if (internalPort > 0) {
        internalPort
    } else {
        getExternalPortDefaultValue(ssl)
    }
}

/**
 * Unlike systemPort(ssl), each of these reads a fixed mode and uses toIntOrNull with no null check
 * on the string.
 */
val QCL_Server.systemHttpPort: Int
    get() = (systemPort.toIntOrNull() ?: Connections.getDefaultPort(false))

val QCL_Server.systemHttpsPort: Int
    get() = (systemSSLPort.toIntOrNull() ?: Connections.getDefaultPort(true))

/**
 * Clears the token, OAuth data and last-connection data, but leaves addresses and device identity
 * in place, unlike resetLoginInfo.
 */
fun QCL_Server.resetAuthInfo() {
    qtoken = ""
    resetOauthInfo()
    resetLastConnectionInfo()
}

/**
 * Wipes addresses, login priority, device identity, QID data and this server's stored certificate;
 * the system ports go back to the library's SSL-off and SSL-on constants.
 */
fun QCL_Server.resetLoginInfo() {
    cleanLoginRelatedList()
    clearAllConnectionAdressInfo()

    isRememberLoginFirstPriority = false
    loginFirstPriority = 0
    loginFirstPriorityAddress = ""
    systemPort = QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF
    systemSSLPort = QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON
    resetOauthInfo()
    CertificateHelper.removeCertification(uniqueID, QfileApplication.getApplicationContext())
    setMAC0("")
    cuid = ""
    modelName = ""
    deviceName = ""
    fWversoin = ""
    internalModelName = ""
    displayModelName = ""
    setIsQGenie(false)
    isSameNasConfirmSuccess = false
    isTVRemoteServer = false

    resetQIDInfo()
}

/**
 * True only for host type 0x20, the same value that isQneNas and getFileItemSourceType check.
 */
val QCL_Server.isQne: Boolean
    get() = hostType == 0x00000020L

/**
 * Builds a new server in which the device name becomes the host, the cloud address is added as a
 * DDNS entry and remember-password is set to "1".
 */
fun CloudDeviceInfo.toServer(): QCL_Server {
    val server = QCL_Server()
    // The display name falls back to the device name when hostName is empty.
    server.name = hostName.ifEmpty { deviceName }
    server.host = deviceName
    server.modelName = modelName
    server.displayModelName = displayModelName

    server.setMAC0(mac0)
    server.deviceName = deviceName
    server.addDdns(myQNAPcloudAddress)
    server.qid = qid

    server.cloudDeviceBelongType = belongType
    server.setRememberPassword("1")
    server.setDeviceId(deviceId)
    // The cluster id is copied only when it is non-empty.
    if (clusterUid.isNotEmpty()) {
        server.cuid = clusterUid
    }

    server.hostType = (deviceType).toLong()

    if (firmwareVersion.isNotEmpty()) {
        server.fWversoin = firmwareVersion
    }

    if (firmwareNumber.isNotEmpty()) {
        server.firmwareNumber = firmwareNumber
    }

    server.internalHttpPort = internalPort
    server.internalHttpsPort = internalSslPort
    server.externalHttpPort = externalPort
    server.externalHttpsPort = externalSslPort

    // Joins the LAN IPv4 addresses with ";" and no trailing separator, so [a, b] gives "a;b" and
    // an empty list gives "".
    server.localIPstring = buildString {
        for (i in lanIpV4List.indices) {
            append(if (i == lanIpV4List.size - 1) lanIpV4List[i] else lanIpV4List[i] + ";")
        }
    }


    // Each assignment overwrites the previous one, so externalIP ends up with the last WAN address
    // and is left unchanged when the list is empty.
    for (wansIpV4Address: String in wanIpV4List) {
        server.externalIP = wansIpV4Address
    }

    server.fWversoin = firmwareVersion
    server.firmwareNumber = firmwareNumber

    if (isQidLoginEnabled) {
        // QID login capability
        server.addLoginCapability(2)
    }
    return server
}

/**
 * Determine connection source by server host type.
 * @return [Source.Remote]
 */
fun QCL_Server.getFileItemSourceType(): Source {
    // Host type 0x20 yields a QNE source and any other type a QTS source, both carrying fWversion.
    return if (hostType == 0x00000020L) {
        Source.Remote.QNE(fWversion)
    } else {
        Source.Remote.QTS(fWversion)
    }
}

/**
 * The prefix check ignores case, so "ES1640" and "es1640" both match.
 */
fun QCL_Server.isEsNas(): Boolean {
    return this.internalModelName.startsWith("es", true)
}

fun QCL_Server.isQneNas(): Boolean {
    return hostType == 32L
}

/**
 * check if Nas supports rename
 * @return [Boolean]
 */
fun QCL_Server.supportRename(): Boolean {
    // QNE is checked first, so a QNE host supports rename even if its internal model name starts
    // with "es"; other non-ES hosts depend on isValidFW with "4.3.0".
    if (isQneNas()) return true
    if (isEsNas() ) return false
    return fWversion.isValidFW("4.3.0")
}

fun QCL_Server.isSupportQsirch(): Boolean {
    // QNE and ES hosts never report Qsirch support; all other hosts depend on isValidFW with
    // "4.3.6".
    if (isQneNas() || isEsNas()) return false
    return fWversion.isValidFW("4.3.6")
}
