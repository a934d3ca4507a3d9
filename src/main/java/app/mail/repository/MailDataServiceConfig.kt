package app.mail.repository

data class MailDataServiceConfig(val endpoint: String) {
    /** The endpoint without its "https:" or "http:" prefix. */
    val normalizedEndpoint = endpoint.removePrefix("https:")
        .removePrefix("http:")

    /** How a mail body points at one of its inline parts: "cid:" then the part's content id. */
    val cidPrefix = "cid:"

    /**
     * Where the detail web view asks for an inline part instead: this prefix then the content id.
     * Its request is answered by the attachment repository, which finds the part by the last path
     * segment.
     */
    val proxyPrefix = endpoint + "cid/"
}
