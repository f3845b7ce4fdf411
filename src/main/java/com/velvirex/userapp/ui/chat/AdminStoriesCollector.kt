/*
 * Passes each emitted story list downstream after dropping every story whose isAdminStory() is
 * false, so the downstream collector only sees the filtered list.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory
import kotlinx.coroutines.flow.FlowCollector

internal class AdminStoriesCollector(
    private val downstream: FlowCollector<List<PromotionalStory>>
) : FlowCollector<List<PromotionalStory>> {
    override suspend fun emit(value: List<PromotionalStory>) {
        downstream.emit(value.filter { it.isAdminStory() })
    }
}
