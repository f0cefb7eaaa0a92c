/*
 * Shows the calendars from the calendar provider as a list and opens ColorPickerActivity for a
 * tapped one. The adapter starts without a cursor and gets a fresh query in each onResume, and a
 * tap hands the row's id, account name, account type and colour over as extras.
 */
package ch.quabeno.calendarcolor

import android.app.ListActivity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.CalendarContract.Calendars
import android.view.View
import android.widget.ListView
import android.widget.SimpleCursorAdapter

/**
 * Lists the device's calendars with their account, name and colour; tapping one opens
 * ColorPickerActivity for it.
 */
class CalendarListActivity : ListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_list)
        // The from and to arrays pair up by position. With flags 0 the adapter registers no
        // content observer, so changes show only through the requery in onResume.
        listAdapter = SimpleCursorAdapter(
            this,
            R.layout.calender_list_item,
            null,
            arrayOf(Calendars.ACCOUNT_NAME, Calendars.CALENDAR_DISPLAY_NAME, Calendars.CALENDAR_COLOR),
            intArrayOf(R.id.accountname, R.id.displayname, R.id.color),
            0,
        ).apply {
            // The colour is shown as a swatch, not as text.
            setViewBinder { view, cursor, column ->
                if (view.id == R.id.color) view.setBackgroundColor(cursor.getInt(column))
                // Returning true only for the swatch tells the adapter that this view is bound.
                // The two text views fall back to the adapter's default text binding.
                view.id == R.id.color
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Queried on every return, so a colour saved in ColorPickerActivity shows.
        (listAdapter as SimpleCursorAdapter).changeCursor(
            contentResolver.query(Calendars.CONTENT_URI, PROJECTION, null, null, null),
        )
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // getItem gives the cursor moved to the tapped row. Indexes 1, 2 and 4 follow the order of
        // PROJECTION, so reordering it breaks these extras.
        val calendar = listAdapter.getItem(position) as Cursor
        startActivity(
            Intent(this, ColorPickerActivity::class.java)
                .putExtra(Calendars._ID, id)
                .putExtra(Calendars.ACCOUNT_NAME, calendar.getString(1))
                .putExtra(Calendars.ACCOUNT_TYPE, calendar.getString(2))
                .putExtra(Calendars.CALENDAR_COLOR, calendar.getInt(4)),
        )
    }

    private companion object {
        val PROJECTION = arrayOf(
            Calendars._ID,
            Calendars.ACCOUNT_NAME,
            Calendars.ACCOUNT_TYPE,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.CALENDAR_COLOR,
        )
    }
}
