/*
 * Keeps a per-feature log of usage steps and whether a satisfaction questionnaire has been shown,
 * and answers whether it may be shown now. getLog reads each log from a weak in-memory map, then
 * from the questionnaire table, and otherwise creates and inserts a default log.
 * recordFunctionUsage advances the step count, canShow asks the trigger condition, markPresented
 * locks the log as presented, and resetFunctionUsage deletes it so it starts over. mutex guards
 * the map, and usageMutex serializes the read-then-write updates.
 */
package com.zendavel.qfile.model.questionnaire

import androidx.annotation.StringDef
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.repository.questionnaire.QuestionnaireDao
import com.zendavel.qfile.repository.questionnaire.QuestionnaireLog
import java.util.WeakHashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object QfileQuestionnaires {

    /**
     * Entries can disappear once their key string is no longer strongly reachable. getLog then
     * reloads them from the table.
     */
    internal val questionnaireMap = WeakHashMap<String, QuestionnaireLog>()
    internal val mutex = Mutex()
    /**
     * Always taken before mutex, never the other way round. Two usage calls therefore cannot both
     * read the same step and lose an increment.
     */
    private val usageMutex = Mutex()

    internal val questionnaireTable: QuestionnaireDao get() = QfileApplication.roomDb.questionnaires()

    @Retention(AnnotationRetention.SOURCE)
    @StringDef
    annotation class SurveyFunction

    private fun createInitialFunctionLog(@SurveyFunction name: String): QuestionnaireLog {
        return when (name) {
            // The first argument is one day in milliseconds. The second differs per function: 7,
            // 30 and 5.
            QSYNC_SATISFACTION -> QuestionnaireLog(QSYNC_SATISFACTION, QuestionnaireLog.TriggerCondition.FunctionAccess(24 * 60 * 60 * 1000, 7))
            FILE_BROWSER_SATISFACTION -> QuestionnaireLog(FILE_BROWSER_SATISFACTION, QuestionnaireLog.TriggerCondition.FunctionAccess(24 * 60 * 60 * 1000, 30))
            AUTO_UPLOAD_SATISFACTION -> QuestionnaireLog(AUTO_UPLOAD_SATISFACTION, QuestionnaireLog.TriggerCondition.FunctionAccess(24 * 60 * 60 * 1000, 5))
            else -> throw RuntimeException("This function \"$name\" isn't defined! ")
        }
    }


    private suspend fun getLog(@SurveyFunction name: String) : QuestionnaireLog {
        var log: QuestionnaireLog?

        mutex.withLock {
            log = questionnaireMap[name]
            if (log == null) {

                log = questionnaireTable[name]
                if (log != null) {
                    questionnaireMap[name] = log!!
                }
                if (log == null) {
                    log = createInitialFunctionLog(name)
                    questionnaireTable.insert(log!!)
                    questionnaireMap[name] = log!!
                }
            }
        }

        // This is never null here, because each branch above assigns a log.
        return log!!
    }

    suspend fun recordFunctionUsage(@SurveyFunction name: String) {
        usageMutex.withLock { withContext(Dispatchers.IO) {
            val log = getLog(name)

            // Once presented, usage is no longer counted.
            if (log.isPresented) return@withContext

            when (val condition = log.condition) {
                is QuestionnaireLog.TriggerCondition.FunctionAccess -> {
                    if (condition.canIncreaseStep()) {
                        // For example, step 2 becomes 3 and the trigger time becomes now. The
                        // table is written before the cache.
                        val newCondition = condition.copy(lastTriggeredTimeMs = System.currentTimeMillis(), currentStep = condition.currentStep + 1)
                        questionnaireTable.update( log.copy(condition = newCondition) )

                        mutex.withLock {
                            questionnaireMap[name] = log.copy(condition = newCondition)
                        }
                    }
                }
            }
        } }
    }

    suspend fun resetFunctionUsage(@SurveyFunction name: String, resetIfNotPresented: Boolean = true) {

        withContext(Dispatchers.IO) {

            // With false, the log is deleted even if it was presented. With true, getLog may
            // insert a default log only for this check, and it is then deleted.
            if (resetIfNotPresented) {
                val log = getLog(name)
                if (log.isPresented) return@withContext
            }

            mutex.withLock {
                // The next getLog recreates the initial log, because both stores are now empty.
                questionnaireMap.remove(name)
            }

            questionnaireTable.delete(name)
        }

    }

    /**
     * This only reads, so it skips usageMutex.
     */
    suspend fun canShow(@SurveyFunction name: String): Boolean {
        return withContext(Dispatchers.IO) {
            val log = getLog(name)

            if (log.isPresented) {
                return@withContext false
            }

            when (val condition = log.condition) {
                is QuestionnaireLog.TriggerCondition.FunctionAccess -> condition.canShow()
            }
        }
    }

    suspend fun markPresented(@SurveyFunction name: String) {
        usageMutex.withLock { withContext(Dispatchers.IO) {
            val log = getLog(name)

            if (log.isPresented) {
                return@withContext
            }

            val condition = log.condition

            when (condition) {
                is QuestionnaireLog.TriggerCondition.FunctionAccess -> {
                    // Setting the step to the total and isPresented to true blocks further
                    // counting and makes canShow return false.
                    val newLog = log.copy(condition = condition.copy(currentStep = condition.totalStep), isPresented = true)
                    mutex.withLock {
                        questionnaireMap[name] = newLog
                    }
                    questionnaireTable.update(newLog)
                }
            }
        } }
    }

    // this function is for Java.
    @JvmStatic
    fun resetFunctionUsageJava(@SurveyFunction name: String) {
        // Blocks the calling Java thread until the suspend call finishes.
        runBlocking {
            resetFunctionUsage(name)
        }
    }

    // this function is for Java.
    @JvmStatic
    fun recordFunctionUsageJava(@SurveyFunction name: String) {
        runBlocking {
            recordFunctionUsage(name)
        }
    }

    /**
     * These strings are also the table keys. Renaming one orphans its stored log.
     */
    const val QSYNC_SATISFACTION = "QFile Qsync satisfaction"
    const val FILE_BROWSER_SATISFACTION = "QFile File Browse satisfaction"
    const val AUTO_UPLOAD_SATISFACTION = "QFile AutoUpload satisfaction"
}
