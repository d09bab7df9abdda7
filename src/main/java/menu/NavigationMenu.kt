package menu

/**
 * The sections of the navigation drawer, one per bottom navigation tab.
 */
object NavigationMenu {
    enum class Section { MAIL, CALENDAR, CONTACT }
}
