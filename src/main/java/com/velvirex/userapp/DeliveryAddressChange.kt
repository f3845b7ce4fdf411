/*
 * Text-change callback that writes each new address string into the shared MutableState.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState

internal class DeliveryAddressChange(private val deliveryAddressDelegate: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        deliveryAddressDelegate.value = it;
    }
}
