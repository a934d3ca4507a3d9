package app.publisher

/**
 * MRAID versions with their numeric codes.
 */
enum class MraidVersion(val code: Int) {
    /**
     * Codes 3, 5 and 6 differ from the ordinals 0, 1 and 2.
     */
    MRAID_1(3),
    MRAID_2(5),
    MRAID_3(6)
}
