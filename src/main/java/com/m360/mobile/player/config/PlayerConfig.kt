package com.m360.mobile.player.config

import com.m360.mobile.util.api.ApiClient
import com.m360.mobile.util.log.log
import java.io.IOException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

data class ConfigKey(val name: String, val default: Boolean)

object PlayerConfig {
    /** Whether a question's page shows its correction itself once it is answered. */
    val isPageDisplayEnabled = ConfigKey("isPageDisplayEnabled", false)
}

/** The app's configuration from the platform: a JSON object of values by name. */
class ConfigRepository(private val api: ApiClient) {
    suspend fun getConfigValue(key: ConfigKey): Boolean = try {
        api.get<JsonObject>("/config")?.get(key.name)?.jsonPrimitive?.booleanOrNull
    } catch (e: IOException) {
        log(e)
        null
    } ?: key.default
}
