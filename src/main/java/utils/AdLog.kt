/*
 * Sends debug-level messages to Android's Log under the given tag.
 */
package utils

import android.util.Log

object AdLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
