/*
 * Passes a promo code typed by the user to the view model to refresh the checkout quote.
 */
package com.velvirex.userapp

import com.velvirex.userapp.ui.home.ShopViewModel

internal class CheckoutCodeHandler(
    private val shopVm: ShopViewModel,
) : (String) -> Unit {
    override fun invoke(code: String) {
        shopVm.refreshCheckoutQuote(code)
    }
}
