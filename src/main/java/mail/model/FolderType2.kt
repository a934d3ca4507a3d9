/*
 * Maps folder kinds to numeric ids and name prefixes; fromId returns VIRTUAL for a null or
 * unmatched id.
 */
package mail.model

enum class FolderType2(val id: Int, val prefix: String) {
    SYSTEM(0, "SF_"),
    USER(1, "UF_"),
    VIRTUAL(2, "VF_"),
    DEDICATED(3, "DF_");

    companion object {
        fun fromId(id: Int?): FolderType2 {
            for (type in FolderType2.values()) {
                if (id != null && type.id == id) return type
            }
            return VIRTUAL
        }
    }
}
