/*
 * Emits one lazy list entry per filtered laundry item. Each entry is keyed by item id and drawn
 * with ItemContentWithCart, which reads the selected service and its cart.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

import com.velvirex.userapp.models.LaundryConfig

internal class ServiceItemsContent(
    private val filteredItemsDelegate: State<List<LaundryConfig.LaundryItem>>,
    private val viewModel: LaundryViewModel,
    private val cartItemsByServiceDelegate: State<Map<String, Map<String, Int>>>,
    private val selectedServiceIdDelegate: State<String>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once per invocation, so the keys, content types and item lookups all
        // index the same snapshot.
        val filteredItems = filteredItemsDelegate.value
        lazyColumn.items(
            count = filteredItems.size,
            key = ItemKeyAt(filteredItems, ItemIdKey),
            contentType = ContentTypeLookup(filteredItems, NullContentType),
            itemContent = { index -> ItemContentWithCart(filteredItems, viewModel, cartItemsByServiceDelegate, selectedServiceIdDelegate)(this, index) })
    }
}
