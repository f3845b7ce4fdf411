/*
 * Loads posts, trending hashtags, suggested users and sounds into read-only StateFlows that the UI
 * collects. loadExplore runs its fetches one after another in one coroutine, with the loading flag
 * set around them. A failed source either falls back or leaves its list unchanged. loadHashtag
 * fills tagPosts under tagLoading. Its local fallback filters whatever loadExplore left in posts,
 * so it finds more after loadExplore has run.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.ActivityRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.CatalogSound
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.TrendingHashtag
import com.velvirex.userapp.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Explore / Discover: for-you feed, trending tags, sounds shelf,
 * people sugestie.
 */
class ExploreViewModel(application: Application) : AndroidViewModel(application) {
    private val repo = SocialRepository()
    private val activityRepo = ActivityRepository()
    private val api: ApiService = ApiClient.getApiService()
    private val prefs: SharedPreferences = application.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
    /**
     * Read once at construction; 0 means no stored id, and the calls below treat any value not
     * above 0 as missing.
     */
    val userId: Int = prefs.getInt("user_id", 0)

    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())
    val posts: StateFlow<List<SocialPost>> = _posts.asStateFlow()
    private val _hashtags = MutableStateFlow<List<TrendingHashtag>>(emptyList())
    val hashtags: StateFlow<List<TrendingHashtag>> = _hashtags.asStateFlow()
    private val _people = MutableStateFlow<List<User>>(emptyList())
    val people: StateFlow<List<User>> = _people.asStateFlow()
    private val _sounds = MutableStateFlow<List<CatalogSound>>(emptyList())
    val sounds: StateFlow<List<CatalogSound>> = _sounds.asStateFlow()
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()
    private val _tagPosts = MutableStateFlow<List<SocialPost>>(emptyList())
    val tagPosts: StateFlow<List<SocialPost>> = _tagPosts.asStateFlow()
    private val _tagLoading = MutableStateFlow(false)
    val tagLoading: StateFlow<Boolean> = _tagLoading.asStateFlow()

    fun loadExplore() {
        val uid = userId.takeIf { it > 0 }
        viewModelScope.launch {
            _loading.value = true
            // If explore posts fail, the general feed is tried, using user 1 when no id is stored;
            // if that also fails, posts keeps its previous value.
            repo.fetchExplorePosts(userId = uid).onSuccess { _posts.value = it }.onFailure {
                repo.fetchFeed(userId = userId.takeIf { id -> id > 0 } ?: 1).onSuccess { _posts.value = it }
            }
            repo.fetchTrendingHashtags().onSuccess { _hashtags.value = it }.onFailure {
                // Fallback: agregat iz učitanih postova
                val tags = _posts.value.flatMap { it.hashtags.ifEmpty { extractHashtags(it.text) } }
                    .map { it.removePrefix("#") }
                    .groupingBy { tag -> tag.lowercase() }
                    .eachCount()
                    .entries.sortedByDescending { e -> e.value }
                    .take(20)
                    .map { e -> TrendingHashtag(e.key, e.value) }
                _hashtags.value = tags
            }
            // Exceptions are swallowed here, and an unsuccessful response leaves people unchanged;
            // at most 30 users are kept.
            runCatching { api.searchUsers("a", searcherId = uid).await() }
                .onSuccess { resp -> if (resp.success) _people.value = (resp.data ?: emptyList()).take(30) }
            repo.fetchSounds().onSuccess { _sounds.value = it.take(40) }
            // Cleared only after all four steps, since they run in sequence within this coroutine.
            _loading.value = false
        }
    }

    fun loadHashtag(tag: String) {
        viewModelScope.launch {
            _tagLoading.value = true
            val normalized = tag.trim().removePrefix("#")
            // Searches are logged only for tags of two or more characters and only when a user id
            // is stored.
            if (normalized.length >= 2 && userId > 0) {
                activityRepo.logSearch(userId, normalized, "hashtag")
            }
            val remote = repo.fetchHashtagPosts(normalized)
            remote.onSuccess { _tagPosts.value = it }
            // Any remote success, even an empty list, returns here and skips the local fallback.
            if (remote.isSuccess) {
                _tagLoading.value = false
                return@launch
            }
            // Fallback: filter the loaded posts plus the feed locally by the tag
            val loaded = _posts.value
            val feed = repo.fetchFeed(userId = userId.takeIf { it > 0 } ?: 1)
            val target = normalized.lowercase()
            // A post matches by its tag list or by "#tag" in its text, ignoring case; duplicates
            // by id are dropped, keeping the first.
            _tagPosts.value = (loaded + feed.getOrDefault(emptyList()))
                .filter { post ->
                    val tags = post.hashtags.ifEmpty { extractHashtags(post.text) }
                        .map { it.removePrefix("#").lowercase() }
                    tags.contains(target) || post.text.contains("#$normalized", ignoreCase = true)
                }
                .distinctBy { it.id }
            _tagLoading.value = false
        }
    }
}
