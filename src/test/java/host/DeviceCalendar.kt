/*
 * Backs CalendarContract's authority with an in-memory SQLite database, so app code that writes
 * and reads calendars, events and attendees works under Robolectric. onCreate builds one table for
 * each TABLES entry, each with an autoincrement _id plus the listed contract columns. Every
 * insert, query, update and delete maps the URI's first path segment to one of those tables and
 * passes selection, arguments and order straight to SQLite. install registers the class under
 * CalendarContract.AUTHORITY.
 */
package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Attendees
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import org.robolectric.Robolectric

/**
 * The device's calendar (CalendarContract's provider), which Robolectric lacks: the calendars, events and attendees
 * the app writes and reads there (CalendarSync), kept in an SQLite database in memory.
 */
class DeviceCalendar : ContentProvider() {

    /**
     * Owned by this provider instance; its rows last only as long as the instance does.
     */
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives SQLite an in-memory database.
        db = SQLiteDatabase.create(null)
        TABLES.forEach { (table, columns) ->
            db.execSQL("CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, ${columns.joinToString()})")
        }
        return true
    }

    private fun table(uri: Uri) = uri.pathSegments.first().also { require(it in TABLES) { "no calendar table for $uri" } }

    /**
     * The query is cleared before the new row id is appended; insertOrThrow throws on a SQLite
     * error, such as a column missing from TABLES.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insertOrThrow(table(uri), null, values))

    /**
     * Group and having are never used; column names in projection, selection and order must exist
     * in the table.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        db.query(table(uri), projection, selection, args, null, null, order)

    /**
     * Returns the number of rows changed.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) =
        db.update(table(uri), values, selection, args)

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = db.delete(table(uri), selection, args)

    /**
     * Reports no MIME type for any URI.
     */
    override fun getType(uri: Uri): String? = null

    companion object {
        /**
         * Only these columns exist besides _id; a write to any other column fails in SQLite.
         */
        private val TABLES = mapOf(
            "calendars" to listOf(
                Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.NAME, Calendars.CALENDAR_DISPLAY_NAME,
                Calendars.CALENDAR_COLOR, Calendars.CALENDAR_ACCESS_LEVEL, Calendars.OWNER_ACCOUNT, Calendars.VISIBLE,
                Calendars.ALLOWED_REMINDERS, Calendars.ALLOWED_ATTENDEE_TYPES, Calendars.ALLOWED_AVAILABILITY
            ),
            "events" to listOf(
                Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION, Events.DTSTART,
                Events.DTEND, Events.ALL_DAY, Events.EVENT_TIMEZONE, Events.AVAILABILITY, Events.ORGANIZER, Events.UID_2445
            ),
            "attendees" to listOf(Attendees.EVENT_ID, Attendees.ATTENDEE_EMAIL, Attendees.ATTENDEE_NAME, Attendees.ATTENDEE_STATUS)
        )

        fun install() {
            Robolectric.setupContentProvider(DeviceCalendar::class.java, CalendarContract.AUTHORITY)
        }
    }
}
