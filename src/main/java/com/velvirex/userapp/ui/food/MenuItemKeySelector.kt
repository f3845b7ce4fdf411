package com.velvirex.userapp.ui.food

/** Maps a lazy-list index to the key of the menu item at that position. */
internal class MenuItemKeySelector(
    private val key: (FoodMenuItem) -> Any,
    private val items: List<FoodMenuItem>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when idx falls outside the captured list.
     */
    override fun invoke(idx: Int): Any = key(items[idx])
}
