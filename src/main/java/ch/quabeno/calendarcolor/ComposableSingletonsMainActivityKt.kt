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

/**
 * Holds composable lambdas as single shared instances, so each is built once and reused instead of
 * being recreated on every recomposition.
 */
internal object ComposableSingletonsMainActivityKt {
  val lambda1: @Composable (PaddingValues) -> Unit = { innerPadding ->
        MissingPermission(modifier = Modifier.padding(innerPadding))
  }
  val lambda2: @Composable () -> Unit = {
      Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding -> lambda1(innerPadding) }
  }
  /**
   * Themed full-screen Scaffold showing MissingPermission, the same tree MainActivity sets when a
   * permission is denied.
   */
  val lambda3: @Composable () -> Unit = {
      CalendarColorTheme { lambda2() }
  }
  val lambda4: @Composable RowScope.() -> Unit = {
      Text(stringResource(R.string.grant_calendar_permissions))
  }
  /**
   * onClick does nothing here, so this instance only renders ExplainPermission and cannot start a
   * request.
   */
  val lambda5: @Composable () -> Unit = {
    ExplainPermission(onClick = {})
  }
  val lambda6: @Composable () -> Unit = {
      MissingPermission(modifier = Modifier)
  }
}
