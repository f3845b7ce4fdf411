/*
 * Callable that adds a shop with the entered name through the view model, then hides the add
 * dialog.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class HishabScreenAddShopConfirm(
    private val viewModel: HishabViewModel,
    private val showAddDialog: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.addShop(name)
        showAddDialog.value = false
    }
}
