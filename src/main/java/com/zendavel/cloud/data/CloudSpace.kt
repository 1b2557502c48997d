package com.zendavel.cloud.data

import android.content.Context
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize
import java.util.Date
import java.util.Locale

/** A storage space of a QID account: its region, quota and the plans (sources) that fund it. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CloudSpace(
    val qid: String = "",
    val id: String = "",
    val name: String = "",
    val region: String = "",
    val quota: Quota = Quota(),
    val sources: List<Source> = emptyList(),
    val createdAt: Date = Date(0)
) : Parcelable {
    /** The region code (a country code such as "US") as a country name in the user's language. */
    fun getReadableRegion(context: Context): String {
        if (region.isEmpty()) return ""
        val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
        return Locale("", region).getDisplayCountry(locale).ifEmpty { region }
    }

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Quota(val used: Long = 0L, val total: Long = 0L) : Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Source(
        val type: Type = Type.Free,
        val gracePeriodStatus: GracePeriodStatus = GracePeriodStatus.None,
        val validUntil: Date? = null,
        val expiresAt: Date? = null
    ) : Parcelable {
        enum class Type { Free, Paid }

        /** How close a plan is to lapsing; a higher level is worse. */
        enum class GracePeriodStatus {
            None, InGracePeriod, GraceExpired;

            fun level(): Int = ordinal
        }
    }
}
