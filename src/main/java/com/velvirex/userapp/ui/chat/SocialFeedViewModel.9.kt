package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.AdsRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.CatalogSound
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.utils.PrefsManager
import com.velvirex.userapp.utils.PromoAttribution
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SocialFeedViewModel(
    application: Application
) : AndroidViewModel(application) {

    internal val repo = SocialRepository()

    val userId: Int = PrefsManager(application).getUserProfile().id
    private val adsRepo =
        com.velvirex.userapp.data.AdsRepository(application)

    private val _sounds = MutableStateFlow<List<com.velvirex.userapp.models.CatalogSound>>(emptyList())
    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())
    private val _profilePosts = MutableStateFlow<List<SocialPost>>(emptyList())
    private val _reels = MutableStateFlow<List<SocialPost>>(emptyList())
    private val _reelAds = MutableStateFlow<List<com.velvirex.userapp.models.SponsoredAd>>(emptyList())
    private val _reelsEveryN = MutableStateFlow(3)
    /**
     * Keys are "placement_adId". They are kept for the life of this view model, so each ad counts
     * once per placement.
     */
    private val impressedAds = mutableSetOf<String>()

    fun loadSounds(query: String) {
        viewModelScope.launch {
            setLoadingSounds(true)
            val result = repo.fetchSounds(query)
            if (result.isSuccess) _sounds.value = result.getOrNull().orEmpty()
            // A failed fetch keeps the last good sounds. The built-in list is used only when
            // nothing has loaded yet.
            if (result.isFailure && _sounds.value.isEmpty()) {
                _sounds.value = fallbackSounds()
            }
            setLoadingSounds(false)
        }
    }

    private fun fallbackSounds() = listOf(
        com.velvirex.userapp.models.CatalogSound("snd_1", "Sunset Drive", "Vast Beats", "", 32),
        com.velvirex.userapp.models.CatalogSound("snd_2", "City Nights", "Neon Lane", "", 28),
        com.velvirex.userapp.models.CatalogSound("snd_3", "Soft Pulse", "Lo-Fi Desk", "", 40),
        com.velvirex.userapp.models.CatalogSound("snd_4", "Morning Brew", "Caffeine Kids", "", 24),
        com.velvirex.userapp.models.CatalogSound("snd_5", "Monsoon Walk", "Dhaka Wave", "", 36)
    )

    fun loadReels() {
        viewModelScope.launch {
            setLoadingReels(true)
            val previous = _reels.value
            val known = previous.map { it.id }.toSet()
            val result = repo.fetchReels(viewerUserId = userId)
            if (result.isSuccess) {
                val fresh = result.getOrNull()
                    .orEmpty()
                    .filter { it.resolvedMediaUrls().isNotEmpty() }
                // Earlier reels that are missing from the fresh result stay at the front, ahead of
                // the fresh ones. Reels with no media are dropped either way.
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
                // On failure, reels are rebuilt from earlier reels plus any video posts from the
                // feed and profile lists. The error is shown only when that leaves nothing to
                // play.
                val fallback = (previous + _posts.value + _profilePosts.value)
                    .filter { it.isVideo && it.resolvedMediaUrls().isNotEmpty() }
                    .distinctBy { it.id }
                _reels.value = fallback
                if (fallback.isEmpty()) {
                    setActionMessage(result.exceptionOrNull()?.message)
                }
            }
            // Sponsored reels (dedicated placement, fallback to feed)
            val reelAds = adsRepo.serveAds("REELS", userId)
            if (reelAds.isSuccess) {
                val payload = reelAds.getOrThrow()
                val filtered = adsRepo.filterByLocalCap(payload.ads)
                // If the local cap filters out every ad, the first served ad is still shown. An
                // empty payload stays empty.
                _reelAds.value = filtered.ifEmpty { payload.ads.take(1) }
                // The spacing comes from the payload, then from the first ad's reelsEveryN, then
                // defaults to 3. It is clamped to 2..8, so 1 becomes 2 and 12 becomes 8.
                val everyN = if (payload.everyN > 0) payload.everyN else (payload.ads.firstOrNull()?.reelsEveryN ?: 3)
                _reelsEveryN.value = everyN.coerceIn(2, 8)
            } else {
                // FEED ads are the fallback here and are not passed through the local cap.
                val feedAds = adsRepo.serveAds("FEED", userId)
                if (feedAds.isSuccess) {
                    val payload = feedAds.getOrThrow()
                    _reelAds.value = payload.ads
                    _reelsEveryN.value = (payload.ads.firstOrNull()?.reelsEveryN ?: 3).coerceIn(2, 8)
                } else {
                    _reelAds.value = emptyList()
                }
            }
            setLoadingReels(false)
        }
    }

    fun onAdImpression(ad: com.velvirex.userapp.models.SponsoredAd, placement: String) {
        val key = "${placement}_${ad.id}"
        // add returns false for a key already seen, so repeat impressions are neither capped nor
        // tracked again.
        if (!impressedAds.add(key)) return
        adsRepo.markImpressionLocal(ad.id)
        viewModelScope.launch {
            adsRepo.trackEvent(ad.id, userId, "impression", placement)
        }
    }

    fun onAdCta(ad: com.velvirex.userapp.models.SponsoredAd, placement: String) {
        com.velvirex.userapp.utils.PromoAttribution.markCta(getApplication(), ad.id)
        viewModelScope.launch {
            adsRepo.trackEvent(ad.id, userId, "cta", placement)
        }
    }

}
