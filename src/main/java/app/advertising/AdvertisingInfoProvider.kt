/*
 * Defines a single-method provider of advertising data. AdvertisingInfo bundles an id with a
 * limit-tracking flag and compares by value, so equal values match as set members and map keys.
 */
package app.advertising

/**
 * Provides advertising information
 */
internal fun interface AdvertisingInfoProvider {

  /**
   * Describes advertising information
   */
  class AdvertisingInfo(
    val id: String,
    val limitAdTrackingEnabled: Boolean,
  ) {
    /**
     * Two instances are equal only when both the id and the flag match. The identity check is just
     * a shortcut.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AdvertisingInfo) return false

      if (id != other.id) return false
      return limitAdTrackingEnabled == other.limitAdTrackingEnabled
    }

    /**
     * Mixes the id's hash with 1 or 0 for the flag. For an id hash h, true gives 31*h+1.
     */
    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + (if (limitAdTrackingEnabled) 1 else 0)
      return result
    }

    override fun toString(): String {
      return "XmsAdvertisingInfo(id=$id, limitAdTrackingEnabled=$limitAdTrackingEnabled)"
    }
  }

  /**
   * Returns advertising information
   *
   * @return  advertising information object
   */
  fun getAdvertisingInfo(): AdvertisingInfo
}
