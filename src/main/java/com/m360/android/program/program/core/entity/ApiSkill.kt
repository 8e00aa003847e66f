/*
 * Serializable API records for a skill and a groups library, each holding only an _id.
 */
package com.m360.android.program.program.core.entity

import kotlinx.serialization.Serializable

@Serializable
data class ApiSkill(val _id: String)

@Serializable
data class ApiGroupsLibrary(val _id: String)
