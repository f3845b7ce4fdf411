package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.SocialRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds the feed, reel and profile post lists; delete, hide and save change them right away and
 * put the old values back if the server call fails.
 */
class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {
    private val repo = SocialRepository()
    val userId: Int
    private val _posts = kotlinx.coroutines.flow.MutableStateFlow<List<com.velvirex.userapp.models.SocialPost>>(emptyList())
    private val _reels = MutableStateFlow<List<com.velvirex.userapp.models.SocialPost>>(emptyList())
    private val _profilePosts = MutableStateFlow<List<com.velvirex.userapp.models.SocialPost>>(emptyList())
    private val _following = MutableStateFlow<List<com.velvirex.userapp.models.User>>(emptyList())
    val following: StateFlow<List<com.velvirex.userapp.models.User>> = _following
    private fun setFeedError(value: String?) {
        feedErrorState.value = value
    }

    /**
     * Passing null clears the message.
     */
    fun setActionMessage(value: String?) {
        actionMessageState.value = value
    }
    fun deletePost(postId: String) {
        // Remove the post right away; the snapshots are restored if the server call fails.
        val prevPosts = _posts.value
        val prevReels = _reels.value
        val prevProfilePosts = _profilePosts.value
        // The same post can appear in the feed, reels and profile lists, so it is removed from all
        // three.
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
        pendingBoostState.value = value
    }


    fun toggleSavePost(postId: String) {
        // An id that matches no loaded post is ignored, and no request is sent.
        val p = findPost(postId) ?: return
        // Worked out once and used for both the local update and the request, so the server gets
        // the value the user sees.
        val next = !p.savedByMe
        applyPostUpdate(postId) { it.copy(savedByMe = next) }
        viewModelScope.launch {
            repo.setPostSaved(postId, userId, next)
                .onFailure { applyPostUpdate(postId) { p } }
        }
    }

    fun hidePost(postId: String) {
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
        // A null, zero or negative id is rejected locally, and no request is sent.
        if (authorUserId == null || authorUserId <= 0) {
            setActionMessage("Cannot unfollow this user")
            return
        }
        viewModelScope.launch {
            repo.unfollow(authorUserId, userId)
                .onSuccess {
                    setActionMessage("Unfollowed")
                    // Unlike delete and hide, the lists change only after the server confirms the
                    // unfollow.
                    _following.value = _following.value.filter { it.userId != authorUserId }
                    _posts.value = _posts.value.filter { it.authorUserId != authorUserId }
                    _reels.value = _reels.value.filter { it.authorUserId != authorUserId }
                }
                .onFailure { setActionMessage(it.message ?: "Unfollow failed") }
        }
    }

    fun reportPost(post: com.velvirex.userapp.models.SocialPost, reason: String) {
        viewModelScope.launch {
            val report = repo.reportPost(
                userId,
                post.authorUserId,
                post.id,
                reason
            )
            // Both handlers are attached to the same Result, and only one of them runs.
            report.onSuccess { setActionMessage("Thanks — report submitted") }
            report.onFailure { setActionMessage(it.message ?: "Report failed") }
        }
    }

    val posts: StateFlow<List<com.velvirex.userapp.models.SocialPost>> = _posts
    val comments: StateFlow<List<com.velvirex.userapp.models.SocialComment>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    val reactionDetails: StateFlow<List<com.velvirex.userapp.models.SocialEngagementUser>> = MutableStateFlow(emptyList())
    val profilePosts: StateFlow<List<com.velvirex.userapp.models.SocialPost>> = _profilePosts
    val followers: StateFlow<List<com.velvirex.userapp.models.User>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    val feedAds: StateFlow<List<com.velvirex.userapp.models.SponsoredAd>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    val reelAds: StateFlow<List<com.velvirex.userapp.models.SponsoredAd>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    val feedProducts: StateFlow<List<com.velvirex.userapp.models.ShopProduct>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    val peopleSuggestions: StateFlow<List<com.velvirex.userapp.models.User>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    val feedItems: StateFlow<List<com.velvirex.userapp.models.FeedListItem>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    val reelItems: StateFlow<List<com.velvirex.userapp.models.ReelListItem>> = kotlinx.coroutines.flow.MutableStateFlow(emptyList())
    private val feedErrorState: MutableState<String?> = mutableStateOf(null)
    private val actionMessageState: MutableState<String?> = mutableStateOf(null)
    private val pendingBoostState: MutableState<com.velvirex.userapp.models.BoostConfirmState?> = mutableStateOf(null)

}
