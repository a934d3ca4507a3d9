package app.account

import authentication.api.AccountService
import authentication.api.PasswordResetService
import authentication.api.TokenService
import authentication.api.UserProfileService

/**
 * What one account type provides: its accounts, their tokens, password resets and user profiles.
 */
class AccountDependencies(
    val accountManager: AccountService,
    val tokenManager: TokenService,
    val passwordProvider: PasswordResetService,
    val userProfileManager: UserProfileService
)
