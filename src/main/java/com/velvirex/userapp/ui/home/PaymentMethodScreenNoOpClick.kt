/*
 * A single shared click handler that does nothing when invoked.
 */
package com.velvirex.userapp.ui.home

internal data object PaymentMethodScreenNoOpClick : () -> Unit {
    override fun invoke() {
    }
}
