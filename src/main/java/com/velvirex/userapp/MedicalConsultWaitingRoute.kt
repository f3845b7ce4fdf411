/*
 * Shows the consult waiting screen for one appointment and connects its back, call-start and
 * completion callbacks to the navigation controller. Its MedicalViewModel is scoped to the
 * "medical_service" entry when one exists, so this screen and the service flow share the same
 * state. Otherwise the ViewModel is scoped to this route's own entry.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.medical.MedicalConsultWaitingScreen
import com.velvirex.userapp.ui.medical.MedicalViewModel

internal class MedicalConsultWaitingRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or appointmentId key yields an empty string rather than null.
        val appointmentId = backStackEntry.arguments?.getString("appointmentId").orEmpty()
        val context = LocalContext.current
        // Share the ViewModel of the "medical_service" entry when it is on the back stack.
        val medicalOwner =
            remember(backStackEntry) {
                // getBackStackEntry throws when no entry matches, and runCatching turns that into
                // null so the route still works without a service screen below it.
                runCatching {
                    navController.getBackStackEntry("medical_service")
                }.getOrNull()
            }
        // In the fallback case the ViewModel belongs to this entry alone and is cleared when the
        // entry leaves the stack.
        val owner = medicalOwner ?: backStackEntry
        val vm: MedicalViewModel = viewModel(viewModelStoreOwner = owner)
        MedicalConsultWaitingScreen(
            appointmentId = appointmentId,
            onBackClick = PopBackStackAction(navController),
            onStartCall = StartVideoCallHandler(context),
            onCompleted = {
                navController.navigate("medical_service") {
                    // Pops the waiting entry and anything else above the existing service entry
                    // before navigating to the service route.
                    popUpTo("medical_service") { inclusive = false }
                }
            },
            viewModel = vm,
        )
    }
}
