/*
 * Sealed outcome with exactly two cases: Success carrying an order id, Error carrying a message.
 */
package com.velvirex.userapp.ui.grocery

sealed class GroceryPlaceOrderResult {
    data class Success(val orderId: String) : GroceryPlaceOrderResult()
    data class Error(val message: String) : GroceryPlaceOrderResult()
}
