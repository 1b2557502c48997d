/*
 * Abstract storage contract for questionnaire logs, with insert, update, bulk delete, and delete
 * or lookup by name.
 */
package com.zendavel.qfile.repository.questionnaire

abstract class QuestionnaireDao {
    abstract fun insert(log: QuestionnaireLog)

    abstract fun update(log: QuestionnaireLog)

    abstract fun deleteAll()

    abstract fun delete(name: String)

    abstract operator fun get(name: String): QuestionnaireLog?
}
