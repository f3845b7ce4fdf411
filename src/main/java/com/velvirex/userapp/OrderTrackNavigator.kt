/*
 * Opens "order_track/<id>" and removes "courier_active/<activeOid>" with everything above it.
 * launchSingleTop reuses tracking when it is already on top.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

private class OrderTrackNavigator(private val navController: NavHostController, private val activeOid: String) :
    (String) -> Unit {
    override fun invoke(trackId: String) {
        navController.navigate("order_track/$trackId") {
            popUpTo("courier_active/$activeOid") {
                inclusive = true
            }
            launchSingleTop = true
        }
    }

}
