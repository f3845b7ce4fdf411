package com.velvirex.userapp.ui.laundry

/** Maps an item index to `contentType(items[index])` (see [SavedLocationsListContent]). */
internal class LaundryItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * The index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
