/*
 * Callback that pops every entry above the "technician_service" route, leaving that route itself
 * on top.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class PopToTechnicianService(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack("technician_service", inclusive = false)
    }
}
