/*
 * Shows the emergency ambulance screen as its own destination. Back pops the stack, and selecting
 * a service is a no-op.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.medical.MedicalEmergencyAmbulanceScreen

@Composable
internal fun AnimatedContentScope.MedicalEmergencyAmbulanceRoute(
    navController: NavHostController,
    entry: NavBackStackEntry
) {
    MedicalEmergencyAmbulanceScreen(
        onBack = { navController.popBackStack() },
        onSelectService = {}
    )
}
