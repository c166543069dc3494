/*
 * Stores events and string key/value settings in EventDatabase, and runs every public call's work
 * on SdkExecutor.get(). Callers get the result as a Task, a Deferred or a launched job. The
 * private typed helpers turn stored strings into Long, Boolean or String values, with a fallback
 * default. The account id is also cached in memory and shared by its getter and setter. The
 * companion keeps one instance: init creates it, and instanceOrThrow fails until init has run.
 */
package analytics.data

import android.content.Context
import kotlinx.coroutines.Deferred
import org.json.JSONObject
import p8.SdkExecutor
import p8.Task
import p8.launchJob
import p8.runDeferred
import p8.runDeferredResult
import p8.runForResult
import v8.EventAction
import v8.EventTracker

/**
 * 事件数据适配器类，负责管理事件数据存储
 *
 */
class EventDataAdapter(context: Context) {
    /**
     * Every use goes through ?., so if this is null, reads give defaults or null, addJSON gives -4
     * and writes do nothing.
     */
    private var eventDatabase: EventDatabase? = EventDatabase(context.applicationContext)
    /**
     * An empty string means the account id has not been loaded or set yet.
     */
    private var accountId = ""

    /**
     * Storage is read only while the cached accountId is empty. Once set, later calls never
     * re-read storage.
     */
    fun getAccountId(): Task<String> {
        return runForResult(SdkExecutor.get()) {
            if (accountId.isEmpty()) {
                // A stored empty or "null" value stays "", so storage is read again on the next
                // call.
                accountId = getStringConfig("account_id")
            }
            accountId
        }
    }

    fun setIsUploadEnabled(isEnabled: Boolean): Deferred<Unit> =
        runDeferred(SdkExecutor.get()) {
            setBooleanConfig("enable_upload", isEnabled)
        }

    fun getDtId(): Task<String> {
        return runForResult(SdkExecutor.get()) { getStringConfig("dt_id") }
    }

    fun getLatestGapTime(): Task<Long> {
        return runForResult(SdkExecutor.get()) {
            getLongConfig("latest_gap_time", 0L)
        }
    }

    fun getLatestNetTime(): Task<Long> {
        return runForResult(SdkExecutor.get()) {
            getLongConfig("latest_net_time", 0L)
        }
    }

    fun isAppInstallInserted(): Task<Boolean> {
        return runForResult(SdkExecutor.get()) {
            getBooleanConfig("app_install_insert_state", false)
        }
    }

    fun isFirstSessionStartInserted(): Task<Boolean> {
        return runForResult(SdkExecutor.get()) {
            getBooleanConfig("first_session_start_insert_state", false)
        }
    }

    fun queryDataCount(): Task<Int?> {
        return runForResult(SdkExecutor.get()) {
            eventDatabase?.getCount()
        }
    }

    private suspend fun getLongConfig(key: String, default: Long): Long {
        val value = eventDatabase?.getConfig(key)
        return when {
            // Stored "" or "null" gives the default, and so does a non-number such as "abc"
            // through toLongOrNull; "1500" gives 1500.
            value.isNullOrEmpty() || value == "null" -> default
            else -> value.toLongOrNull() ?: default
        }
    }

    private suspend fun setConfig(key: String, value: String) {
        eventDatabase?.setConfig(key, value)
    }

    private suspend fun getStringConfig(key: String): String {
        val value = eventDatabase?.getConfig(key)
        return when {
            // Missing, empty or the literal "null" all become "", which callers treat as unset.
            value.isNullOrEmpty() || value == "null" -> ""
            else -> value
        }
    }

    private suspend fun getBooleanConfig(key: String, default: Boolean): Boolean {
        val value: String? = eventDatabase?.getConfig(key)
        return when {
            // A missing or empty value gives the default.
            value.isNullOrEmpty() -> default
            // "null" returns the default, since it is true only when default is true; any other
            // text, including "TRUE", gives false.
            value == "true" || (value == "null" && default) -> true
            else -> false
        }
    }


    fun addJSON(json: JSONObject?, eventSyn: String): Task<Int> {
        return runForResult(SdkExecutor.get()) {
            EventTracker.track(EventAction.WRITEEVENTTODBBEGIN)
            // -4 when there is no database or the insert failed
            val result = runCatching {
                when (val db = eventDatabase) {
                    null -> -4
                    else -> db.insertEvent(json, eventSyn)
                }
            }.getOrDefault(-4)
            // The insert's exceptions are caught above, so the END event is tracked after every
            // BEGIN.
            EventTracker.track(EventAction.WRITEEVENTTODBEND)
            result
        }

    }


    fun readEventsDataFromDb(limit: Int): Deferred<Result<String?>> =
        runDeferredResult(SdkExecutor.get()) { eventDatabase?.readEventsData(limit) }

    fun cleanupBatchEvents(eventSyns: List<String>): Deferred<Result<Unit?>> =
        runDeferredResult(SdkExecutor.get()) { eventDatabase?.deleteBatchEvents(eventSyns) }


    fun setIsAppInstallInserted(isInserted: Boolean): Deferred<Unit> =
        runDeferred(SdkExecutor.get()) {
            setBooleanConfig("app_install_insert_state", isInserted)
        }

    fun setLatestGapTime(time: Long) = launchJob(SdkExecutor.get()) {
        setLongConfig("latest_gap_time", time)
    }

    fun setAccountId(value: String) = launchJob(SdkExecutor.get()) {
        // This compares only against the cache, so before the id is loaded, any non-empty value is
        // written even if storage already holds it.
        if (accountId != value) {
            accountId = value
            setConfig("account_id", value)
        }
    }

    private suspend fun setLongConfig(key: String, value: Long) {
        // Stored as a decimal string, which getLongConfig parses back.
        eventDatabase?.setConfig(key, value.toString())             // 转换为字符串存储
    }

    private suspend fun setBooleanConfig(key: String, value: Boolean) {
        eventDatabase?.setConfig(key, value.toString())
    }

    fun setDtIdIfNeeded(value: String): Deferred<Unit> =
        runDeferred(SdkExecutor.get()) {
            // Writes only when the stored dt_id is missing, empty or "null", so the first value
            // stored wins and later values are ignored.
            getStringConfig("dt_id").takeIf { it.isEmpty() }?.let {
                setConfig("dt_id", value)
            }
        }

    fun setIsFirstSessionStartInserted(isInserted: Boolean): Deferred<Unit> =
        runDeferred(SdkExecutor.get()) {
            setBooleanConfig("first_session_start_insert_state", isInserted)
        }


    fun deleteAllEvents() = launchJob(SdkExecutor.get()) {
        eventDatabase?.deleteAllEvents()
    }

    fun setLatestNetTime(time: Long) = launchJob(SdkExecutor.get()) {
        setLongConfig("latest_net_time", time)
    }

    companion object {
        /**
         * Events Data Adapter
         */
        private var instance: EventDataAdapter? = null
        /**
         * Throws IllegalStateException with this message until init has been called.
         */
        val instanceOrThrow: EventDataAdapter
            get() = checkNotNull(instance) { "Call ROIQuerySDK.init first" }

        /**
         * Initialize Events adapter database
         */
        @Synchronized
        fun init(context: Context): EventDataAdapter {
            // @Synchronized lets only one instance be created across threads; the context passed
            // to later calls is ignored.
            if (instance == null) {
                instance = EventDataAdapter(context)
            }
            return instance!!
        }
    }
}
