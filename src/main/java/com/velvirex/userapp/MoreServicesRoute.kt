/*
 * Hosts the more-services list as a navigation destination and turns each service key the screen
 * emits into navigation, or into a short coming-soon toast when the key is unknown.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.more.MoreServicesScreen

internal class MoreServicesRoute(
    private val navController: NavHostController,
    private val activity: MainActivity,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        MoreServicesScreen(
            onBack = { navController.popBackStack() },
            onService = { route ->
                when (route) {
                    "hishab" -> navController.navigate("hishab")
                    "old_book_service" -> navController.navigate("old_book_service")
                    "coming_soon_insurance" -> navController.navigate("coming_soon_insurance")
                    "coming_soon_fuel" -> navController.navigate("coming_soon_fuel")
                    else -> Toast.makeText(activity, activity.getString(R.string.more_coming_soon), Toast.LENGTH_SHORT).show()
                }
            },
        )
    }
}
