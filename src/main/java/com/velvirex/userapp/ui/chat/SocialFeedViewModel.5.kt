package com.velvirex.userapp.ui.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.ActivityRepository
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.BoostConfirmState
import com.velvirex.userapp.models.PostReactionType
import com.velvirex.userapp.models.ShopProduct
import com.velvirex.userapp.models.SocialPost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SocialFeedViewModel(application: Application) : AndroidViewModel(application) {
    private val repo = SocialRepository()
    private val activityRepo = ActivityRepository(application)
    val userId: Int = 0
    private val _reels = MutableStateFlow<List<SocialPost>>(emptyList())
    private val watchReported = mutableSetOf<String>()

    fun reportWatch(postId: String, watchMs: Long, durationMs: Long, source: String) {
        // Watches shorter than 400 ms and blank ids are ignored entirely, so they are neither
        // marked viewed nor logged.
        if (postId.isBlank() || watchMs < 400L) return
        markPostViewed(postId)
        // One report per source, post and 2-second watch bucket
        val key = "$source:$postId:${watchMs / 2000}"
        // add() returns false for a key already seen, so only the first report in each bucket is
        // sent. For example, 4500 ms gives bucket 2. The set is never cleared while this ViewModel
        // lives.
        if (!watchReported.add(key)) return
        viewModelScope.launch {
            activityRepo.logWatch(userId, postId, watchMs, durationMs, source)
            // Only reels watched for at least 2.5 s pull in related reels.
            if (source == "reels" && watchMs >= 2500L) {
                mergeRelatedReels(postId)
            }
        }
    }

    private suspend fun mergeRelatedReels(postId: String) {
        val related = repo.fetchRelatedReels(userId, postId).getOrNull() ?: return
        if (related.isEmpty()) return
        val current = _reels.value.toMutableList()
        // Insert right after the watched reel, or at the end if it is no longer in the list
        val anchor = current.indexOfFirst { it.id == postId }.let { if (it >= 0) it + 1 else current.size }
        val existing = current.map { it.id }.toMutableSet()
        var inserted = 0
        for (post in related) {
            // Ids are recorded even when the post has no media, so duplicates within the related
            // list are also skipped.
            if (existing.add(post.id)) {
                if (post.resolvedMediaUrls().isNotEmpty()) {
                    // Offsetting by inserted keeps the related order. With anchor 3, posts go to
                    // 3, 4, 5.
                    current.add(anchor + inserted, post)
                    inserted++
                }
            }
        }
        // Publish only when something was inserted.
        if (inserted > 0) _reels.value = current
    }

    fun logSearch(query: String, type: String) {
        viewModelScope.launch { activityRepo.logSearch(userId, query, type) }
    }

    fun logProductView(product: ShopProduct) {
        val productId = product.id ?: return
        viewModelScope.launch {
            activityRepo.logProductView(userId, productId, product.category, product.name)
        }
    }

    fun requestBoost(postId: String) {
        viewModelScope.launch {
            val status = repo.fetchMonetizationStatus(userId).getOrNull()
            // If the status fetch fails or monetization is disabled, the boost counts as eligible
            // and the cost falls back to 50.0.
            pendingBoost = BoostConfirmState(
                postId = postId,
                kind = "post",
                cost = status?.boostCost ?: 50.0,
                eligible = status == null || status.eligible || !status.enabled,
                message = status?.message ?: "",
                requirements = status?.reasons ?: emptyList(),
            )
        }
    }

    fun dismissBoostConfirm() {
        pendingBoost = null
    }

    fun confirmPendingBoost() {
        val pending = pendingBoost ?: return
        // Cleared before the checks, so a repeated confirm does nothing.
        pendingBoost = null
        if (!pending.eligible) {
            actionMessage = pending.message.ifBlank { "Need more followers or watch hours to promote" }
            return
        }
        // Any kind other than "product" boosts a post.
        if (pending.kind == "product") boostProduct(pending.productId)
        else boostPost(pending.postId)
    }

    fun boostPost(postId: String) {
        viewModelScope.launch {
            repo.boostPost(postId, userId)
                .onSuccess { actionMessage = it }
                .onFailure { actionMessage = it.message ?: "Could not promote post" }
        }
    }

    fun boostProduct(productId: String) {
        viewModelScope.launch {
            repo.boostProduct(productId, userId)
                .onSuccess { actionMessage = it }
                .onFailure { actionMessage = it.message ?: "Could not promote product" }
        }
    }

    fun toggleLike(postId: String) {
        val post = findPost(postId) ?: return
        val current = post.resolvedMyReaction()
        // Any existing reaction is removed, not only STAR.
        if (current != null) setReaction(postId, null)
        else setReaction(postId, PostReactionType.STAR)
    }
}
