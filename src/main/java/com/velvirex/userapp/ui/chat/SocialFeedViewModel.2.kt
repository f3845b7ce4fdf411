package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.ActivityRepository
import com.velvirex.userapp.data.AdsRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.BoostConfirmState
import com.velvirex.userapp.models.CatalogSound
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialEngagementUser
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialStats
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SocialFeedViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val repo = SocialRepository()
    private val adsRepo = AdsRepository(application)
    private val activityRepo = ActivityRepository()
    private val authRepository = AuthRepository(application)
    /**
     * Read once when the view model is created, so every call from this instance uses this id.
     */
    val userId: Int = authRepository.getCurrentUserId()

    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())
    val posts = _posts.asStateFlow()

    private val _comments = MutableStateFlow<List<SocialComment>>(emptyList())
    val comments = _comments.asStateFlow()

    private val _reactionDetails = MutableStateFlow<List<SocialEngagementUser>>(emptyList())
    val reactionDetails = _reactionDetails.asStateFlow()

    private val _shareDetails = MutableStateFlow<List<SocialEngagementUser>>(emptyList())
    val shareDetails = _shareDetails.asStateFlow()

    private val _profilePosts = MutableStateFlow<List<SocialPost>>(emptyList())
    val profilePosts = _profilePosts.asStateFlow()

    private val _stats = MutableStateFlow(SocialStats())
    val stats = _stats.asStateFlow()

    private val _followers = MutableStateFlow<List<User>>(emptyList())
    val followers = _followers.asStateFlow()

    private val _following = MutableStateFlow<List<User>>(emptyList())
    val following = _following.asStateFlow()

    private val _reels = MutableStateFlow<List<SocialPost>>(emptyList())
    val reels = _reels.asStateFlow()

    private val _feedAds = MutableStateFlow<List<SponsoredAd>>(emptyList())
    val feedAds = _feedAds.asStateFlow()

    private val _reelAds = MutableStateFlow<List<SponsoredAd>>(emptyList())
    val reelAds = _reelAds.asStateFlow()

    private val _storyAds = MutableStateFlow<List<SponsoredAd>>(emptyList())
    val storyAds = _storyAds.asStateFlow()

    /**
     * Spacing values passed to the item builders, with 4 for the feed and 3 for reels.
     */
    private val _feedEveryN = MutableStateFlow(4)
    private val _reelsEveryN = MutableStateFlow(3)

    private val _feedProducts = MutableStateFlow<List<ShopProduct>>(emptyList())
    val feedProducts = _feedProducts.asStateFlow()
    private val _peopleSuggestions = MutableStateFlow<List<User>>(emptyList())
    val peopleSuggestions = _peopleSuggestions.asStateFlow()

    private val impressedAds = mutableSetOf<String>()

    // Ads removed by the local frequency cap fall back to the unfiltered list when none remain.
    val feedItems = combine(_posts, _feedAds, _feedEveryN, _feedProducts, _peopleSuggestions) { posts, ads, n, products, people ->
        val capped = adsRepo.filterByLocalCap(ads).ifEmpty { ads }
        // Rebuilt whenever posts, ads, spacing, products or suggestions change, and collected
        // eagerly so a value exists before any screen subscribes.
        buildFeedItems(posts, capped, n, products, people)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Uses the same cap fallback as the feed, with reel posts and reel spacing.
     */
    val reelItems = combine(_reels, _reelAds, _reelsEveryN) { posts, ads, n ->
        val capped = adsRepo.filterByLocalCap(ads).ifEmpty { ads }
        buildReelItems(posts, capped, n)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _usedFriendsFallback = MutableStateFlow(false)
    val usedFriendsFallback = _usedFriendsFallback.asStateFlow()
    /**
     * Compose state is exposed through plain getters, so composables that read them recompose on
     * change, while callers can only update them through the private setters.
     */
    private val _isLoading = mutableStateOf(false)
    val isLoading: Boolean
        get() = _isLoading.value

    private fun setLoading(v: Boolean) { _isLoading.value = v }

    private val _isRefreshing = mutableStateOf(false)
    val isRefreshing: Boolean
        get() = _isRefreshing.value

    private fun setRefreshing(v: Boolean) { _isRefreshing.value = v }

    private val _isPublishing = mutableStateOf(false)
    val isPublishing: Boolean
        get() = _isPublishing.value

    private fun setPublishing(v: Boolean) { _isPublishing.value = v }

    private val _isLoadingProfilePosts = mutableStateOf(false)
    val isLoadingProfilePosts: Boolean
        get() = _isLoadingProfilePosts.value

    private fun setLoadingProfilePosts(v: Boolean) { _isLoadingProfilePosts.value = v }

    private val _isLoadingConnections = mutableStateOf(false)
    val isLoadingConnections: Boolean
        get() = _isLoadingConnections.value

    private fun setLoadingConnections(v: Boolean) { _isLoadingConnections.value = v }

    private val _isLoadingReels = mutableStateOf(false)
    val isLoadingReels: Boolean
        get() = _isLoadingReels.value

    private fun setLoadingReels(v: Boolean) { _isLoadingReels.value = v }

    private val _isLoadingSounds = mutableStateOf(false)
    val isLoadingSounds: Boolean
        get() = _isLoadingSounds.value

    private fun setLoadingSounds(v: Boolean) { _isLoadingSounds.value = v }

    private val _feedError = mutableStateOf<String?>(null)
    val feedError: String?
        get() = _feedError.value

    private val _actionMessage = mutableStateOf<String?>(null)
    val actionMessage: String?
        get() = _actionMessage.value

    private val _pendingBoost = mutableStateOf<BoostConfirmState?>(null)
    val pendingBoost: BoostConfirmState?
        get() = _pendingBoost.value

    private val _sounds = MutableStateFlow<List<CatalogSound>>(emptyList())
    val sounds = _sounds.asStateFlow()

    /**
     * loadFeed starts here, before viewedPostIds and watchReported below are initialized, so code
     * that loadFeed reaches before its first suspension must not use them.
     */
    init {
        loadFeed()
    }

    /**
     * Held in memory, so they reset when this view model is recreated.
     */
    private val viewedPostIds = mutableSetOf<String>()
    private val watchReported = mutableSetOf<String>()

    fun clearActionMessage() {
        setActionMessage(null)
    }

    fun loadFeed() {
        viewModelScope.launch {
            setLoading(true)
            setFeedError(null)
            val start = System.currentTimeMillis()
            val result = repo.fetchFeed(userId)
            // Keep the loading state visible for at least 320 ms.
            val elapsed = System.currentTimeMillis() - start
            // A fetch taking 100 ms waits another 220 ms, while one taking 400 ms adds no delay.
            if (elapsed < 320) {
                delay(320 - elapsed)
            }
            // On success the list is replaced, and on failure it is cleared so old posts do not
            // sit beside the error text.
            result.getOrNull()?.let { _posts.value = it }
            result.exceptionOrNull()?.let { error ->
                _posts.value = emptyList()
                setFeedError(error.message ?: "Could not load feed")
            }
            // These steps run one after another even when the feed fetch failed, and the loading
            // flag stays true until the last one finishes.
            loadFeedAdsInternal()
            loadFeedProductsInternal()
            loadStoryAdsInternal()
            loadPeopleSuggestionsInternal()
            setLoading(false)
        }
    }

}
