package com.velvirex.userapp.ui.food

import androidx.compose.foundation.lazy.LazyListScope

/**
 * [LazyListScope] builder for the menu list.
 * Holds the current [visibleItems] snapshot and [viewModel] reference so item rows can
 * read quantity state and invoke add/remove.
 */
internal class FoodMenuListContent(
    private val visibleItems: List<FoodMenuItem>,
    private val viewModel: FoodViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Every lambda below indexes this one list, so count, key and item content stay consistent
        // with each other.
        val list = visibleItems
        // Keys are item ids, so ids must be unique in the list; Compose rejects duplicate keys.
        lazyColumn.items(
            count = list.size,
            key = { index -> list[index].id },
            contentType = { null },
            itemContent = { index ->
                val item = list[index]
                FoodMenuItemRow(
                    item = item,
                    quantity = viewModel.quantityForItem(item.id),
                    onAdd = { viewModel.addItem(item) },
                    onRemove = { viewModel.removeItem(item) },
                )
            },
        )
    }
}
