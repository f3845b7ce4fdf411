/*
 * Adds a tie-breaker to another story comparator: when that comparator returns 0, the story with
 * the higher id sorts first.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory

private class ThenByIdDescending(
    private val previous: Comparator<PromotionalStory>
) : Comparator<PromotionalStory> {
    override fun compare(a: PromotionalStory, b: PromotionalStory): Int {
        val result = previous.compare(a, b)
        return if (result != 0) result else compareValues(b.id, a.id)
    }
}
