/*
 * Key function that ignores its argument and always returns null.
 */
package com.velvirex.userapp.ui.chat

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(
        it: Any?,
    ) = null
}
