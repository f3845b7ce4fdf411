package com.velvirex.userapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

// Callbacks of the cleaner and technician destinations.

internal class CleanerDetailBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}

internal class CleanerDetailNext(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.navigate("cleaner_location") }
}

internal class CleanerDetailAlt(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navigateHome(navController)
}

internal fun technicianDetailAction1(navController: NavHostController): () -> Unit = { navController.popBackStack() }
internal fun technicianDetailAction2(navController: NavHostController): () -> Unit = { navController.navigate("technician_location") }
internal fun technicianDetailAction3(navController: NavHostController): () -> Unit = { navigateHome(navController) }
internal fun technicianDetailAction4(navController: NavHostController): () -> Unit = { navController.navigate(Screen.OrderHistory.route) }
internal fun technicianDetailAction5(
    authRepository: AuthRepository,
    navController: NavHostController,
    walletGatePendingRoute: MutableState<String?>,
): () -> Unit = { openWalletGate(authRepository, navController, walletGatePendingRoute) }
internal fun technicianDetailAction6(navController: NavHostController): () -> Unit = { navController.navigate("social_profile") }
internal fun technicianDetailAction7(navController: NavHostController): () -> Unit = { navController.navigate("rewards") }

/** The listing's last bottom-bar entry: the order history. */
internal fun onExtraAction(navController: NavHostController) {
    navController.navigate(Screen.OrderHistory.route)
}

/**
 * A blocked checkout says why and goes back to the step before. Once paid, the booking is cleared while the
 * checkout is leaving; it is then no longer on the back stack and nothing is popped.
 */
internal fun CheckoutBlockedEffect(context: Context, reason: String, navController: NavHostController) {
    if (navController.popBackStack("cleaner_payment", inclusive = true)) {
        Toast.makeText(context, reason, Toast.LENGTH_LONG).show()
    }
}

internal class PaymentMethodBack(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}

internal class PaymentMethodDismiss(private val navController: NavHostController) : () -> Unit {
    override fun invoke() { navController.popBackStack() }
}

/** Minimizing a live job goes back to Home; the order stays in the order history. */
internal class CleanerActiveBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navigateHome(navController)
}

internal fun cleanerActiveBackAction(navController: NavHostController): () -> Unit = CleanerActiveBackAction(navController)

/** Opens the chat with the assigned worker about the order. */
internal class CleanerActiveNavigateAction(private val navController: NavHostController) : (Int, String, String) -> Unit {
    override fun invoke(riderId: Int, riderName: String, orderId: String) {
        navController.navigate(Screen.Chat.createRoute(userId = riderId, userName = riderName, userType = "rider"))
    }
}

internal fun cleanerActiveAction(navController: NavHostController): (Int, String, String) -> Unit = CleanerActiveNavigateAction(navController)

private fun navigateHome(navController: NavHostController) {
    navController.navigate(Screen.Home.route) {
        popUpTo(Screen.Home.route) { inclusive = false }
        launchSingleTop = true
    }
}
