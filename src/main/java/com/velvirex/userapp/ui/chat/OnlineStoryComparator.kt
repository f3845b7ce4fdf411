/*
 * Orders stories so that those whose non-null userId is in onlineIds come first.
 * compareValues(bOnline, aOnline) reverses Boolean's false-before-true order.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.PromotionalStory

private class OnlineStoryComparator(
    private val onlineIds: Set<Any?>
) : Comparator<PromotionalStory> {
    override fun compare(a: PromotionalStory, b: PromotionalStory): Int {
        val aOnline = a.userId != null && onlineIds.contains(a.userId)
        val bOnline = b.userId != null && onlineIds.contains(b.userId)
        return compareValues(bOnline, aOnline)
    }
}
