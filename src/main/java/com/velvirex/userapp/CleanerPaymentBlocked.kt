package com.velvirex.userapp

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavHostController

/** Use case: payment blocked. SRP: show toast and go back. */
internal suspend fun showCleanerPaymentBlocked(context: Context, blocked: String, navController: NavHostController) {
    // The toast is shown before popping and stays visible after the screen leaves.
    Toast.makeText(context, blocked, Toast.LENGTH_LONG).show(); navController.popBackStack()
}
