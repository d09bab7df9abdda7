/*
 * Lists three host modes, and isHost is true only for HOST.
 */
package app.launcher

enum class HostMode {
    BOL, HOST, UOL;

    val isHost get() = this == HOST
}
