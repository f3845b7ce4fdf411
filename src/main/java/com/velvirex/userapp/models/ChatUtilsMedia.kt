package com.velvirex.userapp.models

import com.velvirex.userapp.utils.ChatUtils

object ChatUtilsMedia {
    /**
     * Resolve uncertain media path to a full URL.
     * If it is already a full URL (http, content, file), return as is.
     * Otherwise, use known upload prefixes to resolve it.
     */
    fun resolve(path: String?): String {
        if (path.isNullOrBlank()) return ""
        // Already a full URL or local URI — don't touch
        if (path.startsWith("http://") || path.startsWith("https://") || 
            path.startsWith("content://") || path.startsWith("file://")) {
            return path
        }
        
        // Order matters: the first prefix that yields a non-blank URL wins, so "uploads/social/"
        // is tried only when the earlier prefixes throw or come back blank.
        val prefixes = listOf("uploads/promotional/", "uploads/ads/", "uploads/", "uploads/social/")
        for (prefix in prefixes) {
            try {
                val resolved = ChatUtils.getFullMediaUrl(path, prefix)
                if (resolved.isNotBlank()) return resolved
            } catch (e: Exception) {
                // Silently continue to next prefix
            }
        }
        // When every prefix throws or gives blank, the raw path is returned instead of an empty
        // string.
        return path
    }
}
