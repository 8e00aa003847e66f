/*
 * Holds a program as decoded by kotlinx.serialization, with nested modules, skills, a groups
 * library and open-registration settings; dates and durations stay raw strings and numbers. Keys
 * with defaults may be absent, but _id, author, company, name, startDate and endDate must be
 * present or decoding fails.
 */
package com.m360.android.program.program.data.api.entity

import com.m360.android.program.program.core.entity.ApiGroupsLibrary
import com.m360.android.program.program.core.entity.ApiSkill
import kotlinx.serialization.Serializable

/**
 * Nullable fields decode a missing key to null, while modules, counters and flags fall back to
 * empty, zero or false.
 */
@Serializable
data class ApiProgram(
    val _id: String,
    val description: String? = null,
    val author: String,
    val company: String,
    val name: String,
    val referents: List<String>? = null,
    val modules: List<ApiModule> = emptyList(),
    val media: String? = null,
    val isOpenUser: Boolean = false,
    val isMember: Boolean = false,
    val userLimit: Int? = null,
    val nbOpenUsers: Int = 0,
    val modifiedAt: String? = null,
    val offlinedAt: String? = null,
    val programDuration: Int? = null,
    val programDurationType: String? = null,
    val groups: List<String>? = null,
    val running: Boolean? = null,
    val isOnWaitList: Boolean = false,
    val completed: Boolean = false,
    val startDate: String,
    val endDate: String,
    val skills: List<ApiSkill>? = null,
    val groupsLibrary: ApiGroupsLibrary? = null,
    val isOpenProgram: Boolean? = null,
    val hasAlreadySentARequest: Boolean? = null,
    val openSubscription: ApiOpenRegistrationConstraints? = null,
) {
    /**
     * Its only field is optional, so an empty object decodes to validationRequired null.
     */
    @Serializable
    data class ApiOpenRegistrationConstraints(
        val validationRequired: Boolean? = null,
    )
}
