package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.SocialPoll
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.utils.ChatUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// This file shows part of the class SocialFeedViewModel: it covers posting comments,
// voting on polls and sharing posts, plus the helpers that update the post lists.
// Members used here but declared in other parts of the class:
//   fun setActionMessage(s: String)
//   fun getUserId(): Int
class SocialFeedViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = SocialRepository()
    private val _posts = MutableStateFlow<List<SocialPost>>(emptyList())
    private val _reels = MutableStateFlow<List<SocialPost>>(emptyList())
    private val _comments = MutableStateFlow<List<SocialComment>>(emptyList())
    private val _profilePosts = MutableStateFlow<List<SocialPost>>(emptyList())
    private val userId: Int

    fun addComment(
        postId: String,
        text: String,
        authorName: String,
        authorAvatarUrl: String?,
        parentId: String?,
        mentions: List<SocialMention>,
        authorVerified: Boolean,
    ) {
        // Blank or whitespace-only text returns here before anything is shown or sent; the trimmed
        // text is what gets displayed and saved.
        val trimmed = text.trim().takeIf { it.isNotEmpty() } ?: return
        // Shown immediately, then replaced by the saved comment or removed on failure
        val local = SocialComment(
            id = "local_${System.currentTimeMillis()}",
            postId = postId,
            author = userId,
            authorName = authorName,
            authorAvatarUrl = ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/").takeIf { it.isNotBlank() },
            body = trimmed,
            mentions = mentions,
            parentId = parentId,
            authorVerified = authorVerified,
        )
        _comments.value += local
        bumpCommentCount(postId, 1)
        viewModelScope.launch {
            repo.addComment(postId, userId, trimmed, parentId, mentions)
                .onSuccess { saved ->
                    _comments.value = _comments.value.map { c ->
                        when (c.id) {
                            // The saved comment takes the temporary comment's place, in the same
                            // list position. If the server returns no mentions, the ones typed
                            // locally are kept.
                            local.id -> saved.copy(
                                mentions = saved.mentions.ifEmpty { mentions },
                            )
                            else -> c
                        }
                    }
                }.onFailure {
                    // On failure, this undoes both optimistic steps: it removes the temporary
                    // comment and reverses the +1 count.
                    _comments.value = _comments.value.filterNot { c -> c.id == local.id }
                    bumpCommentCount(postId, -1)
                    setActionMessage(it.message ?: "Comment failed")
                }
        }
    }

    fun votePoll(postId: String, optionId: String) {
        // The post may be in any of the three lists; the poll is read from the first match.
        val post = (_posts.value + _reels.value + _profilePosts.value).find { it.id == postId } ?: return
        val poll = post.poll ?: return
        // Only one vote per user: if a vote is already recorded, nothing changes and no request is
        // sent.
        if (!poll.userVoteOptionId.isNullOrBlank()) return
        val optimistic = poll.withVote(optionId)
        _posts.value = _posts.value.map { if (it.id == postId) it.copy(poll = optimistic) else it }
        _reels.value = _reels.value.map { if (it.id == postId) it.copy(poll = optimistic) else it }
        _profilePosts.value = _profilePosts.value.map { if (it.id == postId) it.copy(poll = optimistic) else it }
        viewModelScope.launch {
            repo.votePoll(poll.id, userId, optionId)
                .onSuccess { updated ->
                    _posts.value = _posts.value.map { if (it.id == postId) it.copy(poll = updated) else it }
                    _reels.value = _reels.value.map { if (it.id == postId) it.copy(poll = updated) else it }
                    _profilePosts.value = _profilePosts.value.map { if (it.id == postId) it.copy(poll = updated) else it }
                }.onFailure { setActionMessage(it.message ?: "Vote saved locally") }
        }
    }

    fun sharePost(postId: String) {
        _posts.value = _posts.value.map { if (it.id == postId) it.copy(shares = it.shares + 1) else it }
        _reels.value = _reels.value.map { if (it.id == postId) it.copy(shares = it.shares + 1) else it }
        viewModelScope.launch {
            repo.sharePost(postId, userId)
        }
    }

    /**
     * This applies the delta to the post in every list that holds it. Counts never drop below
     * zero, so 0 with delta -1 stays 0.
     */
    private fun bumpCommentCount(postId: String, delta: Int) {
        _posts.value = _posts.value.map {
            if (it.id == postId) it.copy(comments = (it.comments + delta).coerceAtLeast(0)) else it
        }
        _reels.value = _reels.value.map {
            if (it.id == postId) it.copy(comments = (it.comments + delta).coerceAtLeast(0)) else it
        }
        _profilePosts.value = _profilePosts.value.map {
            if (it.id == postId) it.copy(comments = (it.comments + delta).coerceAtLeast(0)) else it
        }
    }
}
