/*
 * Shows the loan screen with an offer already selected, taken from the back stack entry's offerId
 * argument; back pops the stack, and the controller is passed on for the screen's own navigation.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.LoanScreen
import com.velvirex.userapp.utils.NavSafe

internal class LoanDetailRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both the arguments bundle and the string may be null, and that null goes to
        // NavSafe.decode unchanged.
        val offerId = NavSafe.decode(backStackEntry.arguments?.getString("offerId"))
        LoanScreen(
            preSelectedOfferId = offerId,
            onBack = { navController.popBackStack() },
            navController = navController,
        )
    }
}
