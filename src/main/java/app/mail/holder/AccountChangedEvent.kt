package app.mail.holder

/**
 * The current account changed or one was added; the drawer reloads the account and its folders.
 */
class AccountChangedEvent
