/*
 * Pairs each provider constant with one fixed Compose Color, read through color; SFR has two
 * entries, each with its own color.
 */
package app.mail

import androidx.compose.ui.graphics.Color

@Suppress("unused")
enum class MailProviderColor(val color: Color) {
    SFR(Color(0xFFE2001A)),
    SECONDARY_SFR(Color(0xFFDA6F53)),
    ORANGE(Color(0xFFFF7700)),
    GMAIL(Color(0xFF99CE77)),
    FREE(Color(0xFF008080)),
    LAPOSTE(Color(0xFFFEBE00)),
    YAHOO(Color(0xFFB10B7D)),
    LIVE(Color(0xFF84BBFF)),
    BOUYGUES(Color(0xFF08CA6E)),
    OTHER(Color(0xFF8C8C8C))
}
