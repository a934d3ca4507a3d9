/*
 * Declares a worker-thread lookup from a BaseToken to a BaseUserProfile, which fails with
 * UserProfileException or NetworkException.
 */
package authentication.api

import androidx.annotation.WorkerThread
import authentication.network.NetworkException
import com.dalrera.android.services.account.api.data.BaseToken
import com.dalrera.android.services.account.api.data.BaseUserProfile

interface UserProfileService {

    /**
     * Carries only a message, which may be null.
     */
    class UserProfileException(msg: String?) : Exception(msg)

    /**
     * Requests the user profile for the given [BaseToken]
     */
    @WorkerThread
    @Throws(
            UserProfileException::class,
            NetworkException::class
    )
    fun getUserProfile(token: BaseToken,useCaching: Boolean): BaseUserProfile


}
