/*
 * Implements FileSystem with java.io and okio. The two sink openers retry once after creating
 * parent folders, and mkdirs, move and delete turn java.io false results into IOException.
 */
package filesystem

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Sink
import okio.Source
import okio.appendingSink
import okio.sink
import okio.source

/**
 * [FileSystem] over the local disk through java.io and okio.
 */
class DefaultFileSystem : FileSystem {

    @Throws(FileNotFoundException::class)
    override fun openSource(file: File): Source = file.source()

    @Throws(FileNotFoundException::class)
    override fun openSink(file: File): Sink = try {
        file.sink()
    } catch (_: FileNotFoundException) {
        // The parent folder may not exist yet.
        file.parentFile?.mkdirs()
        file.sink()
    }

    @Throws(FileNotFoundException::class)
    override fun openAppendingSink(file: File): Sink = try {
        file.appendingSink()
    } catch (_: FileNotFoundException) {
        file.parentFile?.mkdirs()
        file.appendingSink()
    }

    @Throws(IOException::class)
    override fun mkdirs(directory: File) {
        // mkdirs returns false for an existing folder too, so only a path that is still not a
        // directory throws.
        if (!directory.mkdirs() && !directory.isDirectory) throw IOException("failed to create $directory")
    }

    override fun exists(file: File): Boolean = file.exists()

    @Throws(IOException::class)
    override fun move(from: File, to: File) {
        // Removing the target first lets move replace an existing file. If the target cannot be
        // removed, delete throws before the rename is tried.
        delete(to)
        if (!from.renameTo(to)) throw IOException("failed to rename $from to $to")
    }

    @Throws(IOException::class)
    override fun delete(file: File) {
        // A missing file makes delete return false, which counts as success.
        if (!file.delete() && file.exists()) throw IOException("failed to delete $file")
    }

    override fun size(file: File): Long = file.length()

    override fun toString() = "FileSystem.DEFAULT"
}
