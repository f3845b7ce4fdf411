/*
 * Adapts a per-user content-type function to the index-based form a lazy list uses, by looking up
 * the user in items.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class FriendsTabItemContentType(
    private val contentType: (User) -> Any?,
    private val items: List<User>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
