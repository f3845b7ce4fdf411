/*
 * Reads the order id from the back-stack entry and shows the active courier screen for it. Each
 * screen callback is wired to a small navigation handler object built on the shared
 * NavHostController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierActiveScreen
import com.velvirex.userapp.ui.courier.CourierOrderViewModel

class CourierActiveDestination(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument becomes an empty id. Surrounding whitespace and every leading # are
        // stripped, so " ##A12 " becomes "A12". The same cleaned id goes to both the screen and
        // the picked-up handler.
        val orderId = (backStackEntry.arguments?.getString("orderId") ?: "").trim().trimStart('#')
        CourierActiveScreen(
            orderId = orderId,
            viewModel = courierOrderVm,
            onMinimize = CourierActiveOnBack(navController),
            onPickedUp = CourierActiveOnNavigate(navController, orderId),
            onViewDetails = CourierActiveOnSelect(navController),
            onChatClick = CourierActiveOnChat(navController)
        )
    }
}
