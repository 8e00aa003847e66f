/*
 * A serializable API record of a module that holds only its _id.
 */
package com.m360.android.program.program.data.api.entity

import kotlinx.serialization.Serializable

@Serializable
data class ApiModule(val _id: String)
