package app.mail.repository

/**
 * Functional names of the special folders.
 */
val specialFolderNames = listOf(
    "SF_DRAFT",
    "INTERNAL_OUTGOING",
    "SF_OUTBOX"
)
