package app.mail.ui2

/**
 * Each mode carries a fixed code from 1 to 3.
 */
enum class ReadMode(private val code: Int) {
    DEFAULT(1), // Read mode default
    SEARCH(2), // Read mode used to search
    CONTACT(3) // Read mode used to contacts
}
