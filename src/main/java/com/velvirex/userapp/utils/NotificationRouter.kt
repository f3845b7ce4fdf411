/*
 * Turns route keys from notification metadata into NavController calls. navigate matches fixed
 * keys and prefixes, and for social_requests and reels it puts the social screen on the stack
 * first. Chat routes are parsed back into Screen.Chat.createRoute arguments; chatRoute builds the
 * same chat route format. navigateAsync adds smart_link codes, which are resolved through the API
 * and DeepLinkHandler and then sent back into navigate, with Home as the fallback.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.util.Log
import androidx.navigation.NavController
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.ui.navigation.Screen
import java.net.URLDecoder
import java.net.URLEncoder

object NotificationRouter {
    private const val TAG = "NotificationRouter"

    /** Navigate by key (same keys as in notifications metadata). */
    fun navigate(navController: NavController, route: String) {
        when {
            route == "social_requests" -> {
                // Ensure the social back stack exists before showing incoming requests.
                if (!navController.popBackStack("social", false)) {
                    navController.navigate("social")
                }
                navController.navigate("social_requests")
            }
            route.startsWith("reels") -> {
                if (!navController.popBackStack("social", false)) {
                    navController.navigate("social")
                }
                navController.navigate(route)
            }
            route == "social" -> navController.navigate("social")
            route == "chat_list" -> navController.navigate(Screen.ChatList.route)
            route.startsWith("chat/") -> navigateToChat(navController, route)
            route.startsWith("order_details/") -> navController.navigate(route)
            route == "orders" || route == "order_history" -> navController.navigate(Screen.OrderHistory.route)
            route == "statement" -> navController.navigate("statement")
            route == "notifications" -> navController.navigate(Screen.Notifications.route)
            route == "login" -> navController.navigate(Screen.Login.route)
            else -> {
                // Only this branch catches exceptions; a navigate failure in the other branches
                // reaches the caller.
                try {
                    navController.navigate(route)
                } catch (e: Throwable) {
                    Log.w(TAG, "Failed to navigate to: $route", e)
                }
            }
        }
    }

    /** Build a chat route from API fields. */
    fun chatRoute(
        userId: Int,
        userName: String? = null,
        orderId: String? = null,
        userType: String? = null
    ): String {
        // A non-positive id gives "chat_list", which navigate maps to the chat list screen.
        if (userId <= 0) return "chat_list"
        val safeUserName = userName?.takeIf { it.isNotBlank() } ?: "User"
        // URLEncoder uses form encoding, so "Ann Lee" becomes "Ann+Lee", and URLDecoder in
        // navigateToChat turns it back.
        val base = "chat/$userId/${URLEncoder.encode(safeUserName, "UTF-8")}"
        val params = mutableListOf<String>()
        // orderId is appended as is, while userType is encoded.
        if (!orderId.isNullOrBlank()) params.add("orderId=$orderId")
        if (!userType.isNullOrBlank()) params.add("userType=${URLEncoder.encode(userType, "UTF-8")}")
        return if (params.isNotEmpty()) base + "?" + params.joinToString("&") else base
    }

    /**
     * Navigate by key (same keys as in notifications metadata).
     * - For smart_link, resolves code via API and navigates to target URL.
     */
    suspend fun navigateAsync(
        navController: NavController,
        route: String,
        context: Context? = null
    ) {
        if (route.startsWith("smart_link/")) {
            val code = route.removePrefix("smart_link/")
            // Without a context, or with a blank code, the smart_link route goes to navigate's
            // else branch, where a failure is only logged.
            if (context != null && code.isNotBlank()) {
                resolveSmartLinkAndNavigate(navController, code)
                return
            }
        }
        navigate(navController, route)
    }

    private fun navigateToChat(navController: NavController, route: String) {
        // For example, "chat/42/Ann+Lee?orderId=7&userType=seller" gives user 42, name "Ann Lee",
        // order "7" and type "seller"; a missing type becomes "user".
        val parts = route.removePrefix("chat/").split("?", limit = 2)
        val routePart = parts[0].split("/")
        val userId = routePart.getOrNull(0)?.toIntOrNull() ?: 0
        val userName = routePart.getOrNull(1)?.let {
            // A malformed escape makes decode throw, and then the raw segment is kept.
            runCatching { URLDecoder.decode(it, "UTF-8") }.getOrDefault(it)
        } ?: "User"
        // Prefixing "?" makes Uri read the text as a query, so getQueryParameter can extract the
        // values.
        val query = if (parts.size > 1) android.net.Uri.parse("?" + parts[1]) else null
        val orderId = query?.getQueryParameter("orderId")
        val userType = query?.getQueryParameter("userType")
        if (userId > 0) {
            navController.navigate(Screen.Chat.createRoute(userId, userName, null, orderId, userType ?: "user"))
        } else {
            navController.navigate(Screen.ChatList.route)
        }
    }

    private suspend fun resolveSmartLinkAndNavigate(navController: NavController, code: String) {
        try {
            val response = ApiClient.apiService.resolveSmartLink(code).await()
            val targetUrl = response.data?.targetUrl
            if (response.success && !targetUrl.isNullOrBlank()) {
                // A successful response whose URL DeepLinkHandler maps to a route is navigated to,
                // and the return skips the Home fallback.
                DeepLinkHandler.routeFromUri(android.net.Uri.parse(targetUrl))?.let { route ->
                    navigate(navController, route)
                    return
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Smart link resolve failed for code=$code", e)
        }
        // This is reached on an exception, an unsuccessful response, a blank URL or a URL that
        // DeepLinkHandler cannot map.
        navController.navigate(Screen.Home.route)
    }
}
