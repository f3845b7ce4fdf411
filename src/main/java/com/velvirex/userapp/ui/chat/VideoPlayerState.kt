package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

// ── Video player state: the message and its video URL ───────────────

data class VideoPlayerState(val message: ChatMessage, val url: String)
