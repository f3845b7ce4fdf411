package com.velvirex.userapp.ui.chat

// Default item key/content type for the hashtag feed list: none.
private object HashtagItemsNoKey : (Any?) -> Nothing? {
    /**
     * Always null, since a Nothing? return type allows no other value.
     */
    override fun invoke(it: Any?): Nothing? = null
}
