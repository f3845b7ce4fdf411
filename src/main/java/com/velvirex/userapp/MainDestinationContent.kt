/*
 * Renders the home destination and wires each of its actions to navigation. On entry, a one-time
 * effect checks the login state. A logged-in user gets a profile refresh. A user who is neither
 * logged in nor a guest is logged out and sent to Login with the back stack cleared. Two
 * remembered states hold the active ride and courier order IDs read from their session stores, and
 * a lifecycle observer rereads them on every resume before HomeScreen receives them. Most actions
 * pass a label and target route to requireAuth and navigate inside its block, while send-package
 * and wallet actions go through openWalletGate instead.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.home.ActiveRideSession
import com.velvirex.userapp.ui.home.HomeScreen
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.GuestSession

/**
 * The MutableState parameters are handed on unchanged to requireAuth, ServiceClickHandler and
 * openWalletGate, so those callees and the caller share the same state holders.
 */
@Composable
internal fun MainDestinationContent(
    authRepository:          AuthRepository,
    prefsContext:            MainActivity,
    navController:           NavHostController,
    authGateLabel:           MutableState<String?>,
    authGateEpoch:           MutableState<Int>,
    courierOrderVm:          CourierOrderViewModel,
    walletGatePendingRoute:  MutableState<String?>,
    animatedContentScope:    AnimatedContentScope,
    backStackEntry:          NavBackStackEntry,
) {
    val lifecycleOwner = LocalLifecycleOwner.current

    // Navigate to login if not authenticated.
    // Keyed on Unit so it runs once when this destination enters composition.
    LaunchedEffect(Unit) {
        // This is read once up front. When nobody is logged in, the guest flag is what spares the
        // user from logout, and a guest with no login is simply left on this screen.
        val hasGuestSession = GuestSession.isGuest(prefsContext)
        if (authRepository.isLoggedIn()) {
            // Try to get fresh profile, but don't kick user out if it fails (network error)
            try {
                authRepository.refreshProfileOnResume()
            } catch (_: Exception) {
                // Network error — keep user logged in, local token is still valid
            }
        } else if (!hasGuestSession) {
            // Stale token exists, but profile could not be restored. Sign out locally
            // so tabs/profile CTAs do not get treated as authenticated by isLoggedIn().
            authRepository.logout()
            // Skipping the navigation when Login is already current avoids re-entering it.
            // popUpTo(0) with inclusive then clears the whole back stack, so Back cannot return
            // here.
            if (navController.currentBackStackEntry?.destination?.route != Screen.Login.route) {
                navController.navigate(Screen.Login.route) {
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
    }

    // ── Foreground detection ──────────────────────────────────────────────────

    // Re-check ride and courier state every time the app returns to foreground.
    val liveOrderId      = remember { mutableStateOf(if (ActiveRideSession.isActive(prefsContext)) ActiveRideSession.orderId(prefsContext) else null) }
    // Both IDs are seeded at first composition so HomeScreen has them before any resume event. An
    // inactive session yields null, which HomeScreen receives as no live order.
    val liveCourierOrderId = remember { mutableStateOf(if (ActiveCourierSession.isActive(prefsContext)) ActiveCourierSession.orderId(prefsContext) else null) }
    // Keyed on the lifecycle owner, so a new owner gets a fresh observer. addObserver replays
    // events up to the current state, so an owner that is already resumed fires ON_RESUME straight
    // away.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                liveOrderId.value        = if (ActiveRideSession.isActive(prefsContext)) ActiveRideSession.orderId(prefsContext) else null
                liveCourierOrderId.value = if (ActiveCourierSession.isActive(prefsContext)) ActiveCourierSession.orderId(prefsContext) else null
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops it writing to these states after this destination
        // leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    HomeScreen(
        onServiceClick = ServiceClickHandler(navController, prefsContext, authRepository, authGateLabel, authGateEpoch, courierOrderVm, walletGatePendingRoute),
        onFindRide = { route ->
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Find a Ride", route) {
                navController.navigate(route)
            }
        },
        onFindCar = {
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Find a Car",
                Screen.FindCar.route) {
                navController.navigate(Screen.FindCar.route)
            }
        },
        onSendPackage = {
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Send a Package",
                Screen.SendPackage.route) {
                openWalletGate(authRepository, navController, walletGatePendingRoute, Screen.SendPackage.route)
            }
        },
        onRentApartment = {
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Rent an Apartment",
                Screen.RentApartment.route) {
                navController.navigate(Screen.RentApartment.route)
            }
        },
        onOpenMessages = {
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Chat",
                Screen.ChatList.route) {
                navController.navigate(Screen.ChatList.route)
            }
        },
        onOpenNotifications = {
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Notifications",
                Screen.Notifications.route) {
                navController.navigate(Screen.Notifications.route)
            }
        },
        onTabAction = { route ->
            val isWalletAction = route == "top_up_wallet" || route.startsWith("send_money") || route == "withdraw"
            val requiresAuth   = isWalletAction || route == "settings" || route == "rewards" || route == "login"
            if (route == "login") {
                // Switching from guest to a real account: clear local guest session state.
                GuestSession.clear(prefsContext)
                // Login replaces the entire back stack, leaving Login as the only entry.
                navController.navigate(Screen.Login.route) {
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            } else if (isWalletAction) {
                // Wallet actions always go through requireAuth, whether or not the user is logged
                // in, and the route doubles as the label.
                requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, route, route) {
                    openWalletGate(authRepository, navController, walletGatePendingRoute, route)
                }
            } else if (requiresAuth && !authRepository.isLoggedIn()) {
                requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, route, route) {
                    navController.navigate(route)
                }
            } else {
                navController.navigate(route)
            }
        },
        activeRideOrderId = liveOrderId.value,
        onOpenLiveRide    = { orderId ->
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Live Ride",
                Screen.LiveRide.createRoute(orderId)) {
                // launchSingleTop keeps a second copy of the live ride screen off the stack when
                // it is already on top.
                navController.navigate(Screen.LiveRide.createRoute(orderId)) { launchSingleTop = true }
            }
        },
        activeCourierOrderId = liveCourierOrderId.value,
        onOpenLiveCourier    = { orderId ->
            requireAuth(authRepository, prefsContext, authGateLabel, authGateEpoch, "Live Delivery",
                Screen.LiveCourier.createRoute(orderId)) {
                navController.navigate(Screen.LiveCourier.createRoute(orderId)) { launchSingleTop = true }
            }
        },
        isGuestMode       = !authRepository.isLoggedIn() && GuestSession.isGuest(prefsContext),
        onConvertToUser   = {
            navController.navigate(Screen.Login.route) {
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        },
    )
}
