/*
 * Navigation destination that shows the medical review screen and backs it with a MedicalViewModel
 * shared through the "medical_service" back-stack entry; back pops the stack and done goes on to
 * medical payment.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.medical.MedicalReviewScreen
import com.velvirex.userapp.ui.medical.MedicalViewModel

class MedicalReviewRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        s: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Scope the view model to the "medical_service" entry when it is on the back stack
        val parentEntry = remember(entry) {
            // getBackStackEntry throws when the route is not on the back stack, so that failure
            // becomes null; the lookup reruns only when entry changes.
            runCatching { navController.getBackStackEntry("medical_service") }.getOrNull()
        }
        // Without the parent entry the view model is scoped to this entry alone, so it holds none
        // of the medical flow's earlier state.
        val medicalVm = viewModel<MedicalViewModel>(parentEntry ?: entry)

        MedicalReviewScreen(
            onBack = PopBackStackAction(navController),
            onDone = NavigateToMedicalPaymentAction(navController),
            vm = medicalVm
        )
    }
}
