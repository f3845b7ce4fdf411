/*
 * Callable that pushes "technician_location", the same route a confirmed technician booking opens.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class NavigateToTechnicianLocation(val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("technician_location") }
}
