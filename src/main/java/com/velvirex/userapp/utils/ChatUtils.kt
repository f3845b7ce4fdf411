/*
 * Helpers for chat screens. They clean display names, turn server timestamps into epoch millis,
 * and render those as clock times, day headers, list labels and last-seen text. They also read
 * audio length and build media URLs. Timestamp parsing tries a fixed list of patterns in order and
 * falls back to the current time or an empty string. Media paths are resolved against
 * ApiClient.currentBaseUrl with any trailing /api/v1 removed, so URLs follow whichever API host is
 * active when called.
 */
package com.velvirex.userapp.utils

import android.media.MediaMetadataRetriever
import com.velvirex.userapp.api.ApiClient
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ChatUtils {
    fun normalizeDisplayName(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        return try {
            // Decoding turns %XX escapes and + into text, and the whitespace collapse then merges
            // runs, so "John++Doe" becomes "John Doe". If a malformed escape makes decoding throw,
            // only the + and whitespace cleanup is applied.
            URLDecoder.decode(raw, Charsets.UTF_8.name())
                .replace('+', ' ')
                .replace(Regex("\\s+"), " ")
                .trim()
        } catch (_: Exception) {
            raw.replace('+', ' ').replace(Regex("\\s+"), " ").trim()
        }
    }

    fun parseIsoTimestamp(isoTimestamp: String?): Long {
        if (isoTimestamp.isNullOrEmpty()) return System.currentTimeMillis()
        // A value with neither a dash nor a T cannot match any pattern below, so the current time
        // is returned without trying them.
        if (!isoTimestamp.contains("-") && !isoTimestamp.contains("T")) {
            return System.currentTimeMillis()
        }
        
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss"
        )

        // Patterns go from most to least specific, and only the two ending in a literal Z are read
        // as UTC. parse may stop before the end of the string, so a trailing offset after
        // milliseconds is ignored by the third pattern and the time is read in the local zone.
        for (format in formats) {
            try {
                val sdf = SimpleDateFormat(format, Locale.US)
                if (format.endsWith("'Z'")) {
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                }
                val date = sdf.parse(isoTimestamp)
                if (date != null) return date.time
            } catch (_: Exception) {
                // Try next format
            }
        }

        // No pattern matched, so the current time stands in for the message time.
        return System.currentTimeMillis()
    }

    fun formatMessageTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    fun formatHeaderDate(timestamp: Long): String {
        // Compares calendar days in the device time zone rather than 24-hour spans, so a message
        // from late yesterday shows Yesterday just after midnight.
        val msgDate = Calendar.getInstance().apply { timeInMillis = timestamp }
        val today = Calendar.getInstance()
        
        if (msgDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && 
            msgDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Today"
        }

        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        if (msgDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && 
            msgDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday"
        }

        // Any instant later than exactly seven days before now shows the weekday name; older ones
        // get month, day and year.
        val lastWeek = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        if (msgDate.after(lastWeek)) {
            val sdf = SimpleDateFormat("EEEE", Locale.getDefault())
            return sdf.format(Date(timestamp))
        }

        val sdf = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    fun formatRecentTime(timestamp: Long): String {
        // Zero or negative means no timestamp and gives an empty label.
        if (timestamp <= 0) return ""
        val msgCalendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        val today = Calendar.getInstance()
        
        if (msgCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && 
            msgCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            // Same-day items show only the clock time. The other branches mirror formatHeaderDate
            // but end with a short dd/MM/yy date.
            return formatMessageTime(timestamp)
        }

        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        if (msgCalendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && 
            msgCalendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday"
        }

        val lastWeek = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        if (msgCalendar.after(lastWeek)) {
            val sdf = SimpleDateFormat("EEEE", Locale.getDefault())
            return sdf.format(Date(timestamp))
        }

        val sdf = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    fun formatRelativeTime(timestamp: Long): String {
        return formatRecentTime(timestamp)
    }

    fun formatDuration(milliseconds: Int): String {
        if (milliseconds <= 0) return "0:00"
        // Integer division drops partial seconds, and minutes wrap at 60 with hours discarded. For
        // example, 3,725,000 ms gives 3725 s, then 5 s and 62 % 60 = 2 min, so "2:05".
        val totalSeconds = milliseconds / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        return String.format(Locale.US, "%d:%02d", minutes, seconds)
    }

    fun getAudioDuration(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        val retriever = MediaMetadataRetriever()
        var duration = 0
        try {
            // Any path starting with http, including https, is opened as a network source with no
            // headers; others are opened as local paths. Any failure, including a non-numeric
            // duration, leaves 0, and release runs in every case.
            if (path.startsWith("http")) {
                retriever.setDataSource(path, HashMap<String, String>())
            } else {
                retriever.setDataSource(path)
            }
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration = durationStr?.toInt() ?: 0
        } catch (_: Exception) {
        } finally {
            try {
                retriever.release()
            } catch (_: Exception) {}
        }
        return duration
    }

    /**
     * Resolves a relative media path (e.g. uploads/chat/file.jpg) against the current API base URL.
     */
    @JvmStatic
    fun getFullMediaUrl(path: String?, defaultFolder: String? = "uploads/chat/"): String {
        if (path.isNullOrEmpty()) return ""
        // Content and file URIs are returned unchanged. Absolute http(s) URLs change only when
        // they point at the uploads folder of the host matched in rewriteApexUploadsUrl.
        if (path.startsWith("content://") || path.startsWith("file://")) return path
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return rewriteApexUploadsUrl(path)
        }

        // A base ending in /api/v1 or /api/v1/ is cut back to its root and given exactly one
        // trailing slash.
        val currentBase = ApiClient.currentBaseUrl.replace(Regex("/api/v1/?$"), "")
        val mediaRoot = if (currentBase.endsWith("/")) currentBase else "$currentBase/"
        val normalizedPath = if (path.startsWith("/")) path.substring(1) else path
        // A null folder falls back to uploads/chat/. Trimming a leading slash and ensuring a
        // trailing one keeps the join from doubling or dropping a separator.
        val folder = (defaultFolder ?: "uploads/chat/").let {
            if (it.startsWith("/")) it.substring(1) else it
        }.let {
            if (it.endsWith("/")) it else "$it/"
        }

        return when {
            // A path under uploads/ is appended as-is, and user-uploads/ is first rewritten to
            // uploads/. So "user-uploads/x.png" becomes root + "uploads/x.png", while "x.png"
            // becomes root + folder + "x.png".
            normalizedPath.startsWith("uploads/") || normalizedPath.startsWith("user-uploads/") ->
                "${mediaRoot}${if (normalizedPath.startsWith("user-uploads/")) normalizedPath.replaceFirst("user-uploads/", "uploads/") else normalizedPath}"
            else ->
                "${mediaRoot}${folder}${normalizedPath}"
        }
    }

    /** Rebases absolute uploads URLs on the apex host to the active API host. */
    private fun rewriteApexUploadsUrl(url: String): String {
        // Only a whole-URL match, with optional www and in any letter case, is rewritten. Group 2
        // keeps the path from uploads/ onward and is appended to the active media root.
        val match = Regex("""^https?://(www\.)?media-host\.example/(uploads/.*)$""", RegexOption.IGNORE_CASE)
            .matchEntire(url) ?: return url
        val uploadPath = match.groupValues.getOrNull(2) ?: return url
        val currentBase = ApiClient.currentBaseUrl.replace(Regex("/api/v1/?$"), "")
        val mediaRoot = if (currentBase.endsWith("/")) currentBase else "$currentBase/"
        return "${mediaRoot}${uploadPath}"
    }

    fun formatLastSeen(isoTimestamp: String?): String {
        if (isoTimestamp.isNullOrEmpty()) return ""
        
        // Handle numeric timestamp if it's a string containing numbers
        val longTimestamp = isoTimestamp.toLongOrNull()
        // A string that parses as a Long is taken as epoch milliseconds; formatLastSeenMillis
        // turns zero or a negative value into an empty string.
        if (longTimestamp != null) {
            return formatLastSeenMillis(longTimestamp)
        }

        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss"
        )

        // Uses the same pattern order and UTC rule as parseIsoTimestamp, but an unparseable value
        // gives an empty string instead of the current time.
        return try {
            var date: Date? = null
            for (format in formats) {
                try {
                    val sdf = SimpleDateFormat(format, Locale.US)
                    if (format.endsWith("'Z'")) {
                        sdf.timeZone = TimeZone.getTimeZone("UTC")
                    }
                    date = sdf.parse(isoTimestamp)
                    if (date != null) break
                } catch (_: Exception) {}
            }
            
            if (date == null) return ""
            
            formatLastSeenMillis(date.time)
        } catch (_: Exception) {
            ""
        }
    }

    fun formatLastSeenMillis(timestamp: Long): String {
        if (timestamp <= 0) return ""
        val date = Date(timestamp)
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        val today = Calendar.getInstance()

        val timeSdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val timeStr = timeSdf.format(date)

        // Today and yesterday are judged by calendar day in the device zone. Anything older shows
        // the day and abbreviated month with no year, plus the 12-hour time.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && 
            calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Last seen today at $timeStr"
        }

        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && 
            calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Last seen yesterday at $timeStr"
        }

        val dateSdf = SimpleDateFormat("d MMM", Locale.getDefault())
        val dateStr = dateSdf.format(date)
        return "Last seen $dateStr at $timeStr"
    }
}
