/*
 * The app's start under Robolectric, the device here (see README): fills the CalendarProvider
 * stand-in, grants both calendar permissions as the user would, starts MainActivity and then the
 * activity that it starts, and prints and saves each screen.
 */
package stubs

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.children
import ch.quabeno.calendarcolor.CalendarListActivity
import ch.quabeno.calendarcolor.MainActivity
import ch.quabeno.calendarcolor.R
import ch.quabeno.calendarcolor.hex
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        File(System.getProperty("calendars") ?: "stubs/calendars.txt").readLines().filter { it.isNotBlank() }.forEach {
            val (account, type, name, color) = it.split(";")
            CalendarProvider.add(app.contentResolver, account, type, name, Color.parseColor(color))
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show(main)
        show(Robolectric.buildActivity(CalendarListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get())
    }

    private fun show(activity: Activity) {
        val view = activity.window.decorView
        val png = "target/${activity.javaClass.simpleName}.png"
        println("== ${activity.javaClass.simpleName} (screenshot: $png)")
        texts(view).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** What a view shows: its texts, a list row on one line and a colour swatch as #RRGGBB. */
    private fun texts(view: View): List<String> = when {
        view.id == R.id.color -> listOf(hex((view.background as ColorDrawable).color))
        view is TextView -> listOf(view.text.toString())
        view is ListView -> view.children.map { texts(it).joinToString("  ") }.toList()
        view is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }
}
