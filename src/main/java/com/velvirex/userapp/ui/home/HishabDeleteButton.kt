/*
 * Renders the red confirming action for one shop; the click handler comes from DeleteShopAndClear,
 * given the view model, that shop and the shared pending-shop state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.db.HishabShop

@Composable
internal fun HishabDeleteButton(
    viewModel: HishabViewModel,
    shop: HishabShop,
    shopToDelete: MutableState<HishabShop?>
) {
    TextButton(
        onClick = DeleteShopAndClear(viewModel, shop, shopToDelete)
    ) {
        Text("মুছুন", color = Color.Red)
    }
}
