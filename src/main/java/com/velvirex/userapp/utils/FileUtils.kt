package com.velvirex.userapp.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Turns a picked content Uri into a readable File for multipart uploads.
 */
object FileUtils {

    /**
     * A file:// Uri is returned as its own file. Any other Uri is copied into the cache folder
     * under its display name (or a random name with an extension from its MIME type). Returns null
     * when the Uri cannot be read.
     */
    fun getFileFromUri(context: Context, uri: Uri): File? {
        return try {
            if (uri.scheme == "file") {
                val path = uri.path ?: return null
                return File(path).takeIf { it.exists() && it.canRead() }
            }
            val dir = File(context.cacheDir, "uploads")
            if (!dir.exists()) dir.mkdirs()
            val displayName = queryDisplayName(context, uri)
                ?.replace(Regex("[^A-Za-z0-9._-]"), "_")
                ?.takeIf { it.isNotBlank() }
            val ext = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(uri))
            val baseName = displayName ?: UUID.randomUUID().toString().take(12) + (ext?.let { ".$it" } ?: "")
            // A short unique prefix keeps two picks with the same display name apart.
            val out = File(dir, "${UUID.randomUUID().toString().take(8)}_$baseName")
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(out).use { output -> input.copyTo(output) }
            } ?: return null
            out
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun queryDisplayName(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (idx >= 0) cursor.getString(idx) else null
                    } else null
                }
        } catch (_: Exception) {
            null
        }
    }
}
