// Stand-in for the maker's NPS UI library (not served): the NPS (satisfaction survey) screen. It
// runs the caller's checks, showing loadingContent meanwhile and errorContent when a check fails;
// the survey itself belongs to the library and is not shown.
package npsui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.result.DataResult
import errors.ApiError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun NpsScreen(
    preCheck: suspend () -> DataResult<Unit, ApiError>,
    serviceCheck: suspend () -> DataResult<Unit, ApiError>,
    loadingContent: @Composable () -> Unit,
    errorContent: @Composable () -> Unit
) {
    // null while the checks run, then true when both succeeded
    var passed by remember { mutableStateOf<Boolean?>(null) }
    LaunchedEffect(Unit) {
        passed = withContext(Dispatchers.IO) {
            preCheck() is DataResult.SuccessResult && serviceCheck() is DataResult.SuccessResult
        }
    }
    when (passed) {
        null -> loadingContent()
        false -> errorContent()
        true -> Unit
    }
}
