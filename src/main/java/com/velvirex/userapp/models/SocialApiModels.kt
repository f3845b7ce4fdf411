/*
 * Prepares raw social API values for display. It resolves media URLs through ChatUtils, replaces
 * placeholder author names with "Vast user", and turns timestamps into relative age labels, using
 * parseFlexibleTime to read several time formats.
 */
package com.velvirex.userapp.models

import com.velvirex.userapp.utils.ChatUtils
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * When ChatUtils returns null or blank, the trimmed input is kept rather than dropped.
 */
private fun resolveOne(s: String): String {
    val t = s.trim()
    if (t.isBlank()) return ""
    val resolved = ChatUtils.getFullMediaUrl(t, "uploads/")
    return if (!resolved.isNullOrBlank()) resolved else t
}

/**
 * Any non-blank resolved entry in urls wins; otherwise single is used, split on commas, so
 * "a.jpg,b.jpg" yields two resolved entries.
 */
fun resolveMediaUrlList(urls: List<String>?, single: String?): List<String> {
    val fromList = (urls ?: emptyList()).map { resolveOne(it) }.filter { it.isNotBlank() }
    if (fromList.isNotEmpty()) return fromList
    val raw = single?.trim().orEmpty()
    if (raw.isBlank()) return emptyList()
    if (raw.contains(',')) {
        return raw.split(',').map { resolveOne(it) }.filter { it.isNotBlank() }
    }
    return listOfNotNull(resolveOne(raw).takeIf { it.isNotBlank() })
}

/** Treats blank and placeholder names as anonymous so "Vast user" is shown. */
internal fun sanitizeSocialAuthorName(raw: String?): String {
    val t = raw?.trim().orEmpty()
    if (t.isBlank()) return "Vast user"
    return when (t.lowercase(Locale.ROOT)) {
        "unknown", "n/a", "null", "user" -> "Vast user"
        else -> t
    }
}

fun relativeTimeLabel(raw: String?): String {
    if (raw.isNullOrBlank()) return "Just now"
    // Input that cannot be parsed is returned verbatim as the label.
    val then = parseFlexibleTime(raw) ?: return raw
    val diffMs = System.currentTimeMillis() - then
    if (diffMs < 0) return "Just now"
    val min = TimeUnit.MILLISECONDS.toMinutes(diffMs)
    if (min < 1) return "Just now"
    if (min < 60) return "$min min ago"
    val h = min / 60
    if (h < 24) return if (h == 1L) "1 hour ago" else "$h hours ago"
    val d = h / 24
    // Floored division sets the buckets: 47 hours gives d = 1 and "Yesterday", while 50 hours
    // gives d = 2 and "2 days ago".
    if (d < 2) return "Yesterday"
    if (d < 30) return if (d == 1L) "1 day ago" else "$d days ago"
    val mo = d / 30
    return if (mo <= 1) "1 month ago" else "$mo months ago"
}

private fun parseFlexibleTime(raw: String): Long? {
    try {
        return Instant.parse(raw).toEpochMilli()
    } catch (e: Exception) {
    }
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd"
    )
    for (p in patterns) {
        try {
            val sdf = SimpleDateFormat(p, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // The first pattern whose parse does not throw returns; later patterns are tried only
            // after an exception.
            return sdf.parse(raw)?.time
        } catch (e: Exception) {
        }
    }
    // As a last resort, a plain integer is read as epoch milliseconds.
    return raw.toLongOrNull()
}
