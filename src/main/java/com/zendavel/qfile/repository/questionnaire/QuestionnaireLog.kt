/*
 * Stores one named questionnaire record whose trigger condition is serialized as polymorphic JSON
 * that carries Jackson type names. FunctionAccess tracks steps that are spaced by a minimum
 * interval, and TypeConverter turns conditions to and from strings.
 */
package com.zendavel.qfile.repository.questionnaire

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.module.kotlin.readValue
import com.zendavel.qfile.common.JacksonUtil

data class QuestionnaireLog(
    val name: String,

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
    val condition: TriggerCondition,

    val isPresented: Boolean = false,
) {
    companion object {
        const val TABLE_NAME = "Qfile_Questionnaire_Log"
    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
    sealed class TriggerCondition {
        data class FunctionAccess(
            val accumulateStepMs: Long,
            val totalStep: Int,
            val lastTriggeredTimeMs: Long = 0,
            val currentStep: Int = 0,
        ): TriggerCondition() {
            // Never triggered before, or the step interval has passed and steps remain.
            fun canIncreaseStep(currentTimeMs: Long = System.currentTimeMillis()): Boolean {
                if (lastTriggeredTimeMs > 0) {
                    // The comparison is strict: with last 1000 and step 500, the result is false
                    // at 1500 and true at 1501, provided currentStep < totalStep.
                    return currentTimeMs > lastTriggeredTimeMs + accumulateStepMs && currentStep < totalStep
                }
                // A zero or negative timestamp returns true even when currentStep has already
                // reached totalStep.
                return true
            }

            /**
             * True once currentStep reaches totalStep: totalStep 3 with currentStep 3 gives 0 < 1.
             * A totalStep of 0 is true from the start.
             */
            fun canShow(): Boolean = totalStep - currentStep < 1
        }

        companion object {
            class TypeConverter {
                /**
                 * A null condition yields null instead of the JSON text "null".
                 */
                fun infoToJson(taskInfo: TriggerCondition?): String? =
                    taskInfo?.let { JacksonUtil.getJsonMapper().writeValueAsString(it) }

                fun jsonToTaskInfo(jsonString: String?): TriggerCondition? =
                    when {
                        // Null or empty input returns null without calling the parser.
                        jsonString.isNullOrEmpty() -> null
                        else -> JacksonUtil.getJsonMapper().readValue<TriggerCondition>(jsonString)
                    }
            }
        }
    }
}
