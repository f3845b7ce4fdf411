/*
 * Cart listener that copies each reported total into a MutableIntState.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState
import com.velvirex.userapp.utils.CartManager

class CartListener(
    private val cartCount: MutableIntState,
) : CartManager.OnCartChangedListener {
    override fun onCartChanged(totalItems: Int) {
        // Writing intValue makes composables that read this state recompose.
        cartCount.intValue = totalItems
    }
}
