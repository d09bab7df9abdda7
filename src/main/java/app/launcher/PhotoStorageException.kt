/*
 * An exception type that carries only a message describing a photo storage failure.
 */
package app.launcher

class PhotoStorageException(msg: String): Exception(msg)
