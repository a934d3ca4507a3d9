// Stand-in for the Smart AdServer display SDK (not served): the failure reported when the ad
// server has no ad to deliver for a placement.
package com.smartadserver.android.library.exception

class SASNoAdToDeliverException(message: String? = null) : Exception(message)
