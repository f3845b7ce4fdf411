/*
 * Navigation option that pops the back stack through the searching entry for the given order id,
 * removing that entry too.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

private class SearchingPopUpTo(
    private val orderId: String
) : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("technician_searching/${orderId}") {
            inclusive = true
        }
    }
}
