/*
 * Lambda object that fills a LazyRow with one chip per category, reading selection from the view
 * model and sending clicks back to it.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import com.velvirex.userapp.models.ShopCategory
import com.velvirex.userapp.utils.HtmlEntities

internal class CategoryRowContent(
    private val otherCategories: List<ShopCategory>,
    private val viewModel: ShopViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val list = otherCategories
        val model = viewModel
        // Each item's key comes from CategoryKey for its category. Compose requires keys to be
        // unique within a lazy list.
        lazyRow.items(
            count = list.size,
            key = { index -> CategoryKey(list[index]) },
            contentType = { null },
        ) { index ->
            val category = list[index]
            // The name and icon are passed through HtmlEntities.decodeLabel. A chip shows as
            // selected when its category's name equals viewModel.selectedCategory.
            CategoryChip(
                label = HtmlEntities
                    .decodeLabel(category.name),
                icon = HtmlEntities
                    .decodeLabel(category.icon),
                isSelected = model.selectedCategory == category.name,
                onClick = CategoryClick(model, category),
            )
        }
    }
}
