/*
 * Placement kinds, each paired with a lowercase string value.
 */
package app.mraid

enum class PlacementType(val value: String) {
    INLINE("inline"),
    INTERSTITIAL("interstitial")
}
