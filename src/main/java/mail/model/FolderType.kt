package mail.model

/**
 * Type of a folder, identified by its [id].
 * [UNKNOWN] stands for an id matching no other type.
 */
enum class FolderType(val id: Int) {
    PRIMARY(1),
    INTERNAL(3),
    CONFORT(4),
    SECONDARY(7),
    UNKNOWN(-1);

    companion object {
        /**
         * A null id or one matching no entry gives UNKNOWN.
         */
        fun fromId(id: Int?): FolderType = FolderType.values().find { id == it.id } ?: UNKNOWN
    }
}
