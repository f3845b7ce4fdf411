/*
 * Returns null for any item, so every row shares the same null content type.
 */
package com.velvirex.userapp.ui.chat

object ReactionNullContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?) = null
}
