/*
 * Kinds of outgoing message, each carrying its lowercase string value.
 */
package br.com.obnelia.appmail.database

enum class SendType private constructor(val value: String) {
    FORWARD("forward"),
    REPLY("reply"),
    REPLY_INVITE("reply_invite")
}
