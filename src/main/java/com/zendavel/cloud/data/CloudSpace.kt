package com.zendavel.cloud.data

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize
import java.util.Date

/** A storage space of a QID account: its region, quota and the plans (sources) that fund it. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CloudSpace(
    val id: String = "",
    val name: String = "",
    val region: String = "",
    val quota: Quota = Quota(),
    val sources: List<Source> = emptyList(),
    val createdAt: Date = Date(0)
) : Parcelable {
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Quota(val used: Long = 0L, val total: Long = 0L) : Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Source(
        val type: Type = Type.Free,
        val gracePeriodStatus: GracePeriodStatus = GracePeriodStatus.None,
        val validUntil: Date? = null
    ) : Parcelable {
        enum class Type { Free, Paid }

        /** How close a plan is to lapsing; a higher level is worse. */
        enum class GracePeriodStatus {
            None, InGracePeriod, GraceExpired;

            fun level(): Int = ordinal
        }
    }
}
