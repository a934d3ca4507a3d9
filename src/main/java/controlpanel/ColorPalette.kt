package controlpanel

import androidx.compose.ui.graphics.Color

/**
 * Builds the color picker grid:
 *
 * Row 0: Grayscale gradient (white to black) evenly distributed across [hueColumn] cells.
 * Rows 1+: Hue sweep starting at 0 degrees at [saturation], evenly distributed
 *          across [hueColumn] cells per row.
 *
 * The lightness range is split into [lightnessRow] + [darkestInvisibleRow] + [lightestInvisibleRow]
 * steps; the darkest and lightest steps are skipped, so the hue rows go from dark to light.
 *
 * @param hueColumn            Number of color cells per row (same for grayscale and each hue row).
 * @param lightnessRow         Number of hue rows.
 * @param darkestInvisibleRow  Number of skipped lightness steps at the dark end.
 * @param lightestInvisibleRow Number of skipped lightness steps at the light end.
 * @param saturation           Saturation level for the hue rows (0f–1f).
 * @return A list of rows, each row being a list of [Color] items of length [hueColumn],
 *         or an empty list if [hueColumn] is not positive or [lightnessRow] is negative.
 */
internal fun buildPaletteGrid(
    hueColumn: Int = 9,
    lightnessRow: Int = 4,
    darkestInvisibleRow: Int = 2,
    lightestInvisibleRow: Int = 1,
    saturation: Float = 1f
): List<List<Color>> {
    // A zero hueColumn would divide by zero in the hue step. lightnessRow = 0 still returns the
    // gray row alone.
    if (hueColumn <= 0 || lightnessRow < 0) return emptyList()

    val rows = mutableListOf<List<Color>>()

    // -------------------------------------------------------------------------
    // Row 0 – Grayscale gradient: white -> black evenly spread across [hueColumn]
    // -------------------------------------------------------------------------
    val grayRow = mutableListOf<Color>()
    for (col in 0 until hueColumn) {
        // Position: 0f at col=0 (white), 1f at col=hueColumn-1 (black)
        val t = col.toFloat() / (hueColumn - 1)
        // With defaults, col 4 of 9 gives t = 4/8 = 0.5, a mid gray of (0.5, 0.5, 0.5).
        grayRow.add(Color(1f - t, 1f - t, 1f - t))
    }
    rows.add(grayRow)

    // -------------------------------------------------------------------------
    // Rows 1..N – Hue sweep from 0°, evenly distributed
    // Each row keeps the same hue progression but shifts lightness.
    // -------------------------------------------------------------------------

    val adjustedSurfatedRows = lightnessRow + darkestInvisibleRow + lightestInvisibleRow
    // With defaults the divisor is 4 + 2 + 1 = 7, so the rows use lightness 2/7, 3/7, 4/7 and 5/7
    // (about 0.29 to 0.71).
    for (rowIndex in 0 until lightnessRow) {
        val rowColors = mutableListOf<Color>()
        for (col in 0 until hueColumn) {
            // The step divides by hueColumn rather than hueColumn - 1, so 360° (the same as 0°) is
            // never repeated. With defaults the hues are 0, 40, …, 320.
            val hue = (col.toFloat() / hueColumn * 360f)
            // Lightness in [0f, 1f], skipping the darkest steps at the start
            val lightness = (rowIndex + darkestInvisibleRow).toFloat() / adjustedSurfatedRows
            rowColors.add(Color.hsl(hue = hue, saturation = saturation, lightness = lightness))
        }
        rows.add(rowColors)
    }

    // Holds lightnessRow + 1 rows; with defaults that is 5 rows of 9 colors.
    return rows
}
