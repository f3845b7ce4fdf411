/*
 * Fills a lazy list with category chips: a fixed "all" chip, then one chip per category, each
 * selecting its id on click.
 */
package com.velvirex.userapp.ui.grocery

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.velvirex.userapp.R
import com.velvirex.userapp.ui.orders.CategoryChip

internal class CategoryRowContent(private val viewModel: GroceryViewModel, private val categories: State<List<GroceryCategory>>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            // The "all" chip uses the literal id "all", so selection checks compare against that
            // same string.
            CategoryChip(
                category = stringResource(R.string.grocery_all),
                isSelected = viewModel.selectedCategoryId == "all",
                onClick = { viewModel.selectCategory("all") }
            )
        }
        // The state is read once, and the key and item lambdas both index this same list.
        val list = categories.value
        scope.items(
            count = list.size,
            key = { list[it].id }
        ) { index ->
            val category = list[index]
            CategoryChip(
                category = category.title,
                isSelected = viewModel.selectedCategoryId == category.id,
                onClick = { viewModel.selectCategory(category.id) }
            )
        }
    }
}
