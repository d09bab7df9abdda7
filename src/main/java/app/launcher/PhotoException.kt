/*
 * An exception type that carries only a message describing a photo failure.
 */
package app.launcher

class PhotoException(msg: String): Exception(msg)
