/*
 * Keeps queued events in one SQLite table and string settings in another, both in ad_events.db.
 * Events are appended with their syn key and read back oldest first, by their autoincrement _id,
 * as one JSON array text. They are removed by syn once handled. Settings map a name to a text, and
 * a new write replaces the earlier value.
 */
package analytics.data

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import org.json.JSONObject

/**
 * 事件数据库: events waiting for upload, in insertion order, and the SDK's settings
 */
class EventDatabase(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT _id gives the insertion order that readEventsData sorts by; event_syn is
        // not unique, so deleting one syn removes every row that carries it.
        db.execSQL("CREATE TABLE $EVENTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, $EVENT_SYN TEXT NOT NULL, $DATA TEXT NOT NULL)")
        db.execSQL("CREATE TABLE $CONFIG ($NAME TEXT PRIMARY KEY, $VALUE TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores the event and returns how many events are stored. */
    fun insertEvent(json: JSONObject?, eventSyn: String): Int {
        writableDatabase.insertOrThrow(EVENTS, null, ContentValues().apply {
            put(EVENT_SYN, eventSyn)
            put(DATA, json.toString())
        })
        return getCount()
    }

    fun getCount(): Int = DatabaseUtils.queryNumEntries(readableDatabase, EVENTS).toInt()

    /** The oldest [limit] events as a JSON array text, oldest first; null when none is stored. */
    fun readEventsData(limit: Int): String? {
        // Each stored text is already a JSON object, so joining them with commas inside brackets
        // makes a valid array: rows {"n":1} and {"n":2} become [{"n":1},{"n":2}].
        val data = readableDatabase.query(EVENTS, arrayOf(DATA), null, null, null, null, "_id", limit.toString())
            .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        return if (data.isEmpty()) null else data.joinToString(",", "[", "]")
    }

    fun deleteBatchEvents(eventSyns: List<String>) {
        // An empty list returns early, since it would give the SQL text IN (); three syns give IN
        // (?,?,?) with one bound argument each.
        if (eventSyns.isEmpty()) return
        val marks = eventSyns.joinToString(",") { "?" }
        writableDatabase.delete(EVENTS, "$EVENT_SYN IN ($marks)", eventSyns.toTypedArray())
    }

    fun deleteAllEvents() {
        writableDatabase.delete(EVENTS, null, null)
    }

    fun getConfig(name: String): String? =
        readableDatabase.query(CONFIG, arrayOf(VALUE), "$NAME = ?", arrayOf(name), null, null, null)
            .use { c -> if (c.moveToFirst()) c.getString(0) else null }

    fun setConfig(name: String, value: String) {
        // CONFLICT_REPLACE swaps the old row out because name is the primary key, so each name
        // holds one value.
        writableDatabase.insertWithOnConflict(CONFIG, null, ContentValues().apply {
            put(NAME, name)
            put(VALUE, value)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private companion object {
        const val DATABASE_NAME = "ad_events.db"
        const val DATABASE_VERSION = 1
        const val EVENTS = "events"
        const val EVENT_SYN = "event_syn"
        const val DATA = "data"
        const val CONFIG = "config"
        const val NAME = "name"
        const val VALUE = "value"
    }
}
