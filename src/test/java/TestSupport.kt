/*
 * Shared helpers for the Robolectric tests: the 14 host method names, argument lists laid out as
 * the Dart side encodes them, a call that sends one message on a method's channel and decodes the
 * reply, and readers of the stored events. The readers go through EventDataAdapter's shared
 * instance, so it must be initialised first, as attaching DTAdPlugin does.
 */
import analytics.data.EventDataAdapter
import io.flutter.plugin.common.LocalBinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/** The 14 methods of DTAdHostApi, each on its own channel. */
val HOST_METHODS = listOf(
    "reportLoadBegin", "reportLoadEnd", "reportToShow", "reportShow", "reportShowFailed", "reportClose",
    "reportClick", "reportLeftApp", "reportRewarded", "reportPaid", "reportPaidWithCountry",
    "reportConversionByClick", "reportConversionByLeftApp", "reportConversionByRewarded"
)

/**
 * One ad event's arguments in the layout of DTAdHostApi's [method], as the Dart side sends them: ad id "ad-1",
 * format 1, status 2, location "home", entrance "menu", placement 0, mediation id "med-1".
 */
fun hostArgs(method: String, seq: String, extras: Map<String, Any> = emptyMap(), revenue: Double = 0.25): List<Any?> =
    when (method) {
        "reportLoadBegin" -> listOf("ad-1", 1, 2, seq, extras, 0, "med-1")
        "reportLoadEnd" -> listOf("ad-1", 1, 2, 250, true, seq, 1200, "timeout", extras, 0, "med-1")
        "reportShowFailed" -> listOf("ad-1", 1, 2, "home", seq, 3, "no fill", extras, "menu", 0, "med-1")
        "reportPaid" -> listOf("ad-1", 1, 2, "home", seq, revenue, "USD", "exact", extras, "menu", 0, "med-1")
        "reportPaidWithCountry" -> listOf("ad-1", 1, 2, "home", seq, 0, "med-1", revenue, "exact", "US", extras)
        else -> listOf("ad-1", 1, 2, "home", seq, extras, "menu", 0, "med-1")
    }

/**
 * Encodes each argument list and decodes each reply list.
 */
private val codec = StandardMessageCodec()

/** Sends [args] on [method]'s channel; the decoded reply, or null when none came. */
@Suppress("UNCHECKED_CAST")
fun LocalBinaryMessenger.call(method: String, args: List<Any?>): List<Any?>? =
    send("dev.flutter.pigeon.datatower_ai_core_flutter.DTAdPigeon.$method", codec.encodeMessage(args))
        ?.let { codec.decodeMessage(it) as List<Any?> }

/** Every stored event, oldest first. */
fun storedEvents(): List<JSONObject> {
    // Int.MAX_VALUE as the limit reads the whole queue, and getOrThrow rethrows an error from the
    // read.
    val text = runBlocking { EventDataAdapter.instanceOrThrow.readEventsDataFromDb(Int.MAX_VALUE).await().getOrThrow() }
    // A null text means no stored events and is read as an empty array.
    val events = JSONArray(text ?: "[]")
    return List(events.length()) { events.getJSONObject(it) }
}

/** The properties of the stored events of the ad [seq], oldest first. */
fun eventsOf(seq: String): List<JSONObject> =
    storedEvents().map { it.getJSONObject("properties").put("#event_name", it.getString("#event_name")) }
        .filter { it.optString("#ad_seq") == seq }
