/*
 * Checks that after the app starts under Robolectric, the log printer is installed, Koin provides
 * an ApiClient, and that client round-trips a document through the test server.
 */
package com.m360

import com.m360.android.util.LogcatPrinter
import com.m360.mobile.util.api.ApiClient
import com.m360.mobile.util.log.Logger
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val platform = Platform()

    @Serializable
    data class Doc(val name: String)

    @Test
    fun appStartsKoinAndTheLogAndTalksToThePlatform() {
        assertEquals(LogcatPrinter, Logger.printer)
        val api = GlobalContext.get().get<ApiClient>()
        runBlocking {
            // get returns null only for a 404, so this checks that the server has no such document
            // yet.
            assertNull(api.get<Doc>("/doc"))
            api.put("/doc", Doc("one"))
            assertEquals(Doc("one"), api.get<Doc>("/doc"))
        }
        assertEquals("""{"name":"one"}""", platform.server["/doc"])
    }
}
