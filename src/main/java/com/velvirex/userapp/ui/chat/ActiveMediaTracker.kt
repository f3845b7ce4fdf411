/*
 * Collects list layout snapshots and, for each one, sets the shared active key to the visible
 * video post or ad nearest the viewport centre, or to null. A key qualifies only if it is a String
 * starting with p_ or a_ and the matching feed item is flagged as video, so every emission rescans
 * the current feed list.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.FeedListItem
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

/**
 * Picks the video item closest to the centre of the viewport and writes its
 * key into [activeMediaKey].
 */
internal class ActiveMediaTracker<T : Any>(
    private val activeMediaKey: MutableState<String?>,
    private val feedItems: State<List<FeedListItem>>,
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(layoutInfo: LazyListLayoutInfo) {
        // With nothing visible the key is cleared, so no off-screen item stays active.
        if (layoutInfo.visibleItemsInfo.isEmpty()) {
            activeMediaKey.value = null
            return
        }
        val viewportCenter = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2f
        var bestKey: String? = null
        var bestDistance = Float.MAX_VALUE
        for (itemInfo in layoutInfo.visibleItemsInfo) {
            val itemKey = itemInfo.key as? String ?: continue
            val isMedia = when {
                itemKey.startsWith("p_") -> {
                    val postId = itemKey.removePrefix("p_")
                    feedItems.value.any { it is FeedListItem.Post && it.post.id == postId && it.post.isVideo }
                }
                itemKey.startsWith("a_") -> {
                    val adId = itemKey.removePrefix("a_")
                    feedItems.value.any { it is FeedListItem.Ad && it.ad.id == adId && it.ad.isVideo }
                }
                else -> false
            }
            if (!isMedia) continue
            val itemCenter = itemInfo.offset + itemInfo.size / 2f
            val distance = abs(itemCenter - viewportCenter)
            // Strict less-than keeps the earlier item on ties. For example, a viewport of 0..1000
            // has centre 500, and an item at offset 300 with size 400 also centres at 500, giving
            // distance 0.
            if (distance < bestDistance) {
                bestDistance = distance
                bestKey = itemKey
            }
        }
        activeMediaKey.value = bestKey
    }
}
