/*
 * Click handler that does nothing when invoked and simply returns Unit.
 */
package com.velvirex.userapp.ui.orders

internal object EmptyClickAction1 : () -> Unit {
    override fun invoke() = Unit
}
