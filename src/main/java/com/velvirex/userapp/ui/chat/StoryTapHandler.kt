package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.SocialStoryUi
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.utils.StorySession

/**
 * Handles taps on the story carousel. Behaviour depends on whether the
 * tapped story is the current user's, a friend's, or a sponsored ad.
 */
internal class StoryTapHandler(
    private val feedViewModel: SocialFeedViewModel,
    private val onPromoAdClick: (SponsoredAd) -> Unit,
    private val storyRingQueue: List<PromotionalStory>,
    private val onPromotionalStoryClick: (PromotionalStory) -> Unit,
    private val promoStoryByRingId: Map<String, PromotionalStory>,
    private val onStoryClick: (SocialStoryUi) -> Unit,
    private val storyAds: State<List<SponsoredAd>>,
    private val myUserStory: State<PromotionalStory?>,
    private val showStoryUploadDialog: MutableState<Boolean>
) : (SocialStoryUi) -> Unit {
    override fun invoke(story: SocialStoryUi) {
        if (story.isSponsored) {
            // Sponsored ring ids are the ad id with an "ad_" prefix; a ring with no matching ad
            // does nothing.
            storyAds.value.find { "ad_" + it.id == story.id }?.let { ad ->
                feedViewModel.onAdImpression(ad, "STORY")
                // One tap reports both an impression and a CTA, before the ad opens.
                feedViewModel.onAdCta(ad, "STORY")
                onPromoAdClick(ad)
            }
            // Returns even when no ad matched, so sponsored rings never reach friend handling.
            return
        }
        if (story.isMe) {
            myUserStory.value?.let {
                // The session gets the full ring queue before the click callback runs.
                StorySession.open(it, storyRingQueue)
                onPromotionalStoryClick(it)
            } ?: run {
                // No own story to view — open the upload dialog instead.
                showStoryUploadDialog.value = true
            }
            return
        }

        // Prefer the promotional story mapped to this ring, if any
        val realStory = promoStoryByRingId[story.id]
        // Rings with no mapped promotional story go to onStoryClick unchanged.
        if (realStory != null) {
            StorySession.open(realStory, storyRingQueue)
            onPromotionalStoryClick(realStory)
        } else {
            onStoryClick(story)
        }
    }
}
