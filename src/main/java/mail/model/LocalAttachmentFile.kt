package mail.model

import android.webkit.MimeTypeMap

/**
 * Fichier qui correspond à une pièce jointe (envoyée ou reçue).
 *
 * @param id identifiant du fichier (-1 si inconnu)
 * @param status statut du fichier (permet de connaitre le statut de la donnée embarquée)
 * @param dlProgress porcentage de téléchargement d'un fichier distant
 * @param path chemin sur le fs vers le fichier (local)
 * @param mimeType type mime si connu
 */
data class LocalAttachmentFile(
    val id: Long = -1,
    val status: AttachmentStatus,
    val dlProgress: Int = 0,
    val path: String? = null,
    private val mimeType: String? = null
) {
    /**
     * Type mime
     */
    fun getMimeType(): String? = if (mimeType != null) {
        // Drops parameters after ';' and lowercases, e.g. "Text/HTML; charset=UTF-8" gives
        // "text/html".
        mimeType.substring(0, mimeType.indexOf(';').let { if (it > -1) it else mimeType.length }).lowercase()
    } else {
        // Without a declared type, the type is guessed from the extension of path.
        val ext = MimeTypeMap.getFileExtensionFromUrl(path)
        if (ext != null)
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        else
            null
    }
}
