/*
 * Classifies an attachment into one of thirteen categories, each pairing a string resource for its
 * label with a drawable for its icon. The companion's resolveType reads the MIME type's top-level
 * prefix and subtype first and falls back to the file extension, returning DEFAULT when neither
 * matches. It keeps no state, so it can be called from anywhere and in any order.
 */
package mail.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.welvelia.android.lordatia.R

/**
 * Both ids are resource references checked by the annotations: nameResId must name a string and
 * picResId a drawable, so swapping them would be flagged by lint.
 */
enum class AttachmentType(@StringRes val nameResId: Int, @DrawableRes val picResId: Int) {
    /**
     * DEFAULT is returned in three cases: an unmatched application subtype, any other prefix with
     * an unknown extension, and a null MIME type with a null extension.
     */
    DEFAULT(R.string.mail_attachment_type_default, R.drawable.attachment_default),
    IMAGE(R.string.mail_attachment_type_image, R.drawable.attachment_img),
    MUSIC(R.string.mail_attachment_type_music, R.drawable.attachment_music),
    VIDEO(R.string.mail_attachment_type_video, R.drawable.attachment_video),
    WORD(R.string.mail_attachment_type_word, R.drawable.attachment_word),
    EXCEL(R.string.mail_attachment_type_excel, R.drawable.attachment_excel),
    POWERPOINT(R.string.mail_attachment_type_ppt, R.drawable.attachment_powerpoint),
    PDF(R.string.mail_attachment_type_pdf, R.drawable.attachment_pdf),
    EPUB(R.string.mail_attachment_type_epub, R.drawable.attachment_epub),
    ICS(R.string.mail_attachment_type_ics, R.drawable.attachment_ics),
    TEXT(R.string.mail_attachment_type_text, R.drawable.attachment_text),
    VCARD(R.string.mail_attachment_type_vcard, R.drawable.attachment_vcard),
    ARCHIVE(R.string.mail_attachment_type_archive, R.drawable.attachment_archive);

    /**
     * Holds only resolveType, which is called on the type itself as AttachmentType.resolveType
     * without any enum instance.
     */
    companion object {

        /**
         * Returns the proper attachment type according to the MIME type and file extension of the attachment.
         *
         * @param mimeType the MIME type of the attachment
         * @param fileExtension the file extension of the attachment
         * @return the resolved attachment type
         */
        fun resolveType(mimeType: String?, fileExtension: String?): AttachmentType {
            // A recognised top-level MIME type always wins over the extension. The extension is
            // used only when mimeType is null or has another prefix, such as "multipart/mixed".
            // Extensions must match exactly and case-sensitively, so "JPG" gives DEFAULT and only
            // lowercase "ical" gives ICS.
            return when {
                // Prefix checks ignore case, so "IMAGE/PNG" gives IMAGE, and the subtype is not
                // examined for images, video or audio.
                mimeType != null && mimeType.startsWith("image/", ignoreCase = true) -> IMAGE
                mimeType != null && mimeType.startsWith("video/", ignoreCase = true) -> VIDEO
                mimeType != null && mimeType.startsWith("audio/", ignoreCase = true) -> MUSIC
                // The subtype is everything after the first slash, lowercased and compared
                // exactly, so "text/CSV" becomes "csv" and gives EXCEL, while any other text
                // subtype gives TEXT.
                mimeType != null && mimeType.startsWith("text/", ignoreCase = true) -> when (mimeType.substringAfter("/").lowercase()) {
                    "calendar" -> ICS
                    "vcard", "x-vcard" -> VCARD
                    "csv" -> EXCEL
                    else -> TEXT
                }
                // Once the application prefix matches, the extension is never consulted, so
                // "application/x-unknown" with extension "pdf" yields DEFAULT, while
                // "application/octet-stream" is treated as ARCHIVE.
                mimeType != null && mimeType.startsWith("application/", ignoreCase = true) -> when (mimeType.substringAfter("/").lowercase()) {
                    "msword", "vnd.oasis.opendocument.text", "vnd.openxmlformats-officedocument.wordprocessingml.document", "x-iwork-pages-sffpages" -> WORD
                    "vnd.ms-excel", "vnd.oasis.opendocument.spreadsheet", "vnd.openxmlformats-officedocument.spreadsheetml.sheet", "x-iwork-numbers-sffnumbers", "excel", "x-excel" -> EXCEL
                    "vnd.ms-powerpoint", "vnd.oasis.opendocument.presentation", "vnd.openxmlformats-officedocument.presentationml.presentation" -> POWERPOINT
                    "pdf" -> PDF
                    "epub+zip", "vnd.amazon.ebook" -> EPUB
                    "zip", "x-7z-compressed", "x-bzip", "x-bzip2", "x-tar", "vnd.rar", "java-archive", "octet-stream" -> ARCHIVE
                    "rtf", "xml", "ld+json", "json" -> TEXT
                    else -> DEFAULT
                }
                else -> when (fileExtension) {
                    "aa", "aac", "aax", "aiff", "flac", "m3u", "m4a", "midi", "mp3", "oga", "wav", "weba" -> MUSIC
                    "3gp", "3g2", "avi", "flc", "fli", "m4v", "mkv", "mpe", "mpeg", "mp4", "mpg", "mov", "h264", "hevc", "ogv", "webm", "mpeg-4" -> VIDEO
                    "doc", "odt", "docx", "pages" -> WORD
                    "xls", "xlt", "ods", "xlsx", "numbers" -> EXCEL
                    "ppt", "pps", "odp", "pptx" -> POWERPOINT
                    "pdf" -> PDF
                    "epub", "azw" -> EPUB
                    "rar", "tar", "zip", "bz2", "bz", "7z", "gz", "tar.gz", "tz", "tbz", "tlz", "txz", "tgz" -> ARCHIVE
                    "gif", "jpeg", "jpg", "png", "tiff", "webp", "heic" -> IMAGE
                    "json", "rtf", "txt" -> TEXT
                    "csv" -> EXCEL
                    "ics", "ical" -> ICS
                    "vcard", "vcf" -> VCARD
                    else -> DEFAULT
                }
            }
        }

    }
}
