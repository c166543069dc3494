/*
 * Drives AdEventTracker directly on Robolectric and reads what it stored back through the shared
 * EventDataAdapter. The tests pin down which reports are dropped and how a seq's cached AdInfo
 * fills in blank later arguments. They also cover which extras are accepted, how many seqs are
 * cached, and where paid events take their currency and country from.
 */
import ad.tracking.AdEventTracker
import analytics.data.EventDataAdapter
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ad context that AdEventTracker keeps by seq, and the rules that it rests on. */
@RunWith(RobolectricTestRunner::class)
class AdEventTrackerTest {
    private val tracker = AdEventTracker.obtain()

    @Before
    fun initStore() {
        EventDataAdapter.init(RuntimeEnvironment.getApplication())
    }

    private fun count() = runBlocking { EventDataAdapter.instanceOrThrow.queryDataCount().await() }

    /**
     * Updates the cached AdInfo for seq with fixed arguments; a null return means the extras were
     * rejected.
     */
    private fun update(seq: String, extras: MutableMap<String, Any>?) =
        tracker.updateAdInfo("ad", 1, 2, "home", seq, extras, "menu", 0, "med")

    @Test
    fun keepsTheContextOfEachSeq() {
        val before = count()
        // Of these four reports only two are stored: the empty seq is dropped, and so is the
        // report whose extras key contains a space.
        tracker.reportShow("ad", 1, 2, "home", "", null, "menu", 0, "med")
        tracker.reportShow("ad", 1, 2, "home", "ctx-1", mutableMapOf("bad key" to 1), "menu", 0, "med")
        tracker.reportShow("ad", 1, 2, "home", "ctx-1", null, "menu", 0, "med")
        // The click passes a blank id, type and location, yet the stored click shows those of the
        // earlier show for ctx-1.
        tracker.reportClick("", -1, -1, "", "ctx-1", null, "menu", 0, "med")

        val events = eventsOf("ctx-1")
        assertEquals(listOf("#ad_show", "#ad_click"), events.map { it.getString("#event_name") })
        assertEquals(before!! + 2, count())
        assertEquals("ad", events[1].getString("#ad_id"))
        assertEquals(1, events[1].getInt("#ad_type_code"))
        assertEquals("home", events[1].getString("#ad_location"))
    }

    @Test
    fun extrasNeedPropertyNamesAndJsonValues() {
        for (name in listOf("a", "#a_1", "\$b2", "x".repeat(64))) {
            // Names pass when they fit AdValidator's pattern and its 64-character limit, so a
            // 65-character name or a leading digit fails.
            assertNotNull(name, update("names", mutableMapOf(name to 1)))
        }
        for (name in listOf("", "1a", "#1a", "a-b", "##a", "x".repeat(65))) {
            assertNull(name, update("names", mutableMapOf(name to 1)))
        }
        val goodValues = listOf("s", 1L, 2.5, true, JSONObject(), JSONArray())
        goodValues.forEach { assertNotNull("$it", update("values", mutableMapOf("k" to it))) }
        // A nested Kotlin map is not among the accepted value types, so the update returns null.
        assertNull(update("values", mutableMapOf("k" to mapOf("a" to 1))))
    }

    @Test
    fun keepsIdTypePlatformAndLocationButOverwritesTheRest() {
        tracker.updateAdInfo("ad", 1, 2, "home", "keep-1", mutableMapOf("k" to 1), "menu", 3, "med")
        // A blank update keeps the id, type, platform and location from the first one. It
        // overwrites extras, entrance, mediation code and mediation id, even with null, empty or
        // -1.
        val info = tracker.updateAdInfo("", -1, -1, "", "keep-1", null, null, -1, "")!!

        assertEquals(listOf("ad", 1, 2, "home"), listOf(info.id, info.typeCode, info.platformCode, info.location))
        assertEquals(listOf(null, "", -1, ""), listOf(info.extras, info.entrance, info.mediationCode, info.mediationId))
    }

    @Test
    fun cachesAtMostTenSeqs() {
        (0..10).forEach { update("cache-$it", null) }

        // Eleven seqs were cached, so the oldest, cache-0, is gone, and a blank update recreates
        // it with an empty location. cache-1 is read first because recreating cache-0 adds an
        // entry of its own.
        assertEquals("home", tracker.updateAdInfo("", -1, -1, "", "cache-1", null, "", -1, "")!!.location)
        assertEquals("", tracker.updateAdInfo("", -1, -1, "", "cache-0", null, "", -1, "")!!.location)
    }

    @Test
    fun showFailedCarriesItsErrorWithoutExtras() {
        tracker.reportShowFailed("ad", 1, 2, "home", "fail-1", 7, "timeout", null, "menu", 0, "med")

        val event = eventsOf("fail-1").single()
        assertEquals(7, event.getInt("#error_code"))
        assertEquals("timeout", event.getString("#error_message"))
    }

    @Test
    fun paidTakesExtrasFirstAndTheCountryOfAnEarlierEvent() {
        // The country DE is cached for pay-1 and the detailed report then takes it, while the EUR
        // in its extras wins over the USD argument.
        tracker.reportPaidByCountry("ad", 1, 2, "home", "pay-1", 0, "med", 0.5, "exact", "DE", null)
        tracker.reportPaidDetailed(
            "ad", 1, 2, "home", "pay-1", 0.5, "USD", "exact", mutableMapOf("#ad_currency" to "EUR"), "menu", 0, "med"
        )

        val paid = eventsOf("pay-1").last()
        assertEquals("EUR", paid.getString("#ad_currency"))
        assertEquals("DE", paid.getString("#ad_country_code"))
    }
}
