// Stand-in for the maker's authentication SDK (not served): one way to receive a password reset
// (type 1 SMS, 2 e-mail), its address and the media name the server gave.
package com.dalrera.android.services.authent.model

data class ResetMedia(val type: Int, val value: String, val notification: String?)
