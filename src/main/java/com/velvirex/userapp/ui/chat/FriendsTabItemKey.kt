/*
 * Adapts a per-user key function to index-based lookup, so each key is taken from the user at that
 * index.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class FriendsTabItemKey(
    private val key: (User) -> Any,
    private val items: List<User>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
