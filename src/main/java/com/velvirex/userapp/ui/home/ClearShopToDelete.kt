/*
 * Callable that clears the pending shop deletion by setting the shared state back to null.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.db.HishabShop

internal class ClearShopToDelete(
    private val shopToDelete: MutableState<HishabShop?>,
) : () -> Unit {
    override fun invoke() {
        shopToDelete.value = null
    }
}
