/*
 * Builds the composable content for one row of a lazy feed list: called with a row index, it reads
 * the matching entry from the feed list and picks a card for it based on the entry's type. Each
 * card callback is a small action object. It captures the view models, the navigation lambdas or
 * the caller's hoisted state holders, such as the expanded post, the comment target or the delete
 * target. Those holders act as shared state. Actions write to them, and this class reads some of
 * them back to decide how a card looks, for example which post is expanded or which media has
 * audio.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import com.velvirex.userapp.models.FeedListItem
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.promo.SponsoredFeedCard
import com.velvirex.userapp.ui.promo.SponsoredProductCard

/** Renders one feed row: a promoted ad, a product highlight, a people-you-may-know card or a social post. */
internal class FriendSystemItemContent(
    private val items: List<FeedListItem>,
    private val onDiscoverPeopleClick: () -> Unit,
    private val onUserClick: (Int) -> Unit,
    private val feedViewModel: SocialFeedViewModel,
    private val onOpenUrl: (String) -> Unit,
    private val activeMediaKey: MutableState<String?>,
    private val onPromoAdClick: (SponsoredAd) -> Unit,
    private val onProductClick: (StoreItem) -> Unit,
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
    private val onOpenReel: (SocialPost) -> Unit,
    private val onCreatePostClick: () -> Unit,
    private val deletePostTarget: MutableState<SocialPost?>,
    private val clipboard: ClipboardManager,
    private val reportPostTarget: MutableState<SocialPost?>,
    private val onHashtagClick: (String) -> Unit,
) : @Composable (LazyItemScope.(Int) -> Unit) {

    /**
     * Implements the extension function type, so the LazyItemScope receiver arrives as the first
     * parameter. The body never uses it.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items. An index past the end makes List.get throw
        // IndexOutOfBoundsException, so the row count the caller gives the lazy list has to match
        // this list.
        val item = items[index]
        // A single activeMediaKey is shared by ads and posts, so ad keys get the prefix "a_" and
        // post keys get "p_". This keeps equal ids apart: an ad and a post that both have id 7
        // produce the keys "a_7" and "p_7", and only one of them can match the active key.
        when (item) {
            is FeedListItem.Ad -> SponsoredFeedCard(
                ad = item.ad,
                onClick = AdClickAction(feedViewModel, item, onPromoAdClick),
                onHide = AdHideAction(feedViewModel, item),
                onReport = AdReportAction(feedViewModel, item),
                isAudioActive = activeMediaKey.value == "a_" + item.ad.id,
            )
            is FeedListItem.Product -> SponsoredProductCard(
                product = item.product,
                onClick = ProductClickAction(feedViewModel, item, onProductClick),
                onDismiss = ProductNoOpAction,
            )
            is FeedListItem.PeopleYouMayKnow -> PeopleYouMayKnowCard(
                users = item.users,
                onSeeAll = onDiscoverPeopleClick,
                onFollow = UserFollowAction(viewModel, feedViewModel),
                onDismissUser = UserDismissAction(feedViewModel),
                onOpenProfile = onUserClick,
            )
            is FeedListItem.Post -> {
                // A post counts as the user's own only when its author id is non-null and equals
                // the current user's id.
                val post = item.post
                // When currentUser.value?.userId evaluates to null, the comparison uses
                // feedViewModel.userId instead. For example, with author 42, no loaded user and a
                // view model id of 42, the post counts as own. A null author id always gives
                // false.
                val isOwnPost = post.authorUserId?.let { authorId ->
                    authorId == (currentUser.value?.userId ?: feedViewModel.userId)
                } ?: false
                // Expansion and audio are driven by one id each, so at most one post card can be
                // expanded, and at most one can play audio, at a time. Most action objects are
                // rebuilt on every recomposition. The image preview action is remembered without
                // keys, so it keeps the state holders it captured first. The profile action is
                // rebuilt only when onUserClick changes.
                SocialPostCard(
                    post = post,
                    isExpanded = expandedPostId.value == post.id,
                    isOwnPost = isOwnPost,
                    isAudioActive = activeMediaKey.value == "p_" + post.id,
                    midRollAd = remember(post.id, feedAds.value) {
                        // Keyed on the post id and the current ad list, so the picked ad is reused
                        // across recompositions until one of those keys changes. Posts that are
                        // not videos get null and never call pickMidRollAd.
                        if (post.isVideo) feedViewModel.pickMidRollAd(feedAds.value, post.id) else null
                    },
                    onPromoAdView = AdViewAction(feedViewModel),
                    onPromoAdClick = AdTapAction(feedViewModel, onPromoAdClick),
                    onPromoAdLike = AdLikeAction(feedViewModel),
                    onPromoAdShare = AdShareAction(feedViewModel),
                    onPromoAdComment = AdCommentAction(feedViewModel, commentPostId),
                    onPromoAdOpenExternal = AdOpenAction(feedViewModel, context),
                    onExpandToggle = PostExpandAction(post, expandedPostId),
                    onToggleLike = PostLikeAction(feedViewModel, post),
                    onHashtagClick = PostHashtagAction(feedViewModel, post),
                    onToggleSave = PostSaveAction(feedViewModel, post),
                    onReactionPick = PostReactionPickAction(feedViewModel, post),
                    onCommentClick = PostCommentAction(post, feedViewModel, commentPostId),
                    onShareClick = PostShareAction(post, shareTargetPost),
                    onOpenReactionsDetail = PostReactionsDetailAction(post, feedViewModel, reactionsDetailPost),
                    onOpenCommentsDetail = PostCommentsOpenAction(post, feedViewModel, commentPostId),
                    onOpenSharesDetail = PostSharesDetailAction(post, feedViewModel, sharesDetailPost),
                    onOpenAuthor = PostAuthorAction(post, feedViewModel, onUserClick, onProfileClick, currentUser),
                    onOpenImagePreview = remember { ImagePreviewAction(imagePreviewUrls, imagePreviewStart) },
                    onOpenReel = PostReelAction(feedViewModel, post, onOpenReel),
                    onCreateSimilar = PostCreateAction(post, onCreatePostClick),
                    onDeletePost = PostDeleteAction(post, deletePostTarget),
                    onEditPost = PostEditAction(feedViewModel, post),
                    onMutePost = PostMuteAction(feedViewModel, post),
                    onBlockAccount = PostBlockAction(feedViewModel, post),
                    onPinPost = PostPinAction(feedViewModel, post),
                    onCopyLink = PostCopyLinkAction(clipboard, post, context),
                    onReportPost = PostReportAction(post, reportPostTarget),
                    onPostHashtagClick = HashtagTapAction(feedViewModel, onHashtagClick),
                    onOpenExternalLink = onOpenUrl,
                    onOpenProfile = remember(onUserClick) { UserTapAction(onUserClick) },
                    onOpenProduct = PostVideoAction(feedViewModel, post),
                )
            }
        }
    }
}
