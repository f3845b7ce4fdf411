package com.velvirex.userapp.ui.food

/** Maps a lazy-list index to the content type of the menu item at that position. */
internal class MenuItemContentTypeSelector(
    private val contentType: (FoodMenuItem) -> Any?,
    private val items: List<FoodMenuItem>,
) : (Int) -> Any? {
    /**
     * Indexes the list captured at construction, which must match the count given.
     */
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
