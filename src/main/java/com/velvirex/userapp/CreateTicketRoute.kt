/*
 * Hosts the ticket creation screen as a composable route, keeping submit progress, error and
 * success text in remembered state and sending each submission to SupportRepository on a coroutine
 * scoped to the composition.
 */
package com.velvirex.userapp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

import com.velvirex.userapp.data.repository.SupportRepository
import com.velvirex.userapp.ui.home.CreateTicketScreen

import kotlinx.coroutines.launch

internal class CreateTicketRoute(
    private val navController: androidx.navigation.NavHostController,
) {
    @Composable
    operator fun invoke(
        navBackStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        val context = LocalContext.current
        // Remembered so the repository is created once for this composition, not on every
        // recomposition.
        val repo = remember { SupportRepository(context) }
        val scope = rememberCoroutineScope()
        var submitting by remember { mutableStateOf(false) }
        var ticketError by remember { mutableStateOf<String?>(null) }
        var ticketSuccess by remember { mutableStateOf<String?>(null) }

        CreateTicketScreen(
            onBack = { navController.popBackStack() },
            submitting = submitting,
            error = ticketError,
            successMessage = ticketSuccess,
            onSubmit = { category, title, description ->
                scope.launch {
                    // Clears any earlier error before the request so a retry does not keep showing
                    // the old message.
                    submitting = true
                    ticketError = null
                    val result = repo.createTicket(category, title, description)
                    // Reset before the result is examined, so the submitting flag ends false on
                    // both success and failure.
                    submitting = false
                    result
                        .onSuccess { msg -> ticketSuccess = msg }
                        .onFailure { e -> ticketError = e.message }
                }
            },
        )
    }
}
