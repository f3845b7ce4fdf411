/*
 * Shows the laundry service man's details with fixed name, rating and vehicle values. The user can
 * go back or start an audio call, which opens OutgoingCallActivity with extras for the receiver
 * and the call type.
 */
package com.velvirex.userapp

import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.activities.OutgoingCallActivity
import com.velvirex.userapp.ui.laundry.LaundryServiceManDetailsScreen

class LaundryRiderRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The context is read here because the onCall lambda runs outside composition, where
        // LocalContext cannot be read.
        val context = LocalContext.current
            LaundryServiceManDetailsScreen(
                name = "Sam Carter",
                photoUrl = null,
                rating = 4.8,
                vehicleNumber = "DHA-KA-1234",
                onBack = { navController.popBackStack() },
                onCall = {
                    val intent = Intent(context, OutgoingCallActivity::class.java).apply {
                        // The extra keys are plain strings, so renaming one here breaks the link
                        // with whatever reads it.
                        putExtra("receiver_name", "Service Man")
                        putExtra("receiver_id", "0")
                        putExtra("receiver_type", "rider")
                        putExtra("call_type", "audio")
                    }
                    context.startActivity(intent)
                },
                onMessage = {},
                onTrackVehicle = {},
            )
    }
}
