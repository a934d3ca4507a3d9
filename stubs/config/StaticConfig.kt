// Stand-in for the maker's static configuration (not served): index 0 is the CAS base URL, under the
// same endpoint setting the mail backend uses (System property lordatia.mail.endpoint).
package config

object StaticConfig {
    /** The mail backend's base URL (ends in "/"), which the CAS and CDN stand-ins share. */
    val mailEndpoint: String get() = System.getProperty("lordatia.mail.endpoint", "http://127.0.0.1:8080/")

    @JvmStatic
    fun getStatic(index: Int): String = when (index) {
        0 -> mailEndpoint + "cas/"
        else -> throw IllegalArgumentException("No static value $index")
    }
}
