/*
 * Holds the social screens' state in one Android view model: feed, reel and profile post lists,
 * comments, connections, ads, products, people suggestions and sounds, kept mostly in private
 * MutableStateFlow or Compose state and exposed read-only. Loads start from init or from UI calls,
 * run in viewModelScope through the repositories and write their results into that state.
 * feedItems and reelItems are derived with combine, so any change to posts, ads, ad spacing,
 * products or suggestions rebuilds the interleaved lists through buildFeedItems and
 * buildReelItems. Many user actions change the lists first and then call the server, restoring a
 * saved snapshot or the original post if the call fails. Because one post can sit in the feed,
 * reel and profile lists at once, changes are applied to each list by id, and outcomes are
 * reported through actionMessage until the UI clears it.
 */
package com.velvirex.userapp.ui.chat

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.ActivityRepository
import com.velvirex.userapp.data.AdsRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.BoostConfirmState
import com.velvirex.userapp.models.CatalogSound
import com.velvirex.userapp.models.FeedListItem
import com.velvirex.userapp.models.PostReactionType
import com.velvirex.userapp.models.ReelListItem
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialEngagementUser
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.SocialPoll
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialPostDto
import com.velvirex.userapp.models.SocialStats
import com.velvirex.userapp.models.SoundtrackInfo
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.DebugSessionLog
import com.velvirex.userapp.utils.PromoAttribution
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Classifies a path as video from its lowercased form with any query string removed, so
 * "clip.MP4?t=1" matches on ".mp4"; any path containing "/video" also counts. Used when the
 * content resolver gives no video MIME type.
 */
private fun String.looksLikeVideoPath(): Boolean {
    val s = lowercase().substringBefore('?')
    return s.endsWith(".mp4") || s.endsWith(".mov") || s.endsWith(".webm") ||
        s.endsWith(".mkv") || s.endsWith(".3gp") || s.contains("/video")
}

/**
 * Lists live in StateFlows that the UI collects, while busy flags, the feed error, the action
 * message and the pending boost are Compose mutableStateOf values read through plain getters, so
 * composables reading them recompose on change.
 */
class SocialFeedViewModel(
    application: Application,
) : AndroidViewModel(application) {
    internal val repo = SocialRepository()

    private val adsRepo = AdsRepository(application)

    private val activityRepo = ActivityRepository()

    private val authRepository = AuthRepository(application)

    /**
     * Read once when the view model is built, so requests made here use the same viewer id for the
     * view model's whole life; the people search sends it only when it is positive.
     */
    val userId: Int = authRepository.getCurrentUserId()

    /**
     * Main feed list; reels and profilePosts may hold copies of the same posts, which is why
     * updates go through applyPostUpdate or parallel maps over each list by id.
     */
    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())

    val posts = _posts.asStateFlow()

    /**
     * One cache of comments for every post opened so far, told apart only by each comment's
     * postId; loadComments swaps out one post's entries and commentsFor filters them back.
     */
    private val _comments = MutableStateFlow<List<SocialComment>>(emptyList())

    val comments = _comments.asStateFlow()

    /**
     * Holds the reactors of whichever post was loaded last; loading another post replaces it, and
     * the share list below works the same way.
     */
    private val _reactionDetails = MutableStateFlow<List<SocialEngagementUser>>(emptyList())

    val reactionDetails = _reactionDetails.asStateFlow()

    private val _shareDetails = MutableStateFlow<List<SocialEngagementUser>>(emptyList())

    val shareDetails = _shareDetails.asStateFlow()

    /**
     * Posts of whichever user loadUserPosts fetched last, not necessarily the viewer.
     */
    private val _profilePosts = MutableStateFlow<List<SocialPost>>(emptyList())

    val profilePosts = _profilePosts.asStateFlow()

    private val _stats = MutableStateFlow(SocialStats())

    val stats = _stats.asStateFlow()

    /**
     * _followers and _following hold the connections of whichever user loadConnections loaded
     * last, yet followUser and toggleFollow edit _following as if it were the viewer's own list.
     */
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
     * Feed ad spacing in posts, 4 until the first served FEED payload replaces it.
     */
    private val _feedEveryN = MutableStateFlow(4)

    /**
     * Reel ad spacing: 3 by default, clamped to 2..8 when loaded and to 2..6 in buildReelItems.
     */
    private val _reelsEveryN = MutableStateFlow(3)

    private val _feedProducts = MutableStateFlow<List<ShopProduct>>(emptyList())

    val feedProducts = _feedProducts.asStateFlow()

    private val _peopleSuggestions = MutableStateFlow<List<User>>(emptyList())

    val peopleSuggestions = _peopleSuggestions.asStateFlow()

    /**
     * Keys of the form placement_adId already reported as impressions; the set lives only as long
     * as this view model, so a new instance reports each ad again.
     */
    private val impressedAds = mutableSetOf<String>()

    // Ads removed by the local frequency cap fall back to the unfiltered list when none remain.
    val feedItems = combine(_posts, _feedAds, _feedEveryN, _feedProducts, _peopleSuggestions) { posts, ads, n, products, people ->
        val capped = adsRepo.filterByLocalCap(ads).ifEmpty { ads }
        // Runs again whenever any of the five sources emits, so each optimistic post change
        // rebuilds the whole interleaved feed; stateIn with Eagerly starts collecting at once in
        // viewModelScope.
        buildFeedItems(posts, capped, n, products, people)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val reelItems = combine(_reels, _reelAds, _reelsEveryN) { posts, ads, n ->
        val capped = adsRepo.filterByLocalCap(ads).ifEmpty { ads }
        // Same pattern for reels with three sources; here too a cap that removes every ad falls
        // back to the full unfiltered list.
        buildReelItems(posts, capped, n)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * True only while _following came from the friends contacts because the following request
     * failed.
     */
    private val _usedFriendsFallback = MutableStateFlow(false)

    val usedFriendsFallback = _usedFriendsFallback.asStateFlow()

    /**
     * Set by loadFeed and loadFeedInternal, cleared by loadFeed and by refreshSocial's finally
     * block.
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

    /**
     * Message of the last feed failure, or null; cleared at the start of each feed load.
     */
    private val _feedError = mutableStateOf<String?>(null)

    val feedError: String?
        get() = _feedError.value

    /**
     * One-off message for the UI, overwritten by each new outcome and kept until
     * clearActionMessage or another setActionMessage call.
     */
    private val _actionMessage = mutableStateOf<String?>(null)

    val actionMessage: String?
        get() = _actionMessage.value

    /**
     * Boost awaiting confirmation; written by requestBoost and cleared by confirmPendingBoost or
     * dismissBoostConfirm.
     */
    private val _pendingBoost = mutableStateOf<BoostConfirmState?>(null)

    val pendingBoost: BoostConfirmState?
        get() = _pendingBoost.value

    private val _sounds = MutableStateFlow<List<CatalogSound>>(emptyList())

    val sounds = _sounds.asStateFlow()

    init {
        // Kotlin runs property initialisers and init blocks in declaration order, so viewedPostIds
        // and watchReported below are not yet set when this runs; code reached from loadFeed
        // during construction must not rely on them.
        loadFeed()
    }

    /**
     * Post ids already counted by markPostViewed; each post gets at most one local view per view
     * model lifetime.
     */
    private val viewedPostIds = mutableSetOf<String>()

    /**
     * Keys source:postId:bucket already sent by reportWatch.
     */
    private val watchReported = mutableSetOf<String>()

    fun clearActionMessage() {
        setActionMessage(null)
    }

    /**
     * Full load behind the spinner: the feed first, then ads, products, story ads and people
     * suggestions one after another in the same coroutine, so isLoading stays true until the last
     * of them finishes. Each call starts its own coroutine.
     */
    fun loadFeed() {
        viewModelScope.launch {
            setLoading(true)
            setFeedError(null)
            val start = System.currentTimeMillis()
            val result = repo.fetchFeed(userId)
            // Keep the loading state visible for at least 320 ms.
            val elapsed = System.currentTimeMillis() - start
            // Example: a fetch that returns in 100 ms waits another 220 ms; one that takes 500 ms
            // does not wait at all.
            if (elapsed < 320) {
                delay(320 - elapsed)
            }
            // A Result is either success or failure, so exactly one of these two branches runs; on
            // failure the previous feed is cleared rather than kept.
            result.getOrNull()?.let { _posts.value = it }
            result.exceptionOrNull()?.let { error ->
                _posts.value = emptyList()
                setFeedError(error.message ?: "Could not load feed")
            }
            // These loads run even when the feed failed, so buildFeedItems may still show the
            // people row and up to three ads with no posts.
            loadFeedAdsInternal()
            loadFeedProductsInternal()
            loadStoryAdsInternal()
            loadPeopleSuggestionsInternal()
            setLoading(false)
        }
    }

    /** Pull-to-refresh — reloads feed, ads, products, and people suggestions in the background. */
    fun refreshSocial() {
        // A second pull while one is still running is ignored.
        if (isRefreshing) return
        viewModelScope.launch {
            setRefreshing(true)
            setFeedError(null)
            try {
                // Unlike loadFeed, this path has no 320 ms minimum.
                loadFeedInternal()
            } finally {
                setRefreshing(false)
                // loadFeedInternal turns isLoading on and never off, so it is cleared here as
                // well, and the finally block clears both flags even if the coroutine is
                // cancelled.
                setLoading(false)
            }
        }
    }

    /**
     * Shared body of the refresh: replaces or clears the feed and records the error but leaves the
     * refresh flag to the caller.
     */
    private suspend fun loadFeedInternal() {
        setLoading(true)
        repo.fetchFeed(userId).onSuccess { posts ->
            _posts.value = posts
        }.onFailure { err ->
            _posts.value = emptyList()
            setFeedError(err.message ?: "Could not load feed")
        }
        // The side content is loaded whatever the feed result was.
        loadFeedAdsInternal()
        loadFeedProductsInternal()
        loadStoryAdsInternal()
        loadPeopleSuggestionsInternal()
    }

    /**
     * Builds the people row from the user search with a fixed query, sending the viewer id only
     * when positive; the viewer and anyone whose friendStatus is "accepted" are dropped and the
     * first 12 of the rest kept. Any exception thrown here leaves the row empty.
     */
    private suspend fun loadPeopleSuggestionsInternal() {
        try {
            val response = ApiClient.apiService.searchUsers(
                "a",
                userId.takeIf { it > 0 }
            ).await()
            _peopleSuggestions.value = (response.data ?: emptyList())
                .filter { it.userId != userId && it.friendStatus != "accepted" }
                .take(12)
        } catch (e: Exception) {
            _peopleSuggestions.value = emptyList()
        }
    }

    /**
     * The parameter shadows the userId property, so inside this method and markPeopleFriendPending
     * userId is the suggested person, not the viewer.
     */
    fun dismissPeopleSuggestion(userId: Int) {
        _peopleSuggestions.value = _peopleSuggestions.value.filter { it.userId != userId }
    }

    /**
     * Only marks the row locally as pending and sends nothing; friendStatus is changed on a copy,
     * so the User objects in the previous list keep their old value.
     */
    fun markPeopleFriendPending(userId: Int) {
        _peopleSuggestions.value = _peopleSuggestions.value.map { user ->
            if (user.userId == userId) user.copy().apply { friendStatus = "pending_sent" } else user
        }
    }

    private suspend fun loadFeedProductsInternal() {
        // Asks for four recommended products; a failure clears them, so no product slots are
        // placed.
        activityRepo.fetchRecommendedProducts(userId, 4)
            .onSuccess { _feedProducts.value = it }
            .onFailure { _feedProducts.value = emptyList() }
    }

    /**
     * Tries the FEED placement up to twice: a first success stores ads and spacing and writes a
     * debug log, a first failure keeps the old ads and repeats the request, and only a second
     * failure clears them.
     */
    private suspend fun loadFeedAdsInternal() {
        val firstAttempt = adsRepo.serveAds("FEED", userId).onSuccess { payload ->
            _feedAds.value = payload.ads
            // Example: a served everyN of 12 becomes 8 here, and buildFeedItems narrows it further
            // to 5, so an ad follows every fifth post.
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
        // The retry stores the same fields as the first attempt but writes no success log.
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

    /**
     * Replaces profilePosts with the given user's posts, or empties them on failure; the flag is
     * cleared in finally so it drops even if the coroutine is cancelled.
     */
    fun loadUserPosts(targetUserId: Int) {
        viewModelScope.launch {
            setLoadingProfilePosts(true)
            try {
                repo.fetchUserPosts(targetUserId)
                    .onSuccess { _profilePosts.value = it }
                    .onFailure { _profilePosts.value = emptyList() }
            } finally {
                setLoadingProfilePosts(false)
            }
        }
    }

    /**
     * On failure the stats fall back to a fresh SocialStats rather than keeping the previous
     * user's numbers.
     */
    fun loadSocialStats(targetUserId: Int) {
        viewModelScope.launch {
            repo.fetchSocialStats(targetUserId)
                .onSuccess { _stats.value = it }
                .onFailure { _stats.value = SocialStats() }
        }
    }

    /**
     * Loads followers and then following for one user, one request after the other, into the
     * shared connection lists; only a failed following request leads to the friends contacts being
     * used instead, and a failed followers request just empties that list.
     */
    fun loadConnections(targetUserId: Int) {
        viewModelScope.launch {
            setLoadingConnections(true)
            _usedFriendsFallback.value = false
            // A follow or unfollow tapped while this load runs is newer than its answer.
            val followingBefore = _following.value

            val followersResult = repo.fetchFollowers(targetUserId)
            val followingResult = repo.fetchFollowing(targetUserId)

            // Followers list
            followersResult
                .onSuccess { _followers.value = it }
                .onFailure { _followers.value = emptyList() }

            // Following
            followingResult
                .onSuccess {
                    // === compares list objects, so any assignment to _following during the two
                    // requests, even an equal list, makes this skip the fetched result.
                    if (_following.value === followingBefore) _following.value = it
                    _usedFriendsFallback.value = false
                }
                .onFailure {
                    // Fall back to the friends contacts
                    repo.fetchFriendsContacts(targetUserId)
                        .onSuccess {
                            // In this failure path the contacts overwrite _following without the
                            // identity check used on success.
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
                    // Only a zero following count is filled in. Example: stats.following 0 and 7
                    // contacts gives following 7; a count of 12 stays 12.
                    if (_stats.value.following == 0 && it.isNotEmpty()) {
                        _stats.value = _stats.value.copy(following = it.size)
                    }
                }
            }

            setLoadingConnections(false)
        }
    }

    /** Fetch at most one ad for the STORY slot. On failure the story ads are cleared. */
    fun loadStoryAds() {
        viewModelScope.launch {
            loadStoryAdsInternal()
        }
    }

    /**
     * Asks the STORY placement for one ad; if the local cap removes every ad the unfiltered list
     * is used, and either way at most one is kept.
     */
    private suspend fun loadStoryAdsInternal() {
        val result = adsRepo.serveAds("STORY", userId, 1)
        result
            .onSuccess { response ->
                val ads = adsRepo.filterByLocalCap(response.ads)
                _storyAds.value = (if (ads.isEmpty()) response.ads else ads).take(1)
            }
            .onFailure { _storyAds.value = emptyList() }
    }

    fun markPostViewed(postId: String) {
        // Set.add returns false for an id already counted, so repeated calls for the same post
        // change nothing; the count is only raised locally and no request is sent.
        if (postId.isNotBlank() && viewedPostIds.add(postId)) {
            applyPostUpdate(postId) { it.copy(viewCount = it.viewCount + 1) }
        }
    }

    fun reportWatch(postId: String, watchMs: Long, durationMs: Long, source: String) {
        // Watches under 400 ms are ignored and do not even count as a view.
        if (postId.isBlank() || watchMs < 400L) return
        markPostViewed(postId)
        // One report per source, post and 2-second watch bucket
        val key = "$source:$postId:${watchMs / 2000}"
        // Example: 2,500 ms and 3,900 ms both fall in bucket 1, so only the first is sent; 4,000
        // ms is bucket 2 and is sent again.
        if (!watchReported.add(key)) return
        viewModelScope.launch {
            activityRepo.logWatch(userId, postId, watchMs, durationMs, source)
            // Every new bucket of a reel watch from 2,500 ms on fetches related reels again;
            // mergeRelatedReels drops ids already present.
            if (source == "reels" && watchMs >= 2500L) {
                mergeRelatedReels(postId)
            }
        }
    }

    private suspend fun mergeRelatedReels(postId: String) {
        // A failed request or an empty answer leaves the reels untouched.
        val related = repo.fetchRelatedReels(userId, postId).getOrNull() ?: return
        if (related.isEmpty()) return
        val current = _reels.value.toMutableList()
        // Insert right after the watched reel, or at the end if it is no longer in the list
        val anchor = current.indexOfFirst { it.id == postId }.let { if (it >= 0) it + 1 else current.size }
        val existing = current.map { it.id }.toMutableSet()
        var inserted = 0
        for (post in related) {
            // Related reels keep their order, and ids already present or posts with no resolvable
            // media are skipped. Example: reels a, b, c with b watched and related x, c, y gives
            // a, b, x, y, c.
            if (existing.add(post.id)) {
                if (post.resolvedMediaUrls().isNotEmpty()) {
                    current.add(anchor + inserted, post)
                    inserted++
                }
            }
        }
        // The list is reassigned only when something was inserted, so collectors see no emission
        // otherwise.
        if (inserted > 0) _reels.value = current
    }

    fun logSearch(query: String, type: String) {
        // The result of the log request is not read.
        viewModelScope.launch { activityRepo.logSearch(userId, query, type) }
    }

    fun logProductView(product: ShopProduct) {
        // Products without an id are not logged.
        val productId = product.id ?: return
        viewModelScope.launch {
            activityRepo.logProductView(userId, productId, product.category, product.name)
        }
    }

    fun requestBoost(postId: String) {
        viewModelScope.launch {
            // A failed status request yields null, which makes the boost eligible at a cost of
            // 50.0 with no message or reasons.
            val status = repo.fetchMonetizationStatus(userId).getOrNull()
            // Eligible when there is no status, when the server says eligible, or when the status
            // reports enabled as false; this method only builds post boosts.
            setPendingBoost(BoostConfirmState(
                postId = postId,
                kind = "post",
                cost = status?.boostCost ?: 50.0,
                eligible = status == null || status.eligible || !status.enabled,
                message = status?.message ?: "",
                reasons = status?.reasons ?: emptyList(),
            ))
        }
    }

    fun dismissBoostConfirm() {
        setPendingBoost(null)
    }

    fun confirmPendingBoost() {
        val pending = pendingBoost ?: return
        // The pending state is cleared before any check, so the confirm dialog closes even when
        // the boost is refused.
        setPendingBoost(null)
        if (!pending.eligible) {
            setActionMessage(pending.message.ifBlank { "Need more followers or watch hours to promote" })
            return
        }
        // Any kind other than "product" is sent as a post boost.
        if (pending.kind == "product") boostProduct(pending.productId)
        else boostPost(pending.postId)
    }

    /**
     * On success the returned value is shown directly as the action message.
     */
    fun boostPost(postId: String) {
        viewModelScope.launch {
            repo.boostPost(postId, userId)
                .onSuccess { setActionMessage(it) }
                .onFailure { setActionMessage(it.message ?: "Could not promote post") }
        }
    }

    fun boostProduct(productId: String) {
        viewModelScope.launch {
            repo.boostProduct(productId, userId)
                .onSuccess { setActionMessage(it) }
                .onFailure { setActionMessage(it.message ?: "Could not promote product") }
        }
    }

    fun toggleLike(postId: String) {
        // Posts not found in any loaded list are ignored.
        val post = findPost(postId) ?: return
        val current = post.resolvedMyReaction()
        // Any existing reaction, whatever its type, is cleared; only a post with no reaction gets
        // STAR.
        if (current != null) setReaction(postId, null)
        else setReaction(postId, PostReactionType.STAR)
    }

    fun setReaction(postId: String, reaction: PostReactionType?) {
        setReactionValue(postId, reaction?.apiValue)
    }

    fun setReactionEmoji(postId: String, emoji: String) {
        setReactionValue(postId, PostReactionType.apiValueForEmoji(emoji))
    }

    fun setReactionValue(postId: String, reactionValue: String?) {
        val originalPost = findPost(postId) ?: return
        // Choosing the reaction already set sends nothing.
        if (originalPost.resolvedMyReactionKey() == reactionValue) return

        // Show the new reaction right away; restore the original post if the request fails.
        val optimisticPost = originalPost.withReactionValue(reactionValue)
        applyPostUpdate(postId) { optimisticPost }

        viewModelScope.launch {
            repo.setPostReaction(postId, userId, reactionValue)
                .onSuccess { updatedPost ->
                    if (updatedPost != null) {
                        applyPostUpdate(postId) { updatedPost }
                    }
                }
                .onFailure {
                    // Restores the whole snapshot, so any other change made to this post
                    // meanwhile, such as a view counted by markPostViewed, is reverted too.
                    applyPostUpdate(postId) { originalPost }
                }
        }
    }

    private fun findPost(postId: String): SocialPost? {
        // Lookup order is feed, then profile posts, then reels; the first copy found is the one
        // read.
        return _posts.value.find { it.id == postId }
            ?: _profilePosts.value.find { it.id == postId }
            ?: _reels.value.find { it.id == postId }
    }

    private fun applyPostUpdate(postId: String, transform: (SocialPost) -> SocialPost) {
        // The transform runs on each list's own copy: a fixed result such as an optimistic post
        // makes all three equal, while a relative one such as viewCount + 1 raises each copy from
        // its own value.
        _posts.value = _posts.value.map { if (it.id == postId) transform(it) else it }
        _reels.value = _reels.value.map { if (it.id == postId) transform(it) else it }
        _profilePosts.value = _profilePosts.value.map { if (it.id == postId) transform(it) else it }
    }

    fun loadComments(postId: String) {
        viewModelScope.launch {
            // Replaces only this post's cached comments and keeps the others; this also drops any
            // local_ comments still waiting for addComment's reply, and a failed fetch leaves the
            // cache as it was.
            repo.fetchComments(postId, userId)
                .onSuccess { comments ->
                    _comments.value = _comments.value.filter { it.postId != postId } + comments
                }
        }
    }

    fun loadPostReactions(postId: String) {
        viewModelScope.launch {
            // Last call wins, since this list holds one post's reactors at a time; a failure
            // empties it.
            repo.fetchPostReactions(postId)
                .onSuccess { _reactionDetails.value = it }
                .onFailure { _reactionDetails.value = emptyList() }
        }
    }

    fun loadPostShares(postId: String) {
        viewModelScope.launch {
            repo.fetchPostShares(postId)
                .onSuccess { _shareDetails.value = it }
                .onFailure { _shareDetails.value = emptyList() }
        }
    }

    fun toggleCommentReaction(postId: String, commentId: String, reaction: String) {
        viewModelScope.launch {
            // Not optimistic: the comment changes only when the server returns the updated one,
            // and a failure changes nothing.
            repo.toggleCommentReaction(postId, commentId, userId, reaction)
                .onSuccess { updated ->
                    _comments.value = _comments.value.map { if (it.id == commentId) updated else it }
                }
        }
    }

    fun addComment(
        postId: String,
        text: String,
        authorName: String,
        authorAvatarUrl: String?,
        parentId: String?,
        mentions: List<SocialMention>,
        authorVerified: Boolean,
    ) {
        // Text is trimmed first; whitespace-only input sends nothing.
        val trimmed = text.trim().takeIf { it.isNotEmpty() } ?: return
        // Shown immediately, then replaced by the saved comment or removed on failure
        val local = SocialComment(
            id = "local_${System.currentTimeMillis()}",
            postId = postId,
            authorUserId = userId,
            authorName = authorName,
            authorAvatarUrl = ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/").takeIf { it.isNotBlank() },
            text = trimmed,
            mentions = mentions,
            parentId = parentId,
            authorVerified = authorVerified,
        )
        _comments.value += local
        // The count is raised on every list holding the post and lowered again on failure, never
        // below zero.
        bumpCommentCount(postId, 1)
        viewModelScope.launch {
            repo.addComment(postId, userId, trimmed, parentId, mentions)
                .onSuccess { saved ->
                    _comments.value = _comments.value.map { c ->
                        when (c.id) {
                            // The saved comment replaces the placeholder by its local id; if the
                            // server returns no mentions the ones typed locally are kept.
                            local.id -> saved.copy(
                                mentions = saved.mentions.ifEmpty { mentions },
                            )
                            else -> c
                        }
                    }
                }.onFailure {
                    _comments.value = _comments.value.filterNot { c -> c.id == local.id }
                    bumpCommentCount(postId, -1)
                    setActionMessage(it.message ?: "Comment failed")
                }
        }
    }

    fun votePoll(postId: String, optionId: String) {
        // Searches all three lists; a post without a poll, or a poll the viewer already voted on,
        // is left alone.
        val post = (_posts.value + _reels.value + _profilePosts.value).find { it.id == postId } ?: return
        val poll = post.poll ?: return
        if (!poll.userVoteOptionId.isNullOrBlank()) return
        val optimistic = poll.withVote(optionId)
        _posts.value = _posts.value.map { if (it.id == postId) it.copy(poll = optimistic) else it }
        _reels.value = _reels.value.map { if (it.id == postId) it.copy(poll = optimistic) else it }
        _profilePosts.value = _profilePosts.value.map { if (it.id == postId) it.copy(poll = optimistic) else it }
        viewModelScope.launch {
            // On failure the optimistic vote stays in place and only a message is shown.
            repo.votePoll(poll.id, userId, optionId)
                .onSuccess { updated ->
                    _posts.value = _posts.value.map { if (it.id == postId) it.copy(poll = updated) else it }
                    _reels.value = _reels.value.map { if (it.id == postId) it.copy(poll = updated) else it }
                    _profilePosts.value = _profilePosts.value.map { if (it.id == postId) it.copy(poll = updated) else it }
                }.onFailure { setActionMessage(it.message ?: "Vote saved locally") }
        }
    }

    fun sharePost(postId: String) {
        // Raised in the feed and reel lists only, and the request's result is not read, so the
        // count stays raised whatever the server answers.
        _posts.value = _posts.value.map { if (it.id == postId) it.copy(shares = it.shares + 1) else it }
        _reels.value = _reels.value.map { if (it.id == postId) it.copy(shares = it.shares + 1) else it }
        viewModelScope.launch {
            repo.sharePost(postId, userId)
        }
    }

    private fun bumpCommentCount(postId: String, delta: Int) {
        _posts.value = _posts.value.map {
            // Example: 0 comments with delta -1 stays 0 because of coerceAtLeast.
            if (it.id == postId) it.copy(comments = (it.comments + delta).coerceAtLeast(0)) else it
        }
        _reels.value = _reels.value.map {
            if (it.id == postId) it.copy(comments = (it.comments + delta).coerceAtLeast(0)) else it
        }
        _profilePosts.value = _profilePosts.value.map {
            if (it.id == postId) it.copy(comments = (it.comments + delta).coerceAtLeast(0)) else it
        }
    }

    fun createPost(
        text: String,
        authorName: String,
        authorAvatarUrl: String?,
        mediaUri: Uri? = null,
        mediaUris: List<Uri> = emptyList(),
        privacy: String = "public",
        soundtrack: SoundtrackInfo? = null,
        mentions: List<SocialMention> = emptyList(),
        pollPayload: Map<String, Any>? = null,
        localPoll: SocialPoll? = null,
        authorVerified: Boolean = false,
        onDone: (Boolean) -> Unit
    ) {
        // mediaUris wins when non-empty; otherwise the single mediaUri, if any.
        val allUris = when {
            mediaUris.isNotEmpty() -> mediaUris
            mediaUri != null -> listOfNotNull(mediaUri)
            else -> emptyList()
        }
        viewModelScope.launch {
            setPublishing(true)
            try {
                val uploadedPaths = mutableListOf<String>()
                var hasVideo = false
                for (uri in allUris) {
                    // Any exception from the content resolver, or a null type, gives an empty MIME
                    // string, which leaves the decision to the path check.
                    val mime = runCatching {
                        getApplication<Application>().contentResolver.getType(uri)
                    }.getOrNull() ?: ""
                    val isVideo = mime.startsWith("video") || uri.toString().looksLikeVideoPath()
                    if (isVideo) hasVideo = true
                    val context = when {
                        isVideo -> "video"
                        else -> "post"
                    }
                    // Files upload one at a time in the order given, each with context "video" or
                    // "post".
                    val upload = repo.uploadMedia(getApplication(), userId, uri, context)
                    // onFailure is inline, so return@launch leaves the whole coroutine: the first
                    // failed upload cancels the post and reports false, and the finally block
                    // still clears isPublishing.
                    upload.onFailure { e ->
                        setActionMessage(e.message ?: "Media upload failed")
                        onDone(false)
                        return@launch
                    }
                    upload.getOrNull()?.let { uploadedPaths.add(it) }
                }
                // The first uploaded path serves as the single mediaUrl, and the post counts as
                // video if any one file was video.
                val thumbPath = uploadedPaths.firstOrNull()
                val isVideoPost = hasVideo
                val hashtagList = extractHashtags(text)
                val soundtrackMap = soundtrack?.let {
                    mapOf(
                        "soundId" to it.soundId,
                        "title" to it.title,
                        "artist" to it.artist,
                        "previewUrl" to it.previewUrl
                    )
                }
                val result = repo.createPost(
                    userId = userId,
                    text = text,
                    mediaUrl = thumbPath,
                    mediaUrls = uploadedPaths.ifEmpty { null },
                    isVideo = isVideoPost,
                    privacy = SocialPostDto.privacyApiValue(privacy),
                    hashtags = hashtagList,
                    soundtrack = soundtrackMap,
                    mentions = mentions,
                    poll = pollPayload
                )
                // The server copy is completed with local values wherever it lacks them, then
                // placed at the top of the feed, and of reels too when it is video.
                result.onSuccess { dto ->
                    val authorId = dto.authorUserId ?: userId
                    // A server name of exactly "User" is treated like a missing one and replaced
                    // by the name passed in.
                    val displayName = dto.authorName?.takeUnless { it == "User" } ?: authorName
                    val displayAvatar = dto.authorAvatarUrl
                        ?: ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/")
                            .takeIf { url -> url.isNotBlank() }
                    // Local URI strings are attached only when no upload path exists, so the UI
                    // can still show the picked files.
                    val localUrls = allUris.map { it.toString() }
                    val post = dto.copy(
                        authorUserId = authorId,
                        authorName = displayName,
                        authorAvatarUrl = displayAvatar,
                        mediaUrl = dto.mediaUrl ?: thumbPath,
                        mediaUrls = dto.mediaUrls.ifEmpty { uploadedPaths },
                        isVideo = dto.isVideo || isVideoPost,
                        localMediaUri = if (uploadedPaths.isEmpty()) localUrls.firstOrNull() else null,
                        localMediaUris = if (uploadedPaths.isEmpty()) localUrls else emptyList(),
                        soundtrack = dto.soundtrack ?: soundtrack,
                        mentions = dto.mentions.ifEmpty { mentions },
                        poll = dto.poll ?: localPoll,
                        authorVerified = dto.authorVerified || authorVerified
                    )
                    _posts.value = listOf(post) + _posts.value
                    if (post.isVideo) _reels.value = listOf(post) + _reels.value
                    onDone(true)
                }.onFailure {
                    val thumbPath = uploadedPaths.firstOrNull()
                    // If the create request fails, the post is still added locally with a local_
                    // id and onDone still reports true.
                    val localPost = SocialPost(
                        id = "local_${System.currentTimeMillis()}",
                        authorUserId = userId,
                        authorName = authorName,
                        authorAvatarUrl = ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/")
                            .takeIf { it.isNotBlank() },
                        timeLabel = "Just now",
                        text = text.ifBlank { "Shared a new moment" },
                        mediaUrl = thumbPath,
                        mediaUrls = uploadedPaths,
                        isVideo = isVideoPost,
                        likes = 0,
                        comments = 0,
                        shares = 0,
                        privacy = SocialPostDto.privacyApiValue(privacy),
                        localMediaUri = if (uploadedPaths.isEmpty()) allUris.map { it.toString() }.firstOrNull() else null,
                        localMediaUris = if (uploadedPaths.isEmpty()) allUris.map { it.toString() } else emptyList(),
                        soundtrack = soundtrack,
                        hashtags = hashtagList,
                        mentions = mentions,
                        poll = localPoll,
                        authorVerified = authorVerified
                    )
                    _posts.value = listOf(localPost) + _posts.value
                    if (localPost.isVideo) _reels.value = listOf(localPost) + _reels.value
                    setActionMessage("Saved locally \u2014 server unavailable")
                    onDone(true)
                }
            } finally {
                setPublishing(false)
            }
        }
    }

    /** A connections row's button: the person (id as text) is followed or unfollowed as the viewer's list stands. */
    fun toggleFollow(personId: String) {
        // Ids that are not numbers are ignored; follow or unfollow is decided from the current
        // _following list.
        val id = personId.toIntOrNull() ?: return
        followUser(id, _following.value.any { it.userId == id })
    }

    fun unfollowUser(targetUserId: Int) = followUser(targetUserId, currentlyFollowing = true)

    /** Reloads the viewer's own followers and following; without force only while none are loaded. */
    fun refreshMyConnections(force: Boolean = false) {
        // Without force, loads only when both lists are empty, which is also the case after
        // loading a user with no connections.
        if (force || (_followers.value.isEmpty() && _following.value.isEmpty())) loadConnections(userId)
    }

    fun followUser(targetUserId: Int, currentlyFollowing: Boolean = false) {
        // Ids of zero or below are ignored.
        if (targetUserId <= 0) return
        val previous = _following.value
        if (currentlyFollowing) {
            _following.value = _following.value.filterNot { it.userId == targetUserId }
        } else if (_following.value.none { it.userId == targetUserId }) {
            // The added entry is a User with only the id set; its other fields keep their defaults
            // until the next connections load.
            _following.value = _following.value + User(userId = targetUserId)
        }
        viewModelScope.launch {
            val result = if (currentlyFollowing) {
                repo.unfollow(targetUserId, userId)
            } else {
                repo.follow(targetUserId, userId)
            }
            // Success changes nothing further; failure puts back the list from before the tap,
            // which also undoes any other change made to it meanwhile.
            result.onFailure {
                _following.value = previous
                setActionMessage(it.message ?: "Could not update follow")
            }
        }
    }

    fun loadSounds(query: String) {
        viewModelScope.launch {
            setLoadingSounds(true)
            val result = repo.fetchSounds(query)
            // A success replaces the sounds even with an empty list; a failure keeps the last
            // results and uses the built-in list only when there are none.
            if (result.isSuccess) _sounds.value = result.getOrNull().orEmpty()
            if (result.isFailure && _sounds.value.isEmpty()) {
                _sounds.value = fallbackSounds()
            }
            setLoadingSounds(false)
        }
    }

    /**
     * Built-in catalog used only by loadSounds when the request fails with nothing loaded.
     */
    private fun fallbackSounds() = listOf(
        com.velvirex.userapp.models.CatalogSound("snd_1", "Sunset Drive", "Vast Beats", "", 32),
        com.velvirex.userapp.models.CatalogSound("snd_2", "City Nights", "Neon Lane", "", 28),
        com.velvirex.userapp.models.CatalogSound("snd_3", "Soft Pulse", "Lo-Fi Desk", "", 40),
        com.velvirex.userapp.models.CatalogSound("snd_4", "Morning Brew", "Caffeine Kids", "", 24),
        com.velvirex.userapp.models.CatalogSound("snd_5", "Monsoon Walk", "Dhaka Wave", "", 36)
    )

    /**
     * Refreshes reels while keeping earlier ones the server did not return, then loads reel ads;
     * reels without resolvable media are dropped in every branch.
     */
    fun loadReels() {
        viewModelScope.launch {
            setLoadingReels(true)
            val previous = _reels.value
            val known = previous.map { it.id }.toSet()
            val result = repo.fetchReels(userId = userId)
            if (result.isSuccess) {
                val fresh = result.getOrNull()
                    .orEmpty()
                    .filter { it.resolvedMediaUrls().isNotEmpty() }
                // Example: previous a, b and fresh b, c give a, b, c, with b taken from the fresh
                // answer and reels found only in the previous list placed first.
                val merged = when {
                    previous.isEmpty() -> fresh
                    fresh.isEmpty() -> previous.filter { it.resolvedMediaUrls().isNotEmpty() }
                    else -> {
                        val extra = previous
                            .filter { it.resolvedMediaUrls().isNotEmpty() && fresh.none { n -> n.id == it.id } }
                        extra + fresh
                    }
                }
                _reels.value = merged.distinctBy { it.id }
            }
            if (result.isFailure) {
                // On failure reels are rebuilt from video posts with media in the old reels, the
                // feed and profile posts; distinctBy keeps the first copy, so old reel entries
                // win.
                val fallback = (previous + _posts.value + _profilePosts.value)
                    .filter { it.isVideo && it.resolvedMediaUrls().isNotEmpty() }
                    .distinctBy { it.id }
                _reels.value = fallback
                if (fallback.isEmpty()) {
                    // The message is the exception text, which may be null and then clears the
                    // current message.
                    setActionMessage(result.exceptionOrNull()?.message)
                }
            }
            // Sponsored reels (dedicated placement, fallback to feed)
            val reelAds = adsRepo.serveAds("REELS", userId)
            if (reelAds.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was checked.
                val payload = reelAds.getOrThrow()
                val filtered = adsRepo.filterByLocalCap(payload.ads)
                // Unlike the feed, a cap that removes everything falls back to only the first
                // unfiltered ad.
                _reelAds.value = filtered.ifEmpty { payload.ads.take(1) }
                // Spacing comes from the payload when positive, else from the first ad's
                // reelsEveryN, else 3; buildReelItems later narrows the 2..8 range to 2..6.
                val everyN = if (payload.everyN > 0) payload.everyN else (payload.ads.firstOrNull()?.reelsEveryN ?: 3)
                _reelsEveryN.value = everyN.coerceIn(2, 8)
            } else {
                // If the REELS placement fails, FEED ads are used without the local cap, spaced by
                // the first ad's reelsEveryN or 3.
                val feedAds = adsRepo.serveAds("FEED", userId)
                if (feedAds.isSuccess) {
                    val payload = feedAds.getOrThrow()
                    _reelAds.value = payload.ads
                    _reelsEveryN.value = (payload.ads.firstOrNull()?.reelsEveryN ?: 3).coerceIn(2, 8)
                } else {
                    // Reel ads are cleared only when both placements fail.
                    _reelAds.value = emptyList()
                }
            }
            setLoadingReels(false)
        }
    }

    fun onAdImpression(ad: com.velvirex.userapp.models.SponsoredAd, placement: String) {
        // The same ad is reported once per placement for this view model's lifetime, both locally
        // and to the server.
        val key = "${placement}_${ad.id}"
        if (!impressedAds.add(key)) return
        adsRepo.markImpressionLocal(ad.id)
        viewModelScope.launch {
            adsRepo.trackEvent(ad.id, userId, "impression", placement)
        }
    }

    fun onAdCta(ad: com.velvirex.userapp.models.SponsoredAd, placement: String) {
        // No dedup: every tap marks attribution and sends a cta event.
        com.velvirex.userapp.utils.PromoAttribution.markCta(getApplication(), ad.id)
        viewModelScope.launch {
            adsRepo.trackEvent(ad.id, userId, "cta", placement)
        }
    }

    /**
     * User dismissed an ad. Remember the dismissal for today, remove the ad
     * from the feed, reel and story ad lists, and track a dismiss event.
     */
    fun onAdDismiss(ad: SponsoredAd, placement: String) {
        adsRepo.dismissForToday(ad.id)
        // Removing the ad from _feedAds and _reelAds makes the combined feed and reel lists
        // rebuild without it; story ads are read directly.
        _feedAds.value   = _feedAds.value.filter   { it.id != ad.id }
        _reelAds.value   = _reelAds.value.filter   { it.id != ad.id }
        _storyAds.value  = _storyAds.value.filter  { it.id != ad.id }
        viewModelScope.launch {
            adsRepo.trackEvent(ad.id, userId, "dismiss", placement)
        }
    }

    /** Track a skip on an ad. */
    fun onAdSkip(ad: SponsoredAd, placement: String) {
        viewModelScope.launch { adsRepo.trackEvent(ad.id, userId, "skip", placement) }
    }

    /**
     * User liked / commented / shared an ad. Unknown events are ignored.
     *
     * The event is tracked first; a "like" then also toggles the like on the
     * ad's source post, if it has one.
     */
    fun onAdEngage(ad: SponsoredAd, event: String, placement: String) {
        val ev = event.lowercase().trim()
        val allowed = setOf("like", "comment", "share")
        if (ev !in allowed) return
        viewModelScope.launch {
            adsRepo.trackEvent(ad.id, userId, ev, placement)
        }
        val sourcePostId = ad.sourcePostId?.takeIf { it.isNotBlank() }
        if (ev == "like" && sourcePostId != null) {
            // toggleLike flips the like, so a second like engagement removes it, and nothing
            // happens if the source post is not in a loaded list.
            toggleLike(sourcePostId)
        }
    }

    /**
     * Pick a mid-roll ad for a given post from the given ads, preferring video
     * ads among those with a valid creative. Returns null if no ad has a valid
     * creative.
     */
    fun pickMidRollAd(ads: List<SponsoredAd>, postId: String): SponsoredAd? {
        val videos = ads.filter { it.hasValidCreative() }
        // The variable videos holds every ad with a valid creative; video ads among them are
        // preferred, otherwise all of them are candidates.
        val candidates = videos.filter { it.isVideo }.ifEmpty { videos }
        if (candidates.isEmpty()) return null
        // Deterministic by post id.
        val idx = (postId.hashCode().and(Int.MAX_VALUE).toLong() % candidates.size).toInt()
        // and(Int.MAX_VALUE) clears the sign bit so a negative hashCode still gives an index in
        // range. Example: with 3 candidates and a masked hash of 10, index 1 is used, and the same
        // post keeps the same ad while the candidate list is unchanged.
        return candidates[idx]
    }

    /**
     * Promote a post, marked as video, to be the first item in the reels
     * StateFlow. The post is looked up in profile posts, then feed posts, then
     * reels; nothing happens if it isn't found. Safe to call when the post is
     * already at index 0.
     */
    fun prepareReelStart(postId: String) {
        // Looks in profile posts first, unlike findPost, which starts with the feed.
        val source = _profilePosts.value.firstOrNull { it.id == postId }
            ?: _posts.value.firstOrNull { it.id == postId }
            ?: _reels.value.firstOrNull { it.id == postId }
            ?: return
        // isVideo is forced to true on the copy, so even a non-video post can lead the reels; the
        // other reels keep their order.
        val ensured = source.copy(isVideo = true)
        _reels.value = listOf(ensured) + _reels.value.filterNot { it.id == postId }
    }

    /** Comments for a specific post, filtered from the cached comments. */
    fun commentsFor(postId: String): List<SocialComment> =

        _comments.value.filter { it.postId == postId }

    // Applies the edit to both post lists optimistically, uploads new media, sends the update
    // and reports the outcome, restoring the previous post on failure.
    fun editPost(
        postId: String,
        newText: String,
        mediaUri: Uri?,
        mediaUris: List<Uri>,
        removeMedia: Boolean,
        privacy: String?,
        onDone: (success: Boolean) -> Unit
    ) {
        val newUris = mediaUris.ifEmpty { listOfNotNull(mediaUri) }
        val text = newText.trim()
        // Only the feed and profile lists are searched and edited, so a reel copy of the post
        // keeps its old content; post may be null, and then the edit still goes to the server but
        // nothing can be restored on failure.
        val post = _posts.value.find { it.id == postId } ?: _profilePosts.value.find { it.id == postId }
        val hasExisting = (post?.resolvedMediaUrls().orEmpty()).isNotEmpty()
        // Example: empty text with existing media and removeMedia true has no media and is
        // refused; the same edit with a new file picked is allowed.
        val hasMedia = newUris.isNotEmpty() || (hasExisting && !removeMedia)

        if (text.isEmpty() && !hasMedia) {
            setActionMessage("Post cannot be empty")
            onDone(false)
            return
        }

        // A null privacy keeps the post's current value, which is itself null when the post is not
        // loaded.
        val visibility = privacy?.let { SocialPostDto.privacyApiValue(it) } ?: post?.privacy

        // While new files upload no remote URLs are shown; the picked URIs appear as local media
        // instead.
        val optimisticMediaUrls = when {
            newUris.isNotEmpty() -> emptyList()
            removeMedia -> emptyList()
            else -> post?.mediaUrls?.ifEmpty { listOfNotNull(post.mediaUrl) } ?: emptyList()
        }
        val optimisticLocalUris = when {
            newUris.isNotEmpty() -> newUris.map { it.toString() }
            removeMedia -> emptyList()
            else -> post?.localMediaUris?.ifEmpty { listOfNotNull(post.localMediaUri) } ?: emptyList()
        }

        _posts.value = _posts.value.map {
            if (it.id == postId) editPostApplyOptimistic(optimisticMediaUrls, optimisticLocalUris, visibility, text, it) else it
        }
        _profilePosts.value = _profilePosts.value.map {
            if (it.id == postId) editPostApplyOptimistic(optimisticMediaUrls, optimisticLocalUris, visibility, text, it) else it
        }

        viewModelScope.launch {
            setPublishing(true)
            try {
                val uploadedUrls = mutableListOf<String>()
                val mediaChanged = newUris.isNotEmpty() || removeMedia
                if (newUris.isNotEmpty()) {
                    for (uri in newUris) {
                        val mime = runCatching { getApplication<Application>().contentResolver.getType(uri) }.getOrNull().orEmpty()
                        val type = when {
                            mime.startsWith("video") -> "video"
                            uri.toString().looksLikeVideoPath() -> "video"
                            else -> "post"
                        }
                        val uploadResult = repo.uploadMedia(getApplication(), userId, uri, type)
                        // The first failed upload restores the original post in both lists,
                        // reports false and ends the coroutine; the finally block still clears
                        // isPublishing.
                        if (uploadResult.isFailure) {
                            if (post != null) {
                                _posts.value = _posts.value.map { if (it.id == postId) post else it }
                                _profilePosts.value = _profilePosts.value.map { if (it.id == postId) post else it }
                            }
                            setActionMessage(uploadResult.exceptionOrNull()?.message ?: "Media upload failed")
                            onDone(false)
                            return@launch
                        }
                        uploadResult.getOrNull()?.let(uploadedUrls::add)
                    }
                }

                // mediaUrls is null when media is left as is, empty when removed and the uploaded
                // paths when new files were picked; mediaUrl is null or the first upload
                // accordingly.
                val result = repo.updatePost(
                    postId = postId,
                    userId = userId,
                    text = text,
                    mediaUrl = if (removeMedia) null else uploadedUrls.firstOrNull(),
                    mediaUrls = when {
                        removeMedia -> emptyList()
                        newUris.isNotEmpty() -> uploadedUrls
                        else -> null
                    },
                    mediaChanged = mediaChanged,
                    privacy = visibility,
                )
                if (result.isSuccess) {
                    val updated = result.getOrThrow()
                    // Local URIs are kept only when files were picked but no upload path came
                    // back.
                    val resolvedLocalUris = when {
                        uploadedUrls.isEmpty() && newUris.isNotEmpty() -> newUris.map { it.toString() }
                        else -> emptyList()
                    }
                    // When a cached post exists, its author name, avatar and saved flag take
                    // precedence over the server's values.
                    val preserved = updated.copy(
                        authorName = post?.authorName ?: updated.authorName,
                        authorAvatarUrl = post?.authorAvatarUrl ?: updated.authorAvatarUrl,
                        savedByMe = post?.savedByMe ?: updated.savedByMe,
                        mediaUrl = updated.mediaUrl ?: uploadedUrls.firstOrNull(),
                        mediaUrls = updated.mediaUrls.ifEmpty { uploadedUrls },
                        localMediaUri = resolvedLocalUris.firstOrNull(),
                        localMediaUris = resolvedLocalUris,
                    )
                    _posts.value = _posts.value.map { if (it.id == postId) preserved else it }
                    _profilePosts.value = _profilePosts.value.map { if (it.id == postId) preserved else it }
                    setActionMessage("Post updated")
                    onDone(true)
                } else {
                    // A failed update puts the original post back in both lists.
                    if (post != null) {
                        _posts.value = _posts.value.map { if (it.id == postId) post else it }
                        _profilePosts.value = _profilePosts.value.map { if (it.id == postId) post else it }
                    }
                    setActionMessage(result.exceptionOrNull()?.message ?: "Edit failed")
                    onDone(false)
                }
            } finally {
                setPublishing(false)
            }
        }
    }

    private fun setFeedError(value: String?) {
        _feedError.value = value
    }

    fun setActionMessage(value: String?) {
        _actionMessage.value = value
    }

    fun deletePost(postId: String) {
        // Remove the post right away; the snapshots are restored if the server call fails.
        val prevPosts = _posts.value
        val prevReels = _reels.value
        val prevProfilePosts = _profilePosts.value
        _posts.value = _posts.value.filter { it.id != postId }
        _reels.value = _reels.value.filter { it.id != postId }
        _profilePosts.value = _profilePosts.value.filter { it.id != postId }
        
        viewModelScope.launch {
            repo.deletePost(postId, userId)
                .onSuccess {
                    setActionMessage("Post deleted")
                }
                .onFailure { e ->
                    _posts.value = prevPosts
                    _reels.value = prevReels
                    _profilePosts.value = prevProfilePosts
                    setActionMessage(e.message ?: "Delete failed")
                }
        }
    }

    private fun setPendingBoost(value: com.velvirex.userapp.models.BoostConfirmState?) {
        _pendingBoost.value = value
    }

    /**
     * mediaUrl becomes the first of mediaUrls and localMediaUri the first of localUris; a null
     * visibility keeps the post's privacy.
     */
    private fun editPostApplyOptimistic(
        mediaUrls: List<String>,
        localUris: List<String>,
        visibility: String?,
        text: String,
        post: SocialPost,
    ): SocialPost = post.copy(
        text = text,
        mediaUrl = mediaUrls.firstOrNull(),
        mediaUrls = mediaUrls,
        localMediaUri = localUris.firstOrNull(),
        localMediaUris = localUris,
        privacy = visibility ?: post.privacy,
    )

    fun toggleSavePost(postId: String) {
        val p = findPost(postId) ?: return
        // The new value comes from the first copy found; on failure that copy is written back to
        // all three lists.
        val next = !p.savedByMe
        applyPostUpdate(postId) { it.copy(savedByMe = next) }
        viewModelScope.launch {
            repo.setPostSaved(postId, userId, next)
                .onFailure { applyPostUpdate(postId) { p } }
        }
    }

    fun hidePost(postId: String) {
        // Same snapshot-and-restore pattern as deletePost, with its own messages.
        val prevPosts = _posts.value
        val prevReels = _reels.value
        val prevProfilePosts = _profilePosts.value
        _posts.value = _posts.value.filter { it.id != postId }
        _reels.value = _reels.value.filter { it.id != postId }
        _profilePosts.value = _profilePosts.value.filter { it.id != postId }
        viewModelScope.launch {
            repo.hidePost(postId, userId)
                .onSuccess { setActionMessage("We'll show fewer posts like this") }
                .onFailure { e ->
                    _posts.value = prevPosts
                    _reels.value = prevReels
                    _profilePosts.value = prevProfilePosts
                    setActionMessage(e.message ?: "Hide failed")
                }
        }
    }

    fun unfollowAuthor(authorUserId: Int?) {
        // Null or non-positive ids show a message instead of sending a request.
        if (authorUserId == null || authorUserId <= 0) {
            setActionMessage("Cannot unfollow this user")
            return
        }
        viewModelScope.launch {
            // Nothing changes until the server agrees; then the author leaves _following and their
            // posts leave the feed and reels, while profile posts stay.
            repo.unfollow(authorUserId, userId)
                .onSuccess {
                    setActionMessage("Unfollowed")
                    _following.value = _following.value.filter { it.userId != authorUserId }
                    _posts.value = _posts.value.filter { it.authorUserId != authorUserId }
                    _reels.value = _reels.value.filter { it.authorUserId != authorUserId }
                }
                .onFailure { setActionMessage(it.message ?: "Unfollow failed") }
        }
    }

    fun reportPost(post: com.velvirex.userapp.models.SocialPost, reason: String) {
        viewModelScope.launch {
            // Sends the viewer, the post's author and the post id along with the reason.
            val report = repo.reportPost(
                userId,
                post.authorUserId,
                post.id,
                reason
            )
            report.onSuccess { setActionMessage("Thanks — report submitted") }
            report.onFailure { setActionMessage(it.message ?: "Report failed") }
        }
    }

    /**
     * Pure list builders that read no view model state, so both can be called with any inputs.
     */
    companion object {
        /** Interleaves posts with sponsored ads, shop products and a people-you-may-know row. */
        fun buildFeedItems(
            posts: List<SocialPost>,
            ads: List<SponsoredAd>,
            everyN: Int,
            products: List<ShopProduct> = emptyList(),
            people: List<User> = emptyList(),
            productEveryN: Int = 10,
            peopleAfterPosts: Int = 5,
        ): List<FeedListItem> {
            // Only ads with a valid creative are placed; the rest are dropped before any slot is
            // counted.
            val validAds = ads.filter { it.hasValidCreative() }
            if (posts.isEmpty()) {
                val out = mutableListOf<FeedListItem>()
                // With no posts the result is the people row, if any, followed by up to three ads.
                if (people.isNotEmpty()) out.add(FeedListItem.PeopleYouMayKnow(people))
                validAds.take(3).forEach { out.add(FeedListItem.Ad(it)) }
                return out
            }
            val out = mutableListOf<FeedListItem>()
            // Example: everyN 4, 10 posts, 2 ads, 1 product and some people give P1..P4, Ad, P5,
            // People, P6..P8, Ad, P9, P10, Product.
            val adEvery = everyN.coerceIn(2, 5)
            var adIdx = 0
            var prodIdx = 0
            var peopleAdded = false
            posts.forEachIndexed { i, post ->
                out.add(FeedListItem.Post(post))
                val postCount = i + 1
                // peopleAdded keeps the row to a single placement, right after post number
                // peopleAfterPosts.
                if (!peopleAdded && people.isNotEmpty() && postCount >= peopleAfterPosts) {
                    out.add(FeedListItem.PeopleYouMayKnow(people))
                    peopleAdded = true
                }
                // An ad slot takes precedence over a product slot after the same post.
                when {
                    // The adIdx < validAds.size check means each ad appears once at most and the
                    // modulo never wraps; once ads run out, the slot falls to products.
                    validAds.isNotEmpty() && postCount % adEvery == 0 && adIdx < validAds.size -> {
                        out.add(FeedListItem.Ad(validAds[adIdx % validAds.size]))
                        adIdx++
                    }
                    // Example: with ad spacing 5 and two ads, posts 5 and 10 get ads, so the
                    // product due after post 10 is skipped and the first product lands after post
                    // 20.
                    products.isNotEmpty() && productEveryN > 0
                        && postCount % productEveryN == 0 && prodIdx < products.size -> {
                        out.add(FeedListItem.Product(products[prodIdx]))
                        prodIdx++
                    }
                }
            }
            // Feeds too short to reach the regular slots still get one of each.
            if (!peopleAdded && people.isNotEmpty()) {
                // Example: three posts give size 3, so the row goes at min(3, 5) = 3, the end.
                val pos = minOf(out.size, peopleAfterPosts.coerceAtLeast(1))
                out.add(pos, FeedListItem.PeopleYouMayKnow(people))
            }
            // If no ad slot was reached, the first valid ad goes at index 1, counted after the
            // people insertion. Example with everyN 4: P1, P2, P3, People becomes P1, Ad, P2, P3,
            // People.
            if (adIdx == 0 && validAds.isNotEmpty()) out.add(minOf(1, out.size), FeedListItem.Ad(validAds[0]))
            if (prodIdx == 0 && posts.size >= 3 && products.isNotEmpty()) {
                // The fallback product needs at least three posts and goes at index 4 or the end;
                // continuing the example gives P1, Ad, P2, P3, Product, People.
                out.add(minOf(out.size, 4), FeedListItem.Product(products[0]))
            }
            return out
        }

        /** Interleaves reels with sponsored ads. */
        fun buildReelItems(reels: List<SocialPost>, ads: List<SponsoredAd>, everyN: Int): List<ReelListItem> {
            val validAds = ads.filter { it.hasValidCreative() }
            // With no reels up to two ads are returned; with no valid ads the reels come back in
            // order.
            if (reels.isEmpty()) return validAds.take(2).map { ReelListItem.Ad(it) }
            if (validAds.isEmpty()) return reels.map { ReelListItem.Reel(it) }
            // Example: five reels, spacing 2 and one ad give R1, R2, Ad, R3, R4, R5, since the
            // single ad is used only once.
            val every = everyN.coerceIn(2, 6)
            val out = mutableListOf<ReelListItem>()
            var adIdx = 0
            reels.forEachIndexed { i, reel ->
                out.add(ReelListItem.Reel(reel))
                if ((i + 1) % every == 0 && adIdx < validAds.size) {
                    out.add(ReelListItem.Ad(validAds[adIdx % validAds.size]))
                    adIdx++
                }
            }
            // Too few reels for a slot still get one ad at index 1. Example: two reels with
            // spacing 3 give R1, Ad, R2.
            if (adIdx == 0) out.add(minOf(1, out.size), ReelListItem.Ad(validAds[0]))
            return out
        }
    }
}
