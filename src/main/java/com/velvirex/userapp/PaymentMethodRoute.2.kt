/*
 * Navigation destination for paying for a teleconsultation. It takes the booking amount from the
 * MedicalViewModel shared through the "medical_service" entry and passes PaymentMethodScreen
 * callbacks that create the appointment, route onward once payment completes, go back or open add
 * card.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.PaymentMethodScreen
import com.velvirex.userapp.ui.medical.MedicalViewModel

class PaymentMethodRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        s: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        val context = LocalContext.current
        // Remembered without keys, so one repository is kept while this destination stays in
        // composition.
        val auth = remember { AuthRepository(context) }

        // Bind to the parent medical-service nav entry when it is on the back stack
        val parentEntry = remember(entry) {
            // A missing "medical_service" route throws, which becomes null here; the lookup reruns
            // only when entry changes.
            runCatching { navController.getBackStackEntry("medical_service") }.getOrNull()
        }
        // Using the parent entry gives this screen the same view model and state as the other
        // medical-service screens.
        val medicalVm = viewModel<MedicalViewModel>(parentEntry ?: entry)
        // Computed again on each recomposition of this route.
        val bookingAmount = medicalVm.bookingAmount()

        PaymentMethodScreen(
            amount = bookingAmount,
            onBack = PopBackStackAction(navController),
            onPaymentCompleted = MedicalOrderCreatedHandler(medicalVm, navController),
            onAddCard = AddCardAction(navController),
            serviceName = "E-Medical",
            serviceType = "medical",
            subType = "Teleconsultation",
            title = "Teleconsultation",
            items = emptyList(),
            medicalMode = false,
            deliveryFee = 0.0,
            createAppointment = CreateAppointmentHandler(medicalVm, auth),
            rootNavController = navController
        )
    }
}
