/*
 * Models which remote endpoint a session belongs to: none, a NAS or a cloud account. It converts
 * that choice to and from JSON. toJson wraps the subclass's own JSON in a name/JSON pair. fromJson
 * reverses this and falls back to None on any failure or unknown name.
 */
package com.zendavel.qfile.model.session

import com.fasterxml.jackson.module.kotlin.readValue
import com.lanmetro.common.library.util.QCL_JacksonUtil
import com.lanmetro.debugtools.DebugLog

sealed class RemoteSession {
    object None : RemoteSession()

    data class Nas(val serverId: String, val cuid: String) : RemoteSession()

    data class Cloud(val qid: String) : RemoteSession()

    companion object {
        // Serialized as a pair of the subclass name and the subclass JSON
        fun toJson(session: RemoteSession): String {
            // simpleName gives the bare class name, such as "Nas", which fromJson matches, so
            // renaming a subclass stops earlier strings from matching.
            val typeQualifiedName = session::class.simpleName
            val sessionJson = QCL_JacksonUtil.getJsonMapper().writeValueAsString(session)
            val typedSession = Pair(typeQualifiedName, sessionJson)
            // The inner JSON is a plain string, so the outer JSON escapes it rather than nesting
            // an object.
            return QCL_JacksonUtil.getJsonMapper().writeValueAsString(typedSession)
        }

        fun fromJson(jsonString: String): RemoteSession {
            try {
                val session = QCL_JacksonUtil.getJsonMapper().readValue<Pair<String, String>>(jsonString)
                // An unrecognized name falls out of the when to the None return below.
                when (session.first) {
                    None::class.simpleName -> return None
                    Nas::class.simpleName -> return QCL_JacksonUtil.getJsonMapper().readValue<Nas>(
                        session.second
                    )

                    Cloud::class.simpleName -> return QCL_JacksonUtil.getJsonMapper().readValue<Cloud>(
                        session.second
                    )
                }
            } catch (e: Exception) {
                DebugLog.log(e)
            }
            // This line is reached on parse errors, which are logged, and on unknown type names.
            return None
        }
    }
}
