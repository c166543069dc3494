/*
 * Exercises EventDataAdapter on a Robolectric application, awaiting each deferred operation, and
 * uses EventDatabase directly to plant raw settings. It covers the event queue's counts,
 * oldest-first reads and deletes by syn, and settings that survive a new adapter on the same
 * database. It also covers how empty or unparsable stored texts read back, and the write-once and
 * cached rules of the dt id and account id.
 */
import analytics.data.EventDataAdapter
import analytics.data.EventDatabase
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The event store and the settings store, and the readings that they rest on. */
@RunWith(RobolectricTestRunner::class)
class EventDataAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storesCountsReadsAndDeletesEvents() = runBlocking {
        val adapter = EventDataAdapter(context)
        // Clearing first makes the counts start from zero, whatever was stored before.
        adapter.deleteAllEvents().join()

        // addJSON answers with the count after the insert, so three inserts give 1, 2 and 3.
        assertEquals(listOf(1, 2, 3), (1..3).map { adapter.addJSON(JSONObject().put("n", it), "syn-$it").await() })
        assertEquals(3, adapter.queryDataCount().await())
        // With a limit of 2, only the two oldest events, n 1 and 2, are read.
        val oldest = JSONArray(adapter.readEventsDataFromDb(2).await().getOrThrow())
        assertEquals(listOf(1, 2), List(oldest.length()) { oldest.getJSONObject(it).getInt("n") })

        // Deleting syn-1 and syn-2 leaves only the third event, read back as a one-element array
        // text.
        adapter.cleanupBatchEvents(listOf("syn-1", "syn-2")).await().getOrThrow()
        assertEquals("[{\"n\":3}]", adapter.readEventsDataFromDb(10).await().getOrThrow())

        adapter.deleteAllEvents().join()
        assertEquals(0, adapter.queryDataCount().await())
        assertNull(adapter.readEventsDataFromDb(10).await().getOrThrow())
    }

    @Test
    fun settingsOutliveANewAdapter() = runBlocking {
        EventDataAdapter(context).apply {
            setAccountId("account-1").join()
            setDtIdIfNeeded("dt-1").await()
            setIsUploadEnabled(true).await()
            setLatestGapTime(120L).join()
            setLatestNetTime(1_700_000_000_000L).join()
            setIsAppInstallInserted(true).await()
            setIsFirstSessionStartInserted(true).await()
        }

        // A fresh adapter has to read every value from the database, so these checks show the
        // settings were stored and not just held in memory.
        val adapter = EventDataAdapter(context)
        assertEquals("account-1", adapter.getAccountId().await())
        assertEquals("dt-1", adapter.getDtId().await())
        // The upload flag is read straight from the settings table, where it is stored as the text
        // true.
        assertEquals("true", EventDatabase(context).getConfig("enable_upload"))
        assertEquals(120L, adapter.getLatestGapTime().await())
        assertEquals(1_700_000_000_000L, adapter.getLatestNetTime().await())
        assertEquals(true, adapter.isAppInstallInserted().await())
        assertEquals(true, adapter.isFirstSessionStartInserted().await())
    }

    @Test
    fun emptyNullAndUnparsableSettingsReadAsUnset() = runBlocking {
        EventDatabase(context).apply {
            // The text null, a non-number, an empty string and yes are planted so each getter
            // falls back to its unset value.
            setConfig("dt_id", "null")
            setConfig("latest_gap_time", "abc")
            setConfig("latest_net_time", "")
            setConfig("app_install_insert_state", "null")
            setConfig("first_session_start_insert_state", "yes")
        }
        val adapter = EventDataAdapter(context)

        assertEquals("", adapter.getDtId().await())
        assertEquals(0L, adapter.getLatestGapTime().await())
        assertEquals(0L, adapter.getLatestNetTime().await())
        assertEquals(false, adapter.isAppInstallInserted().await())
        assertEquals(false, adapter.isFirstSessionStartInserted().await())
    }

    @Test
    fun dtIdIsWrittenOnlyOnce() = runBlocking {
        val adapter = EventDataAdapter(context)
        adapter.setDtIdIfNeeded("dt-1").await()
        adapter.setDtIdIfNeeded("dt-2").await()

        assertEquals("dt-1", adapter.getDtId().await())
    }

    @Test
    fun accountIdIsReadFromStorageOnlyWhileUnknown() = runBlocking {
        val database = EventDatabase(context)
        database.setConfig("account_id", "account-1")
        val adapter = EventDataAdapter(context)

        assertEquals("account-1", adapter.getAccountId().await())
        // Once read, the account id is held by the adapter, so changing the table afterwards does
        // not change what it returns.
        database.setConfig("account_id", "account-2")
        assertEquals("account-1", adapter.getAccountId().await())
    }
}
