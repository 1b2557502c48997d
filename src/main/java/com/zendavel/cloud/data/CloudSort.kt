package com.zendavel.cloud.data

/** A sort order the cloud API understands: the field it sorts on and its direction. */
sealed class CloudSort(val field: String, private var asc: Boolean) {
    fun isAsc(): Boolean = asc

    fun setAsc(asc: Boolean) {
        this.asc = asc
    }

    /** The API's form, e.g. "name" or "-name" for descending. */
    fun toQuery(): String = if (asc) field else "-$field"

    /** The form kept in the settings, e.g. "Name:asc"; read back by [parseReferenceStr]. */
    fun toPreferenceStr(): String = javaClass.simpleName + ":" + if (asc) "asc" else "desc"

    class Name(asc: Boolean = true) : CloudSort("name", asc)
    class Kind(asc: Boolean = true) : CloudSort("kind", asc)
    class ParentId(asc: Boolean = true) : CloudSort("parent_id", asc)
    class ClientModifiedTime(asc: Boolean = true) : CloudSort("client_modified_time", asc)
    class CreateAt(asc: Boolean = true) : CloudSort("created_at", asc)
    class SpaceName(asc: Boolean = true) : CloudSort("name", asc)
    class Region(asc: Boolean = true) : CloudSort("region", asc)
    class Usage(asc: Boolean = true) : CloudSort("usage", asc)

    companion object {
        /** Reads a [toPreferenceStr] value; a missing or unknown one gives Name ascending. */
        fun parseReferenceStr(value: String?): CloudSort {
            val asc = value?.substringAfter(':', "asc") != "desc"
            return when (value?.substringBefore(':')) {
                "Kind" -> Kind(asc)
                "ParentId" -> ParentId(asc)
                "ClientModifiedTime" -> ClientModifiedTime(asc)
                "CreateAt" -> CreateAt(asc)
                "SpaceName" -> SpaceName(asc)
                "Region" -> Region(asc)
                "Usage" -> Usage(asc)
                "Name" -> Name(asc)
                else -> Name()
            }
        }
    }
}
