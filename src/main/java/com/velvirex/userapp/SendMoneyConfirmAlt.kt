/*
 * Calling an instance builds the confirm route from amount, phone, name and the stored type, then
 * navigates to it through NavSafe.
 */
package com.velvirex.userapp

import android.content.Context
import androidx.navigation.NavHostController

import com.velvirex.userapp.utils.NavSafe

class SendMoneyConfirmAlt(
    private val navController: NavHostController,
    private val type: String,
    private val context: Context
) {
    operator fun invoke(amount: String, phone: String, name: String) {
        NavSafe.safeNavigate(navController, NavSafe.confirmRoute(amount, phone, name, type), context)
    }
}
