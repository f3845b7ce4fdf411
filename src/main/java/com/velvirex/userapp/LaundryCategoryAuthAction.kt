/*
 * Handles taps on a laundry category by routing them through requireAuth. It passes the auth gate
 * state, the "Laundry" label, the item selection route for that category, and a navigation action
 * to that same route.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class LaundryCategoryAuthAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : Function1<String, Unit> {
    override fun invoke(categoryId: String) {
        // For categoryId "shirts" this is "laundry_item_selection/shirts", and it must match the
        // route LaundryItemSelectionNavigation builds.
        val selectionRoute = "laundry_item_selection/$categoryId"
        requireAuth(
            authRepository = authRepository,
            activity = activity,
            authPendingRoute = authGateLabel,
            authSheetNonce = authGateEpoch,
            message = "Laundry",
            pendingRoute = selectionRoute,
            onLoggedIn = LaundryItemSelectionNavigation(
                navController = navController,
                categoryId = categoryId,
            ),
        )
    }
}
