/*
 * Pops the back stack once when called; the index and text arguments are not used.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class ConfirmTextAction(private val navController: NavHostController) : (Int, String) -> Unit {
    override fun invoke(index: Int, text: String) {
        navController.popBackStack()
    }
}
