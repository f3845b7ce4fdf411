/*
 * Rider-matched callback that stores the order in the view model, then opens the active order
 * screen.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.laundry.LaundryViewModel

internal class OrderMatchedHandler(
    private val vm: LaundryViewModel,
    private val orderId: String,
    private val navController: NavHostController
) : (Order) -> Unit {
    override fun invoke(matchedOrder: Order) {
        vm.setMatchedOrder(matchedOrder)
        // A null id on the matched order falls back to the id this handler was built with.
        val resolvedOrderId = matchedOrder.orderId ?: orderId
        navController.navigate(
            "laundry_active/$resolvedOrderId",
            NavigateToActiveOrder(orderId)
        )
    }
}
