package app.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A painter of the image at url, loaded with Glide; it paints nothing until the image is loaded,
 * and nothing when there is no url or the load fails.
 */
@Composable
fun rememberImagePainter(url: String?): Painter {
    val context = LocalContext.current
    var painter: Painter by remember(url) { mutableStateOf(ColorPainter(Color.Transparent)) }
    LaunchedEffect(url) {
        if (!url.isNullOrEmpty()) {
            runCatching {
                withContext(Dispatchers.IO) { Glide.with(context).asBitmap().load(url).submit().get() }
            }.onSuccess { painter = BitmapPainter(it.asImageBitmap()) }
        }
    }
    return painter
}
