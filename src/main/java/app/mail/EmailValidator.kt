package app.mail

import android.util.Patterns
import mail.model.SimpleContact

/**
 * Checks e-mail addresses and reads them out of address headers such as
 * `"Doe, John" <john@example.com>, jane@example.com`.
 */
object EmailValidator {

    /** An empty address passes: the contact form checks each of its optional address fields with it. */
    fun isValidEmail(email: String): Boolean =
        email.isEmpty() || isValid(email)

    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * The first e-mail address found in [text], or null.
     */
    fun extractEmail(text: String?): String? {
        if (text == null) return null
        val matcher = Patterns.EMAIL_ADDRESS.matcher(text)
        return if (matcher.find()) matcher.group() else null
    }

    /**
     * One address, `name <email>`, `"name" <email>` or a bare e-mail; null when it holds no valid
     * e-mail.
     */
    fun parseContact(address: String): SimpleContact? {
        val trimmed = address.trim()
        val open = trimmed.lastIndexOf('<')
        val close = trimmed.lastIndexOf('>')
        if (open >= 0 && close > open) {
            val email = trimmed.substring(open + 1, close).trim()
            if (!isValid(email)) return null
            val name = trimmed.substring(0, open).trim()
                .removeSurrounding("\"")
                .replace("\\\"", "\"")
                .trim()
            return SimpleContact(name.ifEmpty { null }, email)
        }
        return if (isValid(trimmed)) SimpleContact(trimmed) else null
    }

    /**
     * A comma-separated list of addresses; commas inside quotes or angle brackets do not split.
     * Entries without a valid e-mail are dropped.
     */
    fun parseAddresses(addresses: String): List<SimpleContact> {
        val parts = mutableListOf<String>()
        val current = StringBuilder()
        var inQuotes = false
        var inBrackets = false
        var previous = ' '
        for (c in addresses) {
            when {
                c == '"' && previous != '\\' -> inQuotes = !inQuotes
                c == '<' && !inQuotes -> inBrackets = true
                c == '>' && !inQuotes -> inBrackets = false
            }
            if (c == ',' && !inQuotes && !inBrackets) {
                parts.add(current.toString())
                current.setLength(0)
            } else {
                current.append(c)
            }
            previous = c
        }
        parts.add(current.toString())
        return parts.filter { it.isNotBlank() }.mapNotNull { parseContact(it) }
    }
}
