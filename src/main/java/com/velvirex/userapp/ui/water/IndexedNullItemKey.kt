package com.velvirex.userapp.ui.water

/**
 * Index-based counterpart of NullItemKey that still checks the index.
 */
class IndexedNullItemKey(
    private val items: List<Any>
) : (Int) -> Any? {
    // Reads the item (throws on a bad index) but yields no content type
    override fun invoke(index: Int): Any? { items[index]; return null }
}
