/*
 * Logs an action's name with the milliseconds since boot, deep sleep included.
 */
package v8

import android.os.SystemClock
import utils.AdLog

object EventTracker {
    fun track(action: EventAction) {
        AdLog.d("EventTracker", "$action at ${SystemClock.elapsedRealtime()}")
    }
}
