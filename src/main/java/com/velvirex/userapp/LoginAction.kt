package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.GuestSession

/** After a successful login: PIN setup when the account has none, else the route that waited for sign-in. */
internal class LoginAction(
    private val activity: MainActivity,
    private val authRepo: AuthRepository,
    private val navController: NavHostController
) : (User) -> Unit {
    override fun invoke(user: User) {
        if (user.requiresPinSetup()) {
            GuestSession.clear(activity)
            navController.navigate(Screen.PinSetup.route) {
                popUpTo(Screen.Welcome.route) { inclusive = true }
            }
        } else {
            resumeAfterAuth(activity, authRepo, navController)
        }
    }
}
