/*
 * Turns a promotional ad or story into navigation by resolving a CTA type and payload, which open
 * dispatches on. openAd and openStory build that pair from the model. Every navigate call runs in
 * runCatching, so a missing route fails quietly or drops to a fallback such as the shop screen,
 * the in-app web route or an external ACTION_VIEW intent. navigateService maps normalized service
 * names to fixed routes.
 */
package com.velvirex.userapp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavController
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.SponsoredAd
import java.util.Locale

/**
 * Shared routing for promotional ads and stories.
 *
 * The CTA type selects the action:
 * - SERVICE: app-owned service route
 * - PRODUCT: shop/product destination
 * - DEEP_LINK: in-app route, falling back to web or an external app
 * - anything else: web, or a service route when the payload names one
 *
 * Rows without CTA fields still work through SponsoredAd.mediaUrl and
 * PromotionalStory.actionUrl.
 */
object PromotionNavigator {

    /**
     * Bare service names accepted after normalizeService; membership here decides whether a
     * payload goes to a service screen instead of the web.
     */
    private val SERVICE_ROUTES = setOf(
        "shop", "marketplace", "courier", "delivery", "laundry", "ride", "cng",
        "recharge", "pay", "wallet", "hishab", "social", "friend", "medical",
        "e_medical", "doctor"
    )

    fun openAd(navController: NavController, ad: SponsoredAd, context: Context? = null) {
        // Without an explicit context it borrows the NavController's; if neither is available the
        // ad is ignored.
        val ctx = context ?: runCatching { navController.context }.getOrNull() ?: return
        val type = ad.ctaType
        // An empty ctaPayload falls back to mediaUrl, and a missing mediaUrl yields a blank
        // payload that open rejects.
        val payload = ad.ctaPayload.ifBlank { ad.mediaUrl.orEmpty() }
        open(navController, type, payload, ctx)
    }

    fun openStory(navController: NavController, story: PromotionalStory, context: Context? = null) {
        // An explicit ctaType wins, then an http actionUrl means web, then a known serviceType;
        // blank ctaType and actionUrl with serviceType "ride" give SERVICE with payload "ride".
        val fallbackType = when {
            !story.ctaType.isNullOrBlank() -> story.ctaType
            story.actionUrl.startsWith("http", ignoreCase = true) -> "WEB"
            story.serviceType in SERVICE_ROUTES -> "SERVICE"
            else -> "WEB"
        }
        // serviceType is used only when actionUrl is blank, and "general" or "user_post" count as
        // no destination.
        val fallbackPayload = story.actionUrl.ifBlank {
            story.serviceType.takeIf { it.isNotBlank() && it != "general" && it != "user_post" }.orEmpty()
        }
        if (fallbackPayload.isBlank()) return
        val ctx = context ?: runCatching { navController.context }.getOrNull() ?: return
        open(navController, fallbackType, fallbackPayload, ctx)
    }

    fun open(navController: NavController, ctaType: String, payload: String, context: Context) {
        val action = ctaType.uppercase(Locale.ROOT)
        val destination = payload.trim()
        if (destination.isBlank()) return

        when (action) {
            "SERVICE" -> navigateService(navController, destination)
            "PRODUCT" -> {
                val productId = destination.substringAfterLast('/').substringBefore('?').trim()
                if (productId.isNotBlank() && productId != "shop" && productId != "marketplace") {
                    runCatching { navController.navigate("product_detail/${productId}") }
                        .onFailure { runCatching { navController.navigate("shop_service") } }
                } else {
                    runCatching { navController.navigate("shop_service") }
                }
            }
            "DEEP_LINK" -> {
                when {
                    destination.startsWith("http", ignoreCase = true) -> openWeb(navController, destination)
                    destination.startsWith("reels") -> runCatching { navController.navigate(destination) }
                    normalizeService(destination) in SERVICE_ROUTES -> navigateService(navController, destination)
                    else -> runCatching { navController.navigate(destination.removePrefix("/")) }
                        .onFailure { openExternalOrWeb(navController, context, destination) }
                }
            }
            else -> {
                // Payloads that are neither URLs nor service names get an https prefix and open in
                // the web route.
                if (destination.startsWith("http", ignoreCase = true)) openWeb(navController, destination)
                else if (normalizeService(destination) in SERVICE_ROUTES) navigateService(navController, destination)
                else openWeb(navController, if (destination.startsWith("http")) destination else "https://$destination")
            }
        }
    }

    private fun navigateService(navController: NavController, raw: String) {
        val normalized = normalizeService(raw)
        val route = when (normalized) {
            "shop", "marketplace" -> "shop_service"
            "courier", "delivery" -> "courier_add_stop"
            "laundry" -> "laundry_service"
            "ride", "cng" -> "ride_service"
            "recharge", "pay" -> "mobile_recharge"
            "wallet" -> "wallet"
            "hishab" -> "hishab"
            "social", "friend" -> "social"
            "medical", "e_medical", "doctor" -> "medical_service"
            else -> null
        }
        // Unmapped names navigate with the raw string, and a failure is swallowed.
        runCatching { navController.navigate(route ?: raw) }
    }

    private fun openWeb(navController: NavController, url: String) {
        // Encoding keeps the URL's slashes and query inside one route argument; if the route is
        // missing, the raw URL goes to the system.
        val encoded = Uri.encode(url)
        runCatching { navController.navigate("promo_web?url=$encoded") }
            .onFailure { openExternal(navController.context, url) }
    }

    private fun openExternalOrWeb(navController: NavController, context: Context, value: String) {
        if (value.startsWith("http", ignoreCase = true)) openWeb(navController, value)
        else openExternal(context, value)
    }

    private fun openExternal(context: Context, url: String) {
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private fun normalizeService(raw: String): String {
        return raw.trim()
            .lowercase(Locale.ROOT)
            .removePrefix("vast://")
            .removePrefix("app://")
            .removePrefix("/")
            .substringBefore('?')
            .substringBefore('/')
    }
}
