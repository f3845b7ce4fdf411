package com.velvirex.userapp.ui.chat

/** Default content type: none for every item. */
object NullContentType : (Any?) -> Any? {
    /**
     * Every item gets the same null type, so all items share one reuse pool.
     */
    override fun invoke(item: Any?): Any? = null
}
