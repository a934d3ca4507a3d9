package mail.model

/**
 * Mode de fonctionnement de l'application mail
 */
enum class NewsletterMode {
    /**
     * Une liste de mails incluant les newsletters
     */
    INCLUDE_NEWSLETTERS,
    /**
     * Une liste de mails sans newsletter
     */
    SUPPRESS_NEWSLETTERS
}
