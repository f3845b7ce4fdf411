/*
 * Hosts the searching screen for a placed courier order, taking the order id from the "orderId"
 * route argument. When a rider is matched, it stores the order in the view model and saves the
 * session through ActiveCourierSession, using the activity as context. It then opens the route
 * that ActiveCourierSession builds from the id and status. Back from searching pops to home and
 * keeps home.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.courier.CourierSearchingScreen
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.navigation.Screen

internal class CourierSearchingDestination(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or a missing key both give an empty id instead of null.
        val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
        // The matched id comes from order.orderId, then the numeric id as text, then the route
        // argument, and any leading '#' is trimmed, so "#A17" becomes "A17". A null status is
        // saved as "rider_assigned", and a missing riderId falls back to riderInfo's id.
        CourierSearchingScreen(
            orderId = orderId,
            viewModel = courierOrderVm,
            onBackClick = { navController.popBackStack(Screen.Home.route, inclusive = false) },
            onRiderMatched = { order ->
                val oid = order.orderId
                    ?: order.id?.toString()
                    ?: orderId
                val cleanId = oid.trimStart('#')
                courierOrderVm.setActiveOrder(order)
                ActiveCourierSession.save(
                    context = activity,
                    orderId = cleanId,
                    tripPhase = order.status ?: "rider_assigned",
                    riderId = order.riderId ?: order.riderInfo?.id,
                    riderName = order.riderName,
                    riderPhone = order.riderPhone,
                    vehicleLabel = courierOrderVm.selectedVehicleDisplayName,
                    deliverySla = courierOrderVm.selectedDeliverySla
                )
                navController.navigate(
                    ActiveCourierSession.destinationRoute(cleanId, order.status)
                ) {
                    // Clearing back to home stops back from returning to searching or
                    // order entry once a rider has accepted.
                    popUpTo(Screen.Home.route) {
                        // Home stays on the stack, so back from the active screen lands on it.
                        inclusive = false
                    }
                }
            }
        )
    }
}
