/*
 * Builds the chat list's horizontal story row as a function over a LazyListScope. It adds a header
 * item, then at most one Vast Global tile, then at most one sponsored story tile, and last either
 * five shimmer placeholders or the other users' stories. The state holders are read when invoke
 * runs, so the row reflects their values at that moment. Each tile gets a click handler built from
 * the shared story queue and callbacks.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User

private class ChatListRowContent(
    private val currentUser: State<User?>,
    private val userStory: State<PromotionalStory?>,
    private val storyRingQueue: List<PromotionalStory>,
    private val onStoryClick: (com.velvirex.userapp.models.PromotionalStory) -> Unit,
    private val showStoryUploadDialog: MutableState<Boolean>,
    private val isLoading: State<Boolean>,
    private val stories: State<List<PromotionalStory>>,
    private val vastGlobalStories: State<List<PromotionalStory>>,
    private val storyAds: State<List<com.velvirex.userapp.models.SponsoredAd>>,
    private val feedViewModel: SocialFeedViewModel,
    private val onPromoAdClick: (com.velvirex.userapp.models.SponsoredAd) -> Unit,
    private val otherUserStories: State<List<PromotionalStory>>,
    private val onlineUserIds: State<Set<Int>>,
) : Function1<LazyListScope, Unit> {
    /**
     * Items are added in call order, and that order sets their left-to-right order in the row.
     */
    override fun invoke(LazyRow: LazyListScope) {
        LazyRow.item {
            chatListHeader(
                currentUser = currentUser,
                userStory = userStory,
                storyRingQueue = storyRingQueue,
                onStoryClick = onStoryClick,
                showStoryUploadDialog = showStoryUploadDialog,
            )
        }

        // This condition is the exact negation of the one below, so the Vast Global tile and the
        // shimmer placeholders never appear together. For example, loading with no stories shows
        // only shimmer, while loading with three stories already present shows the tile and the
        // real stories.
        if (!isLoading.value || !stories.value.isEmpty()) {
            // Render only one Vast Global tile.
            val items = listOfNotNull(vastGlobalStories.value.firstOrNull())
            LazyRow.items(
                count = items.size,
                key = { index -> storyKey(items[index]) }
            ) { index ->
                val story = items[index]
                StoryItem(
                    story, storyClickHandler(story, storyRingQueue, onStoryClick),
                    "Vast Global", false, false
                )
            }
        }

        // Reading the state once means count, key and content all index the same list.
        val storyAdsSnapshot: List<com.velvirex.userapp.models.SponsoredAd> = storyAds.value
        // Show only one sponsored story tile.
        val singleStoryAd = storyAdsSnapshot.take(1)
        LazyRow.items(
            count = singleStoryAd.size,
            key = { index -> adKey(singleStoryAd[index]) }
        ) { index ->
            val ad = singleStoryAd[index]
            SponsoredStoryItem(ad, sponsoredPromoClick(feedViewModel, ad, onPromoAdClick))
        }

        if (isLoading.value && stories.value.isEmpty()) {
            // Placeholder tiles while stories load.
            LazyRow.items(5) { ShimmerStoryItem() }
        } else {
            // The snapshot keeps count, key and content on the same list, as above.
            val otherSnapshot = otherUserStories.value
            LazyRow.items(
                count = otherSnapshot.size,
                key = { index -> otherStoryKey(otherSnapshot[index]) }
            ) { index ->
                otherUserStoryItem(otherSnapshot, onlineUserIds, storyRingQueue, onStoryClick)(index)
            }
        }
    }
}
