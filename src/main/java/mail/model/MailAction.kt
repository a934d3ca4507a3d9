package mail.model

import app.mail.convert.SpamVerdict

/**
 * Base class representing an action to be done on a mail.
 */
sealed class MailAction(private val value: String) {

    fun getValue(): String {
        return value
    }

    /**
     * Check if an action is different from the action concerned.
     */
    open fun isDifferentFrom(other: MailAction) = value != other.value

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is MailAction) return false
        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    /**
     * Action for a seen state changed.
     *
     * Means the mail has been seen or not by the user.
     */
    sealed class SeenAction(value: String) : MailAction(value) {
        object Seen : SeenAction("SEEN")
        object Unseen : SeenAction("UNSEEN")

        /**
         * Returns true only for the opposite seen state; any other category gives false.
         */
        override fun isDifferentFrom(other: MailAction): Boolean {
            if (other !is SeenAction) return false
            return super.isDifferentFrom(other)
        }
    }

    /**
     * Action for a read state changed.
     *
     * Means the mail has been read or not by the user.
     */
    sealed class ReadAction(value: String) : MailAction(value) {
        object Read : ReadAction("READ")
        object Unread : ReadAction("UN_READ")

        override fun isDifferentFrom(other: MailAction): Boolean {
            if (other !is ReadAction) return false
            return super.isDifferentFrom(other)
        }
    }

    /**
     * Action for a favorite state changed.
     *
     * Means the mail has been flagged as favorite or not by the user.
     */
    sealed class FavoriteAction(value: String) : MailAction(value) {
        object Favorite : FavoriteAction("FAVORITE")
        object Unfavorite : FavoriteAction("UNFAVORITE")

        override fun isDifferentFrom(other: MailAction): Boolean {
            if (other !is FavoriteAction) return false
            return super.isDifferentFrom(other)
        }
    }

    /**
     * Action for a spam state changed.
     *
     * Two spam actions are different only when one is the opposite of the other.
     */
    sealed class SpamAction(val spamAction: SpamVerdict) : MailAction(spamAction.name) {
        object Spam : SpamAction(SpamVerdict.SPAM)
        object Ham : SpamAction(SpamVerdict.HAM)
        object Phishing : SpamAction(SpamVerdict.PHISHING)
        object NotPhishing : SpamAction(SpamVerdict.NOT_PHISHING)

        private val opposites: Map<SpamVerdict, SpamVerdict> = mapOf(
            SpamVerdict.SPAM to SpamVerdict.HAM,
            SpamVerdict.PHISHING to SpamVerdict.NOT_PHISHING
        )

        /**
         * Spam/Ham and Phishing/NotPhishing are the only pairs that count as different. Spam
         * against Phishing, or Spam against itself, gives false.
         */
        override fun isDifferentFrom(other: MailAction): Boolean {
            if (other !is SpamAction) return false

            val isSameId = opposites[spamAction] == other.spamAction
            val isOppositeId = opposites[other.spamAction] == spamAction

            return isSameId || isOppositeId
        }
    }

    /**
     * Action for a delete.
     */
    sealed class DeleteAction(value: String) : MailAction(value) {
        object DeleteSystemDefault : DeleteAction("DELETE_SYSTEM_DEFAULT")
        object DeleteSaveToTrash : DeleteAction("DELETE_SAVE_TO_TRASH")
        object DeleteDefinitely : DeleteAction("DELETE_DEFINITELY")

        override fun isDifferentFrom(other: MailAction): Boolean {
            if (other !is DeleteAction) return false
            return super.isDifferentFrom(other)
        }
    }

    // Fallback for action values that match no known action.
    class CustomAction(path: String) : MailAction(path) {
        override fun isDifferentFrom(other: MailAction): Boolean = false
    }

    companion object {
        /**
         * Each string matches the value of its object, so parse(action.getValue()) returns that
         * same object for every known action. Unknown strings, including empty ones, become a
         * CustomAction.
         */
        fun parse(str: String): MailAction = when (str) {
            "SEEN" -> SeenAction.Seen
            "UNSEEN" -> SeenAction.Unseen
            "SPAM" -> SpamAction.Spam
            "PHISHING" -> SpamAction.Phishing
            "READ" -> ReadAction.Read
            "UN_READ" -> ReadAction.Unread
            "DELETE_SYSTEM_DEFAULT" -> DeleteAction.DeleteSystemDefault
            "DELETE_SAVE_TO_TRASH" -> DeleteAction.DeleteSaveToTrash
            "DELETE_DEFINITELY" -> DeleteAction.DeleteDefinitely
            "HAM" -> SpamAction.Ham
            "NOT_PHISHING" -> SpamAction.NotPhishing
            "FAVORITE" -> FavoriteAction.Favorite
            "UNFAVORITE" -> FavoriteAction.Unfavorite
            else -> CustomAction(str)
        }
    }
}
