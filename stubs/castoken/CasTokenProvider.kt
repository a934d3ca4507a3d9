// Stand-in for the maker's CAS user-profile SDK (not served): reads the user profile (UPS) with the
// CAS token through the in-tree CasAuthSFR (GET <CAS base URL>profile) and copies its names and logins.
package castoken

import account.sfr.cas.CasAuthSFR
import authentication.api.TokenProvider
import authentication.api.UserProfileService
import com.dalrera.android.services.account.api.data.BaseToken
import com.dalrera.android.services.account.api.data.BaseUserProfile

class CasTokenProvider(private val casAuth: TokenProvider) : UserProfileService {

    override fun getUserProfile(token: BaseToken, useCaching: Boolean): BaseUserProfile {
        val casAuthSFR = casAuth as? CasAuthSFR ?: throw UserProfileService.UserProfileException("no user profile service")
        val content = casAuthSFR.fetchUserProfile2(token.token)
        return BaseUserProfile.newBuilder()
            .setCivility(content.civility)
            .setFirstName(content.firstName)
            .setLastName(content.lastName)
            .setLoginList(content.loginList)
            .build()
    }
}
