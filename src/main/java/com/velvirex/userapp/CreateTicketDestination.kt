/*
 * Shows the ticket-creation screen for one navigation route and owns its submit state. Each submit
 * launches a coroutine that clears the old error, marks the request in progress, awaits
 * createTicket, then stores either the new id or the failure message; the screen gets all three
 * values back as parameters.
 */
package com.velvirex.userapp

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.CreateTicketScreen

import kotlinx.coroutines.launch

class CreateTicketDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: androidx.compose.animation.AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        val context = androidx.compose.ui.platform.LocalContext.current
        // remember keeps one repository across recompositions instead of building a new one each
        // time.
        val supportRepository = androidx.compose.runtime.remember { com.velvirex.userapp.data.repository.SupportRepository(context) }
        // This scope shadows the unused parameter and is cancelled when the destination leaves
        // composition, which also cancels a pending submit.
        val scope = androidx.compose.runtime.rememberCoroutineScope()

        val isSubmitting = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
        val errorMessage = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
        val createdTicketId = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<String?>(null) }

        CreateTicketScreen(
            onBack = { navController.popBackStack() },
            onSubmit = { category, subject, description ->
                scope.launch {
                    isSubmitting.value = true
                    errorMessage.value = null
                    val result = supportRepository.createTicket(category, subject, description)
                    // Cleared before the result is checked, so the flag drops on success and on
                    // failure alike.
                    isSubmitting.value = false
                    result
                        .onSuccess { id -> createdTicketId.value = id }
                        .onFailure { e -> errorMessage.value = e.message }
                }
            },
            isSubmitting = isSubmitting.value,
            errorMessage = errorMessage.value,
            createdTicketId = createdTicketId.value,
        )
    }
}
