/*
 * Turns a list index into a lazy-list key by applying the key function to the item at that index.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialEngagementUser

class ReactionItemKeyLookup(private val key: (SocialEngagementUser) -> Any, private val items: List<SocialEngagementUser>) :
    (Int) -> Any {

    override fun invoke(index: Int) = key(items[index])
}
