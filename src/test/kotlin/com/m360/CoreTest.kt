/*
 * Plain unit tests, without Robolectric, for small core helpers: the PBKDF2 hash, the soft cache,
 * the enum mapper, the freshness checks, the program status key and the decoding of the program
 * API entity. Each test pins down exact outputs, including the null and rejection cases.
 */
package com.m360

import com.m360.android.login.core.model.Hash
import com.m360.android.program.program.data.api.entity.ApiProgram
import com.m360.android.program.program.data.realm.entity.RealmProgramStatus
import com.m360.android.program.utils.Freshness
import com.m360.android.program.utils.cache.SoftCache
import com.m360.android.program.utils.isFreshEnough
import com.m360.android.program.utils.realm.RealmEnumMapper
import com.m360.android.program.utils.toFreshness
import com.m360.mobile.util.log.Logger
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreTest {

    @Test
    fun hashIsPbkdf2WithSha512InLowercaseHex() {
        // The JDK's own PBKDF2 with HMAC-SHA512 gives the reference bytes; the hash must equal
        // them written as two lowercase hex digits per byte.
        val jdk = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512")
            .generateSecret(PBEKeySpec("pässword".toCharArray(), "salt".toByteArray(), 1000, 512)).encoded
        val hash = Hash.pbkdfWithSHA512("pässword", "salt", 1000, 512)
        assertEquals(jdk.joinToString("") { "%02x".format(it) }, hash)
        // A 512-bit key is 64 bytes, hence 128 hex characters.
        assertEquals(128, hash.length)
    }

    @Test
    fun softCacheGivesBackValuesAndPreviousValues() {
        val cache = SoftCache<String, String>()
        // put returns the value it replaced: null on the first write, then the earlier value.
        assertNull(cache.put("a", "1"))
        assertEquals("1", cache.put("a", "2"))
        assertEquals("2", cache["a"])
        assertNull(cache["b"])
        cache.clear()
        assertNull(cache["a"])
    }

    @Test
    fun enumMapperRoundTripsAndRejectsUnknownNames() {
        assertEquals("WARN", RealmEnumMapper.enumToString(Logger.Level.WARN))
        assertEquals(Logger.Level.WARN, RealmEnumMapper.stringToEnum("WARN", Logger.Level::class.java))
        assertNull(RealmEnumMapper.stringToEnum(null, Logger.Level::class.java))
        assertNull(RealmEnumMapper.enumToString<Logger.Level>(null))
        // An unknown name must throw IllegalArgumentException rather than map to null; only a null
        // input maps to null.
        runCatching { RealmEnumMapper.stringToEnum("LOUD", Logger.Level::class.java) }
            .onSuccess { throw AssertionError("unknown name accepted") }
            .onFailure { assertTrue(it is IllegalArgumentException) }
    }

    @Test
    fun freshnessBounds() {
        // DEFAULT freshness accepts data that is 4 minutes old and rejects data that is 6 minutes
        // old, so its limit lies between the two; ANY accepts even the epoch, and NOW rejects data
        // that is 1 ms old.
        assertTrue(DateTime.now().minusMinutes(4).isFreshEnough(Freshness.DEFAULT))
        assertFalse(DateTime.now().minusMinutes(6).isFreshEnough(Freshness.DEFAULT))
        assertTrue(DateTime(0).isFreshEnough(Freshness.ANY))
        assertFalse(DateTime.now().minusMillis(1).isFreshEnough(Freshness.NOW))
        // true maps to NOW and false maps to DEFAULT.
        assertEquals(Freshness.NOW, true.toFreshness())
        assertEquals(Freshness.DEFAULT, false.toFreshness())
    }

    @Test
    fun programStatusKeyIsProgramThenUser() {
        val status = RealmProgramStatus(currentModule = 2)
        // Reading the key before setId throws, so the key is usable only once both ids are set.
        assertTrue(runCatching { status.primaryKey }.exceptionOrNull() is UninitializedPropertyAccessException)
        status.setId("p1", "u2")
        // The key is the program id followed directly by the user id, with no separator: p1 and u2
        // give p1u2.
        assertEquals("p1u2", status.primaryKey)
        assertEquals("p1" to "u2", status.programId to status.userId)
        assertEquals(RealmProgramStatus.createPrimaryKey("p1", "u2"), status.primaryKey)
    }

    @Test
    fun apiProgramDecodesWithAndWithoutOptionalKeys() {
        // The six required keys; every test document below is built from this string.
        val required = """"_id":"p1","author":"a","company":"c","name":"Program","startDate":"2026-01-01","endDate":"2026-02-01""""
        val minimal = Json.decodeFromString<ApiProgram>("{$required}")
        // Absent optional keys decode to an empty module list, a null subscription and isMember
        // set to false.
        assertEquals(emptyList<Any>(), minimal.modules)
        assertNull(minimal.openSubscription)
        assertFalse(minimal.isMember)
        val full = Json.decodeFromString<ApiProgram>(
            """{$required,"modules":[{"_id":"m1"}],"skills":[{"_id":"s1"}],"groupsLibrary":{"_id":"g1"},
                "isMember":true,"openSubscription":{}}""",
        )
        assertEquals("m1", full.modules.single()._id)
        assertEquals("s1", full.skills!!.single()._id)
        assertEquals("g1", full.groupsLibrary!!._id)
        assertTrue(full.isMember)
        assertNull(full.openSubscription!!.validationRequired)
        // Removing the required name key must make decoding fail.
        assertTrue(runCatching { Json.decodeFromString<ApiProgram>("{${required.replace(""""name":"Program",""", "")}}") }
            .exceptionOrNull() is SerializationException)
    }
}
