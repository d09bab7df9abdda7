/*
 * The list adapter shows LOAD and FAIL as their own footer rows, and every other state as a
 * message row.
 */
package mail.list

enum class LoadState {

    LOAD,

    FAIL,

    EMPTY,

    NO_MORE
}
