package com.velvirex.userapp

import android.content.Context
import androidx.navigation.NavHostController

import com.velvirex.userapp.utils.NavSafe

/**
 * Navigation handler for transfer success.
 * The optional Double from the screen becomes the last route segment, "0" when absent.
 */
internal class TransferSuccessNavigation(
    private val navController: NavHostController,
    private val amount: String,
    private val name: String,
    private val recipient: String,
    private val ctx: Context
) : (Double?) -> Unit {
    override fun invoke(amountFromScreen: Double?) {
        // Double.toString gives "150.0" for 150, and a null amount becomes "0".
        val amountToShow = amountFromScreen?.toString() ?: "0"
        // The segment order of amount, name, recipient and shown amount must match the
        // transfer_success route arguments.
        val route = "transfer_success/${NavSafe.encode(amount)}/${NavSafe.encode(name)}/${NavSafe.encode(recipient)}/${NavSafe.encode(amountToShow)}"
        NavSafe.safeNavigate(navController, route, ctx)
    }
}
