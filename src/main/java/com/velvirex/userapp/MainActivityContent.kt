/*
 * Wires the activity's Compose content and the suspend blocks it launches as effects.
 * MainActivityContent builds a MainActivitySplashContent and invokes it at once, and
 * navHostBuilder passes the shared holders (pending auth route, sheet nonce, courier view model,
 * wallet-gate route) to MainNavGraph. The effect factories return suspend lambdas that run the
 * splash delays followed by early settings, the deep-link navigation, or the notification
 * permission request. Push registration fetches the Firebase token, stores it, then posts it with
 * the user and device ids, and the auth sheet callbacks clear authPendingRoute.
 */
package com.velvirex.userapp

import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.core.splashscreen.SplashScreen
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.google.firebase.messaging.FirebaseMessaging
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.FCMTokenRequest
import com.velvirex.userapp.security.DeviceSecurityReporter
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.GuestSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

/** The activity's whole content: splash handling, the NavHost and the auth sheet. */
@Composable
internal fun MainActivityContent(activity: MainActivity, splashScreen: SplashScreen) {
    // The trailing parentheses invoke the object right after it is constructed, so its content is
    // composed here.
    MainActivitySplashContent(activity, splashScreen)()
}

/** The program's navigation graph, with the holders that the content shares with every route. */
internal fun navHostBuilder(
    activity: MainActivity,
    navController: NavHostController,
    authRepository: AuthRepository,
    authPendingRoute: MutableState<String?>,
    authSheetNonce: MutableState<Int>,
    courierOrderVm: CourierOrderViewModel,
    walletGatePendingRoute: MutableState<String?>,
): NavGraphBuilder.() -> Unit =
    MainNavGraph(activity, navController, authRepository, authPendingRoute, authSheetNonce, courierOrderVm, walletGatePendingRoute)

/**
 * Sequential inside one coroutine: syncEarlySettings starts only after clearSplashAfterDelays
 * returns.
 */
internal fun startupEffect(activity: MainActivity, splashScreen: SplashScreen): suspend CoroutineScope.() -> Unit = {
    clearSplashAfterDelays(activity, splashScreen)
    syncEarlySettings(activity)
}

/**
 * A pure forwarder; pendingNavigate is handed on so deepLinkNavigate can read the route that is
 * waiting to be opened.
 */
internal fun pendingNavigationEffect(
    activity: MainActivity,
    courierOrderVm: CourierOrderViewModel,
    navController: NavHostController,
    pendingNavigate: MutableState<String?>,
): suspend CoroutineScope.() -> Unit = {
    deepLinkNavigate(activity, courierOrderVm, navController, pendingNavigate)
}

/**
 * The launcher comes from the caller, so the permission result is delivered to wherever that
 * launcher was registered.
 */
internal fun permissionRequestEffect(
    activity: MainActivity,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
): suspend CoroutineScope.() -> Unit = {
    requestNotificationPermission(activity, launcher)
}

/** Registers this device's push token for the signed-in user (POST fcm/register). */
internal fun pushRegistrationEffect(activity: MainActivity): suspend CoroutineScope.() -> Unit = {
    val userId = AuthRepository(activity).getCurrentUserId()
    if (userId > 0) {
        // Reached only for a positive user id, so nothing is registered without one; any exception
        // from the token fetch, the preference write or the request is logged and dropped, and
        // this block does not try again.
        try {
            // The await from kotlinx-coroutines-play-services suspends until the Firebase task
            // completes and throws if the task fails.
            val token = FirebaseMessaging.getInstance().token.await()
            // The token is saved before the server call, so it stays stored even when the
            // registration request fails; apply writes asynchronously.
            activity.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
                .edit().putString("fcm_token", token).apply()
            val deviceId = DeviceSecurityReporter.getOrCreateDeviceId(activity)
            // The request carries the user id, the token and the device id obtained just above.
            ApiClient.apiService.registerFCMToken(FCMTokenRequest(userId, token, deviceId)).await()
        } catch (e: Exception) {
            // Failures only show up in the log.
            Log.e("MainActivity", "Push registration failed", e)
        }
    }
}

/** The sheet's login and sign-up buttons: close the sheet, then open [route]; the pending route waits in GuestSession. */
internal fun authSheetSignIn(
    navController: NavHostController,
    authPendingRoute: MutableState<String?>,
    route: String = Screen.Login.route,
): () -> Unit = {
    authPendingRoute.value = null
    navController.navigate(route)
}

/** Dismissing the sheet drops the route that was waiting for sign-in. */
internal fun authSheetDismiss(navController: NavHostController, authPendingRoute: MutableState<String?>): () -> Unit = {
    GuestSession.takePendingRoute(navController.context)
    authPendingRoute.value = null
}
