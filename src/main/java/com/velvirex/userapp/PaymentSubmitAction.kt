/*
 * Submit handler that either shows a short toast explaining why the form is not ready or navigates
 * to the payment status route with amount, operator and digits as path segments.
 */
package com.velvirex.userapp

import android.widget.Toast
import androidx.navigation.NavHostController

internal class PaymentSubmitAction(
    private val ready: Boolean,
    private val digits: String,
    private val amt: Int,
    private val op: String,
    private val activity: MainActivity,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        if (!ready) {
            // The first failing check wins: digits "0171" with amt 5 reports the mobile number
            // message, not the minimum amount.
            val message = when {
                digits.length != 11 || !digits.startsWith("01") -> "Enter a valid 11-digit mobile number"
                amt < 10 -> "Minimum recharge is ৳10"
                op.isBlank() -> "Select operator"
                else -> "Enter mobile number, operator and amount"
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            return
        }
        navController.navigate("payment_status/$amt/$op/$digits")
    }

}
