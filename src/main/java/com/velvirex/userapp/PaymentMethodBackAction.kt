/*
 * Back handler for the payment method screen that pops one back-stack entry.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class PaymentMethodBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
