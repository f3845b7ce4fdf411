package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.ContactsScreen
import com.velvirex.userapp.utils.NavSafe

/**
 * Direct mode opens the amount step for the picked contact. Phone and name are encoded so that a
 * slash in either cannot split the route path.
 */
private class ContactsRouteDefault(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ContactsScreen(
            onBackClick = { navController.popBackStack() },
            onContactPicked = { phone, name ->
                navController.navigate(
                    "payment_amount/${NavSafe.encode(phone)}/${NavSafe.encode(name)}/direct"
                )
            }
        )
    }
}
