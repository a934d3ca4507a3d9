/*
 * Declares four constants, ALL, FROM, TO and SUBJECT, with no behaviour.
 */
package mail.model

enum class SearchField {
    ALL,
    FROM,
    TO,
    SUBJECT
}
