package com.velvirex.userapp.ui.chat

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.ActivityRepository
import com.velvirex.userapp.data.AdsRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.DebugSessionLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = SocialRepository()
    private val adsRepo = AdsRepository()
    private val activityRepo = ActivityRepository()
    private val userId = SessionManager.getUserId(application)

    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())
    private val _feedAds = MutableStateFlow<List<SponsoredAd>>(emptyList())
    private val _feedEveryN = MutableStateFlow(4)

    private val _feedProducts = MutableStateFlow<List<ShopProduct>>(emptyList())

    private val _peopleSuggestions = MutableStateFlow<List<User>>(emptyList())

    /** Pull-to-refresh — reloads feed, ads, products, and people suggestions in the background. */
    fun refreshSocial() {
        // A refresh already running is not restarted, so taps during a pull do not start parallel
        // loads.
        if (isRefreshing) return
        viewModelScope.launch {
            setRefreshing(true)
            setFeedError(null)
            try {
                loadFeedInternal()
            } finally {
                setRefreshing(false)
                setLoading(false)
            }
        }
    }

    private suspend fun loadFeedInternal() {
        setLoading(true)
        repo.fetchFeed(userId).onSuccess { posts ->
            _posts.value = posts
        }.onFailure { err ->
            _posts.value = emptyList()
            // On failure the posts are cleared, so no stale feed shows beside the error.
            setFeedError(err.message ?: "Could not load feed")
        }
        // The side content is loaded whatever the feed result was.
        loadFeedAdsInternal()
        loadFeedProductsInternal()
        loadStoryAdsInternal()
        loadPeopleSuggestionsInternal()
    }

    private suspend fun loadPeopleSuggestionsInternal() {
        try {
            val response = ApiClient.apiService.searchUsers(
                "a",
                userId.takeIf { it > 0 }
            ).await()
            // Null data counts as no results. The current user and accepted friends are dropped,
            // and at most 12 are kept.
            _peopleSuggestions.value = (response.data ?: emptyList())
                .filter { it.userId != userId && it.friendStatus != "accepted" }
                .take(12)
        } catch (e: Exception) {
            // Any failure empties the suggestions rather than showing stale ones.
            _peopleSuggestions.value = emptyList()
        }
    }

    fun dismissPeopleSuggestion(userId: Int) {
        // Removes every entry with this id.
        _peopleSuggestions.value = _peopleSuggestions.value.filter { it.userId != userId }
    }

    fun markPeopleFriendPending(userId: Int) {
        _peopleSuggestions.value = _peopleSuggestions.value.map { user ->
            if (user.userId == userId) {
                user.friendStatus = "pending_sent"
            }
            user
        }
    }

    private suspend fun loadFeedProductsInternal() {
        activityRepo.fetchRecommendedProducts(userId, 4)
            .onSuccess { _feedProducts.value = it }
            .onFailure { _feedProducts.value = emptyList() }
    }

    private suspend fun loadFeedAdsInternal() {
        val firstAttempt = adsRepo.serveAds("FEED", userId).onSuccess { payload ->
            _feedAds.value = payload.ads
            // The server's spacing is clamped to 2..8, e.g. 1 becomes 2 and 20 becomes 8. The log
            // below records the unclamped value.
            _feedEveryN.value = payload.everyN.coerceIn(2, 8)
            DebugSessionLog.log(
                "C",
                "SocialFeedViewModel.kt:loadFeedAdsInternal",
                "feed ads served",
                mapOf(
                    "count" to payload.ads.size,
                    "everyN" to payload.everyN,
                    "valid" to payload.ads.count { it.hasValidCreative() },
                    "firstMedia" to (payload.ads.firstOrNull()?.resolvedMediaUrl().orEmpty())
                )
            )
        }
        // Retry once if the first request failed.
        if (firstAttempt.isSuccess) return
        // Second and last attempt. If it also fails, the ads are cleared but the previous everyN
        // is kept.
        adsRepo.serveAds("FEED", userId).onSuccess { payload ->
            _feedAds.value = payload.ads
            _feedEveryN.value = payload.everyN.coerceIn(2, 8)
        }.onFailure { e ->
            Log.w("SocialFeed", "ads/serve FEED failed", e)
            DebugSessionLog.log(
                "C",
                "SocialFeedViewModel.kt:loadFeedAdsInternal",
                "feed ads failed",
                mapOf("err" to (e.message ?: ""))
            )
            _feedAds.value = emptyList()
        }
    }

}
