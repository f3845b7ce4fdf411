/*
 * Maps any input to null, with Nothing? as its declared return type.
 */
package com.velvirex.userapp.ui.chat

public object ProfileFeedItemsInlinedItemsDefault1 : Function1<Any, Nothing?> {
    override fun invoke(it: Any) = null
}
