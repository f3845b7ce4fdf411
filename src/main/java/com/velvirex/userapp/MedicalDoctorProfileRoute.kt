/*
 * Renders the doctor profile destination, but sends the reserved ambulance id to the emergency
 * screen instead. For real doctor ids it resolves a MedicalViewModel scoped to the medical_service
 * back stack entry when that entry is on the stack, and to this entry otherwise. Booking a date
 * navigates to medical_review.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.medical.MedicalDoctorProfileScreen
import com.velvirex.userapp.ui.medical.MedicalEmergencyAmbulanceScreen
import com.velvirex.userapp.ui.medical.MedicalViewModel

@Composable
internal fun AnimatedContentScope.MedicalDoctorProfileRoute(
    navController: NavHostController,
    entry: NavBackStackEntry
) {
    // A missing bundle or argument becomes an empty string, which takes the profile path as the
    // doctor id.
    val doctorId = entry.arguments?.getString("doctorId").orEmpty()

    // The ambulance id shows the emergency screen instead of a doctor profile.
    if (doctorId == "ambulance_emergency") {
        MedicalEmergencyAmbulanceScreen(onBack = { navController.popBackStack() })
        return
    }

    // getBackStackEntry throws when medical_service is not on the stack, and runCatching turns
    // that into null; keying on entry repeats the lookup only for a new destination instance.
    val medicalEntry = remember(entry) {
        runCatching { navController.getBackStackEntry("medical_service") }.getOrNull()
    }
    // With the fallback, the view model lives only as long as this profile entry.
    val vmOwner: ViewModelStoreOwner = medicalEntry ?: entry
    val medicalViewModel: MedicalViewModel = viewModel(
        viewModelStoreOwner = vmOwner,
        extras = (vmOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    )

    MedicalDoctorProfileScreen(
        doctorId = doctorId,
        onBackClick = { navController.popBackStack() },
        onBookDate = { navController.navigate("medical_review") },
        viewModel = medicalViewModel
    )
}
