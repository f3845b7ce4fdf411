/*
 * Builds the root Compose screen shown once the splash screen hands over: a white surface with the
 * navigation graph, one-shot startup, permission and push effects, and a sign-in sheet for guests.
 * The start route comes from the login state. Three MutableState values are created here and
 * passed into the graph builder, so screens can raise the sheet through requireAuth. The helpers
 * below pick where to land after sign-in and which gate guards the wallet.
 */
package com.velvirex.userapp

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.components.AppUpdateHost
import com.velvirex.userapp.ui.components.AuthRequiredSheet
import com.velvirex.userapp.ui.components.BackgroundCommsHost
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.LocaleUtils

class MainActivitySplashContent(
    private val activity: MainActivity,
    private val splashScreen: androidx.core.splashscreen.SplashScreen
) {

    /**
     * The permission result is ignored; the launcher API only needs some callback.
     */
    private val notificationPermissionResult = { _: Boolean -> }

    @Composable
    operator fun invoke() {
        Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
            // Keyed on Unit, so the startup block runs once when this content first enters
            // composition, not on recomposition.
            LaunchedEffect(Unit, startupEffect(activity, splashScreen))
            val navController = rememberNavController()
            val authRepository = remember { AuthRepository(activity) }
            val viewModel: CourierOrderViewModel = viewModel()
            val pendingNavigate = activity.pendingNavigate

            // Keyed on the pending value, so the effect restarts each time the activity publishes
            // a new navigation request.
            LaunchedEffect(pendingNavigate.value, pendingNavigationEffect(activity, viewModel, navController, pendingNavigate))

            val authSheetMessage = remember { mutableStateOf<String?>(null) }
            val authPendingRoute = remember { mutableStateOf<String?>(null) }
            val authSheetNonce = remember { mutableStateOf(0) }
            // Matches any saved tag that starts with "bn" in any case, such as "bn" or "BN-bd".
            val isBangla = LocaleUtils.getSavedLanguage(activity).startsWith("bn", ignoreCase = true)
            // A guest starts at Welcome. A signed-in user who still needs phone verification
            // starts at PhoneVerification. Everyone else starts at Home.
            val startDest = if (!authRepository.isLoggedIn()) Screen.Welcome.route
                            else if (authRepository.isPhoneVerificationRequired()) Screen.PhoneVerification.route
                            else Screen.Home.route

            // The update and background comms hosts are left out of composition while a sign-in
            // request is pending.
            if (authPendingRoute.value == null) {
                AppUpdateHost()
            }
            if (authPendingRoute.value == null) {
                BackgroundCommsHost()
            }

            val notificationPermissionLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.RequestPermission(),
                onResult = notificationPermissionResult
            )

            LaunchedEffect(Unit, permissionRequestEffect(activity, notificationPermissionLauncher))
            LaunchedEffect(Unit, pushRegistrationEffect(activity))

            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                NavHost(navController = navController, startDestination = startDest, builder = navHostBuilder(activity, navController, authRepository, authPendingRoute, authSheetNonce, viewModel, authSheetMessage))

                // The nonce key recreates the sheet even when the new message matches the old one.
                if (authPendingRoute.value != null) {
                    // Keyed on the nonce so each new auth request shows a fresh sheet
                    key(authSheetNonce.value) {
                        // The label is the message that requireAuth stored in authPendingRoute.
                        AuthRequiredSheet(
                            serviceLabel = authPendingRoute.value ?: "",
                            isBengali = isBangla,
                            onDismiss = authSheetDismiss(navController, authPendingRoute),
                            onLogin = authSheetSignIn(navController, authPendingRoute),
                            onSignUp = authSheetSignIn(navController, authPendingRoute, Screen.SignUp.route)
                        )
                    }
                }
            }
        }
    }
}

/**
 * PIN setup is checked before phone verification, so a user who needs both goes to PinSetup first.
 * A null user falls through to Home.
 */
internal fun postAuthRoute(authRepository: AuthRepository, user: User? = authRepository.getUser()): String {
    return when {
        user?.requiresPinSetup() == true -> Screen.PinSetup.route
        user?.requiresPhoneVerification() == true -> Screen.PhoneVerification.route
        else -> Screen.Home.route
    }
}

/**
 * The wallet route is stored in the shared state before navigating. A user without a PIN is sent
 * to PinSetup, and everyone else to the wallet PIN screen.
 */
internal fun openWalletGate(
    authRepository: AuthRepository,
    navController: NavHostController,
    authPendingRoute: MutableState<String?>,
    walletRoute: String? = null
) {
    authPendingRoute.value = walletRoute
    if (authRepository.getUser()?.requiresPinSetup() == true) {
        navController.navigate(Screen.PinSetup.route)
    } else {
        navController.navigate(Screen.WalletPin.createRoute("open_wallet"))
    }
}

/**
 * For a signed-in user, only onLoggedIn runs and no state changes. For a guest, the sheet is
 * raised instead.
 */
internal fun requireAuth(
    authRepository: AuthRepository,
    activity: MainActivity,
    authPendingRoute: MutableState<String?>,
    authSheetNonce: MutableState<Int>,
    message: String,
    pendingRoute: String? = null,
    onLoggedIn: () -> Unit
) {
    if (authRepository.isLoggedIn()) {
        onLoggedIn()
        return
    }
    // A blank or null route is not saved, so resumeAfterAuth will later go only to the fallback
    // route.
    if (!pendingRoute.isNullOrBlank()) {
        com.velvirex.userapp.utils.GuestSession.setPending(activity, pendingRoute, message)
    }
    authPendingRoute.value = message
    // The nonce rises on every guest request, which forces a new sheet through the key in invoke.
    authSheetNonce.value++
}

internal fun resumeAfterAuth(
    activity: MainActivity,
    authRepository: AuthRepository,
    navController: NavHostController
) {
    // The pending route is read before clear(), since clearing first would lose it.
    val pending = com.velvirex.userapp.utils.GuestSession.takePendingRoute(activity)
    com.velvirex.userapp.utils.GuestSession.clear(activity)
    val fallbackRoute = postAuthRoute(authRepository, authRepository.getUser())
    // Navigates to the post-auth route and pops back to destination id 0 on the way.
    navController.navigate(fallbackRoute) {
        popUpTo(0, ResumeAfterAuthPopUp)
    }
    // The pending route is pushed on top of the fallback, so Back returns there. It is skipped
    // when it equals the fallback, to avoid a duplicate entry.
    if (!pending.isNullOrBlank() && pending != fallbackRoute) {
        navController.navigate(pending)
    }
}
