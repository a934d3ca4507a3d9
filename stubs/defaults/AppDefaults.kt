// Stand-in for the maker's SDK defaults (not served): holds the default OkHttp client the maker's
// modules start from; settings() hands out a builder copied from it (null before install).
package defaults

import okhttp3.OkHttpClient

object AppDefaults {

    @Volatile
    private var current = Defaults(null)

    class Defaults(val client: OkHttpClient?) {
        fun settings(): OkHttpClient.Builder? = client?.newBuilder()
    }

    @JvmStatic
    fun current(): Defaults = current

    @JvmStatic
    fun install(client: OkHttpClient) {
        current = Defaults(client)
    }
}
