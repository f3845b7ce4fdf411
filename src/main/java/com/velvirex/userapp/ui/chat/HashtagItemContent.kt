/*
 * Renders one row of the hashtag feed's lazy list. It takes the post at the given index, draws a
 * SocialPostCard for it, and then draws a grey divider under the card. Each card callback is a
 * small object that captures the post together with the shared view model or a caller-owned
 * MutableState. Card actions therefore either write into that caller state (expanded post, post
 * with open comments, share target) or call into the view model. A post counts as the user's own
 * when its authorUserId equals the view model's getUserId().
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.SocialPost

private class HashtagItemContent(
    private val items: List<SocialPost>,
    private val feedViewModel: SocialFeedViewModel,
    private val onHashtagClick: (String) -> Unit,
    private val onUserClick: (Int, String?, String?) -> Unit,
    private val expandedPostId: MutableState<String?>,
    private val commentPostId: MutableState<String?>,
    private val shareTargetPost: MutableState<SocialPost?>,
    private val onOpenReel: (String) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // This throws IndexOutOfBoundsException when index falls outside items, so the lazy list
        // must be sized from this same list.
        val post = items[index]
        // Only a post whose id matches the single shared expandedPostId is expanded, so at most
        // one card is open at a time. onToggleExpanded does nothing, and the comment user-click
        // handler is remembered per onUserClick so it is not rebuilt on every recomposition.
        SocialPostCard(
            post = post,
            isExpanded = expandedPostId.value == post.id,
            isOwn = post.authorUserId == feedViewModel.getUserId(),
            onCommentsClick = HashtagExpandToggle(post, expandedPostId),
            onHeartClick = HashtagAction1(feedViewModel, post),
            onCrownClick = HashtagAction2(feedViewModel, post),
            reportWatch = HashtagReportWatch(feedViewModel, post),
            loadComments = HashtagLoadComments(post, feedViewModel, commentPostId),
            shareTarget = HashtagShareTarget(post, shareTargetPost),
            openUserProfile = HashtagUserClick(post, onUserClick),
            onOpenReel = HashtagOpenReel(onOpenReel, post),
            onToggleExpanded = HashtagNoOp,
            onFollow = HashtagAction10(feedViewModel, post),
            onUnfollow = HashtagAction11(feedViewModel, post),
            onMute = HashtagAction12(feedViewModel, post),
            onUnmute = HashtagAction13(feedViewModel, post),
            onViewSubs = null,
            onHashtagClick = onHashtagClick,
            onUserClickFromComment = remember(onUserClick) { HashtagUserClickHandler(onUserClick) },
            onFollowCreator = HashtagAction15(feedViewModel, post)
        )
        // An 8 dp light-grey strip separates consecutive cards.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(Color(0xFFF0F2F5))
        )
    }
}
