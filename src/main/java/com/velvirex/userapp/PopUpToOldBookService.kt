/*
 * Pops the destinations above old_book_service, keeping that entry, before the navigation it
 * configures.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

object PopUpToOldBookService : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("old_book_service", PopUpToNotInclusive)
    }
}
