package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.PostReactionType
import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialEngagementUser
import com.velvirex.userapp.models.SocialPost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = SocialRepository()
    /**
     * Falls back to 0 when no user id is stored.
     */
    val userId = application.getSharedPreferences("velvirex_auth", android.content.Context.MODE_PRIVATE)
        .getInt("user_id", 0)

    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())

    private val _comments = MutableStateFlow<List<SocialComment>>(emptyList())

    private val _reactionDetails = MutableStateFlow<List<SocialEngagementUser>>(emptyList())

    private val _shareDetails = MutableStateFlow<List<SocialEngagementUser>>(emptyList())

    private val _profilePosts = MutableStateFlow<List<SocialPost>>(emptyList())

    private val _reels = MutableStateFlow<List<SocialPost>>(emptyList())

    fun setReaction(postId: String, reaction: PostReactionType?) {
        setReactionValue(postId, reaction?.apiValue)
    }

    fun setReactionEmoji(postId: String, emoji: String) {
        setReactionValue(postId, PostReactionType.apiValueForEmoji(emoji))
    }

    fun setReactionValue(postId: String, reactionValue: String?) {
        val originalPost = findPost(postId) ?: return
        // Returns early when the reaction is unchanged, so no request is sent; a null value clears
        // the reaction.
        if (originalPost.resolvedMyReactionKey() == reactionValue) return

        // Show the new reaction right away; restore the original post if the request fails.
        val optimisticPost = originalPost.withReactionValue(reactionValue)
        applyPostUpdate(postId) { optimisticPost }

        viewModelScope.launch {
            repo.setPostReaction(postId, userId, reactionValue)
                .onSuccess { updatedPost ->
                    if (updatedPost != null) {
                        // A null post from a successful call leaves the optimistic version in
                        // place.
                        applyPostUpdate(postId) { updatedPost }
                    }
                }
                .onFailure {
                    // Restores the post as it was before the optimistic update, in every list that
                    // holds it.
                    applyPostUpdate(postId) { originalPost }
                }
        }
    }

    /**
     * Searched in order feed, profile, reels; the first match is the base for the optimistic
     * update.
     */
    private fun findPost(postId: String): SocialPost? {
        return _posts.value.find { it.id == postId }
            ?: _profilePosts.value.find { it.id == postId }
            ?: _reels.value.find { it.id == postId }
    }

    /**
     * The same post can appear in the feed, reels and profile lists, so every copy is replaced to
     * keep them in step.
     */
    private fun applyPostUpdate(postId: String, transform: (SocialPost) -> SocialPost) {
        _posts.value = _posts.value.map { if (it.id == postId) transform(it) else it }
        _reels.value = _reels.value.map { if (it.id == postId) transform(it) else it }
        _profilePosts.value = _profilePosts.value.map { if (it.id == postId) transform(it) else it }
    }

    fun loadComments(postId: String) {
        viewModelScope.launch {
            repo.fetchComments(postId, userId)
                .onSuccess { comments ->
                    _comments.value = _comments.value.filter { it.postId != postId } + comments
                }
        }
    }

    fun loadPostReactions(postId: String) {
        viewModelScope.launch {
            repo.fetchPostReactions(postId)
                .onSuccess { _reactionDetails.value = it }
                .onFailure { _reactionDetails.value = emptyList() }
        }
    }

    fun loadPostShares(postId: String) {
        viewModelScope.launch {
            repo.fetchPostShares(postId)
                .onSuccess { _shareDetails.value = it }
                .onFailure { _shareDetails.value = emptyList() }
        }
    }

    fun toggleCommentReaction(postId: String, commentId: String, reaction: String) {
        viewModelScope.launch {
            repo.toggleCommentReaction(postId, commentId, userId, reaction)
                .onSuccess { updated ->
                    _comments.value = _comments.value.map { if (it.id == commentId) updated else it }
                }
        }
    }

}
