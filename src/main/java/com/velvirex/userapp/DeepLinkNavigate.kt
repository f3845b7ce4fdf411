/*
 * Consumes a pending deep-link route; it does nothing when the route state is null, otherwise it
 * clears activity.pendingNavigate and passes the route to NotificationRouter.navigateAsync. The
 * value "courier_review_debug" seeds a ready courier order and opens "courier_review" instead.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.utils.NotificationRouter

internal suspend fun deepLinkNavigate(activity: MainActivity, courierOrderVm: CourierOrderViewModel, navController: NavHostController, deepLinkRoute: MutableState<String?>) {
    val route = deepLinkRoute.value ?: return
    activity.pendingNavigate.value = null
    // Any route with this prefix, such as one carrying extra arguments, starts a fresh courier
    // order before navigating.
    if (route == "courier_add_stop" || route.startsWith("courier_add_stop")) {
        courierOrderVm.startNewOrder()
    }
    if (route == "courier_review_debug") {
        courierOrderVm.debugSeedReadyOrder()
        NotificationRouter.navigateAsync(navController, "courier_review", activity)
        return
    }
    NotificationRouter.navigateAsync(navController, route, activity)
}
