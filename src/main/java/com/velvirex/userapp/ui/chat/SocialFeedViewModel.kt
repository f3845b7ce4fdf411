package com.velvirex.userapp.ui.chat

private fun String.looksLikeVideoPath(): Boolean {
    // The query is cut off first so "clip.mp4?x=1" still matches by extension.
    val s = lowercase().substringBefore('?')
    return s.endsWith(".mp4") || s.endsWith(".mov") || s.endsWith(".webm") ||
        s.endsWith(".mkv") || s.endsWith(".3gp") || s.contains("/video")
}
