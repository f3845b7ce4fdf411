/*
 * Implements (String) -> Unit so it can be passed wherever an order-id callback is expected. Each
 * call sends the courier flow for that id through requireAuth.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.ActiveCourierSession

internal class CourierAuthNavigator(
    private val navController: NavHostController,
    private val activity: MainActivity,
    private val authRepository: AuthRepository,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : (String) -> Unit {
    override fun invoke(oid: String) {
        // requireAuth always receives the fixed route courier_active/<oid>. This can differ from
        // the route the block navigates to.
        requireAuth(
            authRepository,
            activity,
            authGateLabel,
            authGateEpoch,
            "Courier",
            "courier_active/$oid",
        ) {
            // The actual destination depends on the current trip phase of the courier session.
            navController.navigate(
                ActiveCourierSession.destinationRoute(
                    oid,
                    ActiveCourierSession.tripPhase(activity),
                ),
            )
        }
    }
}
