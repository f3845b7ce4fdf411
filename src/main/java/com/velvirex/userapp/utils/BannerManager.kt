/*
 * Caches remote banner images in app-private storage and serves the local copy once it exists.
 * getLocalPathOrUrl returns the local path if the file is present. Otherwise it starts
 * downloadBanner and returns the remote URL for immediate display. Both methods build the same
 * file name through getFileNameFromUrl, so a finished download is found on the next lookup.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object BannerManager {
    private const val TAG = "BannerManager"
    private const val BANNER_DIR = "laundry_banners"
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns the local file path if exists, otherwise returns the remote URL.
     * Also triggers a background download if the file doesn't exist locally.
     */
    fun getLocalPathOrUrl(context: Context, remoteUrl: String?): String? {
        // Empty, null and android.resource values are returned unchanged and never cached.
        if (remoteUrl.isNullOrEmpty() || remoteUrl.startsWith("android.resource")) return remoteUrl

        val fileName = getFileNameFromUrl(remoteUrl)
        val dir = File(context.filesDir, BANNER_DIR)
        if (!dir.exists()) dir.mkdirs()
        val localFile = File(dir, fileName)

        if (localFile.exists()) {
            Log.d(TAG, "Loading banner from local: ${localFile.absolutePath}")
            return localFile.absolutePath
        }

        // If not exists, download in background
        downloadBanner(context, remoteUrl)
        
        // Return remote URL for immediate display
        return remoteUrl
    }

    /**
     * Public and callable directly, so it repeats the existence check before opening a connection.
     */
    fun downloadBanner(context: Context, remoteUrl: String) {
        scope.launch {
            try {
                val fileName = getFileNameFromUrl(remoteUrl)
                val dir = File(context.filesDir, BANNER_DIR)
                if (!dir.exists()) dir.mkdirs()
                val localFile = File(dir, fileName)

                if (localFile.exists()) return@launch

                Log.d(TAG, "Downloading banner to local storage: $remoteUrl")
                val url = URL(remoteUrl)
                val connection = url.openConnection() as HttpURLConnection
                // Connecting and each read give up after 10 seconds, throwing an exception that is
                // logged below.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.connect()

                // On a non-200 response nothing is written, so the next getLocalPathOrUrl call
                // retries the download.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP ${connection.responseCode} for $remoteUrl")
                    return@launch
                }

                // The temp file sits in the same directory, and localFile appears only through the
                // rename. The existence checks therefore never see a half-written banner.
                val tempFile = File.createTempFile("banner", ".tmp", dir)
                try {
                    connection.inputStream.use { input ->
                        FileOutputStream(tempFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    check(tempFile.renameTo(localFile)) { "Could not move banner into place" }
                } finally {
                    // After a successful rename the temp file no longer exists and this does
                    // nothing; on failure it removes the partial download.
                    tempFile.delete()
                }
                Log.d(TAG, "Banner successfully saved to: ${localFile.absolutePath}")
            } catch (e: Exception) {
                Log.e(TAG, "Error downloading banner: ${e.message}")
            }
        }
    }

    /**
     * For ".../promo/summer?size=large", the query is dropped, "summer" is taken and ".jpg" is
     * appended. A URL ending in "/" is named after its hashCode instead.
     */
    private fun getFileNameFromUrl(url: String): String {
        val path = url.substringBefore("?")
        var fileName = path.substringAfterLast("/")
        if (fileName.isEmpty()) fileName = url.hashCode().toString()
        if (!fileName.contains(".")) fileName += ".jpg"
        return fileName
    }
}
