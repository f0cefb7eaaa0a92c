/*
 * Checks MainActivity's permission flow under Robolectric. With both calendar permissions held, it
 * starts CalendarListActivity and finishes; otherwise it asks for both, and the answer or a
 * rationale decides what its Compose screen shows. Helpers walk the Compose semantics tree to read
 * texts and find the clickable node. They also feed answers back through
 * onRequestPermissionsResult with the last request's code.
 */
package ch.quabeno.calendarcolor

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * answer passes the results in this same order, so a second result of DENIED refuses
     * WRITE_CALENDAR.
     */
    private val both = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so a second call
     * sees the next start or null.
     */
    private fun startedList(activity: Activity) =
        shadowOf(activity).nextStartedActivity?.component?.className == CalendarListActivity::class.java.name

    /** The semantics nodes of the activity's Compose content. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        // The Compose view is taken as the first child of the content frame, and its own first
        // child as the test root. A different view nesting breaks this lookup.
        val composeView = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        return all((composeView.getChildAt(0) as RootForTest).semanticsOwner.rootSemanticsNode)
    }

    private fun texts(activity: Activity) =
        nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun answer(activity: Activity, vararg results: Int) =
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, both, results)

    @Test
    fun bothHeldStartsTheCalendarList() {
        shadowOf(app).grantPermissions(*both)
        val main = start()
        // With both permissions held, no request is made at all.
        assertNull(shadowOf(main).lastRequestedPermission)
        assertTrue(startedList(main))
        assertTrue(main.isFinishing)
    }

    @Test
    fun asksForBothUnlessBothAreHeld() {
        assertArrayEquals(both, shadowOf(start()).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        assertArrayEquals(both, shadowOf(start()).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun grantingBothStartsTheListAndDenyingEitherShowsThatTheAppCantBeUsed() {
        val granted = start()
        answer(granted, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        assertTrue(startedList(granted))
        assertTrue(granted.isFinishing)

        val denied = start()
        answer(denied, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        assertFalse(startedList(denied))
        assertFalse(denied.isFinishing)
        // Denying WRITE_CALENDAR alone is enough for cant_use to be the screen's only text.
        assertEquals(listOf(app.getString(R.string.cant_use)), texts(denied))
    }

    @Test
    fun aRationaleExplainsFirstAndAsksOnlyFromTheButton() {
        // A rationale for WRITE_CALENDAR alone is enough to show the explanation first.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true)
        val main = start()
        assertEquals(
            listOf(app.getString(R.string.explain_permissions), app.getString(R.string.grant_calendar_permissions)),
            texts(main),
        )
        assertNull(shadowOf(main).lastRequestedPermission)

        // single fails the test unless exactly one node has a click action. Invoking that action
        // has the effect of a tap on the grant button.
        nodes(main).single { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!()
        assertArrayEquals(both, shadowOf(main).lastRequestedPermission.requestedPermissions)
    }
}
