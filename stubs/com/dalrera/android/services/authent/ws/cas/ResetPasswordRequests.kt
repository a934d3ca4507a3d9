// Stand-in for the maker's CAS SDK (not served): the bodies of the password reset (v1) requests.
package com.dalrera.android.services.authent.ws.cas

data class ResetPasswordEmailRequest(val login: String, val channel: String, val html: Boolean)

data class ResetPasswordSmsRequest(val login: String, val channel: String)
