/*
 * Fills a lazy list with one chip per available category. Each chip has a null content type, and
 * no explicit key is given, so items are identified by position.
 */
package com.velvirex.userapp.ui.orders

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

internal class CategoryRowContent(
    private val availableCategories: State<List<String>>,
    private val selectedCategory: State<String>,
    private val viewModel: OrderHistoryViewModel
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // Reads the state once, so the count, the content types and each chip all index into the
        // same list.
        val categories = availableCategories.value
        lazyListScope.items(
            count = categories.size,
            key = null,
            contentType = CategoryItemsContentType(CategoryNullContentType, categories),
            itemContent = { index -> CategoryChipItem(categories, selectedCategory, viewModel)(this, index) }
        )
    }
}
