/*
 * Callable that asks the view model to delete the given shop, then resets the shared
 * pending-deletion state to null.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.db.HishabShop

internal class DeleteShopAndClear(
    private val viewModel: HishabViewModel,
    private val shop: HishabShop,
    private val shopToDelete: MutableState<HishabShop?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteShop(shop)
        shopToDelete.value = null
    }
}
