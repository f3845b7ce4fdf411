package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierOrderViewModel

/** Starts a fresh courier order once auth succeeds from the service grid. */
internal class StartCourierOrder(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // The view model is reset before navigating, so the add-stop screen opens on the new
        // order.
        courierOrderVm.startNewOrder()
        navController.navigate("courier_add_stop")
    }
}
