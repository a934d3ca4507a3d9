// Stand-in for the maker's cross-applications view model (not served): the list comes from the CDN
// stand-in, the local server's cdn/applications under the mail endpoint setting (System property
// lordatia.mail.endpoint); an application opens when installed, else its store page.
package viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrera.android.services.core.sfr.api.data.Application
import com.google.gson.JsonParser
import com.welvelia.android.lordatia.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.Executors

class ApplicationViewModel : ViewModel() {

    private val applications = MutableLiveData<List<Application>>()

    /** Loaded once per view model; nothing is posted when the CDN can't be reached. */
    fun getApplications(): LiveData<List<Application>> {
        if (applications.value == null) Executors.newSingleThreadExecutor().execute {
            try {
                OkHttpClient().newCall(Request.Builder().url(config.StaticConfig.mailEndpoint + "cdn/applications").build()).execute().use { response ->
                    if (response.isSuccessful) applications.postValue(JsonParser.parseString(response.body!!.string()).asJsonArray.map {
                        val app = it.asJsonObject
                        Application(app["appName"].asString, app["description"].asString, app["appIconUrl"]?.asString, app["packageName"].asString)
                    })
                }
            } catch (e: IOException) {
            }
        }
        return applications
    }

    fun openApplication(activity: Activity?, application: Application) {
        activity ?: return
        val intent = activity.packageManager.getLaunchIntentForPackage(application.packageName)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.dalrera_common_store_app_details_uri, application.packageName)))
        activity.startActivity(intent)
    }
}
