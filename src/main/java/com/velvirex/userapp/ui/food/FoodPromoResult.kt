/*
 * Promo outcome: an applied code with its percent off, or an error message.
 */
package com.velvirex.userapp.ui.food

sealed class FoodPromoResult {
    data class Applied(val code: String, val percentOff: Int) : FoodPromoResult()

    data class Error(val message: String) : FoodPromoResult()
}
