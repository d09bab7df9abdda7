package app.mail.holder

/**
 * Asks the open reader to reload its mail list from the server.
 */
class ReloadEvent
