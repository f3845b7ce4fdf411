/*
 * Draws one product row for the selected service. It combines the item's service price from the
 * view model with its cart quantity, and sends quantity changes to QuantityUpdater.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.velvirex.userapp.models.LaundryConfig

class ItemContentWithCart(
    private val items: List<LaundryConfig.LaundryItem>,
    private val viewModel: LaundryViewModel,
    private val cartItemsByServiceDelegate: State<Map<String, Map<String, Int>>>,
    private val selectedServiceIdDelegate: State<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The cart map is keyed by service id and then by item id. A service with no entry counts
        // as an empty cart, so every item reads quantity 0.
        val cartItems = cartItemsByServiceDelegate.value[selectedServiceIdDelegate.value] ?: emptyMap()
        val price = viewModel.getItemPriceForService(item, selectedServiceIdDelegate.value)
        val quantity = cartItems[item.id] ?: 0

        LaundryProductItem(item, price, quantity, QuantityUpdater(viewModel, item))
    }
}
