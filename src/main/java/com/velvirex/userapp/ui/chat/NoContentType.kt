/*
 * Content-type function that ignores its item and always returns null.
 */
package com.velvirex.userapp.ui.chat

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
