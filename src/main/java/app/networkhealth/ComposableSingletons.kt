/*
 * Holds one composable lambda that draws NpsBackground, built once and shared.
 */
package app.networkhealth

import androidx.compose.runtime.Composable
import nps.NpsBackground

@Suppress("ObjectPropertyName")
public object ComposableSingletons {
  public val npsBackground: @Composable () -> Unit = @Composable {
      NpsBackground()
  }
}
