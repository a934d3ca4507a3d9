/*
 * Estimates pointer velocity from a stream of timestamped positions, tracking each axis
 * separately. addPosition holds the newest point aside and files the previous one into each axis's
 * sample list, starting a list over when that axis reverses. calculateVelocity rebuilds a Compose
 * VelocityTracker from each list. When the tracker reports zero, it falls back to the slope
 * between the first sample and the latest point.
 */
package app.nestedscroll

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity
import kotlin.math.absoluteValue
import kotlin.math.sign

@Stable
class VelocityEstimator {
    private var xSamples: MutableList<Pair<Float, Long>> = mutableListOf()
    private var ySamples: MutableList<Pair<Float, Long>> = mutableListOf()
    private var lastOffset: Offset? = null
    private var lastUptime: Long? = null

    private fun calculateXVelocity(): Velocity {
        var velocityTrackerVelocity = buildXTracker().calculateVelocity()
        if (velocityTrackerVelocity != Velocity.Zero) return velocityTrackerVelocity

        val first = xSamples.firstOrNull()
        // With one or no stored samples, the pending latest position serves as the end point.
        val last = if (xSamples.size > 1) xSamples.lastOrNull()
        else lastOffset?.let { offset ->
            lastUptime?.let { offset.x to it }
        }
        return Velocity(
            x = velocityBetween(first, last),
            y = 0f
        )
    }

    private fun calculateYVelocity(): Velocity {
        var velocityTrackerVelocity = buildYTracker().calculateVelocity()
        if (velocityTrackerVelocity != Velocity.Zero) return velocityTrackerVelocity

        val first = ySamples.firstOrNull()
        val last = if (ySamples.size > 1) ySamples.lastOrNull()
        else lastOffset?.let { offset ->
            lastUptime?.let { offset.y to it }
        }
        return Velocity(
            x = 0f,
            y = velocityBetween(first, last)
        )
    }

    /**
     * Returns 0 when either point is missing or both share a timestamp, and otherwise scales units
     * per millisecond to units per second: (10, 1000) to (60, 1100) gives 50 / 100 * 1000 = 500.
     */
    private fun velocityBetween(first: Pair<Float, Long>?, last: Pair<Float, Long>?): Float =
        if (first == null || last == null || first.second == last.second) 0f else
            (last.first - first.first) / (last.second - first.second).absoluteValue * 1000

    private fun buildXTracker() = VelocityTracker().also { velocityTracker ->
        xSamples.forEach { (x, time) -> velocityTracker.addPosition(time, Offset(x, 0f)) }
    }

    private fun buildYTracker() = VelocityTracker().also { velocityTracker ->
        ySamples.forEach { (y, time) -> velocityTracker.addPosition(time, Offset(0f, y)) }
    }

    // Samples are restarted whenever the movement changes direction on that axis.
    fun addPosition(position: Offset, uptimeMillis: Long) {
        val lastOffset = lastOffset
        val lastUptime = lastUptime
        // A repeated timestamp is dropped entirely, so its position is never stored.
        if (lastUptime == uptimeMillis) return
        val lastX = xSamples.lastOrNull()
        val lastY = ySamples.lastOrNull()

        if (lastOffset != null && lastUptime != null) {
            // Compares the sign of the new step with the sign of the step that led to the stored
            // point. A pause after movement has sign 0 and so also restarts the list, keeping only
            // the previous point.
            if (lastX == null || (position.x - lastOffset.x).sign == (lastOffset.x - lastX.first).sign) {
                xSamples.add(lastOffset.x to lastUptime)
            } else xSamples = mutableListOf(lastOffset.x to lastUptime)
            if (lastY == null || (position.y - lastOffset.y).sign == (lastOffset.y - lastY.first).sign) {
                ySamples.add(lastOffset.y to lastUptime)
            } else ySamples = mutableListOf(lastOffset.y to lastUptime)
        }
        this.lastOffset = position
        this.lastUptime = uptimeMillis
    }

    /**
     * Each axis tracker only sees movement on its own axis, so summing the two yields one velocity
     * with both components.
     */
    fun calculateVelocity(): Velocity = calculateXVelocity() + calculateYVelocity()

    /**
     * Clears the samples and the pending point, so the next addPosition only stores a point and
     * adds no sample.
     */
    fun reset() {
        xSamples = mutableListOf()
        ySamples = mutableListOf()
        lastOffset = null
        lastUptime = null
    }

    companion object {
        private val log = org.slf4j.LoggerFactory.getLogger(VelocityEstimator::class.java)
    }
}
