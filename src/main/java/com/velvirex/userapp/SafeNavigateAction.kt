/*
 * Route-taking callable that delegates each navigation to NavSafe.safeNavigate, passing the
 * controller and the context it was built with.
 */
package com.velvirex.userapp

import android.content.Context
import androidx.navigation.NavHostController
import com.velvirex.userapp.utils.NavSafe

class SafeNavigateAction(
    private val navController: NavHostController,
    private val ctx: Context,
) : (String) -> Unit {
    override fun invoke(route: String) {
        NavSafe.safeNavigate(navController, route, ctx)
    }
}
