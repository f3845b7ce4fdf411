/*
 * Turns a story-list flow into a flow of single stories by collecting the source through
 * FirstStoryCollector, so an empty list emits null.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FirstStoryFlow(
    private val source: Flow<List<PromotionalStory>>
) : Flow<PromotionalStory?> {
    override suspend fun collect(collector: FlowCollector<PromotionalStory?>) {
        source.collect(FirstStoryCollector(collector))
    }
}
