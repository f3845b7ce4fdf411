package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.AdsRepository
import com.velvirex.userapp.data.SessionManager
import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SponsoredAd
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {

    // ── Repositories / session ──────────────────────────────────
    private val adsRepo     = AdsRepository()
    private val sessionMgr  = SessionManager(application)

    /**
     * This is read once at construction, and events are tracked with 0 when there is no session.
     */
    val userId: Int = sessionMgr.getSession()?.userId ?: 0

    private val _posts=MutableStateFlow<List<SocialPost>>(emptyList())
    private val _comments=MutableStateFlow<List<SocialComment>>(emptyList())
    private val _profilePosts=MutableStateFlow<List<SocialPost>>(emptyList())
    private val _reels=MutableStateFlow<List<SocialPost>>(emptyList())
    private val _feedAds=MutableStateFlow<List<SponsoredAd>>(emptyList())
    private val _reelAds=MutableStateFlow<List<SponsoredAd>>(emptyList())
    private val _storyAds=MutableStateFlow<List<SponsoredAd>>(emptyList())

    /**
     * User dismissed an ad. Remember the dismissal for today, remove the ad
     * from the feed, reel and story ad lists, and track a dismiss event.
     */
    fun onAdDismiss(ad: SponsoredAd, placement: String) {
        adsRepo.dismissForToday(ad.id)
        // The ad is removed from all three lists whatever the placement, so it disappears
        // everywhere at once.
        _feedAds.value   = _feedAds.value.filter   { it.id != ad.id }
        _reelAds.value   = _reelAds.value.filter   { it.id != ad.id }
        _storyAds.value  = _storyAds.value.filter  { it.id != ad.id }
        // The lists are already updated, so tracking runs in the background without holding up the
        // UI change.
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
        // Case and surrounding spaces are ignored, so "Like " counts as "like".
        val ev = event.lowercase().trim()
        val allowed = setOf("like", "comment", "share")
        if (ev !in allowed) return
        viewModelScope.launch {
            adsRepo.trackEvent(ad.id, userId, ev, placement)
        }
        val sourcePostId = ad.sourcePostId?.takeIf { it.isNotBlank() }
        if (ev == "like" && sourcePostId != null) {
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
        // If no valid ad is a video, all ads with a valid creative become candidates.
        val candidates = videos.filter { it.isVideo() }.ifEmpty { videos }
        if (candidates.isEmpty()) return null
        // Deterministic by post id.
        val idx = (postId.hashCode().and(Int.MAX_VALUE).toLong() % candidates.size).toInt()
        return candidates[idx]
    }

    /**
     * Promote a post, marked as video, to be the first item in the reels
     * StateFlow. The post is looked up in profile posts, then feed posts, then
     * reels; nothing happens if it isn't found. Safe to call when the post is
     * already at index 0.
     */
    fun prepareReelStart(postId: String) {
        val source = _profilePosts.value.firstOrNull { it.id == postId }
            ?: _posts.value.firstOrNull { it.id == postId }
            ?: _reels.value.firstOrNull { it.id == postId }
            ?: return
        val ensured = source.copy(isVideo = true)
        // Any existing entry with this id is dropped first, so the post appears only once, at
        // index 0.
        _reels.value = listOf(ensured) + _reels.value.filterNot { it.id == postId }
    }

    /** Comments for a specific post, filtered from the cached comments. */
    fun commentsFor(postId: String): List<SocialComment> =
        _comments.value.filter { it.postId == postId }

}
