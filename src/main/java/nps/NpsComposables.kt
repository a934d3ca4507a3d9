/*
 * Keeps two composable lambdas that pass an NpsListener on to NpsBackground and NpsContent, so
 * callers can hand these screens around as values.
 */
package nps

import androidx.compose.runtime.Composable
import nps.compose.NpsBackground
import nps.compose.NpsContent
import nps.compose.NpsListener

/**
 * Composable lambdas of the NPS background
 */
internal object NpsComposables {
    val npsBackground: @Composable (NpsListener) -> Unit = { listener: NpsListener ->
        NpsBackground(listener = listener)
    }

    val npsContent: @Composable (NpsListener) -> Unit = { listener: NpsListener ->
        NpsContent(listener = listener)
    }
}
