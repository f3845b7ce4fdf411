/*
 * A shared click handler that does nothing when invoked.
 */
package com.velvirex.userapp.ui.home

internal object PaymentMethodScreen1 : () -> Unit {
    override fun invoke() { /* no-op */ }
}
