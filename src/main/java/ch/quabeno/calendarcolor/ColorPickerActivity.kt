package ch.quabeno.calendarcolor

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Color
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.widget.Button
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.larswerkman.holocolorpicker.ColorPicker

/**
 * Picks a new colour for the calendar that CalendarListActivity hands over (its id, account name
 * and type, and colour) and saves it through the calendar provider.
 */
class ColorPickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_picker)

        val picker = requireViewById<ColorPicker>(R.id.picker)
        val hexText = requireViewById<EditText>(R.id.hexText)
        picker.addSaturationBar(requireViewById(R.id.saturationbar))
        picker.addValueBar(requireViewById(R.id.valuebar))

        // Without the extra the colour is 0, which is fully transparent black.
        val oldColor = intent.getIntExtra(Calendars.CALENDAR_COLOR, 0)
        picker.color = oldColor
        picker.oldCenterColor = oldColor
        hexText.setText(hex(oldColor))

        // The field follows the wheel, except while the wheel is moved to a typed colour.
        var typing = false
        // Setting picker.color also calls this listener, as the test shows when its field changes.
        picker.setOnColorChangedListener { color -> if (!typing) hexText.setText(hex(color)) }
        hexText.doAfterTextChanged { text ->
            val typed = runCatching { Color.parseColor(text.toString()) }.getOrNull()
            // Text that parses to the wheel's own colour changes nothing, so the field the
            // listener just set doesn't move the wheel again.
            if (typed != null && typed != picker.color) {
                typing = true
                picker.color = typed
                typing = false
            }
        }

        requireViewById<Button>(R.id.buttonsave).setOnClickListener {
            // Only a calendar's sync adapter may set its colour.
            val uri = ContentUris.withAppendedId(Calendars.CONTENT_URI, intent.getLongExtra(Calendars._ID, -1))
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, intent.getStringExtra(Calendars.ACCOUNT_NAME))
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, intent.getStringExtra(Calendars.ACCOUNT_TYPE))
                .build()
            // The number of rows changed is ignored, and the activity finishes either way.
            contentResolver.update(uri, ContentValues().apply { put(Calendars.CALENDAR_COLOR, picker.color) }, null, null)
            finish()
        }
        requireViewById<Button>(R.id.buttoncancel).setOnClickListener { finish() }
    }
}

/** A colour as #RRGGBB. */
internal fun hex(color: Int) = "#%06X".format(color and 0xFFFFFF)
