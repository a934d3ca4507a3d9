// Stand-in for the maker's ad library (Smart AdServer underneath, not served): the failure a loader
// reports when the ad server has no ad to deliver for the placement.
package aderrors

class NoAdAvailableException(message: String? = null) : Exception(message)
