package com.velvirex.userapp.ui.cleaner

/** Maps a list index to the content type of the item at that index. */
class CleanerLocationSavedContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Index must be valid for items; contentType receives the item itself.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
