package com.velvirex.userapp.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import java.io.File

object StorageUtils {

    /**
     * Returns the available storage in bytes on the device's data partition.
     */
    fun getAvailableInternalMemorySize(): Long {
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        // Both values are Long, so large partitions do not overflow.
        return availableBlocks * blockSize
    }

    /**
     * Checks if available storage is below a certain threshold (e.g., 100MB).
     */
    fun isStorageLow(): Boolean {
        // 104,857,600 bytes, compared against a Long.
        val threshold = 100 * 1024 * 1024 // 100MB
        return getAvailableInternalMemorySize() < threshold
    }

    /**
     * Formats a byte size into a human-readable string.
     */
    fun formatSize(context: Context, size: Long): String {
        return Formatter.formatFileSize(context, size)
    }

    /**
     * Deletes a file or directory recursively.
     */
    fun deleteFile(fileOrDirectory: File): Boolean {
        if (fileOrDirectory.isDirectory) {
            // listFiles gives null on an I/O error; those children are skipped, and the final
            // delete of a non-empty directory then fails.
            fileOrDirectory.listFiles()?.forEach { child ->
                deleteFile(child)
            }
        }
        // Failures on children are ignored; the result covers only this entry.
        return fileOrDirectory.delete()
    }

    /**
     * Clears the app's internal cache directory.
     */
    fun clearCache(context: Context) {
        try {
            // This removes the cache directory itself as well as its contents.
            deleteFile(context.cacheDir)
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Returns the total size of files in a directory (recursively).
     */
    fun getDirectorySize(dir: File): Long {
        if (!dir.exists()) return 0L
        // Only regular files count; a missing or empty directory gives 0.
        return dir.walkTopDown().filter { it.isFile }.map { it.length() }.sum()
    }

    /**
     * Gets a breakdown of app storage usage.
     */
    fun getAppStorageBreakdown(context: Context): Map<String, Long> {
        val cache = getDirectorySize(context.cacheDir)
        val media = getDirectorySize(VelvirexMediaStore.chatRoot(context))
        val files = context.filesDir?.let { getDirectorySize(it) } ?: 0L
        
        return mapOf(
            "cache" to cache,
            "chat_media" to media,
            "app_files" to files
        )
    }
}
