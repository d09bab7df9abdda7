/*
 * Declares file operations on java.io.File that return okio sources and sinks, so callers depend
 * on this contract rather than on direct file access. DEFAULT holds a DefaultFileSystem instance.
 */
package filesystem

import okio.Sink as DataSink
import okio.Source as DataSource
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

interface FileSystem {

    @Throws(FileNotFoundException::class)
    fun openSource(file: File): DataSource

    @Throws(FileNotFoundException::class)
    fun openSink(file: File): DataSink

    @Throws(IOException::class)
    fun mkdirs(directory: File)

    fun exists(file: File): Boolean

    fun move(from: File, to: File)

    fun delete(file: File)

    @Throws(FileNotFoundException::class)
    fun openAppendingSink(file: File): DataSink

    fun size(file: File): Long

    companion object {
        @JvmField
        val DEFAULT: FileSystem = DefaultFileSystem()
    }
}
