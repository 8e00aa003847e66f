/*
 * Realm record of one user's progress in one program: current attempt, module index, correction
 * and completion flags, online attempts and sync time. Identity comes only from setId, which must
 * run before the object is saved or read, since the lateinit id fields throw if read unset.
 */
package com.m360.android.program.program.data.realm.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

internal open class RealmProgramStatus(
    currentAttemptId: String? = null,
    currentModule: Int = 0,
    isWaitingCorrection: Boolean = false,
    isCompleted: Boolean = false,
    onlineAttempts: RealmList<RealmUserAttempt> = RealmList(),
    syncedAt: Long = 0L
) : RealmObject() {

    // Fields
    var currentAttemptId: String? = currentAttemptId
    var currentModule: Int = currentModule
    var isWaitingCorrection: Boolean = isWaitingCorrection
    var isCompleted: Boolean = isCompleted
    var onlineAttempts: RealmList<RealmUserAttempt> = onlineAttempts
    var syncedAt: Long = syncedAt

    // Primary Key
    @PrimaryKey
    lateinit var primaryKey: String
    lateinit var programId: String
    lateinit var userId: String

    companion object {
        /**
         * The program id is followed directly by the user id, so "p1" and "u2" give "p1u2".
         */
        fun createPrimaryKey(programId: String, userId: String): String = "$programId$userId"

        /**
         * These strings match the property names below, so queries can name the fields.
         */
        const val PRIMARY_KEY = "primaryKey"
        const val PROGRAM_ID = "programId"
    }

    /**
     * Sets all three identity fields together so the primary key always agrees with programId and
     * userId.
     */
    fun setId(programId: String, userId: String) {
        this.primaryKey = createPrimaryKey(programId, userId)
        this.programId = programId
        this.userId = userId

    }
}
