/*
 * Pushes the fixed old_book_payment route onto the back stack when invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

class OldBookDetailPaymentAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("old_book_payment")
    }
}
