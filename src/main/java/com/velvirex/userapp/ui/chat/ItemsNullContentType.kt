/*
 * A content type function that gives every item the same null content type.
 */
package com.velvirex.userapp.ui.chat

private object ItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
