package mail.model

/**
 * Extensions of files that may not be attached to a mail or opened from one: programs and
 * scripts that run when opened. Compared with a lower-cased extension.
 */
object ForbiddenExtensions {

    private val EXTENSIONS = listOf(
        "exe", "com", "bat", "cmd", "pif", "scr", "msi", "msp", "cpl", "hta", "jar",
        "js", "jse", "vb", "vbe", "vbs", "wsf", "wsh", "ps1", "reg", "lnk", "apk"
    )

    fun extensions(): List<String> = EXTENSIONS
}
