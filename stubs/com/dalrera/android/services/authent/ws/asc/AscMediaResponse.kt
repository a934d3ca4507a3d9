// Stand-in for the maker's ASC SDK (not served): the media a password reset can be sent to.
package com.dalrera.android.services.authent.ws.asc

data class AscMediaResponse(val ascMediaWsModelList: List<ResetMediaWsModel>?)

data class ResetMediaWsModel(val address: String?, val notification: String?, val media: String?)
