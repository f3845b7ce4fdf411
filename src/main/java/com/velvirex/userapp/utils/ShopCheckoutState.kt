package com.velvirex.userapp.utils

/**
 * In-memory shop checkout values (process-lifetime, not persisted).
 */
object ShopCheckoutState {
    var discount: Double = 0.0
    var deliveryFee: Double = 50.0
    var deliveryAddress: String = "Dhaka, Bangladesh"
}
