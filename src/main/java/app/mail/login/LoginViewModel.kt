package app.mail.login

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.mail.EncryptedConfig
import kotlinx.coroutines.flow.StateFlow
import mail.model.AccountState
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Handle logic of user login/logout to mail service
 */
internal class LoginViewModel(
  private val mailInjector: app.mail.injection.MailInjector,
  private val authDataService: app.mail.repository.AuthRepository,
) : ViewModel() {

  /**
   * Observe on user's logout action
   *
   * @return live data that describes disconnection status
   */
  @UiThread
  fun observeDisconnect(): LiveData<Boolean> =
    liveData(viewModelScope.coroutineContext) {
      // The block runs when the returned LiveData first gets an active observer. Each call builds
      // a new LiveData, so each call can disconnect again.
      val status = mailInjector.disconnect()

      // notify observer
      emit(status)
    }

  /**
   * Observes on user login. And retrieve refresh token to identify user.
   *
   * @return live data that describes user account as string
   */
  @UiThread
  fun observeAccount(): LiveData<String?> =
    liveData(viewModelScope.coroutineContext) {
      // The emitted value may be null.
      val refreshToken = authDataService.getAuthUser()

      // notify observer
      emit(refreshToken)
    }

  /**
   * Retrieve user login page with access token to confirm login
   *
   * @return live data that describes user login page with access token
   */
  fun observeAccountCreationUrl(): LiveData<String> =
    liveData(viewModelScope.coroutineContext) {
      val urlLogin = "https://s.provider.example/mail_secondaire"

      // A null token makes the unchanged login address the emitted value.
      val accessToken = authDataService.getAuthTokenSync()

      emit(formatLoginUrl(urlLogin, accessToken))
    }

  @UiThread
  fun getAccounts(): StateFlow<AccountState?> {
    return authDataService.observeAuthState()
  }

  suspend fun isLoggedIn(): Boolean {
    return authDataService.isLogged()
  }

  @UiThread
  fun observeIsLoggedIn(): LiveData<Boolean>
    = liveData(viewModelScope.coroutineContext) {
      emit(authDataService.isLogged())
    }

  fun resetAccounts() {
    // Resets every service the injector lists, not just the current one.
    mailInjector.serviceList.forEach { it.reset() }
  }

  @UiThread
  suspend fun addAccount(accountType: String, login: String, token: String) {
    authDataService.setAccount(accountType, login, token)
  }

  //
  // Implementation
  //

  private fun formatLoginUrl(urlLogin: String, accessToken: String?): String {
    if (accessToken == null) return urlLogin

    // build login page url params
    val urlWithParam = try {
      // Both values are percent-encoded so they can sit inside the template as parameter values.
      val encodedToken = URLEncoder.encode(accessToken, "UTF-8")
      val encodedVisitUrl = URLEncoder.encode(urlLogin, "UTF-8")
      // The template takes the encoded token first, then the encoded address.
      String.format(
        EncryptedConfig.decrypt(EncryptedConfig.ConfigKey.BROWSER_LOG_IN),
        encodedToken,
        encodedVisitUrl
      )
    } catch (ex: UnsupportedEncodingException) {
      // UTF-8 is a charset the JVM must support, so this fallback is not expected to run.
      return urlLogin
    }

    // wrap the login url into the logout url
    return try {
      // The whole login address is encoded again as one parameter, so the token inside it ends up
      // encoded twice.
      String.format(
        EncryptedConfig.decrypt(EncryptedConfig.ConfigKey.BROWSER_LOG_OUT),
        URLEncoder.encode(urlWithParam, "UTF-8")
      )
    } catch (ex: UnsupportedEncodingException) {
      // The fallback yields the login address without the logout wrapper.
      urlWithParam
    }
  }

  //
  // companion
  //

  companion object {
    private val LOG = LoggerFactory.getLogger(LoginViewModel::class.java)
  }
}
