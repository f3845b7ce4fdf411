/*
 * Maps each emitted story list to its first element, or to null when the list is empty, and
 * forwards that downstream.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory
import kotlinx.coroutines.flow.FlowCollector

internal class FirstStoryCollector(
    private val downstream: FlowCollector<PromotionalStory?>
) : FlowCollector<List<PromotionalStory>> {
    override suspend fun emit(value: List<PromotionalStory>) {
        downstream.emit(value.firstOrNull())
    }
}
