/*
 * Gates the move to the laundry review screen behind requireAuth. It supplies the shared gate
 * label and epoch state, the "Laundry" label, the fixed review route as the pending route, and a
 * navigation action that opens that same route.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class LaundryReviewAuthAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        requireAuth(
            authRepository = authRepository,
            activity = activity,
            authPendingRoute = authGateLabel,
            authSheetNonce = authGateEpoch,
            message = "Laundry",
            pendingRoute = "laundry_review",
            onLoggedIn = LaundryReviewNavigation(
                navController = navController,
            ),
        )
    }
}
