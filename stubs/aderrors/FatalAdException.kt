// Stand-in for the maker's ad library (Smart AdServer underneath, not served): the failure a loader
// reports when the ad SDK cannot work at all (e.g. not configured).
package aderrors

class FatalAdException(message: String? = null) : Exception(message)
