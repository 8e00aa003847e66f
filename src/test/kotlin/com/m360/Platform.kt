package com.m360

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.m360.stubs.server.PlatformServer
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in platform server, points the app's setting at it, and stops Koin after the test. */
class Platform : ExternalResource() {

    lateinit var server: PlatformServer

    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        server = PlatformServer()
        context.getSharedPreferences("platform", Context.MODE_PRIVATE).edit().putString("url", server.url).commit()
    }

    override fun after() {
        stopKoin()
        server.close()
    }

    operator fun set(path: String, json: String) {
        server[path] = json
    }
}

/** Runs the main looper until [condition] holds, while the app's requests to the server come back. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
