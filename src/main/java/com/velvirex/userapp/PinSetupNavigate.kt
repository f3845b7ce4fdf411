/*
 * Callback that opens the PIN setup screen, applying PinSetupNavigateOptions so the wallet PIN
 * screen is cleared from the stack.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class PinSetupNavigate(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.PinSetup.route, PinSetupNavigateOptions)
    }
}
