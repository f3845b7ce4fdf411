/*
 * Maps a list index to a content type by passing the item at that index to the wrapped function;
 * an index outside items throws.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialEngagementUser

class ReactionItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<SocialEngagementUser>
) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(items[index])
}
