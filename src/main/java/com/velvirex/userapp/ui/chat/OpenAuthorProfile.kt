/*
 * Callback that opens either the viewer's own profile or another author's profile for a post.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.State

import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.User

internal class OpenAuthorProfile(
    private val post: SocialPost,
    private val feedViewModel: SocialFeedViewModel,
    private val onUserClick: (User) -> Unit,
    private val onProfileClick: () -> Unit,
    private val currentUser: State<User?>
) : () -> Unit {
    override fun invoke() {
        // A null author id becomes 0, which the check below treats as unknown.
        val authorId = post.authorUserId ?: 0
        // The signed-in user from state is used first; otherwise the view model's userId is used.
        val meId = currentUser.value?.userId ?: feedViewModel.userId
        // Own posts (or posts without a known author) open the own profile
        if (authorId == meId || authorId <= 0) {
            onProfileClick()
            return
        }
        // Any other author gets a User built only from the post's fields; for example, author 42
        // viewed by user 7 ends up here.
        onUserClick(
            User(
                userId = authorId,
                fullName = post.authorName,
                profileImage = post.authorAvatarUrl
            )
        )
    }
}
