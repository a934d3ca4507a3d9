/*
 * Defines a validated user action on a single mail: an operation type, an optional parameter whose
 * subtype must match that type, the target mail id and whether the action can be cancelled. The
 * init block rejects mismatched type and parameter pairs by throwing IllegalArgumentException. The
 * companion factories build the accepted combinations. moveTypeFor separately classifies a move by
 * the source mail and the destination folder name.
 */
package mail.model

/**
 * Une action utilisateur
 */
data class Action(
    val type: MailOperation,
    val parameter: MailAction? = null,
    val mailId: Long,
    val cancellable: Boolean = true
) {
    /**
     * The checks run in order, and the first failing require throws. Null never passes an is
     * check, so SEEN_STATE and DELETE also need a matching parameter even though the first list
     * does not name them.
     */
    init {
        require(
            parameter != null || type !in listOf(
                MailOperation.READ_STATE, MailOperation.SIGNAL_AS,
                MailOperation.MOVE, MailOperation.FAVORITE
            )
        ) { "parameter shouldn't be null for type is [READ_STATE, SIGNAL_AS, MOVE, FAVORITE]" }

        require(!(type == MailOperation.SEEN_STATE && parameter !is MailAction.SeenAction)) {
            "parameter should be ActionParameter.SeenState when type is SEEN_STATE"
        }
        require(!(type == MailOperation.READ_STATE && parameter !is MailAction.ReadAction)) {
            "parameter should be ActionParameter.Mark when type is READ_STATE."
        }
        require(!(type == MailOperation.SIGNAL_AS && parameter !is MailAction.SpamAction)) {
            "parameter should be ActionParameter.Signal when type is SIGNAL_AS."
        }
        require(!(type == MailOperation.MOVE && parameter !is MailAction.CustomAction)) {
            "parameter should be ActionParameter.Move when type is MOVE."
        }
        require(!(type == MailOperation.DELETE && parameter !is MailAction.DeleteAction)) {
            "parameter should be ActionParameter.Move when type is DELETE."
        }
        require(!(type == MailOperation.FAVORITE && parameter !is MailAction.FavoriteAction)) {
            "parameter should be ActionParameter.Move when type is FAVORITE."
        }
        // UNSUBSCRIBE is the only type that must carry no parameter, and unsubscribe builds it
        // with null.
        require(!(type == MailOperation.UNSUBSCRIBE && parameter != null)) {
            "parameter should be null when type is [UNSUBSCRIBE]."
        }
    }

    companion object {
        /**
         * favorite, unfavorite and delete force cancellable to false. deletePermanently, move, the
         * spam factories and unsubscribe keep the default of true. The read and seen factories
         * take the flag from the caller.
         */
        fun favorite(mailId: Long) = Action(MailOperation.FAVORITE, MailAction.FavoriteAction.Favorite, mailId, cancellable = false)

        fun unfavorite(mailId: Long) = Action(MailOperation.FAVORITE, MailAction.FavoriteAction.Unfavorite, mailId, cancellable = false)

        fun delete(mailId: Long) = Action(MailOperation.DELETE, MailAction.DeleteAction.DeleteDefinitely, mailId, cancellable = false)

        fun deletePermanently(mailId: Long) = Action(MailOperation.DELETE, MailAction.DeleteAction.DeleteSaveToTrash, mailId)

        fun move(mailId: Long, path: String) = Action(MailOperation.MOVE, MailAction.CustomAction(path), mailId)

        /**
         * Branches are tried top to bottom, so a mail for which isInboxNewsletter is true always
         * gives NEWS_TO_PERTINENT or NEWS_TO_BASIC. For example, a pertinent mail moved to
         * VF_pertinent fails the first four tests and gives BASIC_TO_PERTINENT, while a mail from
         * neither mode moved to any other folder gives BASIC.
         */
        fun moveTypeFor(mail: Mail, destinationFolder: String): ModeTransition =
            when {
                mail.isInboxNewsletter() && destinationFolder == "VF_pertinent" -> ModeTransition.NEWS_TO_PERTINENT
                mail.isInboxNewsletter() -> ModeTransition.NEWS_TO_BASIC
                mail.isInboxPertinent() && destinationFolder == "VF_newsletter" -> ModeTransition.PERTINENT_TO_NEWS
                destinationFolder == "VF_newsletter" -> ModeTransition.BASIC_TO_NEWS
                destinationFolder == "VF_pertinent" -> ModeTransition.BASIC_TO_PERTINENT
                else -> ModeTransition.BASIC
            }

        fun signalHam(mailId: Long) = Action(MailOperation.SIGNAL_AS, MailAction.SpamAction.Ham, mailId)

        fun signalSpam(mailId: Long) = Action(MailOperation.SIGNAL_AS, MailAction.SpamAction.Spam, mailId)

        fun markRead(mailId: Long, cancellable: Boolean) = Action(MailOperation.READ_STATE, MailAction.ReadAction.Read, mailId, cancellable)

        fun markUnread(mailId: Long, cancellable: Boolean) =
            Action(MailOperation.READ_STATE, MailAction.ReadAction.Unread, mailId, cancellable)

        /**
         * The seen-state factories call their id mailPkId but store it in mailId, like every other
         * factory.
         */
        fun markSeen(mailPkId: Long, cancellable: Boolean = true) =
            Action(MailOperation.SEEN_STATE, MailAction.SeenAction.Seen, mailPkId, cancellable)

        fun markUnseen(mailPkId: Long, cancellable: Boolean = true) =
            Action(MailOperation.SEEN_STATE, MailAction.SeenAction.Unseen, mailPkId, cancellable)

        fun unsubscribe(mailId: Long) =
            Action(MailOperation.UNSUBSCRIBE, null, mailId)
    }
}
