/*
 * Two markers that EventTracker.track logs together with the time.
 */
package v8

enum class EventAction {
    WRITEEVENTTODBBEGIN,
    WRITEEVENTTODBEND
}
