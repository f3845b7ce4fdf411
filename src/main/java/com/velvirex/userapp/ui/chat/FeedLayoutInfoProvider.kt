package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState

/**
 * Provides the current layout info of the feed list to the auto-play tracker.
 */
internal class FeedLayoutInfoProvider(private val feedListState: LazyListState) : () -> LazyListLayoutInfo {
    /**
     * Reads layoutInfo on each call, so the caller always gets the current layout.
     */
    override fun invoke() = feedListState.layoutInfo
}
