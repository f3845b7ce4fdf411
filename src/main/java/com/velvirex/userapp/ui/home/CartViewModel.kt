/*
 * Mirrors the cart held by CartManager and derives the price totals shown to the user. Each change
 * goes to CartManager first and then to loadCart, which copies the items into the StateFlow and
 * recomputes subtotal, total and earnable points from that copy.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.utils.CartManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CartViewModel(application: Application) : AndroidViewModel(application) {
    private val _cartItems = MutableStateFlow<List<CartItem>>(emptyList())
    val cartItems: StateFlow<List<CartItem>> = _cartItems

    var subtotal by mutableStateOf(0.0)
    /**
     * A flat amount, subtracted only when the subtotal is positive.
     */
    var discount by mutableStateOf(25.0)
    var total by mutableStateOf(0.0)
    var totalEarnablePoints by mutableStateOf(0)

    init {
        loadCart()
    }

    fun loadCart() {
        val items = CartManager.getCartItems()
        // toList gives the flow a new list instance on every load.
        _cartItems.value = items.toList()
        calculatePrices()
    }

    private fun calculatePrices() {
        subtotal = _cartItems.value.sumOf { it.price * it.quantity }
        // Example: a subtotal of 20.0 minus 25.0 is -5.0, clamped to 0.0. A subtotal of 125.0
        // gives a total of 100.0 and 10 points, because toInt truncates total / 10.
        total = (subtotal - (if (subtotal > 0) discount else 0.0)).let { if (it > 0) it else 0.0 }
        totalEarnablePoints = (total / 10).toInt()
    }

    fun removeItem(item: CartItem) {
        CartManager.removeItem(item)
        loadCart()
    }

    fun updateQuantity(item: CartItem, newQty: Int) {
        // A zero or negative quantity removes the item instead of updating it.
        if (newQty <= 0) {
            removeItem(item)
        } else {
            // CartManager finds the item by name, size and color.
            CartManager.updateQuantity(item.name, newQty, item.size, item.color)
            loadCart()
        }
    }
}
