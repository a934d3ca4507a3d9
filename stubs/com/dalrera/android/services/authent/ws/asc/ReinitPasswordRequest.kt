// Stand-in for the maker's ASC SDK (not served): the body of a password reset (v2) request.
package com.dalrera.android.services.authent.ws.asc

data class ReinitPasswordRequest(val login: String, val numTel: String?, val profil: String)
