/*
 * Writes the existing files from a list into one zip archive, each as a top-level entry under its
 * bare file name, and reports success as a Boolean.
 */
package com.velvirex.userapp.utils

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {

    private const val TAG = "ZipUtils"
    private const val BUFFER = 2048

    fun zip(files: List<File>, zipFile: File): Boolean {
        return try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { out ->
                val data = ByteArray(BUFFER)
                for (file in files) {
                    // Missing files are logged and skipped, so the archive can end up with fewer
                    // entries than the list.
                    if (file.exists()) {
                        Log.d(TAG, "Adding to zip: ${file.name}")
                        BufferedInputStream(FileInputStream(file), BUFFER).use { origin ->
                            val entry = ZipEntry(file.name)
                            // Two files with the same name make putNextEntry throw ZipException,
                            // an IOException, so the method returns false.
                            out.putNextEntry(entry)
                            var count: Int
                            // Copies in 2048-byte chunks, so a 5000-byte file takes reads of 2048,
                            // 2048 and 904.
                            while (origin.read(data, 0, BUFFER).also { count = it } != -1) {
                                out.write(data, 0, count)
                            }
                        }
                    } else {
                        Log.w(TAG, "File does not exist, skipping: ${file.absolutePath}")
                    }
                }
            }
            true
        } catch (e: IOException) {
            Log.e(TAG, "Error zipping files", e)
            false
        }
    }
}
