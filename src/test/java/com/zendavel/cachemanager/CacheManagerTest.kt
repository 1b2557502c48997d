/*
 * Tests CacheManager over a Room database kept in memory and built fresh for each test. newManager
 * registers a serializer that joins a string list with newlines and a deserializer that splits it
 * again, so any manager can store List<String>; a second manager on the same table reads from
 * storage rather than memory. Fetcher answers expiry with a fixed flag and counts fetch calls,
 * which shows when the manager refreshes. The tests cover lookup by group and key text, refresh
 * only on a miss or expiry, and long content stored across several rows.
 */
package com.zendavel.cachemanager

import android.app.Application
import androidx.room.Room
import com.zendavel.cachemanager.database.RoomCacheDatabase
import com.zendavel.cachemanager.type.TypeReference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheManagerTest {
    private lateinit var db: RoomCacheDatabase
    /**
     * An anonymous subclass keeps the List<String> type argument available at runtime.
     */
    private val listType = object : TypeReference<List<String>>() {}

    private fun newManager() = CacheManager(RuntimeEnvironment.getApplication(), null, db.cacheTable()).apply {
        registerTypeSerDes(null, object : TypeReference<List<String>>() {},
            object : CacheInterface.Serializer<List<String>> {
                // An element that itself contains a newline would split into two elements on
                // reading back.
                override fun serialize(data: List<String>) = data.joinToString("\n")
            },
            object : CacheInterface.Deserializer<List<String>> {
                override fun deserialize(content: String) = content.split("\n")
            })
    }

    private class Key(private val text: String) : ICacheKey {
        /**
         * This text is the key that getCache later takes as a plain string.
         */
        override fun getKey() = text
    }

    private class Fetcher(val expired: Boolean, val fresh: List<String>) : CacheInterface.RefreshFetcher<List<String>> {
        var calls = 0
        override fun isExpired(cacheTimeMs: Long) = expired
        override suspend fun fetch(): List<String> { calls++; return fresh }
    }

    @Before
    fun setUp() {
        // Main thread queries are allowed since runBlocking runs the suspend calls on the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomCacheDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun entriesAreKeyedByGroupAndKeyTextAndSurviveInTheDatabase() = runBlocking {
        // saveCache returns the entry's time, which the read below must report as cacheTimeMs.
        val saved = newManager().saveCache("nas1", Key("ALL:/Public"), listOf("a", "b"), listType)
        // A new manager has an empty memory layer, so this read comes from the table.
        val reader = newManager()
        val hit = reader.getCache("nas1", "ALL:/Public", listType)
        assertEquals(listOf("a", "b"), hit.data)
        assertEquals(saved, hit.cacheTimeMs)
        // A different group misses even with the same key text, as does a different key in the
        // same group on the next line.
        assertNull(reader.getCache("nas2", "ALL:/Public", listType).data)
        assertNull(reader.getCache("nas1", "Folder:/Public", listType).data)
    }

    @Test
    fun fetcherRefreshesOnlyMissingOrExpiredEntries() = runBlocking {
        val manager = newManager()
        val miss = Fetcher(expired = false, fresh = listOf("new"))
        // No entry yet, so the fetcher runs once even though it reports not expired.
        assertEquals(listOf("new"), manager.getCache("g", "k", listType, miss).data)
        assertEquals(1, miss.calls)

        val fresh = Fetcher(expired = false, fresh = listOf("other"))
        // The entry exists and is not expired, so the stored list comes back and fetch is never
        // called.
        assertEquals(listOf("new"), manager.getCache("g", "k", listType, fresh).data)
        assertEquals(0, fresh.calls)

        val stale = Fetcher(expired = true, fresh = listOf("renewed"))
        val result = manager.getCache("g", "k", listType, stale)
        assertTrue(result.fromFetcher)
        // A new manager reads renewed from the table, so the fetched value was written through to
        // storage.
        assertEquals(listOf("renewed"), newManager().getCache("g", "k", listType).data)
    }

    @Test
    fun largeContentIsStoredInPartsAndReadWhole() = runBlocking {
        // About two million characters, which the assertion below expects to occupy three part
        // rows.
        val big = "x".repeat(2_000_000) + "tail"
        val dao = db.cacheTable()
        dao.insertOrUpdate("g", "big", "T", big, 1L)
        assertEquals(3, dao.getParts("g", "big").size)
        assertEquals(big, dao.getData("g", "big")!!.content)
        // Rewriting the key with short content leaves one part, so the old extra parts are
        // removed.
        dao.insertOrUpdate("g", "big", "T", "small", 2L)
        assertEquals(1, dao.getParts("g", "big").size)
        assertFalse(dao.getData("g", "big")!!.content.contains("x"))
    }
}
