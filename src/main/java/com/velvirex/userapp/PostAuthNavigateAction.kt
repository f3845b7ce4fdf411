/*
 * After authentication, navigates to the route that postAuthRoute picks from the auth repository,
 * applying RootPopOptions to pop the back stack first.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class PostAuthNavigateAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(postAuthRoute(authRepository), RootPopOptions)
    }
}
