package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.AdsRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialStats
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the profile posts, stats, follow lists and story ads for the profile being viewed.
 */
class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = SocialRepository()
    private val adsRepo = AdsRepository(application.applicationContext)

    // Current userId
    private val userId: Int = 0

    // ── Posts for the current user's own profile tab ──────────────
    private val _profilePosts = MutableStateFlow<List<SocialPost>>(emptyList())
    val profilePosts: StateFlow<List<SocialPost>> = _profilePosts
    var isLoadingProfilePosts by mutableStateOf(false)
        private set

    // ── Stats for the current user (followers/following/bio etc.) ─
    private val _stats = MutableStateFlow(SocialStats())
    val stats: StateFlow<SocialStats> = _stats

    // ── Follow connections for the current user ───────────────────
    private val _followers = MutableStateFlow<List<User>>(emptyList())
    val followersList: StateFlow<List<User>> = _followers
    private val _following = MutableStateFlow<List<User>>(emptyList())
    val following: StateFlow<List<User>> = _following
    var isLoadingConnections by mutableStateOf(false)
        private set
    private val _usedFriendsFallback = MutableStateFlow(false) // true when following list came from the friends contacts fallback

    // ── Sponsored story ads ─
    private val _storyAds = MutableStateFlow<List<SponsoredAd>>(emptyList())
    val storyAds: StateFlow<List<SponsoredAd>> = _storyAds

    fun loadUserPosts(targetUserId: Int) {
        viewModelScope.launch {
            isLoadingProfilePosts = true
            try {
                repo.fetchUserPosts(targetUserId)
                    .onSuccess { _profilePosts.value = it }
                    .onFailure { _profilePosts.value = emptyList() }
            } finally {
                // Runs even if the fetch throws or the coroutine is cancelled, so the loading
                // state cannot stay on.
                isLoadingProfilePosts = false
            }
        }
    }

    fun loadSocialStats(targetUserId: Int) {
        viewModelScope.launch {
            // On failure stats reset to defaults, so the previous target's numbers are not kept.
            repo.fetchSocialStats(targetUserId)
                .onSuccess { _stats.value = it }
                .onFailure { _stats.value = SocialStats() }
        }
    }

    fun loadConnections(targetUserId: Int) {
        viewModelScope.launch {
            isLoadingConnections = true
            // Cleared first so the flag only reflects this load.
            _usedFriendsFallback.value = false

            // Both requests finish before either list is published, so followers and following
            // update together.
            val followersResult = repo.fetchFollowers(targetUserId)
            val followingResult = repo.fetchFollowing(targetUserId)

            // Followers list
            followersResult
                .onSuccess { _followers.value = it }
                .onFailure { _followers.value = emptyList() }

            // Following
            followingResult
                .onSuccess {
                    _following.value = it
                    _usedFriendsFallback.value = false
                }
                .onFailure {
                    // Fall back to the friends contacts
                    repo.fetchFriendsContacts(targetUserId)
                        .onSuccess {
                            _following.value = it
                            _usedFriendsFallback.value = true
                        }
                        .onFailure { _following.value = emptyList() }
                }

            // Still nothing: try the friends contacts once more and fill in the following count
            if (_following.value.isEmpty() && followingResult.isFailure) {
                val fallback = repo.fetchFriendsContacts(targetUserId)
                fallback.onSuccess {
                    _following.value = it
                    _usedFriendsFallback.value = true
                    // Fills the following count only when stats still report 0 and contacts were
                    // found, so a real count from loadSocialStats is kept.
                    if (_stats.value.following == 0 && it.isNotEmpty()) {
                        _stats.value = _stats.value.copy(following = it.size)
                    }
                }
            }

            isLoadingConnections = false
        }
    }

    /** Post ids already marked viewed, so each post gets the view update only once. */
    private val viewedPostIds = mutableSetOf<String>()

    /** Fetch at most one ad for the STORY slot. On failure the story ads are cleared. */
    fun loadStoryAds() {
        viewModelScope.launch {
            loadStoryAdsInternal()
        }
    }

    private suspend fun loadStoryAdsInternal() {
        val result = adsRepo.serveAds("STORY", userId, 1)
        result
            .onSuccess { response ->
                val ads = adsRepo.filterByLocalCap(response.ads)
                // If the local cap filters out every served ad, the unfiltered response is shown
                // instead; take(1) keeps the story slot to at most one ad.
                _storyAds.value = (if (ads.isEmpty()) response.ads else ads).take(1)
            }
            .onFailure { _storyAds.value = emptyList() }
    }

    fun markPostViewed(postId: String) {
        // add returns false for an id already seen, so repeated views of one post increment its
        // count once; blank ids are ignored.
        if (postId.isNotBlank() && viewedPostIds.add(postId)) {
            applyPostUpdate(postId) { it.copy(viewCount = it.viewCount + 1) }
        }
    }

}
