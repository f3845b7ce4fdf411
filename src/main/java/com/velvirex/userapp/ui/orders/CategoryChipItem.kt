/*
 * Draws the chip for one lazy-list index and reads the shared selected-category state, so the chip
 * is highlighted only when its text equals the current selection.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class CategoryChipItem(
    private val items: List<String>,
    private val selectedCategory: State<String>,
    private val viewModel: OrderHistoryViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        lazyItem: LazyItemScope,
        index: Int
    ) {
        // The index comes from the lazy list's count, so it must stay below items.size.
        val category = items[index]
        CategoryChip(
            category = category,
            isSelected = category == selectedCategory.value,
            onClick = CategorySelectAction(viewModel, category)
        )
    }
}
