/*
 * Builds navigation options that pop back through the searching route for the given order id.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal class CleanerActiveNavOptions(
    private val orderId: String
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("cleaner_searching/$orderId", CleanerActivePopUpTo)
    }
}
