/*
 * Adapts a per-user key function to index lookup for the request list, reading the user from
 * items.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class RequestsTabItemKey(
    private val key: (User) -> Any,
    private val items: List<User>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
