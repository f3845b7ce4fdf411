/*
 * A singleton function that maps any item, including null, to null.
 */
package com.velvirex.userapp.ui.chat

object ReelsSearchNullDefault : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
