/*
 * Gives every request item a null content type, whatever the item is.
 */
package com.velvirex.userapp.ui.chat

internal object RequestsTabNoContentType : (Any) -> Any? {
    override fun invoke(user: Any): Any? = null
}
