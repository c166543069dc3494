/*
 * Wraps event properties in an envelope with the event's name, the current time in milliseconds
 * and a random UUID, then stores it through EventDataAdapter's shared instance, keyed by that
 * UUID.
 */
package analytics

import analytics.data.EventDataAdapter
import org.json.JSONObject
import java.util.UUID

class AdAnalytics private constructor() {

    /** Builds the event and stores it for upload. */
    fun track(eventName: String, properties: JSONObject) {
        val eventSyn = UUID.randomUUID().toString()
        val event = JSONObject()
            .put("#event_name", eventName)
            .put("#event_time", System.currentTimeMillis())
            .put("#event_syn", eventSyn)
            .put("properties", properties)
        EventDataAdapter.instanceOrThrow.addJSON(event, eventSyn)
    }

    companion object {
        val instance = AdAnalytics()
    }
}
