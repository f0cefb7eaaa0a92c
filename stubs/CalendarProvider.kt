/*
 * Stand-in for the device's calendar provider under Robolectric: its Calendars table in SQLite. As
 * on a device, only a sync adapter may write a calendar's account or colour.
 */
package stubs

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars

class CalendarProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // The table holds only these five columns, unlike the device's Calendars table with many
        // more. A projection naming any other column fails here, and a null projection returns
        // just these five.
        db.execSQL(
            "CREATE TABLE $TABLE (${Calendars._ID} INTEGER PRIMARY KEY, ${Calendars.ACCOUNT_NAME} TEXT, " +
                "${Calendars.ACCOUNT_TYPE} TEXT, ${Calendars.CALENDAR_DISPLAY_NAME} TEXT, ${Calendars.CALENDAR_COLOR} INTEGER)",
        )
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        where(uri, selection, selectionArgs).let { (where, args) -> db.query(TABLE, projection, where, args, null, null, sortOrder) }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        require(MATCHER.match(uri) == CALENDARS) { "Cannot insert into $uri" }
        checkWrite(uri, values)
        return ContentUris.withAppendedId(Calendars.CONTENT_URI, db.insertOrThrow(TABLE, null, values))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        checkWrite(uri, values)
        return where(uri, selection, selectionArgs).let { (where, args) -> db.update(TABLE, values, where, args) }
    }

    /**
     * Every delete throws here, whereas the device's calendar provider deletes calendars.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = throw UnsupportedOperationException()

    override fun getType(uri: Uri): String? = null

    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>?> =
        when (MATCHER.match(uri)) {
            CALENDARS -> selection to args
            CALENDAR_ID -> DatabaseUtils.concatenateWhere("${Calendars._ID} = ?", selection) to
                DatabaseUtils.appendSelectionArgs(arrayOf(uri.lastPathSegment!!), args ?: emptyArray())
            else -> throw IllegalArgumentException("Unknown uri $uri")
        }

    private fun checkWrite(uri: Uri, values: ContentValues?) {
        val syncAdapter = uri.getBooleanQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, false)
        require(syncAdapter || SYNC_ADAPTER_COLUMNS.none { values?.containsKey(it) == true }) {
            "Only a sync adapter may write $SYNC_ADAPTER_COLUMNS"
        }
    }

    companion object {
        private const val TABLE = "Calendars"
        private const val CALENDARS = 1
        private const val CALENDAR_ID = 2
        private val SYNC_ADAPTER_COLUMNS = listOf(Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.CALENDAR_COLOR)
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS)
            addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID)
        }

        /** Adds a calendar as its account's sync adapter does, and returns its uri. */
        fun add(resolver: ContentResolver, account: String, type: String, name: String, color: Int): Uri {
            val uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, type)
                .build()
            val values = ContentValues().apply {
                put(Calendars.ACCOUNT_NAME, account)
                put(Calendars.ACCOUNT_TYPE, type)
                put(Calendars.CALENDAR_DISPLAY_NAME, name)
                put(Calendars.CALENDAR_COLOR, color)
            }
            return resolver.insert(uri, values)!!
        }
    }
}
