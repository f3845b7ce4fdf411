/*
 * Navigation options that pop back to the "laundry_searching/<orderId>" entry, removing that entry
 * as well.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal class NavigateToActiveOrder(
    private val orderId: String
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("laundry_searching/$orderId", InclusivePopUpTo)
    }
}
