package mail.model

/**
 * Les différentes transitions pour passer d'un mode à l'autre
 */
enum class ModeTransition {
    /**
     * Reset vers le mode basique
     */
    BASIC,
    /**
     * Transition depuis INCLUDE_NEWSLETTERS vers le mode pertinents
     */
    NEWS_TO_PERTINENT,
    /**
     * Transition depuis INCLUDE_NEWSLETTERS vers le mode basic
     */
    NEWS_TO_BASIC,
    /**
     * Transition depuis SUPPRESS_NEWSLETTERS vers le mode newsletters
     */
    PERTINENT_TO_NEWS,
    /**
     * Transition depuis le mode basic vers le mode newsletters
     */
    BASIC_TO_NEWS,
    /**
     * Transition depuis le mode basic vers le mode pertinents
     */
    BASIC_TO_PERTINENT,
}
