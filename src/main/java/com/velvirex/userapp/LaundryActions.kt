/*
 * Builds the laundry screens' click handlers as small callable classes and factories, each holding
 * the NavHostController it navigates with. Order tracking, notifications and order history go
 * through requireAuth with a gate label, the route to open and a block that performs that same
 * navigation, while the offers banner navigates straight away with no gate. The checkout's confirm
 * and done callbacks are both backed by NavigateToSearchingAction, so they act alike for the same
 * arguments.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

/** A recent laundry order opens its tracking, behind sign-in. */
internal class LaundryAction4(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : (String) -> Unit {
    /**
     * The tracking route is built twice, once as the route handed to requireAuth and once in the
     * navigation block, and both must stay equal; orderId "A12" gives "laundry_track/A12" in each.
     */
    override fun invoke(orderId: String) = requireAuth(
        authRepository, activity, authGateLabel, authGateEpoch, "Laundry", "laundry_track/$orderId",
    ) { navController.navigate("laundry_track/$orderId") }
}

/** The laundry offers banner opens the offers page. */
internal class LaundryAction5(private val navController: NavHostController) : () -> Unit {
    /**
     * Unlike its sibling actions this one is not gated, and invoke returns whatever navigate
     * returns.
     */
    override fun invoke() = navController.navigate("offers")
}

/** The bell opens notifications, behind sign-in. */
internal class LaundryAction6(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    /**
     * The gate is labelled "Notifications" and receives the same route that the block later opens.
     */
    override fun invoke() = requireAuth(
        authRepository, activity, authGateLabel, authGateEpoch, "Notifications", Screen.Notifications.route,
    ) { navController.navigate(Screen.Notifications.route) }
}

/** The orders tab opens order history, behind sign-in. */
internal class LaundryAction10(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    /**
     * Same pattern as the notifications bell, with the label "Orders" and the order history route.
     */
    override fun invoke() = requireAuth(
        authRepository, activity, authGateLabel, authGateEpoch, "Orders", Screen.OrderHistory.route,
    ) { navController.navigate(Screen.OrderHistory.route) }
}

/** The laundry checkout's back and success steps; a placed order goes on to the rider search. */
internal fun laundryPaymentBack(navController: NavHostController): () -> Unit = PopBackStackAction(navController)

/**
 * Each call builds a new NavigateToSearchingAction, and laundryPaymentDone below builds the same
 * class, so confirm and done share one implementation.
 */
internal fun laundryPaymentConfirm(navController: NavHostController): (String, String) -> Unit =
    NavigateToSearchingAction(navController)

internal fun laundryPaymentDone(navController: NavHostController): (String, String) -> Unit =
    NavigateToSearchingAction(navController)
