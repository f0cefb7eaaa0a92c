/*
 * Drives CalendarListActivity and ColorPickerActivity under Robolectric against the
 * CalendarProvider stub. JUnit builds a new instance for each test, so each test starts with two
 * freshly inserted calendars and a set-up list activity. Helpers read rows back as text, read a
 * stored colour straight from the provider, and turn a row tap into the started picker.
 */
package ch.quabeno.calendarcolor

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import com.larswerkman.holocolorpicker.ColorPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.CalendarProvider

@RunWith(RobolectricTestRunner::class)
class CalendarListActivityTest {

    /**
     * The provider must be registered before the property initialisers below run, because they
     * insert through the resolver. Init blocks and initialisers run in declaration order.
     */
    init {
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
    }

    private val resolver = RuntimeEnvironment.getApplication().contentResolver
    /**
     * Work is inserted first, so the tests expect it at position 0 and Home at position 1.
     */
    private val work = CalendarProvider.add(resolver, "ann@example.com", "com.google", "Work", 0xFF3366CC.toInt())
    private val home = CalendarProvider.add(resolver, "bob@example.org", "LOCAL", "Home", 0xFFDD4433.toInt())
    private val list = Robolectric.buildActivity(CalendarListActivity::class.java).setup()

    private fun storedColor(calendar: Uri) =
        resolver.query(calendar, arrayOf(Calendars.CALENDAR_COLOR), null, null, null)!!.use { it.moveToFirst(); it.getInt(0) }

    /** Each row as its display name, account name and colour. */
    private fun rows(): List<String> {
        // Runs pending main-looper work so the ListView has laid out its rows before they are
        // read.
        ShadowLooper.idleMainLooper()
        return list.get().listView.children.map { row ->
            val color = (row.requireViewById<View>(R.id.color).background as ColorDrawable).color
            "${row.requireViewById<TextView>(R.id.displayname).text} ${row.requireViewById<TextView>(R.id.accountname).text} ${hex(color)}"
        }.toList()
    }

    /** Taps the row at the position and starts the activity that the tap asks for. */
    private fun tap(position: Int): ColorPickerActivity {
        shadowOf(list.get().listView).performItemClick(position)
        // The picker is built from the Intent that the list started, so it gets the same extras a
        // real tap sends.
        return Robolectric.buildActivity(ColorPickerActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
    }

    @Test
    fun listsEachCalendarWithAccountNameAndColour() {
        assertEquals(listOf("Work ann@example.com #3366CC", "Home bob@example.org #DD4433"), rows())
    }

    @Test
    fun theTappedCalendarGetsThePickedColourAloneAndTheListShowsIt() {
        val picker = tap(1)
        val wheel = picker.requireViewById<ColorPicker>(R.id.picker)
        val hexText = picker.requireViewById<EditText>(R.id.hexText)
        // Position 1 is Home, so its stored 0xFFDD4433 becomes the wheel's old centre, and #DD4433
        // becomes the text.
        assertEquals(0xFFDD4433.toInt(), wheel.oldCenterColor)
        assertEquals("#DD4433", hexText.text.toString())

        wheel.color = 0xFF22AA66.toInt()
        // Setting the wheel fires its listener, which rewrites the field. hex drops the alpha
        // byte, so 0xFF22AA66 shows as #22AA66.
        assertEquals("#22AA66", hexText.text.toString())
        picker.requireViewById<Button>(R.id.buttonsave).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(listOf(0xFF3366CC.toInt(), 0xFF22AA66.toInt()), listOf(storedColor(work), storedColor(home)))
        // Pausing and resuming runs onResume again, and its requery makes the new colour visible.
        list.pause().resume()
        assertEquals(listOf("Work ann@example.com #3366CC", "Home bob@example.org #22AA66"), rows())
    }

    @Test
    fun cancelWritesNothing() {
        val picker = tap(0)
        picker.requireViewById<ColorPicker>(R.id.picker).color = 0xFF22AA66.toInt()
        picker.requireViewById<Button>(R.id.buttoncancel).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(0xFF3366CC.toInt(), storedColor(work))
    }

    @Test
    fun aTypedColourMovesTheWheelAndTextThatIsNoColourLeavesIt() {
        val picker = tap(0)
        val wheel = picker.requireViewById<ColorPicker>(R.id.picker)
        val hexText = picker.requireViewById<EditText>(R.id.hexText)
        assertEquals(0xFF3366CC.toInt(), wheel.color)
        hexText.setText("#123456")
        assertEquals(0xFF123456.toInt(), wheel.color)
        // #12345 has five digits, which Color.parseColor rejects, so runCatching yields null and
        // the wheel keeps 0xFF123456.
        hexText.setText("#12345")
        assertEquals(0xFF123456.toInt(), wheel.color)
    }
}
