/*
 * Sends every report as an encoded Dart message through a DTAdPlugin attached to a local
 * messenger, then reads back the stored events of the test's seq to check each field. report
 * checks that every call replies [null] and that the stored event names follow the sent order.
 * assertContext checks the shared ad context that hostArgs supplies.
 */
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.LocalBinaryMessenger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DTAdPlugin

/** Each report sent as a Dart message through DTAdPlugin, read back from the store. */
@RunWith(RobolectricTestRunner::class)
class AdReportingTest {
    private val messenger = LocalBinaryMessenger()

    @Before
    fun attach() {
        DTAdPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger))
    }

    /** Sends each of [methods] for the ad [seq] and returns its stored events, checking their names. */
    private fun report(seq: String, vararg methods: Pair<String, String>): List<JSONObject> {
        // A reply of one null is the success answer for a method with no result; a failing call
        // replies with a three-item list instead.
        methods.forEach { (method, _) -> assertEquals(listOf(null), messenger.call(method, hostArgs(method, seq))) }
        val events = eventsOf(seq)
        // Comparing the whole name list also shows that no event was dropped or duplicated and
        // that the order was kept.
        assertEquals(methods.map { it.second }, events.map { it.getString("#event_name") })
        return events
    }

    private fun assertContext(event: JSONObject, location: String = "home", entrance: String = "menu") {
        assertEquals("ad-1", event.getString("#ad_id"))
        assertEquals(1, event.getInt("#ad_type_code"))
        assertEquals(2, event.getInt("#ad_platform_code"))
        assertEquals(0, event.getInt("#ad_mediation_code"))
        assertEquals("med-1", event.getString("#ad_mediation_id"))
        assertEquals(location, event.getString("#ad_location"))
        assertEquals(entrance, event.getString("#ad_entrance"))
    }

    @Test
    fun loadBeginAndEnd() {
        val (begin, end) = report("load-1", "reportLoadBegin" to "#ad_load_begin", "reportLoadEnd" to "#ad_load_end")

        // Load events carry no location or entrance, since the load-begin and load-end arguments
        // have none.
        assertContext(begin, location = "", entrance = "")
        assertContext(end, location = "", entrance = "")
        // hostArgs passes 250 as the duration, and 1200 and timeout in the slots that become the
        // error fields.
        assertEquals(250, end.getLong("#load_duration"))
        assertEquals(true, end.getBoolean("#load_result"))
        assertEquals(1200, end.getInt("#error_code"))
        assertEquals("timeout", end.getString("#error_message"))
    }

    @Test
    fun toShowShowShowFailedAndClose() {
        val events = report(
            "show-1", "reportToShow" to "#ad_to_show", "reportShow" to "#ad_show",
            "reportShowFailed" to "#ad_show_failed", "reportClose" to "#ad_close"
        )

        events.forEach { assertContext(it) }
        // The third event is the show-failed one, carrying hostArgs' error 3 and no fill.
        assertEquals(3, events[2].getInt("#error_code"))
        assertEquals("no fill", events[2].getString("#error_message"))
    }

    @Test
    fun clickLeftAppAndRewarded() {
        val events = report(
            "act-1", "reportClick" to "#ad_click", "reportLeftApp" to "#ad_left_app", "reportRewarded" to "#ad_rewarded"
        )

        events.forEach { assertContext(it) }
    }

    @Test
    fun paidAndPaidByCountry() {
        // Both events are stored as #ad_paid. The first has no country yet, so it is empty; the
        // by-country one takes US from its own arguments and has no entrance.
        val (paid, byCountry) = report("paid-1", "reportPaid" to "#ad_paid", "reportPaidWithCountry" to "#ad_paid")

        assertContext(paid)
        // Comparing with a delta of 0.0 holds because 0.25 is exact as a double and survives the
        // JSON text unchanged.
        assertEquals(0.25, paid.getDouble("#ad_value"), 0.0)
        assertEquals("USD", paid.getString("#ad_currency"))
        assertEquals("exact", paid.getString("#ad_precision"))
        assertEquals("", paid.getString("#ad_country_code"))
        assertContext(byCountry, entrance = "")
        assertEquals(0.25, byCountry.getDouble("#ad_value"), 0.0)
        assertEquals("exact", byCountry.getString("#ad_precision"))
        assertEquals("US", byCountry.getString("#ad_country_code"))
    }

    @Test
    fun conversionByClickLeftAppAndRewarded() {
        val events = report(
            "conv-1", "reportConversionByClick" to "#ad_conversion", "reportConversionByLeftApp" to "#ad_conversion",
            "reportConversionByRewarded" to "#ad_conversion"
        )

        events.forEach { assertContext(it) }
        // The source text comes from the plugin method chosen, not from the arguments, which are
        // the same for all three.
        assertEquals(listOf("by_click", "by_left_app", "by_rewarded"), events.map { it.getString("#ad_conversion_source") })
    }
}
