package app.mail.repository

data class MailDataServiceConfig(val endpoint: String) {
    /** The endpoint without its "https:" or "http:" prefix. */
    val normalizedEndpoint = endpoint.removePrefix("https:")
        .removePrefix("http:")
}
