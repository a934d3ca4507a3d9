/*
 * Scans this app's declared services for one whose label resource id equals the given id and
 * returns an explicit Intent for its class.
 */
package service.lookup

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.annotation.StringRes

object ServiceLookup {

    private val log = org.slf4j.LoggerFactory.getLogger(ServiceLookup::class.java)

    @JvmStatic
    fun findIntentByLabel(context: Context, @StringRes serviceLabel: Int): Intent? {
        var res: Intent? = null
        try {
            val pm = context.packageManager
            val packageName = context.packageName

            val pi = h1.c.b(pm, packageName, PackageManager.GET_SERVICES)

            pi.services?.forEach {
                // Compares resource ids, not label text, and keeps looping, so the last matching
                // service wins.
                if (it.labelRes == serviceLabel) {
                    res = Intent(context, Class.forName(it.name))
                }
            }

        } catch (e: ClassNotFoundException) {
            // nothing to do
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // Null when nothing matches or a lookup throws.
        return res
    }


}
