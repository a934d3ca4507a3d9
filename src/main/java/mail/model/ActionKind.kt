/*
 * Lists the kinds of user action on a mail as plain names.
 */
package mail.model

enum class ActionKind { REPLY, EDIT,
    MOVE,MOVE_TO_TRASH,
    DELETE,
    RESTORE,
    MARK_READ, MARK_UNREAD,
    SPAM,HAM,

    UNSUBSCRIBE }
