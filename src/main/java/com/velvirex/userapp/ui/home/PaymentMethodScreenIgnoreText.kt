/*
 * A single shared handler that accepts any string and discards it.
 */
package com.velvirex.userapp.ui.home

internal data object PaymentMethodScreenIgnoreText : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
