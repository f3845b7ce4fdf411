package com.velvirex.userapp.utils

import android.content.Intent
import android.net.Uri
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Maps the app's public web links (the ones ShareUrls and ShopUrls build) to in-app routes.
 * Links it does not know give null, so callers can fall back to a web view or the browser.
 */
object DeepLinkHandler {

    /** Base domains whose links belong to the app (ShareUrls, ShopUrls). */
    private val APP_DOMAINS = listOf("brandsite.example", "storefront.example")

    /** Route for an ACTION_VIEW intent carrying a link; null for any other intent. */
    fun routeFromIntent(intent: Intent?): String? {
        if (intent == null || intent.action != Intent.ACTION_VIEW) return null
        val data = intent.data ?: return null
        return routeFromUri(data)
    }

    fun routeFromUri(uri: Uri): String? {
        val scheme = uri.scheme?.lowercase() ?: return null
        if (scheme != "http" && scheme != "https") return null
        val host = uri.host?.lowercase()?.removePrefix("www.") ?: return null
        val domain = APP_DOMAINS.firstOrNull { host == it || host.endsWith(".$it") } ?: return null
        val sub = host.removeSuffix(domain).removeSuffix(".")
        val segments = uri.pathSegments.filter { it.isNotBlank() }
        val first = segments.getOrNull(0)?.lowercase()
        val second = segments.getOrNull(1)

        return when (sub) {
            "shop" -> if (first == "product" && !second.isNullOrBlank()) {
                Screen.ProductDetail.createRoute(second)
            } else {
                "shop_service"
            }
            "water" -> "water_service"
            "laundry" -> "laundry_service"
            "recharge" -> "mobile_recharge"
            "ride" -> "ride_service"
            "courier" -> if (first == "quote") "courier_quote" else "courier_add_stop"
            "link" -> if (first == "s" && !second.isNullOrBlank()) "smart_link/$second" else null
            "" -> when {
                first == "u" && !second.isNullOrBlank() && second.all { it.isDigit() } ->
                    "social_profile?userId=$second"
                first == "product" && !second.isNullOrBlank() -> Screen.ProductDetail.createRoute(second)
                else -> null
            }
            else -> null
        }
    }

    /**
     * A scanned product QR holds a product link (…/product/{id}); a bare id (letters, digits,
     * '-' or '_') is also accepted. Anything else gives null.
     */
    fun productDetailRouteFromQr(scanned: String): String? {
        val text = scanned.trim()
        if (text.isEmpty()) return null
        if (text.startsWith("http://", ignoreCase = true) || text.startsWith("https://", ignoreCase = true)) {
            val uri = runCatching { Uri.parse(text) }.getOrNull() ?: return null
            val segments = uri.pathSegments.filter { it.isNotBlank() }
            val idx = segments.indexOfFirst { it.equals("product", ignoreCase = true) }
            val id = if (idx >= 0) segments.getOrNull(idx + 1) else null
            return id?.takeIf { it.isNotBlank() }?.let { Screen.ProductDetail.createRoute(it) }
        }
        return if (text.matches(Regex("[A-Za-z0-9_-]{1,64}"))) Screen.ProductDetail.createRoute(text) else null
    }
}
