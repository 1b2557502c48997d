/*
 * Models the search service's status reply as read by Jackson: a licence state, a numeric health
 * value and an indexing state. Each enum maps to its lowercase wire string through value. Its
 * first constant is marked as the fallback for unknown strings when the mapper enables Jackson's
 * unknown-enum default.
 */
package com.zendavel.qfile.data.qsirch

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.annotation.JsonValue

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
class QsirchStatus(
    @JsonProperty("license_status")
    val licenseStatus: LicenseStatus,
    val health: Int,
    val status: Status,
) {

    /**
     * Only the exact string "valid" yields Valid; anything else can at most fall back to Invalid.
     */
    enum class LicenseStatus(@get:JsonValue val value: String) {
        @JsonEnumDefaultValue Invalid(value = "invalid"),
        Valid(value = "valid");
    }

    enum class Status(@get:JsonValue val value: String) {
        @JsonEnumDefaultValue Initializing(value = "initializing"),
        Indexing(value = "indexing"),
        Ready(value = "ready"),
        Paused(value = "paused"),
        Error(value = "error"),
        Busy(value = "busy"),
        /**
         * The wire string has no separator, unlike the constant name.
         */
        NoExtractor(value = "noextractor"),
        Pressure(value = "pressure"),
        Disable(value = "disable"),
        Unstable(value = "unstable");
    }
}
