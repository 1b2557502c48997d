@file:JvmName("RemoteIconExtKt")

package com.zendavel.qfile.data.file

/** The icon of a remote device mounted over this protocol. */
fun String.getRemoteDeviceIconByProtocol(): Int = getRemoteDeviceIconByProtocol(this)
