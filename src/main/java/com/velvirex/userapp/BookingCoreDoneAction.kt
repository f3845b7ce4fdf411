package com.velvirex.userapp

import android.util.Log
import androidx.navigation.NavHostController

/** After a booking-core slot is reserved, returns to the screen that opened the reservation. */
internal class BookingCoreDoneAction(
    private val navController: NavHostController,
    private val title: String,
) : (String) -> Unit {
    override fun invoke(reservationId: String) {
        Log.i("BookingCore", "$title reserved as $reservationId")
        navController.popBackStack()
    }
}
