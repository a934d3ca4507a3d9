package mail.model

/**
 * in-progress state of the draft
 */
enum class DraftState {
    SAVED, EDITING, TO_SAVE, TO_SEND, SENDING, FAIL_SEND
}
