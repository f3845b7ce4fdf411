/*
 * Wraps a story-list flow so that each collection reads the source through an
 * AdminStoriesCollector, which filters every list before it reaches the collector.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class AdminStoriesFlow(
    private val source: Flow<List<PromotionalStory>>
) : Flow<List<PromotionalStory>> {
    override suspend fun collect(collector: FlowCollector<List<PromotionalStory>>) {
        source.collect(AdminStoriesCollector(collector))
    }
}
