package mail.model

/**
 * Les listes de mails d'ou vous venez.
 */
enum class MailSource(val internalValue: Int) {
    /**
     * The code lives in internalValue, independent of declaration order or ordinal.
     */
    FROM_INTRODUCTION(16),
    FROM_OTHERS(17),
}
