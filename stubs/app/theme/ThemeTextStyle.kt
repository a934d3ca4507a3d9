// Stand-in for the maker's network SDK interceptor (not served): the SDK tags the requests of the
// named service ("MAIL"); here the requests pass through unchanged.
package app.theme

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class ThemeTextStyle(private val context: Context, private val service: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
