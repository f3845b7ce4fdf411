/*
 * Binds one laundry item to the view model and passes each integer it receives to
 * updateItemQuantity for that item.
 */
package com.velvirex.userapp.ui.laundry

import com.velvirex.userapp.models.LaundryConfig

internal class QuantityUpdater(
    private val viewModel: LaundryViewModel,
    private val item: LaundryConfig.LaundryItem
) : (Int) -> Unit {
    override fun invoke(quantity: Int) { viewModel.updateItemQuantity(item, quantity) }
}
