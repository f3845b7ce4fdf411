/*
 * Draws one category of a lazy list. It passes CategoryCircleItem the category, whether it is
 * selected, and a click action that selects it.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.velvirex.userapp.models.LaundryConfig

class ItemContent(
    private val items: List<LaundryConfig.LaundryCategory>,
    private val selectedCategoryIdDelegate: State<String>,
    private val viewModel: LaundryViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val category = items[index]
        // Reading the State inside the composable subscribes this item, so a new selection
        // recomposes it.
        val isSelected = selectedCategoryIdDelegate.value == category.id
        CategoryCircleItem(
            category, isSelected, SelectCategoryAction(viewModel, category)
        )
    }
}
