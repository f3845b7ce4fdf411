package com.velvirex.userapp.db

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.velvirex.userapp.utils.StorageUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * WorkManager worker that runs chat cleanup.
 * - Deletes local files for messages older than 90 days (audio/images)
 * - Deletes those messages from Room
 */
class ChatCleanupWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "ChatCleanupWorker"
    }

    override suspend fun doWork(): Result {
        Log.d(TAG, "Starting periodic chat cleanup...")
        val context = applicationContext
        val db = ChatDatabase.getInstance(context)
        val messageDao = db.messageDao()

        // 1. Calculate 90 days ago (ISO string)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -90)
        val ninetyDaysAgo = calendar.time
        // The cutoff is formatted from local time with a literal 'Z' suffix, so no UTC conversion
        // is applied.
        val isoString = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(ninetyDaysAgo)

        return try {
            // 2. Get messages about to be deleted to clean up their local files
            val oldMedia = messageDao.getOldMediaMessages(isoString)
            // Files go first because, once the rows are deleted, their paths can no longer be
            // looked up.
            oldMedia.forEach { msg ->
                // Delete local voice file
                if (msg.isVoice && msg.voicePath != null) {
                    deleteLocalFile(msg.voicePath!!)
                }
                // Delete local image file
                if (msg.isImage && msg.imageUrl != null && !msg.imageUrl!!.startsWith("http")) {
                    deleteLocalFile(msg.imageUrl!!)
                }
            }

            // 3. Delete messages from Room database
            messageDao.deleteOldMessages(isoString)
            
            // 4. Also clear cache if storage is low
            if (StorageUtils.isStorageLow()) {
                StorageUtils.clearCache(context)
            }

            Log.d(TAG, "Chat cleanup completed successfully.")
            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "Cleanup failed: ${e.message}")
            // A failure in the lookup or row deletion asks WorkManager to retry later. Files
            // already removed stay removed.
            Result.retry()
        }
    }

    /**
     * Errors are logged and swallowed so one bad path does not stop cleanup of the remaining
     * messages.
     */
    private fun deleteLocalFile(path: String) {
        try {
            val file = File(path)
            if (file.exists() && !path.startsWith("http")) {
                file.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to delete file: $path")
        }
    }
}
