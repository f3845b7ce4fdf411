package com.velvirex.userapp

import android.net.Uri
import androidx.navigation.NavHostController

internal class NavigateToRoute(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(route: String) {
        // Trim first so that padded links and route names still match.
        val target = route.trim()
        // Web links open in the promo web view; anything else non-blank is treated as a route
        if (target.startsWith("http", ignoreCase = true)) {
            // Encoding keeps the URL's own ? and & characters out of the promo_web query.
            navController.navigate("promo_web?url=${Uri.encode(target)}")
        } else if (target.isNotBlank()) {
            navController.navigate(target)
        }
    }
}
