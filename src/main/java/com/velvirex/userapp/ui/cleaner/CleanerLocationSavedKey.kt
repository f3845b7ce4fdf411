package com.velvirex.userapp.ui.cleaner

/** Maps a list index to the key of the item at that index. */
class CleanerLocationSavedKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Index must be valid for items; key receives the item itself.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
