package com.velvirex.userapp

import com.velvirex.userapp.ui.home.ShopViewModel

/** After the shop order is placed, the shop's checkout quote follows the (now empty) cart. */
internal class ShopPaymentCartUpdate(private val shopViewModel: ShopViewModel) : () -> Unit {
    override fun invoke() {
        shopViewModel.refreshCheckoutQuote()
    }
}
