// Stand-in for the maker's CAS user-profile SDK (not served): it would read the user profile with
// the CAS token. The stand-in has no profile service and answers that no profile is available.
package castoken

import authentication.api.TokenProvider
import authentication.api.UserProfileService
import com.dalrera.android.services.account.api.data.BaseToken
import com.dalrera.android.services.account.api.data.BaseUserProfile

class CasTokenProvider(private val casAuth: TokenProvider) : UserProfileService {

    override fun getUserProfile(token: BaseToken, useCaching: Boolean): BaseUserProfile =
        throw UserProfileService.UserProfileException("no user profile service")
}
