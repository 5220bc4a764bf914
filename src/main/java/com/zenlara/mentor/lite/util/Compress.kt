/*
 * Writes every file and subdirectory under a directory into a new zip archive, naming entries
 * relative to that directory. zipAll opens the output stream and passes it to zipFiles, which
 * walks the tree recursively. Each directory gets an entry ending in a separator before its
 * contents are added, and each file's bytes are streamed through a fixed buffer. Failures are
 * logged, not thrown: a failing file is skipped, an error that escapes the walk ends it, and the
 * archive is closed in both cases.
 */
package com.zenlara.mentor.lite.util

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.apache.log4j.Logger

class Compress {

    private val logger = Logger.getLogger(Compress::class.java.simpleName)
    /**
     * Size in bytes of the chunk copied from a file into the archive on each read.
     */
    private val BUFFER = 2048

    fun zipAll(directory: String, zipFile: String) {
        logger.debug("Creating zip:" + directory + "  --> " + zipFile)
        val dir = File(directory)

        try {
            // use closes the zip stream, which finishes the archive, even when the walk fails;
            // errors while opening or closing reach the outer catch.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { out ->
                try {
                    zipFiles(out, dir, "")
                } catch (e: java.lang.Exception) {
                    this.logger.warn("failed to add into zip file!! " + e.localizedMessage)
                }
            }

        } catch (e: java.lang.Exception) {
            this.logger.warn("failed to create the zip file. " + e.localizedMessage)
        }
    }

    @Throws(IOException::class)
    private fun zipFiles(zipOut: ZipOutputStream, sourceFile: File, parentDirPath: String) {

        val data = ByteArray(BUFFER)

        // listFiles returns null when the path is not a readable directory, and then nothing is
        // added.
        sourceFile.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                val dirPath = if (parentDirPath.isEmpty()) file.name else parentDirPath + File.separator + file.name
                // The trailing separator marks the entry as a directory; with parent "a" and
                // folder "b" the name is "a", separator, "b", separator.
                val ze = ZipEntry(dirPath + File.separator)
                ze.time = file.lastModified()
                ze.isDirectory
                ze.size = file.length()

                logger.debug("zip: Adding Directory:" + file.name)
                zipOut.putNextEntry(ze)
                zipFiles(zipOut, file, dirPath)
                return@forEach
            }

            // A zip file, such as the archive itself, is left out and the remaining files are
            // still added.
            if (file.name.contains(".zip")) {
                try {
                    zipOut.closeEntry()
                } catch (e: Exception) {
                    logger.warn("failed to close the zip entry ${e.localizedMessage}")
                }

                return@forEach
            }

            try {
                FileInputStream(file).use { fi ->
                    BufferedInputStream(fi).use { origin ->
                        val path = if (parentDirPath.isEmpty()) file.name else parentDirPath + File.separator + file.name
                        logger.debug("zip: Adding file: $path")

                        val ze = ZipEntry(path)
                        ze.time = file.lastModified()
                        ze.isDirectory
                        ze.size = file.length()
                        zipOut.putNextEntry(ze)

                        // Copies until read returns -1 at end of file, writing only count bytes so
                        // a short last read adds no leftover buffer data.
                        var count = origin.read(data)
                        while (count != -1) {
                            zipOut.write(data, 0, count)
                            count = origin.read(data)
                        }
                    }
                }
            } catch (e: Exception) {
                logger.warn("failed to add the file ${file.name} into zip file, with error ${e.localizedMessage}")
            }
        }
    }
}
