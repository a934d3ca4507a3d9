// Stand-in for the Smart AdServer display SDK's ad model (not served; the app reaches it as
// smartmodel): a delivered ad, its insertion id and size in dp (0 when unknown).
package smartmodel

open class AdElement(val insertionId: Long, val width: Int, val height: Int)

/** A delivered ad in the parallax format. */
class ParallaxAdElement(insertionId: Long, width: Int, height: Int) : AdElement(insertionId, width, height)
