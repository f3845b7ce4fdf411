/*
 * Keeps a user's story highlights in a StateFlow and fills it from SocialRepository calls launched
 * in viewModelScope. Each action updates the list and posts a short status text to message, which
 * the UI clears with clearMessage. When create or addMedia fails, the change is applied to the
 * local list anyway.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.StoryHighlight
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds Story highlights and the actions to create, extend and delete them.
 */
class HighlightsViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = SocialRepository()
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * The id stored under "user_id", or 0 when none is stored; load does nothing for 0.
     */
    val selfUserId: Int = prefs.getInt("user_id", 0)

    private val _highlights = MutableStateFlow<List<StoryHighlight>>(emptyList())
    val highlights: StateFlow<List<StoryHighlight>> = _highlights.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    fun load(userId: Int) {
        // Ids of 0 or below return before any repository call, so the list stays as it is.
        if (userId <= 0) return
        viewModelScope.launch {
            repo.fetchHighlights(userId)
                .onSuccess { _highlights.value = it }
                .onFailure { if (_highlights.value.isEmpty()) _highlights.value = emptyList() }
        }
    }

    /**
     * Create a new highlight. [mediaUrl] (optional) is the first story's
     * media; it counts as the cover if none given.
     */
    fun create(userId: Int, title: String, coverUrl: String?, mediaUrl: String?) {
        viewModelScope.launch {
            // A non-blank mediaUrl becomes the one-element seed list; null or blank gives an empty
            // seed.
            val seed = mediaUrl?.takeIf { it.isNotBlank() }?.let { listOf(it) } ?: emptyList()
            repo.createHighlight(userId, title, coverUrl ?: mediaUrl, seed)
                .onSuccess { created ->
                    _highlights.value = listOf(created) + _highlights.value.filter { it.id != created.id }
                    _message.value = "Highlight created"
                }
                .onFailure {
                    // Optimistic local highlight when the API isn't reachable.
                    val fallback = StoryHighlight(
                        id = "local_${System.currentTimeMillis()}",
                        title = title.ifBlank { "Highlight" },
                        coverUrl = coverUrl ?: mediaUrl,
                        mediaUrls = seed,
                        ownerUserId = userId
                    )
                    // The fallback id is "local_" plus the current time in milliseconds, and the
                    // entry is put at the front like a server result.
                    _highlights.value = listOf(fallback) + _highlights.value
                    _message.value = "Saved locally — server unavailable"
                }
        }
    }

    /** Add a story's media URL to an existing highlight. */
    fun addMedia(userId: Int, highlightId: String, mediaUrl: String) {
        viewModelScope.launch {
            // The entry is read before the call, so on failure the merge builds on the state from
            // before the call.
            val existing = _highlights.value.firstOrNull { it.id == highlightId }
            repo.updateHighlight(userId, highlightId, addMediaUrl = mediaUrl)
                .onSuccess { updated ->
                    _highlights.value = _highlights.value.map { if (it.id == highlightId) updated else it }
                    _message.value = "Added to highlight"
                }
                .onFailure {
                    // Local fallback so the UI still feels responsive offline.
                    if (existing != null) {
                        // distinct() keeps the order and drops the URL if it was already in the
                        // highlight.
                        val merged = (existing.mediaUrls + mediaUrl).distinct()
                        // The new media becomes the cover only when the highlight has no cover
                        // yet.
                        val updated = existing.copy(mediaUrls = merged, coverUrl = existing.coverUrl ?: mediaUrl)
                        _highlights.value = _highlights.value.map { if (it.id == highlightId) updated else it }
                        _message.value = "Added locally — server unavailable"
                    } else {
                        // With no local entry to merge into, only the error text is shown.
                        _message.value = it.message ?: "Failed to add"
                    }
                }
        }
    }

    fun delete(userId: Int, highlightId: String) {
        viewModelScope.launch {
            repo.deleteHighlight(userId, highlightId)
            // The entry is removed from the local list whatever deleteHighlight returns.
            _highlights.value = _highlights.value.filter { it.id != highlightId }
        }
    }

    fun clearMessage() {
        _message.value = null
    }
}
