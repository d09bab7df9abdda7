package app.mail.holder

/**
 * An account was removed and another one is current; the drawer reloads its account list.
 */
class AccountRemoved
