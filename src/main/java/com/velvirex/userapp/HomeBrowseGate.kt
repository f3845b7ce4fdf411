package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.GuestSession

// Sends users who may not browse home to the welcome screen, clearing the whole back stack.
fun checkHomeBrowse(activity: MainActivity, authRepository: AuthRepository, navController: NavHostController) {
    // When browsing is allowed nothing happens; isLoggedIn() is read on every call.
    if (!GuestSession.canBrowseHome(activity, authRepository.isLoggedIn())) {
        navController.navigate(Screen.Welcome.route) {
            // Route 0 with inclusive pops every destination.
            popUpTo(0) { inclusive = true }
        }
    }
}
