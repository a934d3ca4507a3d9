package app.mail.auth

/**
 * Thrown when the login sent with each web-service call cannot be supplied.
 */
class TokenRefreshException : Exception()
