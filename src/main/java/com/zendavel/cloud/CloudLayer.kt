package com.zendavel.cloud

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.type.TypeFactory
import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.CloudSpace
import com.lanmetro.common.library.util.QCL_JacksonUtil

/**
 * A wrapper class for handling paginated cloud data without directly dealing with the
 * original [MutableList] parameter. Elements are only added while the end has not been reached.
 *
 * @param cursor Pointer to the current position in the paginated data.
 * @param isEndReached Indicates if the end of the data has been reached.
 * @param data The list of cloud object data.
 */
open class CloudLayer<T>(val cursor: String = "", val isEndReached: Boolean = false, val data: MutableList<T> = mutableListOf()): MutableList<T> by data {
    companion object {
        /**
         * Convert a [CloudLayer] object to a JSON string.
         *
         * @param data The [CloudLayer] object to convert.
         * @param T The type of data in the [CloudLayer] object.
         *
         */
        fun <T> toJsonString(data: CloudLayer<T>): String {
            // Written as a Triple of (cursor, isEndReached, data). The two layer readers below
            // parse this same Triple shape.
            return QCL_JacksonUtil.getJsonMapper().writeValueAsString(data.run { Triple(cursor, isEndReached, this.data) })
        }

        /**
         * Convert a JSON string to a [CloudLayer] object containing a list of [CloudObject] data.
         */
        @Throws(JsonProcessingException::class)
        fun toCloudObjectLayer(stringData: String): CloudLayer<CloudObject> {
            // The concrete element type in readValue lets Jackson build CloudObject instances for
            // the list.
            return with (QCL_JacksonUtil.getJsonMapper().readValue<Triple<String, Boolean, MutableList<CloudObject>>>(stringData)) {
                CloudLayer(first, second, third)
            }
        }

        /**
         * Convert a JSON string to a [CloudLayer] object containing a list of [CloudSpace] data.
         */
        fun toCloudSpaceLayer(stringData: String): CloudLayer<CloudSpace> {
            // Parse failures surface as Jackson exceptions here too, even without @Throws.
            return with (QCL_JacksonUtil.getJsonMapper().readValue<Triple<String, Boolean, MutableList<CloudSpace>>>(stringData)) {
               CloudLayer(first, second, third)
            }
        }

        /**
         * Convert a JSON string to a [CloudLayer] object with customizable cursor and end status.
         *
         * This method allows you to convert a JSON string into a [CloudLayer] object with the cursor
         * and end status extracted from the JSON itself.
         *
         * @param T The type of data in the [CloudLayer] object.
         * @param stringData The JSON string to parse.
         * @return A [CloudLayer] object with type [T].
         */
        @Throws(JsonProcessingException::class)
        fun <T> toData(stringData: String): CloudLayer<T> {
            TypeFactory.defaultInstance()
            val cloud = QCL_JacksonUtil.getJsonMapper().readValue<CloudLayer<T>>(stringData)
            // This parses the CloudLayer shape directly, not the Triple form that toJsonString
            // writes.
            return QCL_JacksonUtil.getJsonMapper().readValue<CloudLayer<T>>(stringData)
        }
    }

    /**
     * isEndReached is fixed at construction. Once true, adds are dropped and return false.
     */
    override fun add(element: T): Boolean {
        return if (!isEndReached) data.add(element) else false
    }

    /**
     * When the end is reached, this is a silent no-op rather than an exception.
     */
    override fun add(index: Int, element: T) {
        if (!isEndReached) {
            data.add(index, element)
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        return if (!isEndReached) data.addAll(elements) else false
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        return if (!isEndReached) data.addAll(index, elements) else false
    }

    /**
     * Removal is allowed whether or not the end has been reached.
     */
    override fun removeAt(index: Int): T {
        return data.removeAt(index)
    }

    override val size: Int
        get() = data.size

    /**
     * Shows only the elements, not the cursor or the end flag.
     */
    override fun toString(): String {
        return data.toString()
    }

}
