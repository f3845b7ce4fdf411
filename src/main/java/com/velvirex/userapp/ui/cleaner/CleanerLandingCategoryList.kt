/*
 * Adds one chip per cleaner category to a lazy list; each chip's click first records the category
 * in the view model, then passes the same id to the caller.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.lazy.LazyListScope
import com.velvirex.userapp.ui.cleaner.components.CleanerCategoryChip

private class CleanerLandingCategoryList(
    private val filteredCategories: List<CleanerCategory>,
    private val viewModel: CleanerViewModel,
    private val onCategoryClick: (String) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val categoriesSnapshot = filteredCategories
        val viewModelSnapshot = viewModel

        // Items are keyed by category id, so ids must be unique within the list, because Compose
        // rejects duplicate keys.
        scope.items(
            categoriesSnapshot.size,
            key = { index -> categoriesSnapshot[index].id }
        ) { index ->
            val category = categoriesSnapshot[index]
            CleanerCategoryChip(
                label = category.title,
                categoryKey = category.id,
                iconRes = category.iconRes,
                onClick = CleanerLandingCategorySelected(
                    viewModel = viewModelSnapshot,
                    categoryId = category.id,
                    onCategoryClick = onCategoryClick
                )
            )
        }
    }
}

private class CleanerLandingCategorySelected(
    private val viewModel: CleanerViewModel,
    private val categoryId: String,
    private val onCategoryClick: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        // The selection is recorded before the callback runs.
        viewModel.selectCategory(categoryId)
        onCategoryClick(categoryId)
    }
}
