/*
 * Exports a user's notifications and chat messages as a backup and hands it to an email chooser.
 * backupToEmail runs on an IO coroutine and reads both data sets synchronously. It pretty-prints
 * them to a JSON file in the cache and, when media is requested, zips that JSON with any local
 * media files. It then records the backup's time and size in preferences and switches to the main
 * thread to start the share intent. Every failure inside the coroutine is caught and only logged.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.velvirex.userapp.db.ChatDatabase
import com.velvirex.userapp.db.NotificationRepository
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is used for database and repository access, the cache directory, shared preferences
 * and starting the chooser activity.
 */
class BackupManager(private val context: Context) {

    /**
     * IO dispatcher, so the synchronous database reads and file writes below run off the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns at once; the work runs in the background, and the caller gets no result or error.
     */
    fun backupToEmail(userId: Int, includeMedia: Boolean) {
        scope.launch {
            try {
                // 1. Fetch Data
                val repository = NotificationRepository(context)
                val notifications = repository.getNotificationsSync(userId)
                
                val messageDao = ChatDatabase.getInstance(context).messageDao()
                val messages = messageDao.getMessagesSync(userId)

                // With nothing to export, no file is written, no status is saved and no chooser
                // appears.
                if (notifications.isEmpty() && messages.isEmpty()) {
                    Log.d(TAG, "No data to backup")
                    return@launch
                }

                // 2. Prepare JSON
                val exportData = mapOf(
                    "notifications" to notifications,
                    "messages" to messages,
                    "backup_timestamp" to System.currentTimeMillis()
                )
                val gson = GsonBuilder().setPrettyPrinting().create()
                // mapOf keeps insertion order, so the JSON keys come out as notifications,
                // messages, then backup_timestamp.
                val jsonString = gson.toJson(exportData)

                // 3. Save JSON to file
                val jsonFile = saveToFile(jsonString, "backup_data.json")

                // If the JSON write failed, jsonFile is null and finalFile is null even when media
                // was requested, so nothing is shared.
                val finalFile: File? = if (includeMedia && jsonFile != null) {
                    // 4. Handle Media -> Zip
                    val filesToZip = mutableListOf<File>()
                    // The JSON goes first in the archive list, followed by media in message order.
                    filesToZip.add(jsonFile)

                    // Gather local media files
                    for (msg in messages) {
                        msg.imageUrl?.let {
                            // Only image values that do not start with "http" count as local
                            // paths; remote images and paths to missing files are skipped
                            // silently.
                            if (msg.isImage && !it.startsWith("http")) { 
                                val f = File(it)
                                if (f.exists()) filesToZip.add(f)
                            }
                        }
                        msg.voicePath?.let {
                            if (msg.isVoice) {
                                val f = File(it)
                                if (f.exists()) filesToZip.add(f)
                            }
                        }
                        msg.videoPath?.let {
                            if (msg.isVideo) {
                                val f = File(it)
                                if (f.exists()) filesToZip.add(f)
                            }
                        }
                    }
                    
                    // A timestamped name gives each archive its own file in the cache root, while
                    // the JSON reuses one fixed name under backups.
                    val zipFile = File(context.cacheDir, "velvirex_backup_${System.currentTimeMillis()}.zip")
                    // If the zip fails, the result falls back to jsonFile, so a media request can
                    // still end in a text-only backup.
                    val success = ZipUtils.zip(filesToZip, zipFile)
                    // Fall back to the JSON-only backup if zipping fails
                    if (success) zipFile else jsonFile
                } else {
                    jsonFile
                }

                if (finalFile != null) {
                    // The size recorded is that of the file actually shared, which is either the
                    // zip or the JSON.
                    saveBackupStatus(finalFile.length())
                    // 5. Share via Email
                    withContext(Dispatchers.Main) {
                        // Exceptions here, such as getUriForFile rejecting a path outside the
                        // provider's configured roots, are caught by the outer catch.
                        shareFileViaEmail(finalFile)
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "Backup failed", e)
            }
        }
    }

    /**
     * Overwrites the previous backup's time and size; apply writes asynchronously.
     */
    private fun saveBackupStatus(size: Long) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit()
            .putLong("last_backup_time", System.currentTimeMillis())
            .putLong("last_backup_size", size)
            .apply()
    }

    /**
     * The fixed file name means each backup overwrites the last JSON. The text is written as
     * UTF-8, and null is returned on IOException.
     */
    private fun saveToFile(data: String, fileName: String): File? {
        val cacheDir = File(context.cacheDir, "backups")
        if (!cacheDir.exists()) {
            // The mkdirs result is ignored; if the directory cannot be made, opening the stream
            // throws an IOException that is handled below.
            cacheDir.mkdirs()
        }
        val file = File(cacheDir, fileName)
        try {
            FileOutputStream(file).use {
                it.write(data.toByteArray())
            }
            return file
        } catch (e: IOException) {
            Log.e(TAG, "Error saving file", e)
            return null
        }
    }

    private fun shareFileViaEmail(file: File) {
        // The authority must match the one the app's FileProvider is registered under, or this
        // call throws.
        val uri: Uri = FileProvider.getUriForFile(
            context,
            "com.velvirex.userapp.fileprovider",
            file
        )

        val intent = Intent(Intent.ACTION_SEND).apply {
            // The MIME type and the "Backup Type" line in the body both come from the .zip suffix
            // set by backupToEmail.
            type = if (file.name.endsWith(".zip")) "application/zip" else "application/json"
            putExtra(Intent.EXTRA_SUBJECT, "VELVIREX Data Backup - ${java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date())}")
            putExtra(Intent.EXTRA_TEXT, "Attached is your data backup from the VELVIREX User App.\n\nBackup Type: ${if (file.name.endsWith(".zip")) "Full (with media)" else "Text Only"}")
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving mail app read the content URI without file access of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val chooserIntent = Intent.createChooser(intent, "Send Backup via Email")
        // Needed because the stored context may not be an Activity.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooserIntent)
    }

    companion object {
        private const val TAG = "BackupManager"
    }
}
