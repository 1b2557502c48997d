package com.lanmetro.base.uiv2.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One way to reach a NAS: the connection type code and the address it uses. */
@Parcelize
data class ConnectMethod(val connectType: Int, val address: String) : Parcelable
