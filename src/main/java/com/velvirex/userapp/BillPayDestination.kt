/*
 * Renders the bill-pay destination for a navigation back-stack entry. It maps the route's "tab"
 * argument to a starting tab and loads the user through HomeViewModel so the screen can show the
 * balance. It then hands BillPayScreen its navigation callbacks. Payment and navigation actions go
 * through auth-gate helpers, which share the caller-owned authGateLabel and authGateEpoch states.
 * The wallet action uses walletGatePendingRoute instead.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.home.BillPayScreen
import com.velvirex.userapp.ui.home.BillPayTab
import com.velvirex.userapp.ui.home.HomeViewModel
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Built once with the shared controller, repository, activity and gate states, then invoked as a
 * composable for each bill_pay entry.
 */
internal class BillPayDestination(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
    private val walletGatePendingRoute: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The match ignores case, so "Electric" or "ELECTRICITY" opens Electricity; a missing or
        // unknown tab falls back to Mobile.
        val tab = when (entry.arguments?.getString("tab").orEmpty().lowercase()) {
            "electric", "electricity" -> BillPayTab.Electricity
            "internet" -> BillPayTab.Internet
            else -> BillPayTab.Mobile
        }
        // The view model comes from the current ViewModelStoreOwner, which in Navigation Compose
        // is this back-stack entry.
        val homeViewModel: HomeViewModel = viewModel()
        val userState by homeViewModel.user.collectAsState()
        // Keyed on Unit, so the profile and balance load once when this entry enters
        // composition, not on each recomposition.
        LaunchedEffect(Unit) {
            refreshHomeData(homeViewModel)
        }
        // Shows 0.0 until the user has loaded, or while the user is null.
        val userBalance = userState?.balance ?: 0.0

        // The internet and mobile top-ups use their own payment-action helpers, which receive the
        // same gate states as the general navigation callback.
        BillPayScreen(
            onBack = { navController.backToHome() },
            userBalance = userBalance,
            initialTab = tab,
            onNavigate = authGatedNavigation(
                navController = navController,
                authRepository = authRepository,
                activity = activity,
                authGateLabel = authGateLabel,
                authGateEpoch = authGateEpoch,
            ),
            onTopUpInternet = internetPaymentAction(
                activity = activity,
                navController = navController,
                authRepository = authRepository,
                authGateLabel = authGateLabel,
                authGateEpoch = authGateEpoch,
            ),
            onTopUpMobile = mobilePaymentAction(
                activity = activity,
                navController = navController,
                authRepository = authRepository,
                authGateLabel = authGateLabel,
                authGateEpoch = authGateEpoch,
            ),
            onPayUtility = { accountNumber, providerCode, amount ->
                val cleanAccount = accountNumber.filter { it.isLetterOrDigit() }
                val cleanAmount = amount.filter { it.isDigit() }
                val amountNpr = cleanAmount.toIntOrNull() ?: 0
                val invoiceRef = "ELEC-${providerCode.take(8)}"
                val canNavigate =
                    cleanAccount.length >= 4 &&
                        amountNpr >= 50 &&
                        providerCode.isNotBlank()
                requireAuth(
                    authRepository = authRepository,
                    activity = activity,
                    authPendingRoute = authGateLabel,
                    authSheetNonce = authGateEpoch,
                    message = "Electricity Bill",
                    pendingRoute = if (canNavigate) {
                        "payment_status/$amountNpr/$invoiceRef/$cleanAccount"
                    } else {
                        "bill_pay?tab=electricity"
                    },
                ) {
                    // The account keeps only letters and digits, and the amount keeps only digits,
                    // so "12-34 56" becomes "123456" and "1,500" becomes 1500. A non-numeric
                    // amount becomes 0 and fails the 50 minimum. If the account, amount or
                    // provider check fails, this step does nothing, and the pending route given to
                    // requireAuth points back at the electricity tab instead.
                    if (canNavigate) {
                        navController.navigate(
                            "payment_status/$amountNpr/$invoiceRef/$cleanAccount",
                        )
                    }
                }
            },
            onBackToMenu = {
                navController.navigate(Screen.Home.route) {
                    // Keeping Home itself and using launchSingleTop clears the screens above Home
                    // without adding a second Home entry.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    launchSingleTop = true
                }
            },
            onOpenOrders = { navController.navigate(Screen.OrderHistory.route) },
            onOpenWallet = { openWalletGate(authRepository, navController, walletGatePendingRoute) },
            onOpenProfile = { navController.navigate(Screen.Profile.route) },
            onOpenNotifications = { navController.navigate(Screen.Notifications.route) },
            onOpenSettings = { navController.navigate(Screen.Settings.route) },
        )
    }
}
