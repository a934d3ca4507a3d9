package app.publisher

import com.criteo.publisher.model.AdSize
import app.util2.a_2

/**
 * Ad unit identified by its size, placement id and ad unit type.
 */
data class CacheAdUnit(
        val size: AdSize,
        val placementId: String,
        val adUnitType: a_2
)
