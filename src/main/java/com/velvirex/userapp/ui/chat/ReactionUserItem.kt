/*
 * Item content for the reaction list: looks up the user at the given index and draws their row
 * with a reaction badge trailing it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.SocialEngagementUser

class ReactionUserItem(private val items: List<SocialEngagementUser>) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val u = items[index]
        EngagementUserRow(u, trailing = ReactionBadge(u))
    }
}
