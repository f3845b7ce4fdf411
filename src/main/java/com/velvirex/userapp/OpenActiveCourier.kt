/*
 * Builds the route for an existing courier order by combining its OID with the trip phase that
 * ActiveCourierSession reads from the activity, then navigates there when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ActiveCourierSession

/** Opens the active courier order at its current trip phase. */
internal class OpenActiveCourier(
    private val navController: NavHostController,
    private val courierOid: String,
    private val mainActivity: MainActivity
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            ActiveCourierSession.destinationRoute(
                courierOid,
                ActiveCourierSession.tripPhase(mainActivity)
            )
        )
    }
}
