package com.velvirex.userapp.db

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.StorySocialCounts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bridges Room (StoryDao) and Retrofit.
 * The UI always reads from Room LiveData – the repository keeps that data fresh
 * by fetching from the API in the background.
 */
class StoryRepository(context: Context) {

    private val storyDao = ChatDatabase.getInstance(context).storyDao()
    /**
     * Coroutines launched here run on IO and keep running after the caller that started them
     * returns.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)

    // ── Read ─────────────────────────────────────────────────────────────
    /**
     * Live list of ALL non-expired stories from Room (emitted after every insert).
     * Expired items are filtered in-memory so the cleanup isn't required for the
     * UI to stay correct.
     */
    val stories: LiveData<List<PromotionalStory>>
        get() = storyDao.getAllStories().map { entities ->
            entities
                .map { it.toModel() }
                .filter { !isExpired(it) }
        }

    // ── Write ────────────────────────────────────────────────────────────
    suspend fun saveStories(stories: List<PromotionalStory>) {
        withContext(Dispatchers.IO) {
            // The table is replaced wholesale, so stories missing from the latest server list
            // disappear, and an empty list clears it.
            storyDao.deleteAll()
            storyDao.insertAll(stories.map { StoryEntity.fromModel(it) })
        }
    }

    fun fetchStories(viewerUserId: Int? = null) {
        repositoryScope.launch {
            try {
                // A viewer id of 0 is sent as null, the same as passing no viewer at all.
                val response = ApiClient.apiService.getPromotionalStories(viewerUserId.takeIf { it != null && it != 0 }).await()
                // An unsuccessful response or null data leaves Room untouched.
                val serverList = if (response.success) response.data else null
                if (serverList != null) {
                    // Filter out anything already expired before we even save.
                    val filtered = serverList.filter { !isExpired(it) }
                    saveStories(filtered)
                }
            } catch (e: Exception) {
                // Fetch failures are ignored; the stories already in Room stay as they are.
            }
        }
    }

    companion object {
        private const val TTL_MS = 24 * 60 * 60 * 1000L

        private val isoFormats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX"
        )

        /**
         * Parse any of the ISO8601 variants the backend might emit.
         * Returns null on any parse failure so callers can fall back safely.
         */
        fun parseIso(value: String?): Long? {
            if (value.isNullOrBlank()) return null
            for (fmt in isoFormats) {
                try {
                    val sdf = java.text.SimpleDateFormat(fmt, java.util.Locale.US).apply {
                        timeZone = java.util.TimeZone.getTimeZone("UTC")
                    }
                    // The first pattern that parses wins; 'Z' is a literal in two patterns, so
                    // those read the text as UTC.
                    return sdf.parse(value)?.time
                } catch (_: Exception) { /* try next */ }
            }
            // Last ditch: try java.time.Instant
            return try {
                // Reached only when none of the patterns parse.
                java.time.Instant.parse(value).toEpochMilli()
            } catch (_: Exception) { null }
        }

        /** Returns true when this story is older than TTL and should be hidden from view.
         *  SINGLE story: checks whether the story itself is expired.
         *  GROUP: expired only when EVERY item inside is expired. */
        fun isExpired(story: PromotionalStory, now: Long = System.currentTimeMillis()): Boolean {
            val items = story.mediaItems()
            // Stories without media items are judged on their own dates and id.
            if (items.isEmpty()) return isItemExpired(story.expiresAt, story.createdAt, story.id, now)
            // A group stays visible while any one of its items is still live.
            return items.all { item ->
                isItemExpired(item.expiresAt, item.createdAt, item.id, now)
            }
        }

        /**
         * The id counts as epoch millis only above 1_000_000_000_000; smaller ids with no parsable
         * dates never expire.
         */
        private fun isItemExpired(expiresAt: String?, createdAt: String?, idFallback: Long, now: Long): Boolean {
            // Preferred: use expiresAt provided by the server.
            val exp = parseIso(expiresAt)
            // An expiresAt equal to now already counts as expired.
            if (exp != null) return exp <= now

            // Next best: createdAt + 24h.
            val created = parseIso(createdAt)
            // TTL_MS is 86_400_000, so a story created at 1_000 ms is hidden from 86_401_000 ms
            // on.
            if (created != null) return (created + TTL_MS) <= now

            // Last resort: treat numeric id as millis.
            if (idFallback > 1_000_000_000_000L) return (idFallback + TTL_MS) <= now

            // Can't determine expiry — fail open (don't hide the story).
            return false
        }
    }

    // ── Social actions ────────────────────────────────────────────────────────

    suspend fun recordStoryView(storyId: Long, userId: Int): StorySocialCounts? {
        return withContext(Dispatchers.IO) {
            try {
                // Any exception or unsuccessful response returns null, so callers can't tell a
                // network failure from a rejected request.
                val response = ApiClient.apiService
                    .recordStoryView(storyId, mapOf("userId" to userId)).await()
                if (response.success) response.data else null
            } catch (e: Exception) { null }
        }
    }

    suspend fun likeStory(storyId: Long, userId: Int): StorySocialCounts? {
        return withContext(Dispatchers.IO) {
            try {
                val response = ApiClient.apiService
                    .likeStory(storyId, mapOf("userId" to userId)).await()
                if (response.success) response.data else null
            } catch (e: Exception) { null }
        }
    }

    suspend fun unlikeStory(storyId: Long, userId: Int): StorySocialCounts? {
        return withContext(Dispatchers.IO) {
            try {
                val response = ApiClient.apiService
                    .unlikeStory(storyId, userId).await()
                if (response.success) response.data else null
            } catch (e: Exception) { null }
        }
    }
}
