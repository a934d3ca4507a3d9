package app.mail.auth

/**
 * Thrown when no access token can be supplied for a web-service call.
 */
class TokenFetchException : Exception()
