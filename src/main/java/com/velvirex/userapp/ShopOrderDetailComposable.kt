/*
 * Renders the shop order detail destination, taking the order id from the back stack entry and the
 * user id from stored preferences.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.orders.ShopOrderDetailScreen

internal class ShopOrderDetailComposable(
    private val activity: MainActivity,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // An absent arguments bundle or a missing orderId key both yield an empty string instead
        // of null.
        val oid = entry.arguments?.getString("orderId") ?: ""
        // Reads user_id from the private app_prefs file and falls back to 0 when no value was ever
        // stored.
        val uid = activity.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE).getInt("user_id", 0)
        ShopOrderDetailScreen(oid, uid, ShopOrderDetailPopBack(navController))
    }
}
