/*
 * Shows the insurance coming-soon screen as the body of a navigation destination, with title and
 * body text from string resources and back popping the stack.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.more.ComingSoonServiceScreen

/**
 * The class is itself the composable destination lambda, so an instance can be passed as-is; scope
 * and backStackEntry are not read.
 */
internal class ComingSoonInsuranceRoute(
    private val activity: MainActivity,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ComingSoonServiceScreen(
            title = activity.getString(R.string.more_insurance),
            body = activity.getString(R.string.more_insurance_body),
            iconRes = R.drawable.ic_insurance,
            onBack = { navController.popBackStack() },
        )
    }
}
