/*
 * Builds an UpdateAppRequest when invoked as a Callable; it performs no network call itself. The
 * request always carries device, OS, application, network and timestamp data. The
 * RequestConfiguration flags stored by SunRepositoryImpl decide whether the full or the basic
 * application data goes in, and whether identities are added.
 */
package app.remote

import androidx.annotation.WorkerThread
import com.dalrera.android.services.core.internal.data.Identities
import com.dalrera.android.services.core.internal.data.RequestConfiguration
import com.dalrera.android.services.core.internal.data.WsIdentity
import com.dalrera.android.services.core.internal.data.update.UpdateAppRequest
import org.slf4j.LoggerFactory
import app.database.DatabaseProvider
import app.reporting.IdentityRepository
import settings.AlticeApplicationSettings
import repository.ApplicationRepository
import repository.AppNotifier
import repository.DeviceRepository
import repository.OsRepository
import util.DateUtils
import java.util.concurrent.Callable

internal class UpdateAppTask(
    private val mDalreraApplicationSettings: AlticeApplicationSettings,
    private val mSunDatabaseRepository: DatabaseProvider,
    private val mDeviceRepository: DeviceRepository,
    private val mIdentityRepository: IdentityRepository,
    private val mApplicationRepository: ApplicationRepository,
    private val networkRepository: AppNotifier
) : Callable<UpdateAppRequest> {

    companion object {
        private val log = LoggerFactory.getLogger(UpdateAppTask::class.java)
    }

    @WorkerThread
    private fun buildUpdateRequest(): UpdateAppRequest {
        val updateAppRequest = UpdateAppRequest()
        // A missing configuration is replaced by a new one that is used for this build only and
        // not saved.
        var configuration = mSunDatabaseRepository.database.wsResultDao().getRequestConfiguration()
        if (configuration == null) {
            configuration = RequestConfiguration()
        }

        val deviceRepository = mDeviceRepository.getWsDevice(false)
        updateAppRequest.setDevice(deviceRepository)

        // Unlike the other sources, the OS repository is created fresh from the settings on each
        // build instead of being injected.
        val os = OsRepository(mDalreraApplicationSettings).getWsOs()
        updateAppRequest.setOs(os)

        // When the push flag is set, the full application data comes from getWsApplication(false);
        // otherwise the basic form is used.
        val wsApplication = if (configuration.updatePushConfiguration) {
            mApplicationRepository.getWsApplication(false)
        } else {
            mApplicationRepository.getBasicWsApplication()
        }
        updateAppRequest.setApplication(wsApplication)

        val network = networkRepository.getWsNetwork()
        updateAppRequest.setNetwork(network)

        // Identities are attached only when flagged. Each stored identity becomes one WsIdentity,
        // and an empty list still attaches an Identities object whose list is empty.
        if (configuration.updateIdentities) {
            val wsIdentity = Identities()
            val identities = mIdentityRepository.loadApplicationIdentityList()
            val listWsIdentity = mutableListOf<WsIdentity>()
            for (identity in identities) {
                listWsIdentity.add(WsIdentity(identity))
            }
            wsIdentity.setApplicationIdentities(listWsIdentity)
            updateAppRequest.setIdentities(wsIdentity)
        }

        // The timestamp records when the request was built, which can be earlier than when the
        // sender transmits it.
        updateAppRequest.setTs(DateUtils.formatRequestTimestamp(System.currentTimeMillis()))
        return updateAppRequest
    }

    @WorkerThread
    override fun call(): UpdateAppRequest {
        return buildUpdateRequest()
    }
}
