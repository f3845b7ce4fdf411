/*
 * Shows the prescription screen with a MedicalViewModel taken from the "medical_service" entry
 * when that entry is on the back stack, so prescription data matches the service flow. Otherwise
 * the ViewModel is taken from this route's own entry. Back pops a single entry, and opening the
 * order header moves to order history.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.medical.MedicalPrescriptionScreen
import com.velvirex.userapp.ui.medical.MedicalViewModel
import com.velvirex.userapp.ui.navigation.Screen

internal class MedicalPrescriptionRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Share the ViewModel of the "medical_service" entry when it is on the back stack.
        val medicalOwner =
            remember(backStackEntry) {
                // Turns the exception that getBackStackEntry throws for an absent route into null
                // instead of crashing the composition.
                runCatching {
                    navController.getBackStackEntry("medical_service")
                }.getOrNull()
            }
        // Without a service entry, the screen gets a fresh ViewModel that is not shared with any
        // other screen.
        val owner = medicalOwner ?: backStackEntry
        val vm: MedicalViewModel = viewModel(viewModelStoreOwner = owner)
        MedicalPrescriptionScreen(
            onBack = { navController.popBackStack() },
            onOpenOrderHeader = {
                navController.navigate(Screen.OrderHistory.route) {
                    // Clears the entries above the service entry, so going back from order history
                    // lands on the service screen rather than on the prescription.
                    popUpTo("medical_service") { inclusive = false }
                }
            },
            navController = navController,
            vm = vm,
        )
    }
}
