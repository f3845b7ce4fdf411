/*
 * Called with the order total, it shows a long toast with the total truncated to a whole number.
 * It then pops back to grocery_service and keeps that entry.
 */
package com.velvirex.userapp

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController

internal class GroceryCartOrdered(private val context: Context, private val navController: NavHostController) : Function1<Double, Unit> {
    override fun invoke(total: Double) {
        Toast.makeText(context, "Grocery order · ৳${total.toInt()} · ~30 min", Toast.LENGTH_LONG).show()
        navController.popBackStack("grocery_service", false)
    }
}
