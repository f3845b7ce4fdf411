/*
 * Builds the friend feed's lazy list content as a LazyListScope builder. When invoked, it emits a
 * stories row first, then three loading skeletons, a single empty-feed item or nothing, and
 * finally one item per entry of the feed item list. All data, view models and callbacks arrive
 * through the constructor and are forwarded unchanged to the item composables. The mutable states
 * are shared with the caller, so the caller sees any change the items make to the expanded post,
 * comment target, delete or report target, or image preview. State values are read only when the
 * builder runs.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import com.velvirex.userapp.models.FeedListItem
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialStoryUi
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User

/**
 * feedLoading and feedError are plain values fixed at construction, while posts, feedItems and the
 * other State fields are read through .value inside invoke, so new loading or error values only
 * take effect in a new instance.
 */
internal class FriendFeedLazyListScope(
    private val feedLoading: Boolean,
    private val stories: List<SocialStoryUi>,
    private val feedViewModel: SocialFeedViewModel,
    private val onPromoAdClick: (SponsoredAd) -> Unit,
    private val storyRingQueue: List<PromotionalStory>,
    private val onPromotionalStoryClick: (PromotionalStory) -> Unit,
    private val promoStoryByRingId: Map<String, PromotionalStory>,
    private val onStoryClick: (SocialStoryUi) -> Unit,
    private val storyAds: State<List<SponsoredAd>>,
    private val myUserStory: State<PromotionalStory?>,
    private val showStoryUploadDialog: MutableState<Boolean>,
    private val posts: State<List<SocialPost>>,
    private val feedError: String?,
    private val feedItems: State<List<FeedListItem>>,
    private val onDiscoverPeopleClick: () -> Unit,
    private val onUserClick: (User) -> Unit,
    private val onOpenUrl: (String) -> Unit,
    private val activeMediaKey: MutableState<String?>,
    private val onProductClick: (ShopProduct) -> Unit,
    private val viewModel: FriendViewModel,
    private val currentUser: State<User?>,
    private val expandedPostId: MutableState<String?>,
    private val feedAds: State<List<SponsoredAd>>,
    private val commentPostId: MutableState<String?>,
    private val context: Context,
    private val shareTargetPost: MutableState<SocialPost?>,
    private val reactionsDetailPost: MutableState<SocialPost?>,
    private val sharesDetailPost: MutableState<SocialPost?>,
    private val onProfileClick: () -> Unit,
    private val imagePreviewUrls: MutableState<List<String>?>,
    private val imagePreviewStart: MutableIntState,
    private val onOpenReel: (String) -> Unit,
    private val onCreatePostClick: () -> Unit,
    private val deletePostTarget: MutableState<SocialPost?>,
    private val clipboard: ClipboardManager,
    private val reportPostTarget: MutableState<SocialPost?>,
    private val onHashtagClick: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        with(listScope) {
            // The stories row is always the first item, whether or not posts are loading or
            // present.
            item {
                StoriesItem(
                    stories = stories,
                    feedViewModel = feedViewModel,
                    onPromoAdClick = onPromoAdClick,
                    storyRingQueue = storyRingQueue,
                    onPromotionalStoryClick = onPromotionalStoryClick,
                    promoStoryByRingId = promoStoryByRingId,
                    onStoryClick = onStoryClick,
                    storyAds = storyAds,
                    myUserStory = myUserStory,
                    showStoryUploadDialog = showStoryUploadDialog
                )
            }
            // Skeletons show only while loading with no posts yet, so a refresh over an existing
            // list keeps the posts. Example: feedLoading true with posts empty gives three
            // skeleton items, and feedLoading true with two posts gives none.
            if (feedLoading && posts.value.isEmpty()) {
                items(3) { SocialPostCardSkeleton() }
            } else if (posts.value.isEmpty()) {
                // Reached when nothing is loading and posts is empty; the item gets feedError,
                // which may be null.
                item {
                    EmptyFeedItem(
                        feedError = feedError,
                        feedViewModel = feedViewModel
                    )
                }
            }
            // Read once into a local so the count, key selector, content type and item content all
            // index the same list instance.
            val list = feedItems.value
            // This runs in every branch above. Because posts and feedItems are separate states,
            // feed items can still appear below the skeletons or the empty item when posts is
            // empty but feedItems is not. An empty list adds no items.
            items(
                count = list.size,
                key = FeedItemKeySelector(list),
                contentType = FeedItemContentTypeWrapper(list),
                itemContent = FeedPostItemContent(
                    list = list,
                    onDiscoverPeopleClick = onDiscoverPeopleClick,
                    onUserClick = onUserClick,
                    feedViewModel = feedViewModel,
                    onOpenUrl = onOpenUrl,
                    activeMediaKey = activeMediaKey,
                    onPromoAdClick = onPromoAdClick,
                    onProductClick = onProductClick,
                    viewModel = viewModel,
                    currentUser = currentUser,
                    expandedPostId = expandedPostId,
                    feedAds = feedAds,
                    commentPostId = commentPostId,
                    context = context,
                    shareTargetPost = shareTargetPost,
                    reactionsDetailPost = reactionsDetailPost,
                    sharesDetailPost = sharesDetailPost,
                    onProfileClick = onProfileClick,
                    imagePreviewUrls = imagePreviewUrls,
                    imagePreviewStart = imagePreviewStart,
                    onOpenReel = onOpenReel,
                    onCreatePostClick = onCreatePostClick,
                    deletePostTarget = deletePostTarget,
                    clipboard = clipboard,
                    reportPostTarget = reportPostTarget,
                    onHashtagClick = onHashtagClick
                )
            )
        }
    }
}
