/*
 * As a data class, two instances with the same available flag are equal and have the same hash.
 */
package app.mail.holder

data class NetworkStatus(val available: Boolean)
