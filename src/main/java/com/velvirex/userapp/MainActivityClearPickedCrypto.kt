/*
 * Removes "picked_crypto_address" from the entry's saved state after a 250 ms pause, but only when
 * the passed value is non-blank. A null or blank value leaves the state unchanged.
 */
package com.velvirex.userapp

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.delay

suspend fun clearPickedCrypto(
    pickedCrypto: String?,
    backStackEntry: NavBackStackEntry
) {
    if (!pickedCrypto.isNullOrBlank()) {
        delay(250)
        val savedStateHandle = backStackEntry.savedStateHandle
        savedStateHandle.remove<String>("picked_crypto_address")
    }
}
