package mail.model

enum class AttachmentStatus {
    UNRESOLVED,

    ABSENT,

    DOWNLOADING_FORBIDDEN,

    DOWNLOADING,

    DOWNLOADED,

    INVALID_DATA,

    ADDITION_FORBIDDEN,

    STORAGE_UNAVAILABLE,

    INSUFFICIENT_SPACE,

    DOWNLOAD_ERROR,

    DOWNLOAD_FAILED,

    WRITE_ERROR,

    /**
     * Couldn't copy into the local attachment store.
     */
    LOCAL_COPY_ERROR,

    /**
     * Single attachment exceeds the size limit.
     */
    ATTACHMENT_OVERSIZED_SINGLE,

    /**
     * Total attachments exceed the size limit.
     */
    ATTACHMENT_OVERSIZED_TOTAL,
}
