package com.velvirex.userapp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavController
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Resolver for CTA links. Tries in-app deep-link first; falls back to the
 * in-app WebView; external browser only when no NavController is available.
 */
object LinkNavigator {

    /**
     * Returns a route without navigating, or null if no rule matches. Parse errors also give null.
     */
    fun inAppRouteFor(url: String): String? =
        runCatching { DeepLinkHandler.routeFromUri(Uri.parse(url.trim())) }
            .getOrNull()
            ?: runCatching {
                val host = Uri.parse(url.trim()).host?.lowercase().orEmpty()
                if (host.startsWith("shop.") && url.contains("/product/")) {
                    // For example, ".../product/42/reviews?ref=a" gives id "42".
                    val id = url.substringAfter("/product/").substringBefore("?").substringBefore("/")
                    Screen.ProductDetail.createRoute(id)
                } else null
            }.getOrNull()

    /** Open [url] inside the app where possible, otherwise hand off to a browser. */
    suspend fun open(context: Context, navController: NavController?, url: String) {
        val trimmed = url.trim()
        if (trimmed.isBlank()) return
        val uri = runCatching { Uri.parse(trimmed) }.getOrNull() ?: return

        // 1) Anything that resolves to an in-app route — never leave the app.
        val inApp = DeepLinkHandler.routeFromUri(uri)
        // Only DeepLinkHandler routes are used here, not the shop product rule in inAppRouteFor.
        // Without a NavController even an in-app link goes to the browser.
        if (inApp != null && navController != null) {
            NotificationRouter.navigateAsync(navController, inApp, context)
            return
        }

        // 2) Otherwise hand off to the in-app WebView.
        if (navController != null) {
            PromotionNavigator.open(navController, "WEB", trimmed, context)
            return
        }

        // 3) No nav controller available — last-resort external browser.
        runCatching {
            // NEW_TASK is needed because context may not be an Activity. runCatching drops the
            // failure when no app can handle the URI.
            context.startActivity(
                Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
