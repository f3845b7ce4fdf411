/*
 * Receives the order a cleaner was matched to, stores it on the cleaner view model, then opens the
 * active-cleaner route while removing the searching screen from the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.cleaner.CleanerViewModel

internal class CleanerActiveAction(
    private val cleanerVm: CleanerViewModel,
    private val orderId: String,
    private val navController: NavHostController
) : (Order) -> Unit {
    override fun invoke(order: Order) {
        cleanerVm.setMatchedOrder(order)
        // The order's own id wins; the route's id is only a fallback when the order carries none.
        val oid = order.orderId ?: orderId
        // The pop target still uses the constructor id, because that is the id inside the
        // searching route's path.
        navController.navigate(
            "cleaner_active/$oid",
            CleanerActiveNavOptions(orderId)
        )
    }
}
