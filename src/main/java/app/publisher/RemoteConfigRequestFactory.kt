/*
 * Builds a RemoteConfigRequest from the publisher id, the app's package name and values read from
 * two injected collaborators.
 */
package app.publisher

import android.content.Context
import com.criteo.publisher.model.RemoteConfigRequest
import o4.d_2
import app.util2.f_2

internal open class RemoteConfigRequestFactory(
  private val context: Context,
  private val criteoPublisherId: String,
  private val buildConfigWrapper: f_2,
  private val integrationRegistry: d_2
) {

  /**
   * Open so subclasses can replace it; each call builds a new request.
   */
  open fun createRequest(): RemoteConfigRequest {
    return RemoteConfigRequest(
        criteoPublisherId,
        context.packageName,
        buildConfigWrapper.q(),
        integrationRegistry.c()
    )
  }

}
