// Stand-in for the maker's CDN SDK (not served): one of the maker's other applications as its CDN lists
// it, with the package the store page and the launch are looked up by.
package com.dalrera.android.services.core.sfr.api.data

data class Application(
    val appName: String,
    val description: String,
    val appIconUrl: String?,
    val packageName: String,
)
