/*
 * Zero-argument callback that passes minus one to the quantity update callback.
 */
package com.velvirex.userapp.ui.laundry

internal class DecrementQuantityAction(private val onUpdateQuantity: (Int) -> Unit) : () -> Unit {
    override fun invoke() = onUpdateQuantity(-1)
}
