package app.mail

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Largest power of two keeping both halved sides at least reqSize. Example: 4000x3000, reqSize
 * 500: halves 2000x1500 give 2, then 4; at 8, 1500/8 is under 500, so 4 (decodes to 1000x750).
 */
fun calculateInSampleSize(options: BitmapFactory.Options, reqSize: Int): Int {
    // Raw height and width of image
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    if (height > reqSize || width > reqSize) {
        val halfHeight = height / 2
        val halfWidth = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqSize
            && halfWidth / inSampleSize >= reqSize
        ) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

fun decodeSampledBitmap(filePath: String, reqSize: Int): Bitmap {
    return BitmapFactory.Options().run {
        // This pass reads only the dimensions into outWidth and outHeight; no pixels are
        // allocated.
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, this)

        // Calculate inSampleSize
        inSampleSize = calculateInSampleSize(this, reqSize)

        // Decode bitmap with inSampleSize set
        inJustDecodeBounds = false

        BitmapFactory.decodeFile(filePath, this)
    }
}
