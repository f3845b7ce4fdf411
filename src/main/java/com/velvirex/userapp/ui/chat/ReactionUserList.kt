/*
 * Adds one lazy-list item per user in filtered. The key, content type and row builders all index
 * into that same list, so a given index resolves to the same user in each of them. Keys join user
 * id and reaction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyListScope
import com.velvirex.userapp.models.SocialEngagementUser

internal class ReactionUserList(private val filtered: List<SocialEngagementUser>) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(
            count = filtered.size,
            key = ReactionItemKeyLookup(UserReactionKey, filtered),
            contentType = ReactionItemContentType(ReactionNullContentType, filtered),
            itemContent = ReactionUserItem(filtered),
        )
    }
}
