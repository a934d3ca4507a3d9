/*
 * The FirebaseAnalytics instance is fetched from Firebase.analytics lazily, on the first read of
 * the private analytics property rather than at construction.
 */
package app.identity

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import org.slf4j.LoggerFactory

class FirebaseAnalyticsHolder {

    companion object {
        private val LOG = LoggerFactory.getLogger(FirebaseAnalyticsHolder::class.java)
    }

    private val analytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }

}
