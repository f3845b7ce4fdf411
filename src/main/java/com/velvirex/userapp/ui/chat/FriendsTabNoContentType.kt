/*
 * Gives every friend item a null content type, whatever the item is.
 */
package com.velvirex.userapp.ui.chat

internal object FriendsTabNoContentType : (Any) -> Any? {
    override fun invoke(user: Any): Any? = null
}
