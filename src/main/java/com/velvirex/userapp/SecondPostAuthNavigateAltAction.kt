/*
 * Does the same post-auth navigation as PostAuthNavigateAction, going to the postAuthRoute result,
 * but pops through SecondRootPopOptions instead.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class SecondPostAuthNavigateAltAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(postAuthRoute(authRepository), SecondRootPopOptions)
    }
}
