/*
 * Sends JSON requests to the platform on the IO dispatcher and turns each response into a
 * document, null or an IOException. The inline get, put and post encode or decode with the
 * serializer of their reified type and all go through request. request joins the base URL with the
 * path, writes any body and maps the status code. decode wraps parse errors, so callers need to
 * catch only IOException.
 */
package com.m360.mobile.util.api

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * The platform's API: JSON documents at paths under the base URL that [baseUrl] reads from the
 * settings. Failures throw IOException.
 */
class ApiClient(private val baseUrl: () -> String) {

    val json = Json { ignoreUnknownKeys = true }

    /** The document at [path], or null when the platform has none. */
    suspend inline fun <reified T> get(path: String): T? =
        request("GET", path, null)?.let { decode(serializer<T>(), it) }

    suspend inline fun <reified T> put(path: String, value: T) {
        request("PUT", path, json.encodeToString(serializer<T>(), value))
    }

    suspend inline fun <reified T> post(path: String, value: T) {
        request("POST", path, json.encodeToString(serializer<T>(), value))
    }

    fun <T> decode(deserializer: DeserializationStrategy<T>, text: String): T = try {
        json.decodeFromString(deserializer, text)
    } catch (e: SerializationException) {
        throw IOException(e)
    }

    suspend fun request(method: String, path: String, body: String?): String? = withContext(Dispatchers.IO) {
        // Trailing slashes are cut from the base, so a base ending in '/' joined with '/doc' gives
        // a single slash.
        val connection = URL(baseUrl().trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // A 404 maps to null, any 2xx code to the body text, and every other code throws.
            when (val code = connection.responseCode) {
                HttpURLConnection.HTTP_NOT_FOUND -> null
                in 200..299 -> connection.inputStream.use { it.readBytes().decodeToString() }
                else -> throw IOException("$method $path: HTTP $code")
            }
        } finally {
            connection.disconnect()
        }
    }
}
