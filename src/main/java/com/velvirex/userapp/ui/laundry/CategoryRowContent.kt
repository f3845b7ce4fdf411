/*
 * Emits one lazy list entry per enabled category of the current config, and hands each entry's
 * drawing to ItemContent.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.velvirex.userapp.models.LaundryConfig

internal class CategoryRowContent(
    private val configDelegate: State<LaundryConfig?>,
    private val selectedCategoryIdDelegate: State<String>,
    private val viewModel: LaundryViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val config = configDelegate.value
        // A null config or null category list gives zero entries. Disabled categories are dropped
        // before indexing, so every index refers to the filtered list.
        val categories = config?.categories?.filter { it.enabled } ?: emptyList()

        lazyRow.items(
            count = categories.size,
            contentType = ContentTypeAt(categories, NoContentType),
            key = null,
            itemContent = { index -> ItemContent(categories, selectedCategoryIdDelegate, viewModel)(this, index) }
        )
    }
}
