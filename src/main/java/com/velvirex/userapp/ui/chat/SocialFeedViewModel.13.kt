package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velvirex.userapp.models.CatalogSound
import com.velvirex.userapp.models.FeedListItem
import com.velvirex.userapp.models.ReelListItem
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.SocialEngagementUser
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialStats
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SocialFeedViewModel(application: Application, val userId: Int) : AndroidViewModel(application) {

    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())
    val posts: StateFlow<List<SocialPost>> = _posts

    private val _shareDetails = MutableStateFlow<List<SocialEngagementUser>>(emptyList())
    val shareDetails: StateFlow<List<SocialEngagementUser>> = _shareDetails

    private val _stats = MutableStateFlow(SocialStats(0, 0, 0))
    val stats: StateFlow<SocialStats> = _stats

    private val _reels = MutableStateFlow<List<SocialPost>>(emptyList())
    val reels: StateFlow<List<SocialPost>> = _reels

    private val _storyAds = MutableStateFlow<List<SponsoredAd>>(emptyList())
    val storyAds: StateFlow<List<SponsoredAd>> = _storyAds

    private val _usedFriendsFallback = MutableStateFlow(false)
    val usedFriendsFallback: StateFlow<Boolean> = _usedFriendsFallback

    private val _sounds = MutableStateFlow<List<CatalogSound>>(emptyList())
    val sounds: StateFlow<List<CatalogSound>> = _sounds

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
            // Ads without a valid creative are dropped first, so every count and fallback below
            // sees only usable ads.
            val validAds = ads.filter { it.hasValidCreative() }
            // With no posts, the feed holds only the people row and up to 3 ads, and no products.
            if (posts.isEmpty()) {
                val out = mutableListOf<FeedListItem>()
                if (people.isNotEmpty()) out.add(FeedListItem.PeopleYouMayKnow(people))
                validAds.take(3).forEach { out.add(FeedListItem.Ad(it)) }
                return out
            }
            val out = mutableListOf<FeedListItem>()
            // Clamped to 2..5, so everyN 1 puts an ad after every 2nd post and everyN 10 after
            // every 5th.
            val adEvery = everyN.coerceIn(2, 5)
            var adIdx = 0
            var prodIdx = 0
            var peopleAdded = false
            posts.forEachIndexed { i, post ->
                out.add(FeedListItem.Post(post))
                val postCount = i + 1
                if (!peopleAdded && people.isNotEmpty() && postCount >= peopleAfterPosts) {
                    out.add(FeedListItem.PeopleYouMayKnow(people))
                    peopleAdded = true
                }
                // An ad slot takes precedence over a product slot after the same post.
                when {
                    // Each valid ad is used at most once. Once they run out, these slots fall
                    // through to the product branch.
                    validAds.isNotEmpty() && postCount % adEvery == 0 && adIdx < validAds.size -> {
                        out.add(FeedListItem.Ad(validAds[adIdx % validAds.size]))
                        adIdx++
                    }
                    // The productEveryN > 0 check avoids a modulo by zero. Products, like ads, are
                    // never repeated.
                    products.isNotEmpty() && productEveryN > 0
                        && postCount % productEveryN == 0 && prodIdx < products.size -> {
                        out.add(FeedListItem.Product(products[prodIdx]))
                        prodIdx++
                    }
                }
            }
            // Feeds too short to reach the regular slots still get one of each.
            if (!peopleAdded && people.isNotEmpty()) {
                val pos = minOf(out.size, peopleAfterPosts.coerceAtLeast(1))
                out.add(pos, FeedListItem.PeopleYouMayKnow(people))
            }
            // This runs after the people insert, so index 1 is counted in the already shifted
            // list.
            if (adIdx == 0 && validAds.isNotEmpty()) out.add(minOf(1, out.size), FeedListItem.Ad(validAds[0]))
            // The fallback product goes at index 4, or at the end when the list is shorter.
            if (prodIdx == 0 && posts.size >= 3 && products.isNotEmpty()) {
                out.add(minOf(out.size, 4), FeedListItem.Product(products[0]))
            }
            return out
        }

        /** Interleaves reels with sponsored ads. */
        fun buildReelItems(reels: List<SocialPost>, ads: List<SponsoredAd>, everyN: Int): List<ReelListItem> {
            val validAds = ads.filter { it.hasValidCreative() }
            if (reels.isEmpty()) return validAds.take(2).map { ReelListItem.Ad(it) }
            if (validAds.isEmpty()) return reels.map { ReelListItem.Reel(it) }
            // Clamped to 2..6, e.g. everyN 8 gives an ad after every 6th reel.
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
            // When no slot was reached, one ad goes after the first reel.
            if (adIdx == 0) out.add(minOf(1, out.size), ReelListItem.Ad(validAds[0]))
            return out
        }
    }
}
