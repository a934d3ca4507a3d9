/*
 * Declares the worker-thread contract for password reset: listing the reset media of a login,
 * starting a reset through one medium with a password profile, and checking a login. Each result
 * holds an integer status and either a payload or an exception. The success constructors set
 * status to 4, and the failure constructors take the status from the caller.
 */
package authentication.api

import androidx.annotation.WorkerThread
import app.result.DataError
import app.result.DataResult
import authentication.model.PasswordProfile
import com.dalrera.android.services.authent.model.ResetMedia

interface PasswordResetService {

    @WorkerThread
    fun startPasswordReset(login: String, media: ResetMedia,  profilPSW : PasswordProfile ): PasswordResetResult

    @WorkerThread
    fun getResetMedia(login: String): ResetMediaResult


    class ResetMediaResult {

        @AuthenticationService.Status
        val status: Int

        /**
         * Private, so outside code can tell a failure only through status or a null resetMedia.
         */
        private val exception: Exception?

        val resetMedia: List<ResetMedia>?

        constructor(resetMediaList: List<ResetMedia>) {
            // success
            this.resetMedia = resetMediaList
            this.exception = null
            this.status = 4
        }

        /**
         * On failure resetMedia is left null, so a null list marks the error case, whatever status
         * was passed.
         */
        constructor(@AuthenticationService.Status exceptionType: Int, exception: Exception) {
            this.status = exceptionType
            this.exception = exception
            this.resetMedia = null
        }

        override fun toString(): String {
            return ""
        }

    }


    @WorkerThread
    suspend fun checkLogin(
            login: String
    ): DataResult<Boolean, DataError<String>>

    class PasswordResetResult {

        @AuthenticationService.Status
        val status: Int

        // Null only when the no-argument constructor was used, because the failure constructor
        // takes a non-null Exception.
        val exception: Exception?

        constructor() {
            // success
            this.status = 4
            this.exception = null
        }

        constructor(@AuthenticationService.Status exceptionType: Int, exception: Exception) {
            this.status = exceptionType
            this.exception = exception
        }


    }


}
