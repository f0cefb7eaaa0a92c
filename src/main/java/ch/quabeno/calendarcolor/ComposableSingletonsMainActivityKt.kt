/*
 * Provides the permission screens' composable lambdas, each held as one value on an object so
 * every use shares the same instance. missingPermissionScreen applies the app theme around
 * missingPermissionScaffold, which fills the screen and passes its inner padding to
 * missingPermissionContent. grantPermissionsLabel is the button label that ExplainPermission uses.
 */
package ch.quabeno.calendarcolor

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ch.quabeno.calendarcolor.ui.theme.CalendarColorTheme

internal object ComposableSingletonsMainActivityKt {
  val missingPermissionContent: @Composable (PaddingValues) -> Unit = { innerPadding ->
        MissingPermission(modifier = Modifier.padding(innerPadding))
  }
  val missingPermissionScaffold: @Composable () -> Unit = {
      Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding -> missingPermissionContent(innerPadding) }
  }
  val missingPermissionScreen: @Composable () -> Unit = {
      CalendarColorTheme { missingPermissionScaffold() }
  }
  /**
   * The RowScope receiver matches the content slot of a Material3 Button, which lays out its
   * children in a row.
   */
  val grantPermissionsLabel: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.grant_calendar_permissions))
  }
  /**
   * The empty onClick means a button shown through this lambda does nothing when pressed.
   */
  val explainPermission: @Composable () -> Unit = {
    ExplainPermission(onClick = {})
  }
  val missingPermission: @Composable () -> Unit = {
      MissingPermission(modifier = Modifier)
  }
}
