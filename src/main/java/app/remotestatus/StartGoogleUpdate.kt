package app.remotestatus

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType

/**
 * Classe usada para informar que o processo de atualização deve ser iniciado.
 *
 * @property appUpdateInfo Objeto com informações sobre a atualização.
 * @property appUpdateType Tipo da atualização, imediato ou flexível.
 * @property kpiValue Valor KPI.
 */
data class StartGoogleUpdate(
    val appUpdateInfo: AppUpdateInfo,
    @AppUpdateType val appUpdateType: Int,
    val kpiValue: String
) : RemoteStatusState
