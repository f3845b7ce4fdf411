/*
 * Order placement outcome: Success holds the order id, Error a message.
 */
package com.velvirex.userapp.ui.food

sealed class FoodPlaceOrderResult {
    data class Success(
        val orderId: String,
    ) : FoodPlaceOrderResult()

    data class Error(
        val message: String,
    ) : FoodPlaceOrderResult()
}
