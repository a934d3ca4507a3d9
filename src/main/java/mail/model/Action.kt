package mail.model

/**
 * Une action utilisateur
 */
data class Action(
    val type: MailOperation,
    val parameter: ActionParameter? = null,
    val mailId: Long,
    val cancellable: Boolean = true
) {
    /**
     * Checked at construction: a type with the wrong kind of parameter throws
     * IllegalArgumentException.
     */
    init {
        // READ_STATE, SIGNAL_AS, MOVE and FAVORITE need a parameter; a null one fails here first,
        // with this message.
        require(
            parameter != null || type !in listOf(
                MailOperation.READ_STATE, MailOperation.SIGNAL_AS,
                MailOperation.MOVE, MailOperation.FAVORITE
            )
        ) { "parameter shouldn't be null for type is [READ_STATE, SIGNAL_AS, MOVE, FAVORITE]" }

        // SEEN_STATE is not in the list above, yet null is still rejected here because null is not
        // a SeenState.
        require(!(type == MailOperation.SEEN_STATE && parameter !is ActionParameter.SeenState)) {
            "parameter should be ActionParameter.SeenState when type is SEEN_STATE"
        }
        require(!(type == MailOperation.READ_STATE && parameter !is ActionParameter.Mark)) {
            "parameter should be ActionParameter.Mark when type is READ_STATE."
        }
        require(!(type == MailOperation.SIGNAL_AS && parameter !is ActionParameter.Signal)) {
            "parameter should be ActionParameter.Signal when type is SIGNAL_AS."
        }
        require(!(type == MailOperation.MOVE && parameter !is ActionParameter.Move)) {
            "parameter should be ActionParameter.Move when type is MOVE."
        }
        // DELETE likewise rejects null, though it is absent from the first check.
        require(!(type == MailOperation.DELETE && parameter !is ActionParameter.DeleteAction)) {
            "parameter should be ActionParameter.Move when type is DELETE."
        }
        require(!(type == MailOperation.FAVORITE && parameter !is ActionParameter.FavoriteAction)) {
            "parameter should be ActionParameter.Move when type is FAVORITE."
        }
        // UNSUBSCRIBE must carry no parameter; a type named in none of these checks accepts any
        // parameter.
        require(!(type == MailOperation.UNSUBSCRIBE && parameter != null)) {
            "parameter should be null when type is [UNSUBSCRIBE]."
        }
    }

    companion object {
        /**
         * Favorite, unfavorite and delete are built non-cancellable; the other factories are
         * cancellable unless told otherwise.
         */
        fun favorite(mailId: Long) = Action(MailOperation.FAVORITE, ActionParameter.FavoriteAction.Favorite, mailId, cancellable = false)

        fun unfavorite(mailId: Long) = Action(MailOperation.FAVORITE, ActionParameter.FavoriteAction.Unfavorite, mailId, cancellable = false)

        fun delete(mailId: Long) = Action(MailOperation.DELETE, ActionParameter.DeleteAction.DeleteDefinitely, mailId, cancellable = false)

        fun deletePermanently(mailId: Long) = Action(MailOperation.DELETE, ActionParameter.DeleteAction.DeleteSaveToTrash, mailId)

        fun move(mailId: Long, path: String) = Action(MailOperation.MOVE, ActionParameter.Move(path), mailId)

        /**
         * Order matters: newsletter source wins over destination, so a newsletter moved to
         * VF_newsletter gives NEWS_TO_BASIC, and a pertinent mail moved to VF_pertinent gives
         * BASIC_TO_PERTINENT.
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

        fun signalHam(mailId: Long) = Action(MailOperation.SIGNAL_AS, ActionParameter.Signal.Ham, mailId)

        fun signalSpam(mailId: Long) = Action(MailOperation.SIGNAL_AS, ActionParameter.Signal.Spam, mailId)

        fun markRead(mailId: Long, cancellable: Boolean) = Action(MailOperation.READ_STATE, ActionParameter.Mark.Read, mailId, cancellable)

        fun markUnread(mailId: Long, cancellable: Boolean) =
            Action(MailOperation.READ_STATE, ActionParameter.Mark.Unread, mailId, cancellable)

        fun markSeen(mailPkId: Long, cancellable: Boolean = true) =
            Action(MailOperation.SEEN_STATE, ActionParameter.SeenState.Seen, mailPkId, cancellable)

        fun markUnseen(mailPkId: Long, cancellable: Boolean = true) =
            Action(MailOperation.SEEN_STATE, ActionParameter.SeenState.Unseen, mailPkId, cancellable)

        fun unsubscribe(mailId: Long) =
            Action(MailOperation.UNSUBSCRIBE, null, mailId)
    }
}
