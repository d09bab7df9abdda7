/*
 * Holds one channel content entry by id and kind, with mutable beginAt and lastSeen values
 * defaulting to 0 and -1.
 */
package app.channel

data class ChannelContentData(
    val id: String,
    val type: ContentKind,

    var beginAt: Int = 0,
    var lastSeen: Int = -1
)
