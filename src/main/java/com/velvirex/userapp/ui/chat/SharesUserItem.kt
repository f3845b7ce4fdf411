/*
 * Item content for the shares list: draws the user row at the given index without passing a
 * trailing badge.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.SocialEngagementUser

class SharesUserItem(private val items: List<SocialEngagementUser>) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) = EngagementUserRow(items[index])
}
