/*
 * Returns null for any item, giving every item no content type.
 */
package com.velvirex.userapp.ui.chat

class NullContentType : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? = null
}
