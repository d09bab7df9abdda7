/*
 * Distinguishes mail content from news content in channel entries.
 */
package app.channel

enum class ContentKind {
    MAIL,
    NEWS
}
