/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.velvirex.userapp.ui.chat

object InlinedItemsNullType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
