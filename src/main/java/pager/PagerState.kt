/*
 * Remembers an Accompanist PagerState through PagerState.Saver so its page survives recreation;
 * initialPage, at least zero, applies only when nothing is restored.
 */
package pager

import androidx.annotation.IntRange
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import com.google.accompanist.pager.PagerState

@Composable
fun rememberPagerState(@IntRange(from = 0) initialPage: Int = 0): PagerState =
    rememberSaveable(saver = PagerState.Saver) {
        PagerState(initialPage)
    }
