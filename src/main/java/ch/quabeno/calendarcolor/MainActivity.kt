/*
 * Checks the calendar permissions when the app starts and then either moves on to the calendar
 * list or explains why access is needed. If read and write access are both already granted, it
 * starts CalendarListActivity and finishes itself. If the system says a rationale is due for
 * either permission, it shows ExplainPermission, and the button there starts the request.
 * Otherwise it requests both permissions at once. The launcher's callback then opens the list or
 * shows MissingPermission.
 */
package ch.quabeno.calendarcolor

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ch.quabeno.calendarcolor.ui.theme.CalendarColorTheme

class MainActivity : ComponentActivity() {

    /**
     * The launcher is created as a field initializer so that it is registered before the activity
     * starts, which registerForActivityResult requires. Its callback receives a map from each
     * requested permission to whether it was granted.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { grantResults ->
            when {
                // Both permissions must be granted. For example, {READ: true, WRITE: false} gives
                // false and shows MissingPermission. Because all() is true for an empty map, an
                // empty result also opens the list.
                grantResults.values.all { it } -> {
                    startActivity(Intent(this, CalendarListActivity::class.java))
                    // Finishing removes this activity from the back stack, so pressing back from
                    // the list does not return here.
                    finish()
                }

                else -> {
                    // This replaces the screen with a message only and offers no way to ask again.
                    setContent {
                        CalendarColorTheme {
                            Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                                MissingPermission(modifier = Modifier.padding(innerPadding))
                            }
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn behind the system bars, so each Scaffold's innerPadding is passed down
        // to keep the text clear of them.
        enableEdgeToEdge()

        val readCalendar = Manifest.permission.READ_CALENDAR
        val writeCalendar = Manifest.permission.WRITE_CALENDAR

        // The order of the checks matters: an existing grant skips all UI, a due rationale is
        // shown before any request, and only the remaining case requests permissions directly.
        when {
            ContextCompat.checkSelfPermission(this, readCalendar) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, writeCalendar) == PackageManager.PERMISSION_GRANTED -> {
                // Permission already granted, start CalendarListActivity in place of this one
                startActivity(Intent(this, CalendarListActivity::class.java))
                finish()
            }

            // A rationale for either permission is enough to show the explanation instead of
            // requesting straight away.
            ActivityCompat.shouldShowRequestPermissionRationale(this, readCalendar) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, writeCalendar) -> {
                setContent {
                    CalendarColorTheme {
                        Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                            ExplainPermission(
                                modifier = Modifier.padding(innerPadding),
                                onClick = {
                                    requestPermissionLauncher.launch(
                                        arrayOf(
                                            readCalendar,
                                            writeCalendar,
                                        ),
                                    )
                                },
                            )
                        }
                    }
                }
            }

            else -> {
                // Permission not granted and no rationale needed, request permission
                requestPermissionLauncher.launch(
                    arrayOf(
                        readCalendar,
                        writeCalendar,
                    ),
                )
            }
        }
    }
}

@Composable
fun ExplainPermission(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(modifier = modifier) {
        Text(stringResource(R.string.explain_permissions))
        // The label comes from the shared grantPermissionsLabel lambda instead of being built here
        // on each call.
        Button(onClick = onClick, content = ComposableSingletonsMainActivityKt.grantPermissionsLabel)
    }
}

@Composable
fun MissingPermission(modifier: Modifier = Modifier) {
    // The modifier goes on the Text itself, so the caller's padding applies directly to the
    // message.
    Text(stringResource(R.string.cant_use), modifier = modifier)
}
