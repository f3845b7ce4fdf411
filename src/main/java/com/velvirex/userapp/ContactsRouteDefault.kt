package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.ContactsScreen
import com.velvirex.userapp.utils.NavSafe

/**
 * Direct mode opens the amount step (send_money/send/{prefill}) for the picked contact. The phone
 * is encoded so that a slash in it cannot split the route path.
 */
internal class ContactsRouteDefault(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ContactsScreen(
            onBackClick = { navController.popBackStack() },
            onContactPicked = { phone, name ->
                navController.navigate("send_money/send/${NavSafe.encode(phone)}")
            }
        )
    }
}
