/*
 * Holds a min/max bound for each axis, expressed as main and cross axis instead of width and
 * height, so layout code can treat both orientations alike. The secondary constructor maps a
 * Constraints onto these axes. equals, hashCode and toString are written out by hand over the four
 * fields.
 */
package app.layout

import androidx.compose.ui.unit.Constraints

class OrientationIndependentConstraints(
    val mainAxisMin: Int,
    val mainAxisMax: Int,
    val crossAxisMin: Int,
    val crossAxisMax: Int
) {
    /**
     * Horizontal maps width to the main axis and height to the cross axis, and any other
     * orientation swaps them; e.g. a vertical orientation with minWidth 10 and minHeight 20 gives
     * mainAxisMin 20 and crossAxisMin 10.
     */
    constructor(
        constraints: Constraints,
        orientation: Orientation
    ) : this(
        if (orientation == Orientation.Horizontal) {
            constraints.minWidth
        } else {
            constraints.minHeight
        },
        if (orientation == Orientation.Horizontal) {
            constraints.maxWidth
        } else {
            constraints.maxHeight
        },
        if (orientation == Orientation.Horizontal) {
            constraints.minHeight
        } else {
            constraints.minWidth
        },
        if (orientation == Orientation.Horizontal) {
            constraints.maxHeight
        } else {
            constraints.maxWidth
        }
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OrientationIndependentConstraints) return false

        if (mainAxisMin != other.mainAxisMin) return false
        if (mainAxisMax != other.mainAxisMax) return false
        if (crossAxisMin != other.crossAxisMin) return false
        if (crossAxisMax != other.crossAxisMax) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mainAxisMin.hashCode()
        result = 31 * result + mainAxisMax.hashCode()
        result = 31 * result + crossAxisMin.hashCode()
        result = 31 * result + crossAxisMax.hashCode()
        return result
    }

    override fun toString(): String =
        "OrientationIndependentConstraints(mainAxisMin=$mainAxisMin, mainAxisMax=$mainAxisMax, crossAxisMin=$crossAxisMin, crossAxisMax=$crossAxisMax)"
}
